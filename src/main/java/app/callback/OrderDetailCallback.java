package app.callback;


import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.LoanOrderDetail;
import com.norbelia.kredit.ui.OrderDetailActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands a loaded order detail to OrderDetailActivity; a 401 sends the user back to login.
 */
public class OrderDetailCallback implements Callback<ApiResponse<LoanOrderDetail>> {
    public final OrderDetailActivity activity;

    public OrderDetailCallback(OrderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<LoanOrderDetail>> call, Response<ApiResponse<LoanOrderDetail>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            OrderDetailActivity.onDetailLoaded(activity, response.body().getData());
        } else if (response.body().getCode() == 401) {
            AppHelper.backToLogin(activity);
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<LoanOrderDetail>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
