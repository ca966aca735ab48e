package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit per process, pointed at this build's API base URL; each request carries the stored
 * sessionId; answers come on the main thread.
 */
public class RetrofitClient {
    private static RetrofitClient instance;

    public final Retrofit retrofit;

    private RetrofitClient(Context context) {
        Context app = context.getApplicationContext();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("sessionId", AppHelper.getPreference(app, "sessionId", ""))
                        .build()))
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(app.getString(R.string.api_base_url))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    public static synchronized RetrofitClient getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitClient(context);
        }
        return instance;
    }
}
