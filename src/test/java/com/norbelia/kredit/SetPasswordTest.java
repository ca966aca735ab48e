package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.SetPasswordActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.AppHelper;
import standin.LenderStandIn;

public class SetPasswordTest extends AppTest {

    @Test
    public void bothFieldsMustMatchThenTheFirstIsSentAndTheScreenCloses() throws Exception {
        signIn("9876543210");
        SetPasswordActivity screen = launch(SetPasswordActivity.class, null);
        // Checked in this order: empty password, empty confirmation, then exact equality. The
        // trailing space shows the entries are not trimmed.
        String[][] refused = {{"", "secret1", "Please enter password"}, {"secret1", "", "Please enter Confirm password"},
                {"secret1", "secret1 ", "The 2 password not equal"}};
        for (String[] entry : refused) {
            submit(screen, entry[0], entry[1]);
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            // request stays null, so a refused entry sends nothing to the server.
            assertNull(screen.request);
        }
        submit(screen, "secret1", "secret1");
        await(screen::isFinishing);
        assertEquals("Password set successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("secret1", LenderStandIn.password("9876543210"));

        api().logout().execute();
        SetPasswordActivity expired = launch(SetPasswordActivity.class, null);
        submit(expired, "secret2", "secret2");
        await(() -> shadowOf(expired).peekNextStartedActivity() != null);
        Intent login = started(expired);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", AppHelper.getPreference(RuntimeEnvironment.getApplication(), "sessionId", ""));
        // The screen stays open behind login, and the stored password keeps its first value.
        assertFalse(expired.isFinishing());
        assertEquals("secret1", LenderStandIn.password("9876543210"));
    }

    private static void submit(SetPasswordActivity screen, String password, String confirm) {
        screen.passwordInput.setText(password);
        screen.confirmInput.setText(confirm);
        screen.submitButton.performClick();
    }
}
