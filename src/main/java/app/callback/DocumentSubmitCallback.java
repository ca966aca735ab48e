package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.ui.DocumentActivity;
import com.norbelia.kredit.ui.EligibilityActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * After the KYC submit, opens the next page the server names, or the closed-order result when
 * the server closes the order, and closes DocumentActivity.
 */
public class DocumentSubmitCallback implements Callback<ApiResponse<SubmitResponse>> {
    public final DocumentActivity activity;

    public DocumentSubmitCallback(DocumentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<SubmitResponse>> call, Response<ApiResponse<SubmitResponse>> response) {
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            SubmitResponse data = response.body().getData();
            if (data.getCloseOrder() == 0) {
                AppHelper.navigateToNextPage(activity, data.getNextPageType(), activity.rcOrderId);
            } else {
                Intent intent = new Intent(activity, EligibilityActivity.class);
                intent.putExtra("closeOrder", true);
                activity.startActivity(intent);
            }
            activity.finish();
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<SubmitResponse>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
