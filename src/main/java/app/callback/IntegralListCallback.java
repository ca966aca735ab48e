package app.callback;

import android.view.View;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.IntegralDetail;
import com.norbelia.kredit.entity.InviteResponse;
import com.norbelia.kredit.ui.InvitationRewardActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Appends a page of point records to InvitationRewardActivity's list and hides the footer.
 */
public class IntegralListCallback implements Callback<ApiResponse<InviteResponse<IntegralDetail>>> {
    public final InvitationRewardActivity activity;

    public IntegralListCallback(InvitationRewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiResponse<InviteResponse<IntegralDetail>>> call, Response<ApiResponse<InviteResponse<IntegralDetail>>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            activity.footerView.setVisibility(View.GONE);
            InviteResponse<IntegralDetail> page = response.body().getData();
            if (page != null && page.getData().size() > 0) {
                activity.totalPages = page.getSize();
                activity.records.addAll(page.getData());
                activity.adapter.notifyDataSetChanged();
            }
        } else {
            pageFailed(response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<InviteResponse<IntegralDetail>>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        pageFailed(throwable.getMessage());
    }

    /** Shows why the page did not load; a later page is asked for again on the next scroll. */
    private void pageFailed(String msg) {
        if (activity.footerView.getVisibility() == View.VISIBLE) {
            activity.footerView.setVisibility(View.GONE);
            activity.pageIndex--;
        }
        AppHelper.showMessage(activity, msg);
    }
}
