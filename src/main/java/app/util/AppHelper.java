package app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BasicInfoActivity;
import com.norbelia.kredit.ui.ContactActivity;
import com.norbelia.kredit.ui.DocumentActivity;
import com.norbelia.kredit.ui.EligibilityActivity;
import com.norbelia.kredit.ui.EpfoActivity;
import com.norbelia.kredit.ui.LivelinessActivity;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.WorkInfoActivity;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shared helpers: status bar, loading dialog, messages, preferences, analytics and device facts.
 */
public class AppHelper {

    /**
     * Only one dialog exists at a time, shared by every screen. showLoading replaces it, and each
     * callback's dismissLoading clears it.
     */
    private static Dialog loadingDialog;

    public static void setStatusBarColor(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    /** Lets the guide pages draw under a translucent status bar. */
    public static void setTranslucentStatusBar(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void showLoading(Context context) {
        // Any previous dialog is closed first, so repeated calls never stack dialogs.
        dismissLoading();
        loadingDialog = new Dialog(context, R.style.CustomProgressDialog);
        loadingDialog.setContentView(new ProgressBar(context));
        // The dialog is not cancelable: it stays until dismissLoading is called, normally from a
        // Retrofit callback.
        loadingDialog.setCancelable(false);
        loadingDialog.show();
    }

    public static void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window is already gone with its activity
            }
        }
        // The field is cleared even when the dialog was not showing, so a second call does nothing
        // and the old Context is no longer held.
        loadingDialog = null;
    }

    public static void showMessage(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /** An ended session (code 401): says so, forgets it and opens LoginActivity in a new task. */
    public static void backToLogin(Context context) {
        showMessage(context, "Login is invalid, please log in again");
        Intent intent = new Intent(context, LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        // Only sessionId is removed here; uid and phone stay. A logout, by contrast, removes all
        // three.
        removePreference(context, "sessionId");
    }

    /**
     * Each call opens a new editor, so every setter applies exactly one put or remove.
     */
    public static SharedPreferences.Editor prefEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    /** Reads a preference of the default's type (Integer, String or Boolean). */
    @SuppressWarnings("unchecked")
    public static <T> T getPreference(Context context, String key, T defaultValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default's type picks the getter: an Integer uses getInt and a Boolean uses
        // getBoolean. Anything else, including a null default, is read with getString. For
        // example, (ctx, "sessionId", "") returns "" when the key is absent.
        if (defaultValue instanceof Integer) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        }
        return (T) prefs.getString(key, (String) defaultValue);
    }

    public static void setPref(Context context, String key, int value) {
        prefEditor(context).putInt(key, value).apply();
    }

    public static void setPref(Context context, String key, boolean value) {
        prefEditor(context).putBoolean(key, value).apply();
    }

    public static void setPref(Context context, String key, String value) {
        prefEditor(context).putString(key, value).apply();
    }

    public static void removePreference(Context context, String key) {
        prefEditor(context).remove(key).apply();
    }

    /** Starts Firebase from this build's settings, for analytics and the push token. */
    public static void initSdk(Context context) {
        // This guard matters because initializing the default Firebase app a second time throws an
        // exception.
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context, new FirebaseOptions.Builder()
                    .setApplicationId(context.getString(R.string.firebase_app_id))
                    .setApiKey(context.getString(R.string.firebase_api_key))
                    .setProjectId(context.getString(R.string.firebase_project_id))
                    .setGcmSenderId(context.getString(R.string.firebase_sender_id))
                    .build());
        }
    }

    public static void logEvent(Context context, String event, String value) {
        Bundle bundle = new Bundle();
        // Each event carries exactly one string parameter, named "value".
        bundle.putString("value", value);
        FirebaseAnalytics.getInstance(context).logEvent(event, bundle);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Any connected network that is not Wi-Fi, including ethernet or VPN, is reported as
        // MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    /** [availRAM, totalRAM, availROM, totalROM] in bytes. */
    public static List<String> getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, the list is empty instead of having four entries.
        if (manager == null) {
            return new ArrayList<>();
        }
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memory);
        // The storage figures are for the data partition.
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Values are byte counts written as decimal strings. The list from Arrays.asList is
        // fixed-size.
        return Arrays.asList(String.valueOf(memory.availMem), String.valueOf(memory.totalMem),
                String.valueOf(stat.getAvailableBytes()), String.valueOf(stat.getTotalBytes()));
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void scaleRect(Rect rect, double ratio) {
        // Each edge is multiplied and then cast, which truncates toward zero: a left edge of 15 at
        // ratio 0.5 becomes 7.
        rect.set((int) (rect.left * ratio), (int) (rect.top * ratio),
                (int) (rect.right * ratio), (int) (rect.bottom * ratio));
    }

    public static String createImageFileName() {
        // Locale.US keeps the digits ASCII whatever the device language. Two calls within the same
        // millisecond produce the same name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".jpg";
    }

    /** The file name of a path, URL-encoded: the tail of an uploaded object's key. */
    public static String encodeFileName(String path) {
        try {
            // Only the part after the last '/' is encoded, and a path with no '/' is encoded
            // whole. URLEncoder uses form encoding, so "a/b c.jpg" gives "b+c.jpg".
            return URLEncoder.encode(path.substring(path.lastIndexOf('/') + 1), "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch cannot run.
            throw new IllegalStateException(e);
        }
    }

    /** The index of text in a string array, as a String ("-1" when absent). */
    public static String getArrayIndex(Context context, String text, int arrayRes) {
        // The match is exact and case-sensitive, and the first occurrence wins.
        return String.valueOf(Arrays.asList(context.getResources().getStringArray(arrayRes)).indexOf(text));
    }

    /** Opens the screen of a risk page type with its order id; unknown types do nothing. */
    public static void navigateToNextPage(Activity activity, String pageType, String rcOrderId) {
        Class<?> page;
        // String.valueOf turns a null pageType into "null", which falls through to default;
        // switching on a null String would throw.
        switch (String.valueOf(pageType)) {
            case "BASIC_INFO": page = BasicInfoActivity.class; break;
            case "WORK_INFO": page = WorkInfoActivity.class; break;
            case "CONTACT_INFO": page = ContactActivity.class; break;
            // Both of these page types open EligibilityActivity.
            case "PREDICT_CREDIT": case "RESULT": page = EligibilityActivity.class; break;
            case "KYC_PIC": page = DocumentActivity.class; break;
            case "LIVE_PIC": page = LivelinessActivity.class; break;
            case "EPFO_INFO": page = EpfoActivity.class; break;
            default: return;
        }
        activity.startActivity(new Intent(activity, page).putExtra("rcOrderId", rcOrderId));
    }
}
