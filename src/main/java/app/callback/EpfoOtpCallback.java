package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.EpfoActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Answer to the EPFO OTP request: says the OTP was sent, or shows the server's message.
 */
public class EpfoOtpCallback implements Callback<ApiResponse> {
    public final EpfoActivity activity;

    public EpfoOtpCallback(EpfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            AppHelper.showMessage(activity, R.string.apply_otp_sent);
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
