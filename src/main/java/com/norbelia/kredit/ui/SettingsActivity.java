/*
 * Shows the app version and offers a logout button that logs an analytics event and asks the
 * server to end the session. The pending logout call is kept in a field so that onDestroy can
 * cancel it if the screen closes before the reply arrives. SettingsLogoutCallback handles the
 * result.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.RetrofitClient;
import app.api.ApiService;
import app.callback.SettingsLogoutCallback;
import ext.app.main.util.AppListCollector;

import retrofit2.Call;

public class SettingsActivity extends BaseActivity {

    public ApiService apiService;
    public Button logoutButton;
    public TextView versionText;
    public Call<ApiResponse> request;

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        logoutButton = findViewById(R.id.logout);
        logoutButton.setOnClickListener(view -> {
            // The event carries the stored uid as text, or "0" when none is saved.
            AppHelper.logEvent(SettingsActivity.this, "login_out", String.valueOf(AppHelper.getPreference(SettingsActivity.this, "uid", 0)));
            //退出登录
            request = apiService.logout();
            request.enqueue(new SettingsLogoutCallback(SettingsActivity.this));
        });
        //当前版本
        versionText = findViewById(R.id.version);
        // Prefixes the version name with "V", so a name of 2.1.0 shows as V2.1.0.
        versionText.setText(String.format("V%s", AppListCollector.getVersionName(getApplicationContext())));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips the cancel when logout was never tapped or the call is already cancelled.
        if (request != null && !request.isCanceled()) {
            request.cancel();
        }
    }
}
