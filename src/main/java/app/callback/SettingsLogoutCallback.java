package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.SettingsActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * On logout, clears the stored login (uid, sessionId, phone) and opens LoginActivity in a new task.
 */
public class SettingsLogoutCallback implements Callback<ApiResponse> {
    public final SettingsActivity activity;

    public SettingsLogoutCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        // A missing body, such as an error status, goes through onFailure, which closes the
        // loading dialog and shows the HTTP status message.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        // Logout removes all three login keys, while a 401 removes only sessionId through
        // backToLogin. Either way, MainActivity then finds no sessionId.
        if (response.body().getCode() == 0) {
            AppHelper.removePreference(activity, "uid");
            AppHelper.removePreference(activity, "sessionId");
            AppHelper.removePreference(activity, "phone");
            Intent i = new Intent(activity, LoginActivity.class);
            // CLEAR_TASK together with NEW_TASK drops SettingsActivity and everything under it, so
            // Back cannot return to the logged-in screens.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(i);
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
