package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.SignActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * When the e-sign OTP has been sent again, restarts SignActivity's resend countdown.
 */
public class SignSubmitCallback implements Callback<ApiResponse> {
    public final SignActivity activity;

    public SignSubmitCallback(SignActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // A missing body is routed to onFailure, so the dialog closes and an HTTP message is
        // shown.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        // The countdown restarts only after the server confirms the resend. A refusal or a failure
        // shows a message and starts no timer.
        if (response.body().getCode() == 0) {
            SignActivity.startTimer(activity);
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
