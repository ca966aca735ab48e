package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.norbelia.kredit.ui.GuideActivity;
import com.norbelia.kredit.ui.RepaymentActivity;
import com.norbelia.kredit.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import app.util.AppHelper;

public class SplashTest extends AppTest {

    @Test
    public void sessionRoutesToMainOrRepaymentAndANewVersionForgetsTheLogin() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        signIn("9876543210");
        // 1 is the version the splash records as current (see the last assertion), so the login is
        // kept.
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "lastVersion", 1);
        assertEquals(MainActivity.class.getName(), route(null));
        assertEquals(RepaymentActivity.class.getName(), route(Uri.parse("kredit://repay?id=1")));
        // no store service answers the install-referrer check: nothing is stored
        assertFalse(prefs.contains("checkedInstallReferrer"));
        assertFalse(prefs.contains("InstallReferrerUrl"));

        // An older stored version makes the splash forget the login and first-run flag, open the
        // guide and record 1.
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "lastVersion", 0);
        assertEquals(GuideActivity.class.getName(), route(null));
        for (String key : new String[]{"uid", "sessionId", "phone", "isFirst"}) {
            assertFalse(key, prefs.contains(key));
        }
        assertEquals(1, prefs.getInt("lastVersion", 0));
    }

    private static String route(Uri link) throws Exception {
        // A null link gives an ACTION_VIEW intent with no data, the plain launch case. The splash
        // has finished by the end of onCreate.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_VIEW, link)).create().get();
        assertTrue(splash.isFinishing());
        ((ExecutorService) splash.executor).submit(() -> { }).get(10, TimeUnit.SECONDS);
        return started(splash).getComponent().getClassName();
    }
}
