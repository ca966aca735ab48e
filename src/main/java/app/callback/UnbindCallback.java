/*
 * Handles the reply to a bank-account unbind request from BankInfoActivity. Code 0 shows the
 * unbind_success string and finishes the screen; other codes show the server message. Unlike the
 * other callbacks, a null body only dismisses the loading indicator and shows nothing. Messages
 * use the application context rather than the activity.
 */
package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BankInfoActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnbindCallback implements Callback<ApiResponse> {
    public final BankInfoActivity activity;

    public UnbindCallback(BankInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        AppHelper.dismissLoading();
        if (response.body() != null) {
            if (response.body().getCode() == 0) {
                AppHelper.showMessage(activity.getApplicationContext(), R.string.unbind_success);
                activity.finish();
            } else {
                AppHelper.showMessage(activity.getApplicationContext(), response.body().getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity.getApplicationContext(), throwable.getMessage());
    }
}
