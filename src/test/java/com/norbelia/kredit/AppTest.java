package com.norbelia.kredit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;
import com.norbelia.kredit.entity.User;
import com.permissionx.guolindev.request.PermissionBuilder;

import standin.LenderStandIn;
import standin.ObjectStoreStandIn;

/** Runs the app under Robolectric against the stand-ins, with empty preferences for each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void startStandIns() throws Exception {
        LenderStandIn.start(18080);
        ObjectStoreStandIn.start(18081);
        LenderStandIn.reset();
        ObjectStoreStandIn.reset();
        // each test has a new Application: the Retrofit holder must read this one's preferences
        Field instance = RetrofitClient.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // static state another test may have left: a loading dialog, a PermissionX request in flight
        Field dialog = AppHelper.class.getDeclaredField("loadingDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
        Field inRequestFlow = PermissionBuilder.class.getDeclaredField("inRequestFlow");
        inRequestFlow.setAccessible(true);
        inRequestFlow.set(null, false);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** Idles the main looper until the condition holds (answers of the stand-ins arrive on it). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the message of a call that the stand-in answered with HTTP 503, then clears it. */
    public static void awaitHttpError() {
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("HTTP 503"));
        ShadowToast.reset();
    }

    public static ApiService api() {
        return RetrofitClient.getInstance(RuntimeEnvironment.getApplication()).retrofit.create(ApiService.class);
    }

    /** Signs a phone in at the stand-in as VerifyActivity does and stores the session as the app does. */
    public static User signIn(String phone) throws Exception {
        api().sendSms(phone).execute();
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("smsCode", LenderStandIn.otp(phone));
        params.put("inviteCode", "");
        User user = api().login(params).execute().body().getData();
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "uid", user.getUid());
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "sessionId", user.getSessionId());
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "phone", phone);
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "isFirst", "1");
        return user;
    }

    /** The activity that the given one started last, or null. */
    public static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Drags a finger across the view from its middle by (dx, dy): down, ten moves 10 ms apart, up. */
    public static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
