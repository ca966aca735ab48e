/*
 * Fills RepaymentActivity with the repayment details fetched from the server. On code 0 it stores
 * the LoanRepay and its repay id on the activity and writes dates, term, amounts and fees into its
 * views. It labels the fee row as onboarding or reassessment, and reveals a payment method row for
 * each code in the payway list. A body code of 401 sends the user to a fresh LoginActivity task
 * and drops the stored sessionId; other codes and failures show a message.
 */
package app.callback;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.LoanRepay;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.RepaymentActivity;

import app.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RepaymentInfoCallback implements Callback<ApiResponse<LoanRepay>> {
    public final RepaymentActivity activity;

    public RepaymentInfoCallback(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<LoanRepay>> call, Response<ApiResponse<LoanRepay>> response) {
        // A null body is routed through onFailure, which dismisses the loading indicator and shows
        // the exception message.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            activity.repay = response.body().getData();
            activity.repayId = activity.repay.getRepayId();
            // The "Loan ID" label shows the repay id, the same value just stored in repayId.
            activity.loanId.setText(String.format("Loan ID: %s", activity.repay.getRepayId()));
            // repaymentTime is taken as epoch milliseconds and formatted in the device's default
            // time zone, e.g. 0 gives 01/01/1970 in UTC.
            activity.repaymentDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date(activity.repay.getRepaymentTime())));
            activity.tenure.setText(String.format("%d Days", activity.repay.getApplyLoanTerm()));
            activity.loanAmount.setText(activity.repay.getApplyLoanAmount());
            activity.repaymentAmount.setText(activity.repay.getRepayAmount());
            activity.processingFee.setText(String.valueOf(activity.repay.getProcessingFee()));
            // Only isNewLoan == 1 shows the one-time onboarding fee; any other value shows the
            // reassessment fee in the same row.
            if (activity.repay.getIsNewLoan() == 1) {
                activity.boardingFeeLabel.setText(R.string.onetime_onboarding_fee);
                activity.boardingFee.setText(String.valueOf(activity.repay.getOneTimeOnboardingFee()));
            } else {
                activity.boardingFeeLabel.setText(R.string.reAssessmentFee);
                activity.boardingFee.setText(String.valueOf(activity.repay.getReAssessmentFee()));
            }
            activity.gst.setText(String.valueOf(activity.repay.getGstFee()));
            activity.interest.setText(String.valueOf(activity.repay.getInterest()));
            activity.disbursalAmount.setText(activity.repay.getDisbursalAmount());
            activity.interestLabel.setText(R.string.rate_interest);

            // Each payway code string reveals its own method row and divider. Rows are only made
            // visible here and never hidden, so a row shown by an earlier response stays visible.
            List<String> payway = activity.repay.getPayway();
            if (payway.contains("1")) {
                activity.razorpayMethod.setVisibility(View.VISIBLE);
                activity.razorpayLine.setVisibility(View.VISIBLE);
            }
            if (payway.contains("2")) {
                activity.paytmMethod.setVisibility(View.VISIBLE);
                activity.paytmLine.setVisibility(View.VISIBLE);
            }
            if (payway.contains("3")) {
                activity.cashfreeMethod.setVisibility(View.VISIBLE);
                activity.cashfreeLine.setVisibility(View.VISIBLE);
            }
            if (payway.contains("4")) {
                activity.payuMethod.setVisibility(View.VISIBLE);
                activity.payuLine.setVisibility(View.VISIBLE);
            }
            if (payway.contains("6")) {
                activity.zaakpayMethod.setVisibility(View.VISIBLE);
                activity.repayLine.setVisibility(View.VISIBLE);
            }
            // Codes 8 and 7 replace the layout's tip text and button label with server strings
            // only when those are non-empty; code 8 reads msg/button and code 7 reads
            // msg7/button7.
            if (payway.contains("8")) {
                activity.webLine.setVisibility(View.VISIBLE);
                activity.repayMethod.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activity.repay.getMsg())) {
                    activity.repayTips.setText(activity.repay.getMsg());
                }
                if (!TextUtils.isEmpty(activity.repay.getButton())) {
                    activity.repaymentWeb.setText(activity.repay.getButton());
                }
            }
            if (payway.contains("7")) {
                activity.webMethod.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(activity.repay.getMsg7())) {
                    activity.repaymentTips.setText(activity.repay.getMsg7());
                }
                if (!TextUtils.isEmpty(activity.repay.getButton7())) {
                    activity.repaymentWebview.setText(activity.repay.getButton7());
                }
            }
        } else if (response.body().getCode() == 401) {
            AppHelper.showMessage(activity, "Login is invalid, please log in again");
            Intent i = new Intent(activity, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK empties the back stack, so the login screen becomes the
            // only activity in the new task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
            AppHelper.removePreference(activity, "sessionId");
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<LoanRepay>> call, Throwable throwable) {
        // Failures leave the repayment views as they were and only show the error text.
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
