package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.LoanOrderId;
import com.norbelia.kredit.service.UploadService;
import com.norbelia.kredit.ui.LoanOrderActivity;
import com.norbelia.kredit.ui.ResultActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A created loan order starts the device-data uploads for it and opens the approved result; a
 * refused one opens the failed result.
 */
public class LoanOrderCallback implements Callback<ApiResponse<LoanOrderId>> {
    public final LoanOrderActivity activity;

    public LoanOrderCallback(LoanOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<LoanOrderId>> call, Response<ApiResponse<LoanOrderId>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        Intent it = new Intent(activity, ResultActivity.class);
        if (response.body().getCode() == 0) {
            String loanOrderId = response.body().getData().getLoanOrderId();
            LoanOrderActivity.launchUpload(activity, UploadService.TYPE_APP_LIST, loanOrderId);
            LoanOrderActivity.launchUpload(activity, UploadService.TYPE_CONTACTS, loanOrderId);
            LoanOrderActivity.launchUpload(activity, UploadService.TYPE_SMS, loanOrderId);
            it.putExtra("isApproved", true);
            it.putExtra("loanOrderId", loanOrderId);
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
            it.putExtra("isApproved", false);
        }
        activity.startActivity(it);
        activity.finish();
    }

    @Override
    public void onFailure(Call<ApiResponse<LoanOrderId>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
