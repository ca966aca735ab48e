package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.InvitationRewardActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Shows the outcome of a points withdrawal in InvitationRewardActivity's tips dialog.
 */
public class InvitationRewardCallback implements Callback<ApiResponse> {
    public final InvitationRewardActivity activity;

    public InvitationRewardCallback(InvitationRewardActivity activity) {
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
            activity.showTipsDialog(0, "", "");
        } else {
            activity.showTipsDialog(1, response.body().getMsg(), "");
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
