package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.VerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.AppHelper;
import standin.LenderStandIn;

public class VerifyTest extends AppTest {
    private static final String PHONE = "9876543210";

    @Test
    public void countdownResendsAndTheRightCodeSignsInToMain() throws Exception {
        VerifyActivity verify = open(0);
        // The countdown may already have ticked once, hence 60S or 59S.
        assertTrue(verify.sendOtpView.getText().toString().matches("60S|59S"));
        // Type 0 shows the invitation code field, and Type 1 hides it.
        assertEquals(View.VISIBLE, verify.invitationCodeEdit.getVisibility());
        String sent = LenderStandIn.otp(PHONE);
        verify.sendOtpView.performClick();
        // Resend during the countdown makes no call.
        assertNull(verify.otpCall);
        // After 60 seconds on the main looper, the label is back to the send text and a new OTP
        // can be requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(verify.getString(R.string.send_otp), verify.sendOtpView.getText().toString());
        verify.sendOtpView.performClick();
        await(() -> verify.otpCall.isExecuted() && !sent.equals(LenderStandIn.otp(PHONE)));
        assertTrue(verify.sendOtpView.getText().toString().matches("60S|59S"));

        Button login = verify.findViewById(R.id.login);
        String code = LenderStandIn.otp(PHONE);
        verify.otpEditText.setText(code.substring(0, 3));
        // The login button enables at four digits. A four-digit prefix of the code is still
        // refused by the server, and no screen opens.
        assertFalse(login.isEnabled());
        verify.otpEditText.setText(code.substring(0, 4));
        assertTrue(login.isEnabled());
        login.performClick();
        await(() -> "The OTP is incorrect or has expired".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(verify));

        verify.otpEditText.setText(code);
        login.performClick();
        // The full code opens main as a fresh task, finishes this screen and stores the phone, a
        // session id and a positive uid.
        Intent main = awaitStarted(verify);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertTrue(verify.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(PHONE, AppHelper.getPreference(app, "phone", ""));
        assertFalse(AppHelper.getPreference(app, "sessionId", "").isEmpty());
        assertTrue(AppHelper.getPreference(app, "uid", 0) > 0);
    }

    @Test
    public void aKnownUserHasNoInvitationFieldAndMainOpensAfterTheReferrerUpload() throws Exception {
        signIn(PHONE);
        // With a stored install referrer, login also calls user/uploadToken. The second pass shows
        // main opens even when that call fails.
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "InstallReferrerUrl", "utm_source=friend");
        VerifyActivity verify = open(1);
        assertEquals(View.GONE, verify.invitationCodeEdit.getVisibility());
        verify.otpEditText.setText(LenderStandIn.otp(PHONE));
        verify.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(verify).getComponent().getClassName());
        // a failed upload goes on to main as well
        LenderStandIn.down("user/uploadToken", true);
        VerifyActivity again = open(1);
        again.otpEditText.setText(LenderStandIn.otp(PHONE));
        again.findViewById(R.id.login).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(again).getComponent().getClassName());
    }

    /** The screen as LoginActivity opens it once the stand-in has sent the SMS. */
    private static VerifyActivity open(int type) throws Exception {
        AppHelper.initSdk(RuntimeEnvironment.getApplication());
        api().sendSms(PHONE).execute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyActivity.class)
                .putExtra("mobile", PHONE).putExtra("Type", type);
        VerifyActivity verify = launch(VerifyActivity.class, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return verify;
    }

    private static Intent awaitStarted(VerifyActivity verify) {
        await(() -> shadowOf(verify).peekNextStartedActivity() != null);
        return started(verify);
    }
}
