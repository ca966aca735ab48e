package common.app.core.network;

import com.norbelia.kredit.api.ApiResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Hands the data of a code-0 answer to onSuccess; any other code or a failed request goes to
 * onError with its message.
 */
public abstract class BaseListCallback<T> implements Callback<ApiResponse<T>> {

    public abstract void onSuccess(Object data);

    public abstract void onError(String msg);

    @Override
    public void onResponse(Call<ApiResponse<T>> call, Response<ApiResponse<T>> response) {
        if (response.body() == null) {
            onFailure(call, new HttpException(response));
            return;
        }
        if (response.body().getCode() == 0) {
            onSuccess(response.body().getData());
        } else {
            onError(response.body().getMsg());
        }
    }

    @Override
    public void onFailure(Call<ApiResponse<T>> call, Throwable throwable) {
        onError(throwable.getMessage());
    }
}
