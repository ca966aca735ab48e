/*
 * Shows one repayment bill and lets the user choose how to pay it. initView creates the Retrofit
 * service, wires every view and then requests the bill; the RepaymentInfoCallback built with this
 * activity handles that reply. The other flows all send the repayId field: the five order rows
 * call createPayOrder, the two web rows call openRepayWeb, and a request-code-0 activity result
 * posts the returned response string back to the server. repayId survives recreation through the
 * saved-state bundle, and each request here shows the loading indicator before it is sent.
 */
package com.norbelia.kredit.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.LoanRepay;
import com.norbelia.kredit.entity.PayOrderResponse;
import com.norbelia.kredit.entity.RepayWebEntity;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.RepaymentInfoCallback;
import app.callback.RepaymentResultCallback;
import app.util.AppHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 还款页面
 */
public class RepaymentActivity extends BaseActivity {

    /**
     * Created at the start of initView; every request in this activity goes through it, so it must
     * exist before any click handler or onActivityResult runs.
     */
    public ApiService repayApi;
    /**
     * repayId comes from the intent extra "repayId" and is restored from saved state; it may be
     * null or empty when the screen is opened without it, until the bill has loaded.
     */
    public String repayId;
    /**
     * Replaced by a new random UUID each time createPayOrder gets a success code, and sent in that
     * call's report; nothing else in this file reads it.
     */
    public String uniqKey;
    /**
     * Read only by the show-more toggle to decide on the overdue rows. This file never assigns it,
     * and while it is null the toggle hides those rows.
     */
    public LoanRepay repay;

    public TextView loanAmount;
    public ImageView copyIcon;
    public TextView tenure;
    public TextView repaymentAmount;
    public TextView repaymentDate;

    public TextView retract;
    public TextView processingFeeLabel;
    public TextView processingFee;
    public TextView gstLabel;
    public TextView gst;
    public TextView interestLabel;
    public TextView interest;
    public TextView disbursalLabel;
    public TextView disbursalAmount;
    public TextView boardingFeeLabel;
    public TextView boardingFee;
    public TextView overdueInterestLabel;
    public TextView overdueInterest;
    public TextView loanId;

    public TextView repayTips, repaymentTips, repaymentWeb, repaymentWebview;

    public ConstraintLayout razorpayMethod;
    public ConstraintLayout paytmMethod;
    public ConstraintLayout cashfreeMethod;
    public ConstraintLayout payuMethod;
    public ConstraintLayout zaakpayMethod;
    public ConstraintLayout repayMethod;
    public ConstraintLayout webMethod;
    public View razorpayLine, paytmLine, cashfreeLine, payuLine, repayLine, webLine;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repayment;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Has to come before the bill request further down, which calls repayApi.
        repayApi = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        repayId = getIntent().getStringExtra("repayId");

        loanAmount = findViewById(R.id.loan_amount);
        copyIcon = findViewById(R.id.ic_copy);
        tenure = findViewById(R.id.tenure);
        repaymentAmount = findViewById(R.id.repayment_amount);
        repaymentDate = findViewById(R.id.repayment_date);
        processingFeeLabel = findViewById(R.id.text_processing_fee);
        processingFee = findViewById(R.id.processing_fee);
        gstLabel = findViewById(R.id.text_gst);
        gst = findViewById(R.id.gst);
        interestLabel = findViewById(R.id.text_interest);
        interest = findViewById(R.id.interest);
        retract = findViewById(R.id.retract);
        // The toggle keeps no state of its own and reads the button label instead: the show_more
        // text means collapsed and expands on click, while any other text, including whatever the
        // layout sets at first, is treated as expanded and collapses.
        retract.setOnClickListener(v -> {
            if (retract.getText().toString().equals(getString(R.string.show_more))) {
                retract.setText(R.string.retract);
                processingFeeLabel.setVisibility(View.VISIBLE);
                processingFee.setVisibility(View.VISIBLE);
                gstLabel.setVisibility(View.VISIBLE);
                gst.setVisibility(View.VISIBLE);
                interestLabel.setVisibility(View.VISIBLE);
                interest.setVisibility(View.VISIBLE);
                // The disbursal, boarding-fee and overdue views are assigned later in initView.
                // That is fine here because the listener only runs on a click, after initView has
                // returned.
                disbursalLabel.setVisibility(View.VISIBLE);
                disbursalAmount.setVisibility(View.VISIBLE);
                boardingFeeLabel.setVisibility(View.VISIBLE);
                boardingFee.setVisibility(View.VISIBLE);
                overdueInterestLabel.setVisibility(View.VISIBLE);

                // Overdue rows appear only when a bill is present and getOverdue() returns 1. Any
                // other value, or a null bill, hides them even in the expanded state.
                if (repay != null && repay.getOverdue() == 1) {
                    overdueInterestLabel.setVisibility(View.VISIBLE);
                    overdueInterest.setVisibility(View.VISIBLE);
                    overdueInterest.setText(repay.getOverdueInterest());
                } else {
                    overdueInterestLabel.setVisibility(View.GONE);
                    overdueInterest.setVisibility(View.GONE);
                }

            } else {
                // Collapsing hides every detail row, the overdue ones included, whatever the bill
                // says.
                retract.setText(R.string.show_more);
                processingFeeLabel.setVisibility(View.GONE);
                processingFee.setVisibility(View.GONE);
                gstLabel.setVisibility(View.GONE);
                gst.setVisibility(View.GONE);
                interestLabel.setVisibility(View.GONE);
                interest.setVisibility(View.GONE);
                disbursalLabel.setVisibility(View.GONE);
                disbursalAmount.setVisibility(View.GONE);
                boardingFeeLabel.setVisibility(View.GONE);
                boardingFee.setVisibility(View.GONE);
                overdueInterestLabel.setVisibility(View.GONE);
                overdueInterest.setVisibility(View.GONE);
            }
        });

