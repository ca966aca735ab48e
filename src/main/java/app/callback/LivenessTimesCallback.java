package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.OCRTimes;
import com.norbelia.kredit.ui.LivelinessActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Opens the liveness page while the server reports attempts left; otherwise shows its message.
 */
public class LivenessTimesCallback implements Callback<ApiResponse<OCRTimes>> {
    public final LivelinessActivity activity;

    public LivenessTimesCallback(LivelinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<OCRTimes>> call, Response<ApiResponse<OCRTimes>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0 && response.body().getData().getRemainCount() > 0) {
            LivelinessActivity.launchLivenessPage(activity, response.body().getData());
        } else {
            LivelinessActivity.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<OCRTimes>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        LivelinessActivity.showMessage(activity, throwable.getMessage());
    }
}
