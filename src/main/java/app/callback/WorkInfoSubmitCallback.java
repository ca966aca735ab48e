package app.callback;

import android.app.Activity;
import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.ui.EligibilityActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Answer to a submitted application page: opens the next page the server names, or the rejection
 * screen when the order is closed, and closes the submitting screen.
 */
public class WorkInfoSubmitCallback implements Callback<ApiResponse<SubmitResponse>> {
    /**
     * Typed as Activity so that any submitting screen can use this callback.
     */
    public final Activity activity;
    public final String rcOrderId;

    public WorkInfoSubmitCallback(Activity activity, String rcOrderId) {
        this.activity = activity;
        this.rcOrderId = rcOrderId;
    }

    @Override
    public void onResponse(Call<ApiResponse<SubmitResponse>> call, Response<ApiResponse<SubmitResponse>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            SubmitResponse data = response.body().getData();
            // closeOrder 0 continues to the page the server names. Any other value opens
            // EligibilityActivity with closeOrder=true instead.
            if (data.getCloseOrder() == 0) {
                // navigateToNextPage opens nothing for an unknown or null page type.
                AppHelper.navigateToNextPage(activity, data.getNextPageType(), rcOrderId);
            } else {
                Intent intent = new Intent(activity, EligibilityActivity.class);
                intent.putExtra("closeOrder", true);
                activity.startActivity(intent);
            }
            // The submitting screen closes in both branches. On a refusal it stays open, so the
            // user can correct the page and resubmit.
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
