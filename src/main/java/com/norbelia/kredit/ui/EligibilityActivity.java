/*
 * Shows the eligibility result for an order in one of two modes, chosen by the closeOrder intent
 * extra. Without closeOrder, the first step of the loan flow is marked, the predicted credit is
 * fetched with getPages("PREDICT_CREDIT", rcOrderId) and shown, and continue opens
 * DocumentActivity for the same order. With closeOrder, the flow, amount and continue button are
 * hidden and the unapproved icon and failure texts are shown. No request is made in that mode, and
 * the return button closes the screen.
 */
package com.norbelia.kredit.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.TypefaceCompat;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.RetrofitClient;
import app.api.ApiService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 报告页面
 */

public class EligibilityActivity extends BaseActivity {

    public ApiService kycApi;
    /**
     * Kept so onDestroy can cancel it; it stays null in closeOrder mode because no request is
     * made.
     */
    public Call<ApiResponse<PageResponse>> predictCall;

    public ImageView approvedIcon;
    public TextView eligibleText;
    public TextView amountText;
    public TextView failText;

    public ImageView flow1Icon;
    public TextView flow1Text;
    public TextView flow2Text;
    public TextView flow3Text;
    public TextView flow4Text;
    public ConstraintLayout loanFlowLayout;
    public Button continueButton;

    public TextView tipsText;
    public ImageView tipsIcon;

    public TextView failTipsText;
    public Button returnButton;
    
    @Override
    public int getLayoutId() {
        return R.layout.activity_eligibility;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // DocumentActivity opens this screen with closeOrder true and no rcOrderId extra, so
        // rcOrderId is null in that mode. It is used only by the continue button and the predict
        // request, and neither runs in that mode.
        String rcOrderId = intent.getStringExtra("rcOrderId");
        boolean closeOrder = intent.getBooleanExtra("closeOrder", false);

        kycApi = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);

        approvedIcon = findViewById(R.id.image_approved);
        eligibleText = findViewById(R.id.text_eligible);
        amountText = findViewById(R.id.text_amount);
        failText = findViewById(R.id.text_fail);
        flow1Icon = findViewById(R.id.loan_flow1_icon);
        flow1Text = findViewById(R.id.loan_flow1_text);
        flow2Text = findViewById(R.id.loan_flow2_text);
        flow3Text = findViewById(R.id.loan_flow3_text);
        flow4Text = findViewById(R.id.loan_flow4_text);
        loanFlowLayout = findViewById(R.id.loan_flow);

        continueButton = findViewById(R.id.continue_apply);
        tipsText = findViewById(R.id.loan_tips);

        tipsIcon = findViewById(R.id.ic_tips);
        failTipsText = findViewById(R.id.loan_fail_tips);
        returnButton = findViewById(R.id.button_return);
        // In the normal mode the first flow step is marked selected, and the later steps get size
        // 14 text in the regular Roboto font.
        if (!closeOrder) {
            flow1Icon.setSelected(true);
            flow1Text.setEnabled(true);
            flow2Text.setTextSize(14);
            flow3Text.setTextSize(14);
            flow4Text.setTextSize(14);
            // This TypefaceCompat call is why the method suppresses the RestrictedApi lint check.
            Typeface typeface = TypefaceCompat.createFromResourcesFontFile(this, getResources(), R.font.roboto_regular,
                    "", Typeface.NORMAL);
            flow2Text.setTypeface(typeface);
            flow3Text.setTypeface(typeface);
            flow4Text.setTypeface(typeface);
            failText.setVisibility(View.GONE);
        } else {
            loanFlowLayout.setVisibility(View.GONE);
            tipsText.setVisibility(View.GONE);
            tipsIcon.setVisibility(View.GONE);
            amountText.setVisibility(View.GONE);
            continueButton.setVisibility(View.GONE);

            // The failure state swaps the icon background and the eligible text, and shows the
            // return button and both failure texts.
            approvedIcon.setBackgroundResource(R.drawable.unapproved);
            returnButton.setVisibility(View.VISIBLE);
            failTipsText.setVisibility(View.VISIBLE);
            failText.setVisibility(View.VISIBLE);
            eligibleText.setText(R.string.text_eligible_fail);
        }

        // Both listeners are set before the closeOrder return, although continue is hidden in that
        // mode.
        continueButton.setOnClickListener(v -> {
            Context context = EligibilityActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "predict_credit", String.valueOf(uid));
            Intent documentIntent = new Intent(context, DocumentActivity.class);
            documentIntent.putExtra("rcOrderId", rcOrderId);
            startActivity(documentIntent);
            // The screen finishes after starting DocumentActivity, so going back does not return
            // here.
            finish();
        });
        returnButton.setOnClickListener(v -> {
            Context context = EligibilityActivity.this;
            int uid = AppHelper.getPreference(context, "uid", 0);
            AppHelper.logEvent(context, "failed_return", String.valueOf(uid));
            finish();
        });

        // Closed orders stop here, so the loading dialog and the predict request are never
        // started.
        if (closeOrder) {
            return;
        }

        AppHelper.showLoading(this);

        predictCall = kycApi.getPages("PREDICT_CREDIT", rcOrderId);
        predictCall.enqueue(new Callback<ApiResponse<PageResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<PageResponse>> call,
                          Response<ApiResponse<PageResponse>> response) {
                // A missing body goes to onFailure, which dismisses loading and shows the error
                // message; a nonzero code shows the server message instead.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppHelper.dismissLoading();
                if (response.body().getCode() == 0) {
                    PageResponse resp = response.body().getData();
                    // A null views object leaves the amount text unchanged; otherwise the
                    // predicted credit is shown through String.valueOf.
                    if (resp.getViews() != null) {
                        amountText.setText(String.valueOf(resp.getViews().getPredict_credit()));
                    }
                } else {
                    AppHelper.showMessage(EligibilityActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PageResponse>> call, Throwable t) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(EligibilityActivity.this, t.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the predict request if one was made and is not already cancelled.
        if (predictCall != null && !predictCall.isCanceled()) {
            predictCall.cancel();
        }
    }
}
