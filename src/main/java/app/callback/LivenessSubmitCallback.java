package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.LivelinessActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Once the liveness result is accepted, submits the liveness step with the device details.
 */
public class LivenessSubmitCallback implements Callback<ApiResponse> {
    public final LivelinessActivity activity;

    public LivenessSubmitCallback(LivelinessActivity activity) {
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
            activity.submitLiveliness();
        } else {
            LivelinessActivity.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
        AppHelper.dismissLoading();
        LivelinessActivity.showMessage(activity, throwable.getMessage());
    }
}
