/*
 * Shows the loan agreement before signing: text fields for borrower, bank and loan terms, plus a
 * WebView with the agreement page. On open it asks the server for the loan details of the order id
 * from the intent and passes the reply to SignAgreementCallback. Meanwhile the WebView loads the
 * page and drives the loading dialog from its progress. Two sign buttons both call signLoan, which
 * posts the order id. When the server returns code 0, signLoan moves to the order detail screen.
 */
package com.norbelia.kredit.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.RetrofitClient;
import app.api.ApiService;
import app.callback.SignAgreementCallback;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Call;

public class SignAgreementActivity extends BaseActivity {

    public ApiService apiService;
    /**
     * The text views from here to repaymentDateText are only looked up in this class; none
     * receives text here.
     */
    public TextView nameText;
    public TextView dateBirthText;
    public TextView genderText;
    public TextView maritalStatusText;
    public TextView occupationText;
    public TextView panCardText;
    public TextView proofIdentityText;
    public TextView proofAddressText;
    public TextView pinCodeText;
    public TextView addressText;
    public TextView phoneNumberText;
    public TextView emailText;
    public TextView bankNameText;
    public TextView bankAccountText;
    public TextView ifscText;
    public TextView nameRelatePersonText;
    public TextView nameRelatePhoneText;
    public TextView loanIdText;
    public TextView platformText;
    public TextView loanAmountText;
    public TextView interestRateText;
    public TextView processingFeeText;
    public TextView gstText;
    public TextView disbursalAmountText;
    public TextView tenureText;
    public TextView repaymentAmountText;
    public TextView repaymentDateText;
    public WebView webView;
    //按钮
    public LinearLayout signButton;
    /**
     * Second sign button, wired to the same signLoan call as signButton.
     */
    public LinearLayout signButton2;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_agreement;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        Intent intent = getIntent();
        // Null if the extra is missing. The value is passed unchanged to the detail request and to
        // every sign request.
        String loanOrderId = intent.getStringExtra("loanOrderId");
        signButton = findViewById(R.id.button_sign);
        signButton.setOnClickListener(view -> {
            //签字
            signLoan(loanOrderId);
        });

        nameText = findViewById(R.id.name);
        dateBirthText = findViewById(R.id.date_birth);
        genderText = findViewById(R.id.gender);
        maritalStatusText = findViewById(R.id.marital_status);
        occupationText = findViewById(R.id.occupation);
        panCardText = findViewById(R.id.pan_card);
        proofIdentityText = findViewById(R.id.proof_identity);
        proofAddressText = findViewById(R.id.proof_address);
        pinCodeText = findViewById(R.id.pin_code);
        addressText = findViewById(R.id.address);
        phoneNumberText = findViewById(R.id.phone_number);
        emailText = findViewById(R.id.email);
        bankNameText = findViewById(R.id.bank_name);
        bankAccountText = findViewById(R.id.bank_ac);
        ifscText = findViewById(R.id.ifsc);
        nameRelatePersonText = findViewById(R.id.name_relate_person);
        nameRelatePhoneText = findViewById(R.id.name_relate_phone);
        loanIdText = findViewById(R.id.loan_id);
        platformText = findViewById(R.id.platform);
        loanAmountText = findViewById(R.id.loan_amount);
        interestRateText = findViewById(R.id.interest_rate);
        processingFeeText = findViewById(R.id.processing_fee);
        gstText = findViewById(R.id.gst);
        disbursalAmountText = findViewById(R.id.disbursal_amount);
        tenureText = findViewById(R.id.tenure);
        repaymentAmountText = findViewById(R.id.repayment_amount);
        repaymentDateText = findViewById(R.id.repayment_date);

        //获取填充
        apiService.getLoanDetail(loanOrderId)
                .enqueue(new SignAgreementCallback(this));

        //webview
        webView = findViewById(R.id.webview);
        signButton2 = findViewById(R.id.button_sign_2);
        signButton2.setOnClickListener(view -> {
            //签字
            signLoan(loanOrderId);
        });
        WebSettings settings = webView.getSettings();
        // A page loaded over HTTPS is not allowed to load HTTP subresources.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // Together with the next line, this makes the page lay out at its own viewport width and
        // start zoomed out to fit the screen.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        // JavaScript is enabled for the agreement page.
        settings.setJavaScriptEnabled(true);
        //设置内置的缩放控件，若该值为false,则该waaview不可缩放
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        //通过缩放百分比设置文本大小
        settings.setTextZoom(100);
        webView.loadUrl("https://www.loanapp.example/personLoan.html");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Every progress value below 100 calls showLoading again, and 100 dismisses the
                // dialog. The dialog therefore covers the page load, separately from the sign
                // request's own loading.
                if (newProgress == 100) {
                    AppHelper.dismissLoading();
                } else {
                    AppHelper.showLoading(SignAgreementActivity.this);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * Same sign request as signLoan in SignActivity, but without the analytics events.
     */
    public final void signLoan(String loanOrderId) {
        Map<String, String> params = new HashMap<>();
        params.put("loanOrderId", loanOrderId);
        AppHelper.showLoading(this);
        apiService.signLoan(params)
                .enqueue(new Callback<ApiResponse>() {
                    @Override
                    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                        // A missing body is wrapped in an HttpException and passed to onFailure,
                        // so the loading dialog is dismissed on every path.
                        if (response.body() == null) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        AppHelper.dismissLoading();
                        ApiResponse responseBody = response.body();
                        //请求成功
                        if (responseBody.getCode() == 0) {
                            // On code 0, opens the order detail screen. This screen is not
                            // finished.
                            Intent intent = new Intent(SignAgreementActivity.this, OrderDetailActivity.class);
                            intent.putExtra("loanOrderId", loanOrderId);
                            startActivity(intent);
                        } else {
                            AppHelper.showMessage(SignAgreementActivity.this, responseBody.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Call<ApiResponse> call, Throwable t) {
                        AppHelper.dismissLoading();
                        AppHelper.showMessage(SignAgreementActivity.this, t.getMessage());
                    }
                });
    }

}
