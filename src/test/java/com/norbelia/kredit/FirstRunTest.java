package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.GuideActivity;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.PermissionActivity;
import com.norbelia.kredit.ui.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The first run must pass splash, guide and permission before login. A later launch of the splash
 * screen goes straight to login.
 */
public class FirstRunTest extends AppTest {

    @Test
    public void firstRunWalksGuideAndPermissionsToLoginAndIsRemembered() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        Intent next = started(splash);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        GuideActivity guide = launch(GuideActivity.class, next);
        Button button = guide.findViewById(R.id.button_start);
        assertEquals(guide.getString(R.string.next_step), button.getText().toString());
        button.performClick();
        assertEquals(1, guide.viewPager.getCurrentItem());
        drag(guide.viewPager, guide.viewPager.getWidth() * 0.6f, 0); // swipe back by finger
        // Lets the pager finish settling after the drag, so the current item is read only after
        // the swipe ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, guide.viewPager.getCurrentItem());
        // After a swipe back to page 0, the button still advances one page and keeps the next-step
        // label until the last page.
        button.performClick();
        assertEquals(1, guide.viewPager.getCurrentItem());
        assertEquals(guide.getString(R.string.next_step), button.getText().toString());
        button.performClick();
        assertEquals(2, guide.viewPager.getCurrentItem());
        assertEquals(guide.getString(R.string.button_start), button.getText().toString());
        button.performClick();
        next = started(guide);
        assertTrue(guide.isFinishing());
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        PermissionActivity permission = launch(PermissionActivity.class, next);
        permission.findViewById(R.id.button_permission).performClick();
        assertEquals(LoginActivity.class.getName(), started(permission).getComponent().getClassName());

        // A new splash instance skips guide and permission, which shows the finished first run is
        // kept across activities.
        splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        assertEquals(LoginActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}
