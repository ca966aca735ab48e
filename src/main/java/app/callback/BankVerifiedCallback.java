/*
 * Handles the server's reply to a bank verification request started from BankActivity. On code 0
 * it logs a "bank_verification" event with the stored uid, opens BankInfoActivity with the
 * returned account number, name and IFSC code plus the productId and isNewLoan values given to the
 * constructor, and finishes the calling screen. Any other code shows the server message.
 */
package app.callback;

import android.content.Intent;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.BankVerifiedResponse;
import com.norbelia.kredit.ui.BankActivity;
import com.norbelia.kredit.ui.BankInfoActivity;

import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class BankVerifiedCallback implements Callback<ApiResponse<BankVerifiedResponse>> {
    public final BankActivity activity;
    public final String productId;
    public final int isNewLoan;

    public BankVerifiedCallback(BankActivity activity, String productId, int isNewLoan) {
        this.activity = activity;
        this.productId = productId;
        this.isNewLoan = isNewLoan;
    }

    @Override
    public void onResponse(Call<ApiResponse<BankVerifiedResponse>> call, Response<ApiResponse<BankVerifiedResponse>> response) {
        // Retrofit leaves body() null for unsuccessful HTTP statuses, so the response is wrapped
        // in an HttpException and handled by onFailure, which dismisses the loading indicator
        // itself; the early return avoids dismissing it twice.
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        AppHelper.dismissLoading();
        if (response.body().getCode() == 0) {
            // uid falls back to 0 when no value is stored, so the event is still logged with "0".
            Integer uid = AppHelper.getPreference(activity.getApplicationContext(), "uid", 0);
            AppHelper.logEvent(activity, "bank_verification", String.valueOf(uid));
            BankVerifiedResponse data = response.body().getData();
            Intent it = new Intent(activity, BankInfoActivity.class);
            it.putExtra("isNewLoan", isNewLoan);
            it.putExtra("productId", productId);
            it.putExtra("accountNum", data.getAccountNum());
            it.putExtra("accountName", data.getAccountName());
            it.putExtra("ifscCode", data.getIfscCode());
            activity.startActivity(it);
            // Finishing after the launch removes the bank entry screen from the back stack, so
            // Back from BankInfoActivity does not return to it.
            activity.finish();
        } else {
            AppHelper.showMessage(activity, response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<BankVerifiedResponse>> call, Throwable throwable) {
        AppHelper.dismissLoading();
        AppHelper.showMessage(activity, throwable.getMessage());
    }
}
