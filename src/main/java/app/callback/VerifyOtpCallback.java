package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SmsResponse;
import com.norbelia.kredit.ui.VerifyActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Answer of a resent OTP: only a refusal is shown; the countdown already runs.
 */
public class VerifyOtpCallback implements Callback<ApiResponse<SmsResponse>> {
    public final VerifyActivity activity;

    public VerifyOtpCallback(VerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<SmsResponse>> call, Response<ApiResponse<SmsResponse>> response) {
        // A missing body is routed to onFailure, so the dialog closes and an HTTP message is
        // shown.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        // Success needs no action here. Only a non-zero code shows msg.
        if (response.body().getCode() != 0) {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<SmsResponse>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
