/*
 * Runs the OTP login screen for the mobile number passed in the intent. It starts a 60-second
 * countdown on entry, lets the user ask for a new code, and enables login once four or more
 * characters are typed. Login posts the mobile number, code and invitation code, and
 * VerifyLoginCallback handles the reply. A Firebase push token is fetched in the background into
 * pushToken. uploadDeviceToken later sends that token with the stored install referrer, then opens
 * MainActivity in a fresh task.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norbelia.kredit.MainActivity;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SmsResponse;
import com.norbelia.kredit.entity.User;
import com.norbelia.kredit.uat.R;

import app.callback.VerifyLoginCallback;
import app.callback.VerifyOtpCallback;
import app.callback.VerifyOtpTimer;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class VerifyActivity extends BaseActivity {

    public static final String TAG = VerifyActivity.class.getSimpleName();
    public EditText otpEditText, invitationCodeEdit;
    public TextView sendOtpView;
    /**
     * Holds the running countdown so onDestroy can cancel it; each new start replaces the earlier
     * reference.
     */
    public CountDownTimer countDownTimer;
    public ApiService apiService;
    public Call<ApiResponse<SmsResponse>> otpCall;
    public Call<ApiResponse<User>> loginCall;
    /**
     * Filled asynchronously by the Firebase listener and stays null until that task succeeds, so
     * uploadDeviceToken sees it only if the token arrived first.
     */
    public String pushToken;
    /**
     * Read from the "Type" extra with default 0; only 0 shows the invitation code field.
     */
    public int type;

    @Override
    public int getLayoutId() {
        return R.layout.activity_verify;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        final String mobile = intent.getStringExtra("mobile");
        type = intent.getIntExtra("Type", 0);
        String tip = getResources().getString(R.string.otp_tips);
        TextView tipsView = findViewById(R.id.otp_tips);
        // Tip and number are joined with no separator: tip "Code sent to " and mobile "9876543210"
        // give "Code sent to 9876543210".
        tipsView.setText(String.format("%s%s", tip, mobile));
        sendOtpView = findViewById(R.id.send_otp);
        otpEditText = findViewById(R.id.edit_otp);
        invitationCodeEdit = findViewById(R.id.invitation_code);
        final String sendOtpLabel = getResources().getString(R.string.send_otp);
        final Button login = findViewById(R.id.login);
        // A tap sends a code only when the view's text equals the send_otp label; with any other
        // text the tap does nothing.
        sendOtpView.setOnClickListener(v -> {
            // send otp
            if (sendOtpLabel.equals(sendOtpView.getText())) {
                // 接口埋点
                AppHelper.logEvent(this, "send_otp", mobile);
                // start count down
                countDownTimer = new VerifyOtpTimer(this, 60000L, 1000L).start();

                otpCall = apiService.sendOtp(mobile);
                otpCall.enqueue(new VerifyOtpCallback(this));
            }
        });
        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Login is enabled at four or more characters: "123" keeps it disabled, "1234"
                // enables it, and deleting back below four disables it again.
                if (!TextUtils.isEmpty(charSequence) && charSequence.length() >= 4) {
                    login.setEnabled(true);
                } else {
                    login.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Do nothing
            }
        });

        // login
        login.setOnClickListener(v -> {
            // 接口埋点
            AppHelper.logEvent(this, "login", mobile);
            // The invitation code is sent with whatever its field holds, even when that field is
            // hidden.
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobile);
            params.put("smsCode", otpEditText.getText().toString());
            params.put("inviteCode", invitationCodeEdit.getText().toString());
            loginCall = apiService.login(params);
            // The loading indicator is shown before enqueueing; dismissing it is left to the
            // callbacks.
            AppHelper.showLoading(this);
            loginCall.enqueue(new VerifyLoginCallback(this, mobile));

        });

        // start count down
        countDownTimer = new VerifyOtpTimer(this, 60000L, 1000L).start();

        // Created after the click listeners are set, which works because those listeners read
        // apiService only when tapped, after initView returns.
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);

        // 获取 push token
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(task -> {
            // A failed token fetch leaves pushToken null, and nothing retries it.
            if (!task.isSuccessful()) {
                return;
            }
            if (task.getResult() != null) {
                pushToken = task.getResult().getToken();
            }
        });
        // 是否需要显示填写邀请码
        if (type == 0) {
            invitationCodeEdit.setVisibility(View.VISIBLE);
        } else {
            invitationCodeEdit.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the push token, stored install referrer and device id to the server, skipping the
     * request when both token and referrer are empty. Each outcome ends on MainActivity with the
     * task cleared and this screen finished.
     */
    public final void uploadDeviceToken() {
        // 获取安装推荐人信息
        String referrerUrl = AppHelper.getPreference(this, "InstallReferrerUrl", "");
        if (TextUtils.isEmpty(pushToken) && TextUtils.isEmpty(referrerUrl)) {
            // 启动主界面
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK drops the back stack, so Back does not return to this
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
        // 上传
        Map<String, String> params = new HashMap<>();
        // Either value may be empty here, for example a null token with a referrer present; the
        // map is sent as built.
        params.put("tokenInfo", pushToken);
        params.put("referrerUrl", referrerUrl);
        params.put("deviceId", AppHelper.getDeviceId(getApplicationContext()));
        apiService.uploadToken(params).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                AppHelper.dismissLoading();
                try {
                    if (response.body() != null) {
                        ApiResponse apiResponse = response.body();
                        // Code 0 is the only success case; finish() then makes isFinishing() true,
                        // which skips the fallback below.
                        if (apiResponse.getCode() == 0) {
                            // 启动主界面
                            Intent intent = new Intent(VerifyActivity.this, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    }
                } catch (Exception e) {
                    // An exception, such as one from starting the activity, is only printed;
                    // control then falls through to the fallback.
                    e.printStackTrace();
                }
                // A refused or empty answer goes on to the main screen, as a failed upload does.
                if (!isFinishing()) {
                    // onFailure never reads the HttpException built here and navigates the same
                    // way for any cause.
                    onFailure(call, new HttpException(response));
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                AppHelper.dismissLoading();
                // 启动主界面
                Intent intent = new Intent(VerifyActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            // Cancelling stops further ticks from reaching a destroyed activity; nulling records
            // that no timer is running.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
