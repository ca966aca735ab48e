/*
 * Collects EPFO details for an order: a 10-character mobile number, an optional 12-character UAN
 * and an OTP of at least 6 characters. Send OTP validates the inputs, starts a 60-second
 * EpfoOtpTimer and requests the code. Next validates again and submits mobile, code, uan and
 * rcOrderId, while skip sends only rcOrderId. Server results go to the callback classes, and the
 * timer is held so onDestroy can stop it.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.callback.EpfoNextStepCallback;
import app.callback.EpfoOtpCallback;
import app.callback.EpfoOtpTimer;
import app.callback.EpfoSubmitCallback;
import app.util.AppHelper;
import app.util.AppUtil;
import app.api.RetrofitClient;
import app.api.ApiService;

import java.util.HashMap;
import java.util.Map;

public class EpfoActivity extends BaseActivity {

    public ApiService kycApi;

    public EditText phoneInput;
    public EditText uanInput;
    public EditText otpInput;
    public Button skipButton;
    public Button nextButton;
    public TextView sendOtpView;
    /**
     * Countdown started on each accepted send-OTP tap; it is cancelled and cleared in onDestroy.
     */
    public CountDownTimer otpTimer;

    public String rcOrderId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_epfo;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        kycApi = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);

        Intent intent = getIntent();
        rcOrderId = intent.getStringExtra("rcOrderId");

        sendOtpView = findViewById(R.id.send_otp);
        otpInput = findViewById(R.id.uan_otp);
        phoneInput = findViewById(R.id.edit_phone);
        uanInput = findViewById(R.id.uan_number);
        skipButton = findViewById(R.id.skip);
        nextButton = findViewById(R.id.next);

        // Taps are acted on only while the label equals the send_otp string; a label showing
        // anything else ignores taps.
        String sendOtp = getResources().getString(R.string.send_otp);
        sendOtpView.setOnClickListener(v -> {
            String text = sendOtpView.getText().toString();
            if (sendOtp.equals(text)) {
                String phone = phoneInput.getText().toString();
                // The mobile number must be exactly 10 characters, so a 9-digit entry is rejected.
                // The UAN may be left empty, but if typed it must be 12 characters.
                if (TextUtils.isEmpty(phone) || phone.length() != 10) {
                    AppHelper.showMessage(EpfoActivity.this, R.string.phone_empty);
                    return;
                }
                String uan = uanInput.getText().toString();
                if (!TextUtils.isEmpty(uan) && uan.length() != 12) {
                    AppHelper.showMessage(EpfoActivity.this, R.string.uan_empty);
                    return;
                }
                // 60 * 1000 gives 60000 ms in total, with a tick every 1000 ms; the timer starts
                // before the OTP request is sent.
                otpTimer = new EpfoOtpTimer(this, 60 * 1000, 1000).start();

                HashMap<String, String> params = new HashMap<>();
                // AppUtil.putText fills params from each field under the given key; rcOrderId is
                // not sent with the OTP request.
                AppUtil.putText(phoneInput, params, "mobile");
                AppUtil.putText(uanInput, params, "uan");
                kycApi.sendOtp(params).enqueue(new EpfoOtpCallback(EpfoActivity.this));
            }
        });
        // The OTP length is not checked here; the text watcher below disables this button whenever
        // the OTP has fewer than 6 characters.
        nextButton.setOnClickListener(v -> {
            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone) || phone.length() != 10) {
                AppHelper.showMessage(EpfoActivity.this, R.string.phone_empty);
                return;
            }
            String uan = uanInput.getText().toString();
            if (!TextUtils.isEmpty(uan) && uan.length() != 12) {
                AppHelper.showMessage(EpfoActivity.this, R.string.uan_empty);
                return;
            }
            AppHelper.showLoading(this);
            HashMap<String, String> params = new HashMap<>();
            AppUtil.putText(phoneInput, params, "mobile");
            AppUtil.putText(otpInput, params, "code");
            AppUtil.putText(uanInput, params, "uan");
            params.put("rcOrderId", rcOrderId);
            kycApi.submitEpfo(params).enqueue(new EpfoNextStepCallback(EpfoActivity.this));
        });
        // Skipping sends no phone, UAN or OTP, only the order id.
        skipButton.setOnClickListener(v -> {
            AppHelper.showLoading(this);
            Map<String, String> params = new HashMap<>();
            params.put("rcOrderId", rcOrderId);
            kycApi.skipEpfo(params).enqueue(new EpfoSubmitCallback(EpfoActivity.this));
        });
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled from 6 characters on, so 5 characters disable it and 6 enable
                // it; longer OTPs are not cut.
                if(TextUtils.isEmpty(s) || s.length() < 6) {
                    nextButton.setEnabled(false);
                } else {
                    nextButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled so its ticks stop once the screen is destroyed, and nulled so the
        // check is skipped on any later pass.
        if (otpTimer != null) {
            otpTimer.cancel();
            otpTimer = null;
        }
    }
}
