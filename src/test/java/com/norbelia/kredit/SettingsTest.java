package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.SettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppHelper;

public class SettingsTest extends AppTest {

    @Test
    public void showsTheVersionAndLogoutEndsTheSession() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        String session = signIn("9876543210").getSessionId();
        SettingsActivity settings = launch(SettingsActivity.class, null);
        assertEquals("V1.0.0", settings.versionText.getText().toString());
        settings.logoutButton.performClick();
        assertLogin(settings);
        // Logout removes uid, sessionId and phone from the default preferences, not only the
        // session.
        assertFalse(prefs.contains("uid") || prefs.contains("sessionId") || prefs.contains("phone"));

        // the stand-in has ended that session: logging out with it again is answered 401
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "sessionId", session);
        SettingsActivity again = launch(SettingsActivity.class, null);
        again.logoutButton.performClick();
        // Even when the server refuses the logout, the app goes to login, shows the toast and
        // drops the stored session.
        assertLogin(again);
        assertEquals("Login is invalid, please log in again", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("sessionId"));
    }

    private static void assertLogin(SettingsActivity settings) {
        await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        Intent login = started(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
    }
}