        razorpayMethod = findViewById(R.id.method_razorpay);
        paytmMethod = findViewById(R.id.method_paytm);
        cashfreeMethod = findViewById(R.id.method_cashfree);
        payuMethod = findViewById(R.id.method_payu);
        zaakpayMethod = findViewById(R.id.method_zaakpay);
        repayMethod = findViewById(R.id.method_repay);
        webMethod = findViewById(R.id.method_web);

        ConstraintLayout manualMethod = findViewById(R.id.repayment_method);
        // This row opens VirtualAccountActivity with no extras, so it does not depend on repayId.
        manualMethod.setOnClickListener(v -> startActivity(new Intent(this, VirtualAccountActivity.class)));
        razorpayLine = findViewById(R.id.line_razorpay);
        paytmLine = findViewById(R.id.line_paytm);
        cashfreeLine = findViewById(R.id.line_cashfree);
        payuLine = findViewById(R.id.line_payu);
        repayLine = findViewById(R.id.line_repay);
        webLine = findViewById(R.id.line_web);
        repayTips = findViewById(R.id.repay_tips);
        repaymentTips = findViewById(R.id.repayment_tips);
        repaymentWeb = findViewById(R.id.repayment_web);
        repaymentWebview = findViewById(R.id.repayment_webview);

        // Each row first logs an event with the stored uid, passing 0 as the default. The five
        // order rows then send channel codes 1, 2, 3, 4 and 6.
        razorpayMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_razorpay_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 创建订单
            createPayOrder(repayId, 1);
        });
        paytmMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_paytm_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 创建订单
            createPayOrder(repayId, 2);
        });
        cashfreeMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_cashfree_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 创建订单
            createPayOrder(repayId, 3);
        });
        payuMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_payu_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 创建订单
            createPayOrder(repayId, 4);
        });
        zaakpayMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_zaakpay_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 创建订单
            createPayOrder(repayId, 6);
        });
        // Both web rows go to openRepayWeb: this one sends channel 8 and the next sends 7, and the
        // server returns the URL to open.
        repayMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_web_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 打开WEB还款链接
            openRepayWeb(repayId, 8);
        });
        webMethod.setOnClickListener(v -> {
            AppHelper.logEvent(this, "create_webview_order", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // 打开WEBVIEW还款链接
            openRepayWeb(repayId, 7);
        });

        // 获取还款账单
        // A null or empty repayId falls back to the current-bill endpoint instead of the one keyed
        // by id.
        AppHelper.showLoading(this);
        (!TextUtils.isEmpty(repayId) ? repayApi.getRepayInfo(repayId) : repayApi.getCurrentRepayInfo())
                .enqueue(new RepaymentInfoCallback(this));

        disbursalLabel = findViewById(R.id.text_disbursal_amount);
        disbursalAmount = findViewById(R.id.disbursal_amount);
        boardingFeeLabel = findViewById(R.id.text_boarding_fee);
        boardingFee = findViewById(R.id.boarding_fee);
        // A null repayId shows as "Loan ID: null".
        loanId = findViewById(R.id.loan_id);
        loanId.setText(String.format("Loan ID: %s", repayId));
        // The click reads the repayId field at that moment, so it copies the restored value even
        // though the label above was set from the intent value.
        copyIcon.setOnClickListener(v -> {
            // 获取剪贴板管理器
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(ClipData.newPlainText("repayId", repayId));
            AppHelper.showMessage(this, R.string.copy_clipboard);
        });

        // Assigned last. The toggle listener reads these two views, which works because clicks
        // only arrive after initView has finished.
        overdueInterestLabel = findViewById(R.id.text_overdue_interest);
        overdueInterest = findViewById(R.id.overdue_interest);
    }

    /**
     * Only request code 0 with non-null data is handled. The "response" extra is forwarded as
     * payTmResponse together with repayId and channel "2", and RepaymentResultCallback handles the
     * reply.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode,resultCode,data);

        // PayTm Callback
        if (requestCode == 0 && data != null) {
            // Null if the extra is missing; the null value is still put into the map and sent.
            String resultStr = data.getStringExtra("response");
            HashMap<String, String> params = new HashMap<>();
            params.put("repayId", repayId);
            params.put("payTmResponse", resultStr);
            // Paytm
            params.put("payChannel", "2");
            AppHelper.showLoading(this);
            repayApi.submitPaytmResult(params).enqueue(new RepaymentResultCallback(this));
        }
    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so it overwrites the intent value read in initView. The bill
        // request and the Loan ID label have already used the earlier value.
        repayId = savedInstanceState.getString("repayId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore above so that repayId survives a configuration change or process
        // death.
        outState.putString("repayId", repayId);
    }

    /**
     * Asks the server for a payment URL for the given bill and channel, then opens
     * RepaymentWebActivity with the URL in the payUrl extra. Code 0 means success; any other code
     * shows the server message. A null body only dismisses the loading indicator and shows
     * nothing.
     */
    public final void openRepayWeb(String repayId, int payChannel) {
        AppHelper.showLoading(this);
        Map<String, String> params = new HashMap<>();
        params.put("repayId", repayId);
        params.put("payChannel", String.valueOf(payChannel));
        repayApi.getRepayWebUrl(params).enqueue(new Callback<ApiResponse<RepayWebEntity>>() {
            @Override
            public void onResponse(Call<ApiResponse<RepayWebEntity>> call, Response<ApiResponse<RepayWebEntity>> resp) {
                AppHelper.dismissLoading();
                if (resp.body() != null) {
                    if (resp.body().getCode() == 0) {
                        // A success reply is expected to carry data, because getPayUrl is called
                        // on it directly.
                        RepayWebEntity webEntity = resp.body().getData();
                        Intent intent = new Intent(RepaymentActivity.this, RepaymentWebActivity.class);
                        intent.putExtra("payUrl", webEntity.getPayUrl());
                        startActivity(intent);
                    } else {
                        AppHelper.showMessage(RepaymentActivity.this, resp.body().getMsg());
                    }
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<RepayWebEntity>> call, Throwable throwable) {
                AppHelper.dismissLoading();
                // Network and conversion errors end here, and the throwable's message is shown as
                // given.
                AppHelper.showMessage(RepaymentActivity.this, throwable.getMessage());
            }
        });
    }

    /**
     * Creates a server-side pay order for the bill and channel. A missing body becomes an
     * HttpException sent to onFailure, which only dismisses the loading indicator, so failures
     * show no message. On code 0 it builds a report map; for example, channel 3 gives retMsg
     * "startPayment:3". A non-zero code does nothing further, and the returned order data is not
     * read.
     */
    public final void createPayOrder(String repayId, int payChannel) {
        Map<String, String> params = new HashMap<>();
        params.put("repayId", repayId);
        params.put("payChannel", String.valueOf(payChannel));
        AppHelper.showLoading(this);
        Call<ApiResponse<PayOrderResponse>> call = repayApi.createPayOrder(params);
        call.enqueue(new Callback<ApiResponse<PayOrderResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<PayOrderResponse>> call, Response<ApiResponse<PayOrderResponse>> resp) {
                if (resp.body() == null) {
                    onFailure(call, new HttpException(resp));
                    return;
                }
                AppHelper.dismissLoading();
                if (resp.body().getCode() == 0) {
                    // A new key for each successful order, kept in the field so that the latest
                    // key remains after the call.
                    uniqKey = UUID.randomUUID().toString();
                    Map<String, Object> jsapiParams = new HashMap<>();
                    jsapiParams.put("uniqKey", uniqKey);
                    jsapiParams.put("retCode", 0);
                    jsapiParams.put("apiType", 0);
                    jsapiParams.put("retMsg", "startPayment:" + payChannel);
                    jsapiParams.put("url", "https://auth.payments.example");

                    jsapiParams.put("jsapiMethod", "startPayment");
                    // Client clock time in milliseconds since the epoch, not the server time.
                    jsapiParams.put("requestTime", System.currentTimeMillis());
                    reportPayment(jsapiParams);
                }
            }
            @Override
            public void onFailure(Call<ApiResponse<PayOrderResponse>> call, Throwable throwable) {
                AppHelper.dismissLoading();
            }
        });
    }

    /**
     * Fire-and-forget: the reply and any failure are both ignored. The try only catches exceptions
     * thrown while building or enqueuing the call, which are printed, and no loading indicator is
     * shown or dismissed here.
     */
    public final void reportPayment(Map<String, Object> params) {
        try {
            Call<ApiResponse> call = repayApi.reportJsapi(params);
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> resp) {
                    // NO-OPERATION
                }
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                    // NO-OPERATION
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
