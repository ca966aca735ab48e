package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.RcOrderId;
import com.norbelia.kredit.ui.BasicInfoActivity;
import com.norbelia.kredit.ui.LoanFragment;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * On a new risk order, opens BasicInfoActivity, the first page of the credit application.
 */
public class LoanRcOrderCallback implements Callback<ApiResponse<RcOrderId>> {
    public final LoanFragment fragment;

    public LoanRcOrderCallback(LoanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<ApiResponse<RcOrderId>> call, Response<ApiResponse<RcOrderId>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            Intent intent = new Intent(fragment.getActivity(), BasicInfoActivity.class);
            intent.putExtra("rcOrderId", response.body().getData().getRcOrderId());
            fragment.startActivity(intent);
        } else if (response.body().getCode() == 401) {
            AppHelper.backToLogin(fragment.getContext());
        } else {
            AppHelper.showMessage(fragment.getContext(), response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<RcOrderId>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(fragment.getContext(), throwable.getMessage());
    }
}
