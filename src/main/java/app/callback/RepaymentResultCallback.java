/*
 * Handles the reply to a repayment submission from RepaymentActivity. Code 0 shows "Repay
 * Success!", opens OrderDetailActivity for the returned loanOrderId and finishes the repayment
 * screen. Other codes show the server message. A null body is turned into an HttpException and
 * handled by onFailure, which dismisses the loading indicator and shows the exception message.
 */
package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.RepayResult;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.RepaymentActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class RepaymentResultCallback implements Callback<ApiResponse<RepayResult>> {
    public final RepaymentActivity activity;

    public RepaymentResultCallback(RepaymentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<RepayResult>> call, Response<ApiResponse<RepayResult>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            AppHelper.showMessage(activity, "Repay Success!");
            Intent i = new Intent(activity, OrderDetailActivity.class);
            i.putExtra("loanOrderId", response.body().getData().getLoanOrderId());
            activity.startActivity(i);
            // Finishing removes the repayment screen, so Back from the order detail does not
            // return to it.
            activity.finish();
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<RepayResult>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
