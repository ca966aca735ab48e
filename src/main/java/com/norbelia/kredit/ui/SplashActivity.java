/*
 * Entry screen that decides where the app starts and then closes itself. It initialises the SDK
 * and starts a one-time install referrer lookup on a background thread. Whenever the installed
 * version code differs from the one saved last time, it clears the stored login and first-run
 * flags. It then opens the guide on first run, the login screen when there is no session id, the
 * repayment screen when launched with a data URI, and the main screen otherwise.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.norbelia.kredit.MainActivity;

import app.util.AppHelper;
import ext.app.main.util.AppListCollector;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppHelper.initSdk(this);

        checkInstallReferrer();

        int versionCode = AppListCollector.getVersionCode(getApplicationContext());
        // Defaults to 0 when nothing is saved. So a fresh install with version code 12 also takes
        // the reset branch and then stores 12.
        int lastVersion = AppHelper.getPreference(this, "lastVersion", 0);
        //更新之后 重置数据
        if (lastVersion != versionCode) {
            //更新的时候
            SharedPreferences.Editor prefEditor = AppHelper.prefEditor(SplashActivity.this);
            // Removing isFirst sends the user through the guide again after each update. Removing
            // uid, sessionId and phone forces a new login.
            prefEditor.remove("isFirst");
            prefEditor.remove("lastVersion");
            //清空登录数据
            prefEditor.remove("uid");
            prefEditor.remove("sessionId");
            prefEditor.remove("phone");
            // The removals are applied before the new version code is stored, so removing
            // lastVersion cannot wipe the fresh value.
            prefEditor.apply();
            //更新版本号
            AppHelper.setPref(this, "lastVersion", versionCode);
        }

        String isFirst = AppHelper.getPreference(this, "isFirst", "");
        if (TextUtils.isEmpty(isFirst)) {
            //第一次打开
            startActivity(new Intent(this, GuideActivity.class));
        } else {
            //判断是否有session id
            String sessionId = AppHelper.getPreference(this, "sessionId", "");
            if (TextUtils.isEmpty(sessionId)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                //传递过来的intent
                if (getIntent() != null) {
                    Uri data = getIntent().getData();
                    if (data != null) {
                        startActivity(new Intent(this, RepaymentActivity.class));
                    } else {
                        startActivity(new Intent(this, MainActivity.class));
                    }
                }
            }
        }
        // Runs on every path, so the splash screen never stays on the back stack.
        finish();
    }

    /**
     * A single background thread, so referrer lookups run off the main thread and one at a time.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void checkInstallReferrer() {
        // Returns at once when the default preferences hold checkedInstallReferrer as true. The
        // listener below sets that key only after a successful lookup.
        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkedInstallReferrer", false))
            return;
        final InstallReferrerClient installReferrerClient = InstallReferrerClient.newBuilder(this).build();
        executor.execute(() -> fetchInstallReferrer(installReferrerClient));
    }

    /**
     * Runs on the executor thread. startConnection reports the outcome through the listener.
     */
    public void fetchInstallReferrer(final InstallReferrerClient installReferrerClient) {
        installReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK stores the referrer. Other response codes store nothing and end the
                // connection.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK: {
                        ReferrerDetails response = null;
                        try {
                            response = installReferrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            // On a RemoteException nothing is stored, the flag stays unset, and
                            // the method returns here.
                            return;
                        }
                        final String referrerUrl = response.getInstallReferrer();
                        //存储到首选项里
                        AppHelper.setPref(SplashActivity.this, "InstallReferrerUrl", referrerUrl);
                        //存储已经检查过了
                        AppHelper.setPref(SplashActivity.this, "checkedInstallReferrer", true);
                        installReferrerClient.endConnection();
                        break;
                    }
                    default:
                        installReferrerClient.endConnection();
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown accepts no new tasks but still lets a task already queued run to the end.
        executor.shutdown();
    }
}
