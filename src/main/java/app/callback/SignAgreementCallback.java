package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SignView;
import com.norbelia.kredit.ui.SignAgreementActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Fills SignAgreementActivity's borrower and loan fields from the loan's SignView.
 */
public class SignAgreementCallback implements Callback<ApiResponse<SignView>> {
    public final SignAgreementActivity activity;

    public SignAgreementCallback(SignAgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<SignView>> call, Response<ApiResponse<SignView>> response) {
        // A missing body is routed to onFailure, so the dialog is closed and an HTTP message is
        // shown.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        // The dialog is dismissed before the code check, so it closes on success and on a refusal
        // alike.
        AppHelper.dismissLoading();
        // Only code 0 fills the fields. There is no 401 branch here: any other code, including an
        // ended session, just shows msg and leaves the fields as they were.
        if (response.body().getCode() == 0) {
            SignView data = response.body().getData();
            // Each value goes straight to setText with no formatting, so amounts, rate, tenure and
            // dates appear exactly as the server sends them.
            activity.nameText.setText(data.getName());
            activity.dateBirthText.setText(data.getBirthday());
            activity.genderText.setText(data.getGenderDesc());
            activity.maritalStatusText.setText(data.getMaterialStatusDesc());
            activity.occupationText.setText(data.getOccupationDesc());
            activity.panCardText.setText(data.getPanNum());
            activity.proofIdentityText.setText(data.getProofOfIdentity());
            activity.proofAddressText.setText(data.getProofOfAddress());
            activity.pinCodeText.setText(data.getPinCode());
            activity.addressText.setText(data.getAddress());
            activity.phoneNumberText.setText(data.getPhoneNum());
            activity.emailText.setText(data.getEmail());
            activity.bankNameText.setText(data.getBankName());
            activity.bankAccountText.setText(data.getBankAccountNo());
            activity.ifscText.setText(data.getIfsc());
            activity.nameRelatePersonText.setText(data.getNameOfRelatedPerson());
            activity.nameRelatePhoneText.setText(data.getPhoneNumOfRelatedPerson());
            activity.loanIdText.setText(data.getLoanId());
            activity.platformText.setText(data.getPlatForm());
            activity.loanAmountText.setText(data.getLoanAmount());
            activity.interestRateText.setText(data.getRateOfInterest());
            activity.processingFeeText.setText(data.getProcessingFee());
            activity.gstText.setText(data.getGst());
            activity.disbursalAmountText.setText(data.getDisbursalAmount());
            activity.tenureText.setText(data.getTenure());
            activity.repaymentAmountText.setText(data.getRepaymentAmount());
            activity.repaymentDateText.setText(data.getRepaymentDate());
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<SignView>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
