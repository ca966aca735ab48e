package app.callback;


import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.SetPasswordActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * On success, confirms the new password and closes SetPasswordActivity.
 */
public class SetPasswordCallback implements Callback<ApiResponse> {
    public final SetPasswordActivity activity;

    public SetPasswordCallback(SetPasswordActivity activity) {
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
            AppHelper.showMessage(activity, "Password set successfully");
            activity.finish();
        } else if (response.body().getCode() == 401) {
            AppHelper.backToLogin(activity);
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
