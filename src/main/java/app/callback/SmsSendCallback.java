package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SmsResponse;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.VerifyActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * On success, opens VerifyActivity for the phone number with the user type the server answered.
 */
public class SmsSendCallback implements Callback<ApiResponse<SmsResponse>> {
    public final LoginActivity activity;
    /**
     * This is the number the OTP was sent to. The answer does not repeat it, so it is passed on
     * from here.
     */
    public final String phone;

    public SmsSendCallback(LoginActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<ApiResponse<SmsResponse>> call, Response<ApiResponse<SmsResponse>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            Intent it = new Intent(activity, VerifyActivity.class);
            // VerifyActivity gets the number under "mobile" and the server's user type under
            // "Type". The keys are case-sensitive.
            it.putExtra("mobile", phone);
            it.putExtra("Type", response.body().getData().getType());
            activity.startActivity(it);
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<SmsResponse>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
