/*
 * Final step of signing a loan: the user enters a one-time code sent to their phone and ticks two
 * consent boxes, then the code is verified and the loan is signed. On open the screen starts a
 * 60-second resend countdown and masks the stored phone number. It also turns part of two text
 * resources into links that open the agreement and the sanction letter in WebViewActivity. The
 * code box listener stores the entered code in securityCode, and the verify button reads it from
 * there. OTP sending is handed to SignSubmitCallback and verification to SignCallback. signLoan
 * makes the signing call and, on success, logs analytics and opens the order detail screen.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jyn.vcview.VerificationCodeView;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.RetrofitClient;
import app.api.ApiService;
import app.callback.SignCallback;
import app.callback.SignSubmitCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SignActivity extends BaseActivity {

    public VerificationCodeView codeBox;
    public TextView phoneText;
    public TextView sendOtpText;
    public CheckBox agreeCheckBox;
    public CheckBox sanctionCheckBox;
    public LinearLayout verifyButton;

    /**
     * Holds the last complete code reported by the code box. It stays null until the box reports a
     * finished code.
     */
    public String securityCode;
    /**
     * Kept so that onDestroy can cancel it.
     */
    public CountDownTimer countDownTimer;
    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign;
    }

    /**
     * Static entry point that only forwards to startCountdown on the given activity.
     */
    public static void startTimer(SignActivity activity) {
        activity.startCountdown();
    }

    /**
     * 倒数缩减
     */
    public final void startCountdown() {
        // Disabling the label and replacing its text with the seconds left both keep the send
        // handler idle until the countdown ends.
        sendOtpText.setEnabled(false);
        // Runs for 60 000 ms in total, with a tick every 1 000 ms.
        countDownTimer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder, so 45 300 ms left shows as "45S".
                sendOtpText.setText(millisUntilFinished / 1000 + "S");
            }

            @Override
            public void onFinish() {
                // The exact send_otp text must be restored, because the send handler compares the
                // label against that string.
                sendOtpText.setText(R.string.send_otp);
                sendOtpText.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from touching views of a destroyed screen. Setting the
        // field to null prevents a second cancel.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Static entry point that only forwards to signLoan.
     */
    public static void signLoanFor(SignActivity activity, String loanOrderId) {
        activity.signLoan(loanOrderId);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        Intent intent = getIntent();
        // Null if the launching intent has no such extra. The value is passed unchanged to every
        // request below.
        String loanOrderId = intent.getStringExtra("loanOrderId");
        agreeCheckBox = findViewById(R.id.agree);
        sanctionCheckBox = findViewById(R.id.agree_sanction);
        verifyButton = findViewById(R.id.button_verify);
        codeBox = findViewById(R.id.code_box);
        phoneText = findViewById(R.id.sign_phone);
        sendOtpText = findViewById(R.id.send_otp);
        String phone = AppHelper.getPreference(this, "phone", "");
        if (!TextUtils.isEmpty(phone)) {
            // Keeps the first four characters and everything from index 6 onward, dropping indices
            // 4 and 5. For example, "9876543210" becomes "9876 ** 3210". Assumes the stored number
            // has at least six characters.
            String maskedPhone = phone.substring(0, 4) + " ** " + phone.substring(6);
            phoneText.setText(String.format("+91 %s", maskedPhone));
        }
        sendOtpText.setOnClickListener(view -> {
            // Acts only while the label reads send_otp, which is when no countdown is running.
            if (sendOtpText.getText().toString().equals(getString(R.string.send_otp))) {
                //获取sign的验证码
                AppHelper.showLoading(this);
                apiService.getOtp("esign", loanOrderId)
                        .enqueue(new SignSubmitCallback(this));
            }
        });
        // Checks run in this order: code, sanction letter, agreement. The first that fails shows a
        // message and stops, so the code is sent only when all three pass.
        verifyButton.setOnClickListener(view -> {
            //验证verification
            if (TextUtils.isEmpty(securityCode)) {
                AppHelper.showMessage(this, "Please enter Security Code");
                return;
            }
            if (!sanctionCheckBox.isChecked()) {
                AppHelper.showMessage(this, "Please read and accept the sanction letter");
                return;
            }
            if (!agreeCheckBox.isChecked()) {
                AppHelper.showMessage(this, "Please check agreement");
                return;
            }
            AppHelper.logEvent(this, "button_verify_sign_code", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            Map<String, String> params = new HashMap<>();
            params.put("code", securityCode);
            AppHelper.showLoading(this);
            apiService.verifyOtp(params)
                    .enqueue(new SignCallback(this, loanOrderId));
        });
        // Fires once the box holds a complete code. The value is only stored here and is sent when
        // verify is tapped.
        codeBox.setOnCodeFinishListener(new VerificationCodeView.OnCodeFinishListener() {
            @Override
            public void onCodeFinish(View view, String code) {
                securityCode = code;
            }
        });
        // Started on every open, so the send action is unavailable for the first minute.
        startCountdown();
        TextView signView = findViewById(R.id.sign_agreement_tips);
        String str = getResources().getString(R.string.sign_agreement_tips);
        SpannableString ss = new SpannableString(str);
        // Offsets 52 to 66 are character positions in the sign_agreement_tips text. The colour
        // span and the click span must cover the same range. Both must be updated if that text
        // changes; otherwise the link lands on the wrong words, or setSpan fails if the text
        // becomes shorter than 66 characters.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 52, 66, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SignActivity.this, WebViewActivity.class);
                intent.putExtra("policy_url", "https://www.loanapp.example/personLoan.html");
                intent.putExtra("title", getResources().getString(R.string.loan_agreement));
                intent.putExtra("loanOrderId", loanOrderId);
                startActivity(intent);
                AppHelper.logEvent(SignActivity.this, "view_sign_agreement", String.valueOf(AppHelper.getPreference(SignActivity.this, "uid", 0)));
            }
        }, 52, 66, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        signView.setText(ss);
        // Without LinkMovementMethod, taps on the ClickableSpan are not delivered.
        signView.setMovementMethod(LinkMovementMethod.getInstance());

        TextView sanctionView = findViewById(R.id.sanction);
        str = getResources().getString(R.string.sanction_letter);
        ss = new SpannableString(str);
        // Same pattern for the sanction letter text, using positions 34 to 49, which must match
        // that resource string in the same way.
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 34, 49, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(SignActivity.this, WebViewActivity.class);
                intent.putExtra("policy_url", "https://www.loanapp.example/sanction-letter.html");
                intent.putExtra("title", getResources().getString(R.string.title_sanction_letter));
                intent.putExtra("loanOrderId", loanOrderId);
                startActivity(intent);
                AppHelper.logEvent(SignActivity.this, "view_sign_agreement", String.valueOf(AppHelper.getPreference(SignActivity.this, "uid", 0)));
            }
        }, 34, 49, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        sanctionView.setText(ss);
        sanctionView.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * Shows the loading dialog, then posts the order id to the sign endpoint.
     */
    public final void signLoan(String loanOrderId) {
        Map<String, String> params = new HashMap<>();
        params.put("loanOrderId", loanOrderId);
        AppHelper.showLoading(this);
        apiService.signLoan(params)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // An empty body is treated as a failure: the response is wrapped in an
                        // HttpException and passed to onFailure. This way the loading dialog is
                        // dismissed once on every path.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        AppHelper.dismissLoading();
                        ApiResponse responseBody = response.body();
                        //请求成功
                        if (responseBody.getCode() == 0) {
                            // Code 0 means success. The uid falls back to 0 when none is stored
                            // and is sent as the event content.
                            Integer uid = AppHelper.getPreference(getApplicationContext(), "uid", 0);
                            AppHelper.logEvent(SignActivity.this, "fb_mobile_tutorial_completion", loanOrderId);
                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(SignActivity.this);
                            Bundle eventParams = new Bundle();
                            eventParams.putString("method", "loan_agreement_signed");
                            eventParams.putString("content", String.valueOf(uid));
                            firebaseAnalytics.logEvent("tutorial_complete", eventParams);
                            // Opens the order detail for this order. This screen is not finished,
                            // so it stays on the back stack.
                            Intent intent = new Intent(SignActivity.this, OrderDetailActivity.class);
                            intent.putExtra("loanOrderId", loanOrderId);
                            startActivity(intent);
                        } else {
                            // Any nonzero code shows the server's own message text.
                            AppHelper.showMessage(SignActivity.this, responseBody.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        AppHelper.dismissLoading();
                        AppHelper.showMessage(SignActivity.this, t.getMessage());
                    }
                });
    }

}
