/*
 * Loan order detail screen that reads "loanOrderId" from the launching intent and fetches that
 * order through ApiService with a loading indicator shown. OrderDetailCallback receives the
 * response, and onDetailLoaded passes the detail to fillDetails. fillDetails fills the amount
 * fields and, based on orderState, ticks the progress checkboxes, enables the connecting lines,
 * sets step timestamps and picks the next-step button text. The button's click action depends on
 * that text: repay opens RepaymentActivity, and sign requests an e-sign through OrderSignCallback.
 * A text toggle shows or hides the fee breakdown rows, and onNewIntent reloads the screen for a
 * newly delivered order id.
 */
package com.norbelia.kredit.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.entity.LoanOrderDetail;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.OrderDetailCallback;
import app.callback.OrderSignCallback;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {

    public TextView loanAmount;
    public TextView tenure;
    public TextView repaymentAmount;
    public TextView processingFee;
    public TextView gst;
    public TextView interest;
    public TextView processingFeeLabel;
    public TextView gstLabel;
    public TextView interestLabel;
    public TextView boardingFeeLabel;
    public TextView boardingFeeValue;
    public TextView disbursalAmountLabel;
    public TextView disbursalAmountValue;
    public TextView retractToggle;
    public TextView loanIdValue;
    public ImageView copyIcon;
    public Button nextStepButton;
    public CheckBox submitCheck;
    public CheckBox approvedCheck;
    public CheckBox signCheck;
    public CheckBox disbursedCheck;
    public CheckBox repaymentCheck;
    public TextView submittedTime;
    public TextView approvedTime;
    public TextView signTime;
    public TextView disbursedTime;
    public TextView repaymentTime;
    public TextView submitLine;
    public TextView approvedLine;
    public TextView signLine;
    public TextView disbursedLine;
    public TextView disbursedStatus;
    public TextView repaymentStatus;

    /**
     * Set by fillDetails from the loaded order. Until a detail has arrived it is null, so the
     * repay click does nothing.
     */
    public String repayId;

    public ApiService api;

    // Binds a loaded order detail to the given activity's views.
    public static void onDetailLoaded(OrderDetailActivity activity, LoanOrderDetail detail) {
        // The detail must be non-null, because fillDetails reads from it on its first line.
        activity.fillDetails(detail);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent returns the new one. Without this the
        // reload below would fetch the old order id again.
        setIntent(intent);
        String loanOrderId = getIntent().getStringExtra("loanOrderId");
        AppHelper.showLoading(this);
        api.getOrderDetail(loanOrderId).enqueue(new OrderDetailCallback(this));
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        RetrofitClient client = RetrofitClient.getInstance(getApplicationContext());
        api = client.retrofit.create(ApiService.class);
        String loanOrderId = getIntent().getStringExtra("loanOrderId");
        loanAmount = findViewById(R.id.loan_amount);
        copyIcon = findViewById(R.id.ic_copy);
        tenure = findViewById(R.id.tenure);
        repaymentAmount = findViewById(R.id.repayment_amount);

        processingFeeLabel = findViewById(R.id.text_processing_fee);
        processingFee = findViewById(R.id.processing_fee);
        gstLabel = findViewById(R.id.text_gst);
        gst = findViewById(R.id.gst);
        interestLabel = findViewById(R.id.text_interest);
        interest = findViewById(R.id.interest);

        retractToggle = findViewById(R.id.retract);

        boardingFeeLabel = findViewById(R.id.text_boarding_fee);
        boardingFeeValue = findViewById(R.id.boarding_fee);
        disbursalAmountLabel = findViewById(R.id.text_disbursal_amount);
        disbursalAmountValue = findViewById(R.id.disbursal_amount);

        // The toggle's own text is its state. When it reads show_more, the ten fee rows become
        // visible and the text changes to retract. Any other text hides the rows and switches the
        // text back to show_more.
        retractToggle.setOnClickListener(v -> {
            if (retractToggle.getText().toString().equals(getString(R.string.show_more))) {
                retractToggle.setText(R.string.retract);
                processingFeeLabel.setVisibility(View.VISIBLE);
                processingFee.setVisibility(View.VISIBLE);
                gstLabel.setVisibility(View.VISIBLE);
                gst.setVisibility(View.VISIBLE);
                interestLabel.setVisibility(View.VISIBLE);
                interest.setVisibility(View.VISIBLE);
                boardingFeeLabel.setVisibility(View.VISIBLE);
                boardingFeeValue.setVisibility(View.VISIBLE);
                disbursalAmountLabel.setVisibility(View.VISIBLE);
                disbursalAmountValue.setVisibility(View.VISIBLE);
            } else {
                retractToggle.setText(R.string.show_more);
                processingFeeLabel.setVisibility(View.GONE);
                processingFee.setVisibility(View.GONE);
                gstLabel.setVisibility(View.GONE);
                gst.setVisibility(View.GONE);
                interestLabel.setVisibility(View.GONE);
                interest.setVisibility(View.GONE);
                boardingFeeLabel.setVisibility(View.GONE);
                boardingFeeValue.setVisibility(View.GONE);
                disbursalAmountLabel.setVisibility(View.GONE);
                disbursalAmountValue.setVisibility(View.GONE);
            }
        });

        nextStepButton = findViewById(R.id.next_step);
        submitCheck = findViewById(R.id.submit_icon);
        approvedCheck = findViewById(R.id.approved_icon);
        signCheck = findViewById(R.id.sign_icon);
        disbursedCheck = findViewById(R.id.disbursed_icon);
        repaymentCheck = findViewById(R.id.repayment_icon);
        submittedTime = findViewById(R.id.status_submitted_time);
        approvedTime = findViewById(R.id.status_approved_time);
        signTime = findViewById(R.id.status_sign_time);
        disbursedTime = findViewById(R.id.status_disbursed_time);
        repaymentTime = findViewById(R.id.status_repayment_time);
        submitLine = findViewById(R.id.line_submit);
        approvedLine = findViewById(R.id.line_approved);
        signLine = findViewById(R.id.line_sign);
        disbursedLine = findViewById(R.id.line_disbursed);
        disbursedStatus = findViewById(R.id.status_disbursed);
        // The action is chosen by comparing the button text with string resources that fillDetails
        // sets. State 300 produces the sign text and state 360 the repay text, and any other text
        // makes the click do nothing. Each action logs an event carrying the "uid" preference,
        // which defaults to 0.
        nextStepButton.setOnClickListener(v -> {
            if (nextStepButton.getText().toString().equals(getString(R.string.button_status_repay))) {
                AppHelper.logEvent(this, "button_status_repay", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
                if (!TextUtils.isEmpty(repayId)) {
                    Intent intent = new Intent(this, RepaymentActivity.class);
                    intent.putExtra("repayId", repayId);
                    startActivity(intent);
                }
            } else if (nextStepButton.getText().toString().equals(getString(R.string.button_status_sign))) {
                AppHelper.logEvent(this, "button_status_sign", String.valueOf(AppHelper.getPreference(this, "uid", 0)));
                AppHelper.showLoading(this);
                // Sends the fixed type "esign" with the order id that was captured when initView
                // ran. Loading is shown first, and OrderSignCallback handles the reply.
                api.requestSign("esign", loanOrderId).enqueue(new OrderSignCallback(this, loanOrderId));
            }
        });

        AppHelper.showLoading(this);
        api.getOrderDetail(loanOrderId).enqueue(new OrderDetailCallback(this));

        // fillDetails writes to loanIdValue and repaymentStatus, so both must be bound before the
        // detail result is delivered.
        loanIdValue = findViewById(R.id.loan_id);
        repaymentStatus = findViewById(R.id.status_repayment);
        copyIcon.setOnClickListener(v -> {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw order id from the intent under the clip label "loanOrderId", then
            // shows a confirmation message.
            cmb.setPrimaryClip(ClipData.newPlainText("loanOrderId", loanOrderId));
            AppHelper.showMessage(this, R.string.copy_clipboard);
        });
    }

    public final void fillDetails(LoanOrderDetail detail) {
        repayId = detail.getRepayId();
        int orderState = detail.getOrderState();
        // opFlow maps state codes, written as strings, to timestamp strings for formatDate. Every
        // case below except 390 reads it, so it must be non-null for those states.
        Map<String, String> opFlow = detail.getOpFlow();
        // For example, a term of 7 renders as "7 Days".
        tenure.setText(String.format("%d Days", detail.getApplyLoanTerm()));
        loanAmount.setText(detail.getApplyLoanAmount());
        repaymentAmount.setText(detail.getRepayAmount());
        processingFee.setText(String.valueOf(detail.getProcessingFee()));
        // Only a value of 1 selects the one-time onboarding fee label and value. Every other value
        // shows the reassessment fee instead.
        if (detail.getIsNewLoan() == 1) {
            boardingFeeLabel.setText(R.string.onetime_onboarding_fee);
            boardingFeeValue.setText(String.valueOf(detail.getOneTimeOnboardingFee()));
        } else {
            boardingFeeLabel.setText(R.string.reAssessmentFee);
            boardingFeeValue.setText(String.valueOf(detail.getReAssessmentFee()));
        }
        gst.setText(String.valueOf(detail.getGstFee()));
        interest.setText(String.valueOf(detail.getInterest()));
        disbursalAmountValue.setText(detail.getDisbursalAmount());

        BigDecimal interestAmount = new BigDecimal(detail.getInterest());
        BigDecimal loanAmountValue = new BigDecimal(detail.getApplyLoanAmount());
        BigDecimal interestRatePercent = interestAmount.multiply(new BigDecimal(100)).divide(loanAmountValue, 2, BigDecimal.ROUND_HALF_UP);
        interestLabel.setText(R.string.rate_interest);
        loanIdValue.setText(String.format("Loan ID: %s", detail.getLoanOrderId()));
        // Each handled state ticks the steps up to the current one and enables the next step
        // unchecked. It also fills the times for the ticked steps. Unlisted states leave the
        // progress views as the layout defines them.
        switch (orderState) {
            // The approved step is ticked and signing is enabled but unchecked. The button becomes
            // visible with the sign text, which the click listener turns into an e-sign request.
            case 300: {
                submitCheck.setEnabled(true);
                submitCheck.setChecked(true);
                submitLine.setEnabled(true);
                approvedCheck.setEnabled(true);
                approvedCheck.setChecked(true);
                approvedLine.setEnabled(true);
                signCheck.setEnabled(true);
                signCheck.setChecked(false);
                submittedTime.setText(formatDate(opFlow.get("100")));
                approvedTime.setText(formatDate(opFlow.get("300")));
                nextStepButton.setVisibility(View.VISIBLE);
                nextStepButton.setText(R.string.button_status_sign);
            }
            break;
            // Every step through disbursed is ticked and repayment is enabled but unchecked. The
            // button shows the repay text, which opens RepaymentActivity when repayId is present.
            case 360: {
                submitCheck.setEnabled(true);
                submitCheck.setChecked(true);
                submitLine.setEnabled(true);
                approvedCheck.setEnabled(true);
                approvedCheck.setChecked(true);
                approvedLine.setEnabled(true);
                signCheck.setEnabled(true);
                signCheck.setChecked(true);
                signLine.setEnabled(true);
                disbursedCheck.setEnabled(true);
                disbursedCheck.setChecked(true);
                disbursedLine.setEnabled(true);
                repaymentCheck.setEnabled(true);
                repaymentCheck.setChecked(false);
                nextStepButton.setVisibility(View.VISIBLE);
                nextStepButton.setText(R.string.button_status_repay);
                submittedTime.setText(formatDate(opFlow.get("100")));
                approvedTime.setText(formatDate(opFlow.get("300")));
                signTime.setText(formatDate(opFlow.get("310")));
                disbursedTime.setText(formatDate(opFlow.get("360")));
            }
            break;
            // Both states tick all five steps, hide the button and mark the order as repaid.
            // Either way, the repayment time is read from the "380" entry.
            case 380:
            case 400: {
                nextStepButton.setVisibility(View.GONE);
                repaymentStatus.setText(R.string.status_repaid);
                submitCheck.setEnabled(true);
                submitCheck.setChecked(true);
                submitLine.setEnabled(true);
                approvedCheck.setEnabled(true);
                approvedCheck.setChecked(true);
                approvedLine.setEnabled(true);
                signCheck.setEnabled(true);
                signCheck.setChecked(true);
                signLine.setEnabled(true);
                disbursedCheck.setEnabled(true);
                disbursedCheck.setChecked(true);
                disbursedLine.setEnabled(true);
                repaymentCheck.setEnabled(true);
                repaymentCheck.setChecked(true);
                submittedTime.setText(formatDate(opFlow.get("100")));
                approvedTime.setText(formatDate(opFlow.get("300")));
                signTime.setText(formatDate(opFlow.get("310")));
                disbursedTime.setText(formatDate(opFlow.get("360")));
                repaymentTime.setText(formatDate(opFlow.get("380")));
            }
            break;
            // Signing is ticked and the disbursed step is enabled but unchecked. The disbursed
            // status shows the in-process text and the button is hidden.
            case 310:
            case 320: {
                nextStepButton.setVisibility(View.GONE);
                submitCheck.setEnabled(true);
                submitCheck.setChecked(true);
                submitLine.setEnabled(true);
                approvedCheck.setEnabled(true);
                approvedCheck.setChecked(true);
                approvedLine.setEnabled(true);
                signCheck.setEnabled(true);
                signCheck.setChecked(true);
                signLine.setEnabled(true);
                disbursedCheck.setEnabled(true);
                disbursedCheck.setChecked(false);
                submittedTime.setText(formatDate(opFlow.get("100")));
                approvedTime.setText(formatDate(opFlow.get("300")));
                signTime.setText(formatDate(opFlow.get("310")));
                disbursedStatus.setText(R.string.status_disbursal_process);
            }
            break;
            // Only submission is ticked and approval is enabled but unchecked. The button's
            // visibility is not changed here.
            case 100:
            case 200: {
                submitCheck.setEnabled(true);
                submitCheck.setChecked(true);
                submitLine.setEnabled(true);
                approvedCheck.setEnabled(true);
                approvedCheck.setChecked(false);
                submittedTime.setText(formatDate(opFlow.get("100")));
            }
            break;
            // This state only hides the button and sets the repayment status text. The checkboxes
            // and times are not changed here.
            case 390: {
                nextStepButton.setVisibility(View.GONE);
                repaymentStatus.setText(R.string.status_repayment);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    public final String formatDate(String timeStamp) {
        // A null or empty timestamp yields "" so that steps without a time show blank. Other
        // values must be whole milliseconds since the epoch, or Long.parseLong throws
        // NumberFormatException. The result uses English month abbreviations in the device's
        // default time zone.
        if (TextUtils.isEmpty(timeStamp)) {
            return "";
        }
        Date d = new Date(Long.parseLong(timeStamp));
        SimpleDateFormat sf = new SimpleDateFormat("dd MMM, yy", Locale.US);
        return sf.format(d);
    }
}
