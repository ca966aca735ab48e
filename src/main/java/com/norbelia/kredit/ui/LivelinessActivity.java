/*
 * Runs the face liveness step of a loan application. Tapping the button logs an event and asks for
 * camera permission, asking again until it is granted, then requests a face verification session
 * from the server, with LivenessTimesCallback handling the reply. openLivenessWebView starts
 * WebViewActivity with request code 11. onActivityResult sends the returned billId back as an
 * IDFYEntity, and LivenessSubmitCallback handles that reply. At start the screen records a
 * location fix in the shared location field, which the submissions read. rcOrderId comes from the
 * launching intent, survives state save and restore, and chooses stage 1 when present and stage 2
 * when empty.
 */
package com.norbelia.kredit.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.IDFYEntity;
import com.norbelia.kredit.entity.OCRTimes;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.uat.R;
import com.permissionx.guolindev.PermissionX;

import app.util.AppHelper;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.LivenessSubmitCallback;
import app.callback.LivenessTimesCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LivelinessActivity extends BaseActivity {

    /**
     * Starts the permission flow when tapped, and also serves as the message queue that the
     * permission re-request is posted to.
     */
    public Button gotButton;

    /**
     * Order id from the "rcOrderId" extra. When it is null or empty, both the verification request
     * and the identity submission use stage 2; otherwise they use stage 1.
     */
    public String rcOrderId;
    public ApiService apiService;


    @Override
    public int getLayoutId() {
        return R.layout.activity_liveliness;
    }

    /**
     * Set by startLocationUpdates to GPS when that provider is enabled, otherwise to network. It
     * stays null when neither is enabled.
     */
    public String provider = null;
    public LocationManager locationManager;
    /**
     * Seeded from the provider's last known fix and then replaced by the first update. When it is
     * null, lbsLatitude and lbsLongitude are sent as empty strings.
     */
    public Location location;


    /**
     * One-shot listener: it keeps the first non-null fix and then unregisters itself, so later
     * movement is ignored.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            if (newLocation != null) {
                location = newLocation;
                // Unregisters before dropping the reference. Nulling locationManager also makes
                // onPause skip its own removeUpdates call.
                if (null != locationManager) {
                    locationManager.removeUpdates(locationListener);
                    locationManager = null;
                }
                if (null != locationListener) {
                    locationListener = null;
                }
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        // Must be ready before the button can be tapped, because requestCameraPermission and the
        // later submissions all go through apiService.
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        ClientConfiguration configuration = new ClientConfiguration();
        configuration.setConnectionTimeout(15 * 1000); // 连接超时
        configuration.setSocketTimeout(15 * 1000); // socket超时
        configuration.setMaxConcurrentRequest(5); // 最大并发请求数
        configuration.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSAuthCredentialsProvider credentialsProvider = new OSSAuthCredentialsProvider(getString(R.string.oss_sts_url));
        new OSSClient(getApplicationContext(), getString(R.string.oss_endpoint), credentialsProvider);

        rcOrderId = getIntent().getStringExtra("rcOrderId");

        gotButton = findViewById(R.id.button_got);
        gotButton.setOnClickListener(v -> {
            // The event value is the stored "uid" preference, or 0 when none is stored.
            AppHelper.logEvent(LivelinessActivity.this, "liveliness", String.valueOf(AppHelper.getPreference(LivelinessActivity.this, "uid", 0)));
            requestCameraPermission();
        });
        // Any exception from the location setup is printed and ignored, so the screen still works.
        // Without a fix the coordinates are simply sent blank.
        try{
            startLocationUpdates();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Prefers GPS over network and asks for updates every 3000 ms or every 1 m of movement. When
     * neither provider is enabled, it opens the system location settings screen. Location
     * permission is not checked here, which is why the lint warning is suppressed.
     */
    @SuppressLint("MissingPermission")
    public final void startLocationUpdates() {
        locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            Intent i = new Intent();
            i.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(i);
        }
        locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
        // Seeds location right away, so a submission made before the first update still carries
        // the provider's cached fix if it has one.
        location = locationManager.getLastKnownLocation(provider);
    }

    public final void showToast(final String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for CAMERA through PermissionX. The library shows the explanation dialog after a
     * refusal and the settings dialog after a permanent refusal, using the strings given here.
     */
    public final void requestCameraPermission() {
        PermissionX.init(this).permissions(Manifest.permission.CAMERA)
        .onExplainRequestReason((it, permissions) -> it.showRequestReasonDialog(
                permissions,
                getString(R.string.permissions_tip),
                getString(R.string.permissions_ok),
                getString(R.string.permissions_cancel)
        ))
        .onForwardToSettings((it, permissions) -> it.showForwardToSettingsDialog(
                permissions,
                "Please go to [Setting] - [Apps] - [CashLeaf] - [Permissions] to authorize CAMERA and continue your process",
                "OK"
        ))
        .request((all, granted, deniedForever) -> {
            // If the permission is not fully granted, the whole request is posted again on the
            // button's queue. The user is asked repeatedly instead of the flow ending.
            if (!all) {
                gotButton.post(this::requestCameraPermission);
                return;
            }
            AppHelper.showLoading(LivelinessActivity.this);
            // Stage 2 is the default for a missing order id; a non-empty rcOrderId switches it to
            // 1. For example, rcOrderId "" keeps 2.
            int stageType = 2;
            if (!TextUtils.isEmpty(rcOrderId)) {
                stageType = 1;
            }
            apiService.verifyDocument("face", stageType).enqueue(new LivenessTimesCallback(LivelinessActivity.this));
        });
    }

    /**
     * Static forwarder that shows a toast on the given activity.
     */
    public static void showMessage(LivelinessActivity activity, String message) {
        activity.showToast(message);
    }

    /**
     * Static forwarder to openLivenessWebView on the given activity.
     */
    public static void launchLivenessPage(LivelinessActivity activity, OCRTimes data) {
        activity.openLivenessWebView(data);
    }

    /**
     * Returns without action on null data. Otherwise it passes the server's sdkid as the page URL
     * along with the billId. Request code 11 is the value onActivityResult checks.
     */
    public final void openLivenessWebView(OCRTimes ocrTimes) {

        if (ocrTimes == null) {
            return;
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", getString(R.string.liveliness_title));
        intent.putExtra("policy_url", ocrTimes.getSdkid());
        intent.putExtra("billId", ocrTimes.getBillId());
        startActivityForResult(intent, 11);
    }

    /**
     * Posts device details, order id, location and memory figures as a form map. On code 0,
     * closeOrder chooses between continuing and closing the order.
     */
    public final void submitLiveliness() {
        AppHelper.showLoading(LivelinessActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("rcOrderId", rcOrderId);
        map.put("deviceType", "android");
        map.put("deviceOs", Build.DEVICE);
        map.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("deviceId", AppHelper.getDeviceId(getApplicationContext()));
        map.put("networkType", AppHelper.getNetworkType(getApplicationContext()));
        map.put("osVersion", Build.VERSION.RELEASE);
        map.put("lbsLatitude", location == null ? "" : String.valueOf(location.getLatitude()));
        map.put("lbsLongitude", location == null ? "" : String.valueOf(location.getLongitude()));

        // The list is read by position: available RAM, total RAM, available ROM, total ROM. A
        // non-empty list must therefore hold at least four entries.
        List<String> values = AppHelper.getMemoryInfo(getApplicationContext());
        if (values.size() > 0) {
            map.put("availRAMSize", values.get(0));
            map.put("totalRAMSize", values.get(1));
            map.put("availROMSize", values.get(2));
            map.put("totalROMSize", values.get(3));
        }

        apiService.submitLivenessInfo(map).enqueue(new Callback<ApiResponse<SubmitResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<SubmitResponse>> call, Response<ApiResponse<SubmitResponse>> response) {
                // A missing body, as from a non-2xx status, goes through onFailure with an
                // HttpException. That way the loading dismissal and message display live in one
                // place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppHelper.dismissLoading();
                if (response.body().getCode() == 0) {
                    // closeOrder 0 continues to the next page the server names. Any other value
                    // sends the user to EligibilityActivity and closes this screen.
                    if (response.body().getData().getCloseOrder() == 0) {
                        showMessage(LivelinessActivity.this, "Liveliness Successfully");
                        // Records the order id under the "liveliness" preference key before
                        // navigating.
                        AppHelper.setPref(LivelinessActivity.this, "liveliness", rcOrderId);
                        AppHelper.navigateToNextPage(LivelinessActivity.this, response.body().getData().getNextPageType(), rcOrderId);
                    } else {
                        Intent intent = new Intent(LivelinessActivity.this, EligibilityActivity.class);
                        intent.putExtra("closeOrder", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // A non-zero code keeps the user on this screen and shows the server's
                    // message.
                    showMessage(LivelinessActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<SubmitResponse>> call, Throwable t) {
                AppHelper.dismissLoading();
                showMessage(LivelinessActivity.this, t.getMessage());
            }
        });

    }

    @Override
    public void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the order id so that a recreated activity still picks the same stage.
        rcOrderId = savedInstanceState.getString("rcOrderId");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("rcOrderId", rcOrderId);
    }

    /**
     * Reacts only to a successful return from the web view (request code 11, RESULT_OK). A
     * cancelled session or a null result intent does nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The billId returned by the web view is sent as picOss of a "face" document.
            String billId = data.getStringExtra("billId");
            AppHelper.showLoading(LivelinessActivity.this);
            IDFYEntity entity = new IDFYEntity();
            entity.setDocType("face");
            entity.setPicOss(billId);
            entity.setRcOrderId(rcOrderId);
            // Without an order, the device and location details travel with the identity record
            // and stage 2 is set. With an order, only stage 1 is set.
            if (TextUtils.isEmpty(rcOrderId)) {
                entity.setDeviceOs(Build.DEVICE);
                entity.setDeviceModel(Build.MANUFACTURER + " " + Build.MODEL);
                entity.setDeviceId(AppHelper.getDeviceId(getApplicationContext()));
                entity.setNetworkType(AppHelper.getNetworkType(getApplicationContext()));
                entity.setOsVersion(Build.VERSION.RELEASE);
                entity.setLbsLatitude(location == null ? "" : String.valueOf(location.getLatitude()));
                entity.setLbsLongitude(location == null ? "" : String.valueOf(location.getLongitude()));
                entity.setStageType(2);
            } else {
                entity.setStageType(1);
            }
            apiService.submitIdentity(entity).enqueue(new LivenessSubmitCallback(LivelinessActivity.this));
        }
    }


    /**
     * Stops location updates when the screen leaves the foreground and drops both references. A
     * fix that was already received stays in location.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != locationManager) {
            locationManager.removeUpdates(locationListener);
            locationManager = null;
        }
        if (null != locationListener) {
            locationListener = null;
        }
    }


}
