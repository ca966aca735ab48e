/*
 * Shows the terms of one loan product and creates the loan order on confirmation. initView reads
 * isNewLoan and productId from the intent, fetches the product detail and fills in the amount,
 * duration, disbursal, fee, GST, interest and repayment fields. The confirm button does nothing
 * until that detail has loaded. After that, it posts device, location, memory and product data,
 * and LoanOrderCallback handles the reply. At start the screen records a location fix in the
 * shared location field, which the order request reads. The static launchUpload starts
 * UploadService for a document only when the current user has no stored upload key for it.
 */
package com.norbelia.kredit.ui;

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
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.ProductDetail;
import com.norbelia.kredit.service.UploadService;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.LoanOrderCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class LoanOrderActivity extends BaseActivity {

    public TextView amountLoanText;
    public TextView durationText;

    public TextView processingFeeText;
    public TextView gstText;
    public TextView interestText;
    public TextView repaymentText;
    public Button confirmButton;
    public ApiService apiService;
    /**
     * Null until the detail request returns code 0. The confirm handler checks it, so no order can
     * be created for a product whose terms were never shown.
     */
    public ProductDetail productDetail;
    public TextView boardingFeeLabel;
    public TextView boardingFeeText;
    public TextView disbursalText;
    public TextView interestLabel;
    /**
     * 1 means a first loan and is the default when the extra is missing; any other value means a
     * repeat loan. It is sent with the detail request and chooses which boarding fee row is shown.
     */
    public int isNewLoan = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_loan_order;
    }

    /**
     * Set to GPS when that provider is enabled, otherwise to network.
     */
    public String provider = null;
    public LocationManager locationManager;
    /**
     * Seeded from the provider's last known fix and replaced by the first update. When it is null,
     * the order is sent with empty lbsLatitude and lbsLongitude.
     */
    public Location location;


    /**
     * One-shot listener: it keeps the first non-null fix and unregisters itself, so only that fix
     * is used.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location newLocation) {
            if (newLocation != null) {
                location = newLocation;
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
        apiService = RetrofitClient.getInstance(this).retrofit.create(ApiService.class);
        Intent intent = getIntent();
        isNewLoan = intent.getIntExtra("isNewLoan", 1);
        // If the extra is absent, getStringExtra returns null, and both the detail request and the
        // order request carry a null productId.
        String productId = intent.getStringExtra("productId");
        durationText = findViewById(R.id.text_duration);
        amountLoanText = findViewById(R.id.text_amount_loan);
        processingFeeText = findViewById(R.id.processing_fee_amount);
        gstText = findViewById(R.id.gst_amount);
        interestText = findViewById(R.id.interest_amount);
        repaymentText = findViewById(R.id.repayment_amount);
        confirmButton = findViewById(R.id.confirmation);
        confirmButton.setOnClickListener(v -> {
            // The event value is the stored "uid" preference, or 0 when none is stored.
            AppHelper.logEvent(LoanOrderActivity.this, "create_loan_order", String.valueOf(AppHelper.getPreference(LoanOrderActivity.this, "uid", 0)));
            // Taps before the product detail arrives, or after a failed load, are ignored apart
            // from the logged event.
            if (productDetail != null) {
                Map<String, String> params = new HashMap<>();
                params.put("deviceType", "android");
                params.put("deviceOs", Build.DEVICE);
                params.put("deviceModel", Build.MANUFACTURER + " " + Build.MODEL);
                params.put("deviceId", AppHelper.getDeviceId(this));
                params.put("networkType", AppHelper.getNetworkType(this));
                params.put("osVersion", Build.VERSION.RELEASE);
                params.put("lbsLatitude", location == null ? "" : String.valueOf(location.getLatitude()));
                params.put("lbsLongitude", location == null ? "" : String.valueOf(location.getLongitude()));
                params.put("productId", productId);
                // Memory figures are read by position (available RAM, total RAM, available ROM,
                // total ROM) and are sent only when the list is non-empty.
                List<String> values = AppHelper.getMemoryInfo(getApplicationContext());
                if (values.size() > 0) {
                    params.put("availRAMSize", values.get(0));
                    params.put("totalRAMSize", values.get(1));
                    params.put("availROMSize", values.get(2));
                    params.put("totalROMSize", values.get(3));
                }
                apiService.createLoanOrder(params).enqueue(new LoanOrderCallback(LoanOrderActivity.this));
            }
        });//create_loan_order


        // Both callback paths dismiss this loading indicator.
        AppHelper.showLoading(this);
        apiService.getProductDetail(isNewLoan, productId).enqueue(new Callback<ApiResponse<ProductDetail>>() {
            @Override
            public void onResponse(Call<ApiResponse<ProductDetail>> call, Response<ApiResponse<ProductDetail>> response) {
                // A missing body, as from a non-2xx status, goes through onFailure with an
                // HttpException, so loading is dismissed and a message shown in one place.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppHelper.dismissLoading();
                if (response.body().getCode() == 0) {
                    productDetail = response.body().getData();
                    amountLoanText.setText(String.valueOf(productDetail.getApplyQuota()));
                    // The term is shown in days. For example, a single loan term of 7 appears as
                    // "7 Days".
                    durationText.setText(String.format("%s Days", String.valueOf(productDetail.getSingleLoanTerm())));
                    disbursalText.setText(String.valueOf(productDetail.getDisbursalAmount()));
                    repaymentText.setText(String.valueOf(productDetail.getTotalRepaymentAmount()));
                    processingFeeText.setText(String.valueOf(productDetail.getProcessingFee()));
                    gstText.setText(String.valueOf(productDetail.getGst()));
                    interestText.setText(String.valueOf(productDetail.getInterest()));
                    interestLabel.setText(R.string.rate_interest);
                    // A new loan shows the one-time onboarding fee. A repeat loan shows the
                    // re-assessment fee under its own label in the same row.
                    if (isNewLoan == 1) {
                        boardingFeeLabel.setText(R.string.onetime_onboarding_fee);
                        boardingFeeText.setText(String.valueOf(productDetail.getOneTimeOnboardingFee()));
                    } else {
                        boardingFeeLabel.setText(R.string.reAssessmentFee);
                        boardingFeeText.setText(String.valueOf(productDetail.getReAssessmentFee()));
                    }
                } else {
                    // A non-zero code closes the screen after showing the server's message. A
                    // network failure instead leaves the screen open with empty fields.
                    AppHelper.showMessage(LoanOrderActivity.this, response.body().getMsg());
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<ProductDetail>> call, Throwable t) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(LoanOrderActivity.this, t.getMessage());
            }
        });

        boardingFeeLabel = findViewById(R.id.boarding_fee);
        boardingFeeText = findViewById(R.id.boarding_fee_amount);
        disbursalText = findViewById(R.id.disbursal_amount);
        interestLabel = findViewById(R.id.interest);

        // Picks GPS over network. With neither enabled, it opens the system location settings and
        // skips the request.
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
            // no provider available, so location updates cannot be requested
            return;
        }
        // Updates come every 3000 ms or every 1 m of movement until the first fix, or until
        // onPause removes them.
        locationManager.requestLocationUpdates(provider, 3000, 1, locationListener);
        location = locationManager.getLastKnownLocation(provider);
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

    /**
     * Static forwarder to uploadIfNotDone on the given activity.
     */
    public static void launchUpload(LoanOrderActivity activity, String docType, String rcOrderId) {
        activity.uploadIfNotDone(docType, rcOrderId);
    }

    /**
     * Looks up two preference keys built from the uid (0 when none is stored) and docType, the
     * second with "2" appended. For uid 42 and docType "x", the keys are "42x" and "42x2".
     * UploadService is started with scenes 2 only when both keys are empty.
     */
    public final void uploadIfNotDone(String docType, String rcOrderId) {
        Integer userId = AppHelper.getPreference(this, "uid", 0);
        String oss = AppHelper.getPreference(this, userId + docType, "");
        String oss2 = AppHelper.getPreference(this, userId + docType + "2", "");
        if (TextUtils.isEmpty(oss) && TextUtils.isEmpty(oss2)) {
            Intent intent = new Intent(this, UploadService.class);
            intent.putExtra("rcOrderId", rcOrderId);
            intent.putExtra("type", docType);
            intent.putExtra("scenes", 2);
            startService(intent);
        }
    }
}
