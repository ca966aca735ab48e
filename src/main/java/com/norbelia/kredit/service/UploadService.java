package com.norbelia.kredit.service;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.Telephony;

import androidx.core.content.ContextCompat;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.UploadData;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;
import ext.app.main.util.AppListCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends one type of device data (installed apps, contacts or SMS) for an order, and remembers per
 * user and type that it was sent. A type whose permission is not granted is not sent.
 */
public class UploadService extends Service {

    public static final String TYPE_APP_LIST = "appList";
    public static final String TYPE_CONTACTS = "contacts";
    public static final String TYPE_SMS = "sms";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String orderId = intent.getStringExtra("rcOrderId");
        String type = intent.getStringExtra("type");
        int scenes = intent.getIntExtra("scenes", 1);
        new Thread(() -> upload(type, orderId, scenes, startId)).start();
        return START_NOT_STICKY;
    }

    public final void upload(String type, String orderId, int scenes, int startId) {
        List<Map<String, String>> list;
        if (TYPE_APP_LIST.equals(type)) {
            list = AppListCollector.getInstalledApps(this);
        } else if (TYPE_CONTACTS.equals(type)) {
            list = query(Manifest.permission.READ_CONTACTS, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP},
                    new String[]{"name", "phone", "updateTime"});
        } else if (TYPE_SMS.equals(type)) {
            list = query(Manifest.permission.READ_SMS, Telephony.Sms.CONTENT_URI,
                    new String[]{Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE},
                    new String[]{"address", "body", "date", "type"});
        } else {
            list = null;
        }
        if (list == null) {
            stopSelf(startId);
            return;
        }
        ApiService apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        UploadData<Map<String, String>> data = new UploadData<>(type, list, orderId, AppHelper.getDeviceId(this), scenes);
        apiService.uploadData(data).enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                if (response.body() != null && response.body().getCode() == 0) {
                    // The key LoanOrderActivity.uploadIfNotDone reads before starting this service.
                    Integer uid = AppHelper.getPreference(UploadService.this, "uid", 0);
                    AppHelper.setPref(UploadService.this, uid + type + (scenes == 2 ? "2" : ""), String.valueOf(System.currentTimeMillis()));
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable throwable) {
                stopSelf(startId);
            }
        });
    }

    /**
     * Reads the columns of every row under the keys given; null when the permission is not granted,
     * an empty list when the provider is missing.
     */
    public final List<Map<String, String>> query(String permission, Uri uri, String[] columns, String[] keys) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        List<Map<String, String>> list = new ArrayList<>();
        try (Cursor cursor = getContentResolver().query(uri, columns, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < columns.length; i++) {
                    row.put(keys[i], cursor.getString(i));
                }
                list.add(row);
            }
        }
        return list;
    }
}
