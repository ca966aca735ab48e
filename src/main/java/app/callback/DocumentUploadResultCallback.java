package app.callback;

import android.view.View;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.ui.DocumentActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Answer to saving one document (docId: 0 Aadhaar front, 1 Aadhaar back, 2 PAN, 3 driving
 * license). A saved document shows its photo; an unsaved one has its path cleared so it can be
 * taken again.
 */
public class DocumentUploadResultCallback implements Callback<ApiResponse> {
    public final DocumentActivity activity;
    public final int docId;

    public DocumentUploadResultCallback(DocumentActivity activity, int docId) {
        this.activity = activity;
        this.docId = docId;
    }

    @Override
    public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            switch (docId) {
                case 0:
                case 3:
                    activity.frontImage.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    activity.backImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    activity.panImage.setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            clearPath();
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse> call, Throwable throwable) {
        AppHelper.dismissLoading();
        clearPath();
        AppHelper.showMessage(activity, throwable.getMessage());
    }

    private void clearPath() {
        switch (docId) {
            case 0:
                activity.aadhaarFrontPath = null;
                break;
            case 1:
                activity.aadhaarBackPath = null;
                break;
            case 2:
                activity.panCardPath = null;
                break;
            case 3:
                activity.drivingLicensePath = null;
                break;
        }
    }
}
