package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.SignActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Once the server has sent the e-sign OTP for the order, opens SignActivity for it.
 */
public class OrderSignCallback implements Callback<ApiResponse> {
    public final OrderDetailActivity activity;
    public final String loanOrderId;

    public OrderSignCallback(OrderDetailActivity activity, String loanOrderId) {
        this.activity = activity;
        this.loanOrderId = loanOrderId;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            Intent intent = new Intent(activity, SignActivity.class);
            intent.putExtra("loanOrderId", loanOrderId);
            activity.startActivity(intent);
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
