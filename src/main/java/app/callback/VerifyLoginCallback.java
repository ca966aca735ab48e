package app.callback;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.User;
import com.norbelia.kredit.ui.VerifyActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * On a successful login, stores uid, sessionId and phone, then lets VerifyActivity upload the
 * device token.
 */
public class VerifyLoginCallback implements Callback<ApiResponse<User>> {
    public final VerifyActivity activity;
    public final String mobile;

    public VerifyLoginCallback(VerifyActivity activity, String mobile) {
        this.activity = activity;
        this.mobile = mobile;
    }

    @Override
    public void onResponse(Call<ApiResponse<User>> call, Response<ApiResponse<User>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            User user = response.body().getData();
            // These are stored before uploadDeviceToken, so that call and later screens find the
            // session. SharedPreferences apply updates memory at once and writes to disk in the
            // background.
            AppHelper.setPref(activity, "uid", user.getUid());
            AppHelper.setPref(activity, "sessionId", user.getSessionId());
            // The phone stored is the number typed at login, kept in mobile, because the User
            // answer does not supply it.
            AppHelper.setPref(activity, "phone", mobile);
            activity.uploadDeviceToken();
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<User>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
