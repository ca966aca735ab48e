package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.SignActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * When the e-sign OTP is accepted, signs the loan order on SignActivity.
 */
public class SignCallback implements Callback<ApiResponse> {
    public final SignActivity activity;
    /**
     * This is the order to sign once the OTP is accepted. It is held from construction because the
     * answer carries no data.
     */
    public final String loanOrderId;

    public SignCallback(SignActivity activity, String loanOrderId) {
        this.activity = activity;
        this.loanOrderId = loanOrderId;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        // Only code 0 goes on to signing. A refusal shows msg and leaves SignActivity as it is.
        if (response.body().getCode() == 0) {
            SignActivity.signLoanFor(activity, loanOrderId);
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
