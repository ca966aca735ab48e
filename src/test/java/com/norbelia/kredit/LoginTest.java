package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.VerifyActivity;
import com.norbelia.kredit.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standin.LenderStandIn;

public class LoginTest extends AppTest {

    @Test
    public void nextSendsTheSmsAndOpensVerifyOrShowsTheRefusal() throws Exception {
        LoginActivity login = launch(LoginActivity.class, null);
        started(login); // the permission request, granted
        answer(login, shadowOf(login).getLastRequestedPermission(), PackageManager.PERMISSION_GRANTED);
        EditText phone = login.findViewById(R.id.edit_phone);
        Button next = login.findViewById(R.id.next);
        phone.setText("987654321");
        assertFalse(next.isEnabled());
        phone.setText("98765432101");
        assertFalse(next.isEnabled());
        phone.setText("9876543210");
        assertTrue(next.isEnabled());
        next.performClick();
        Intent verify = awaitStarted(login);
        assertEquals(VerifyActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("9876543210", verify.getStringExtra("mobile"));
        assertEquals(0, verify.getIntExtra("Type", -1));
        assertTrue(LenderStandIn.otp("9876543210") != null);

        signIn("9876543210");
        next.performClick();
        assertEquals(1, awaitStarted(login).getIntExtra("Type", -1));

        phone.setText("98765abcde");
        next.performClick();
        await(() -> "Please enter a valid 10-digit mobile number".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void policyLinksOpenTheirPagesAndPermissionsAreAskedUntilGranted() {
        LoginActivity login = launch(LoginActivity.class, null);
        started(login); // the permission request
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        TextView policy = login.findViewById(R.id.policy_info);
        Spanned text = (Spanned) policy.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        String[] urls = {"team", "privacy-policy", "refund-policy"};
        assertEquals(3, links.length);
        for (int i = 0; i < 3; i++) {
            links[i].onClick(policy);
            Intent web = started(login);
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(text.subSequence(text.getSpanStart(links[i]), text.getSpanEnd(links[i])).toString(), web.getStringExtra("title"));
            assertEquals("https://www.lender.example/" + urls[i] + ".html", web.getStringExtra("policy_url"));
        }

        // every refusal is explained and asked again; once all are granted nothing more is asked
        assertEquals(6, asked.requestedPermissions.length);
        answer(login, asked, PackageManager.PERMISSION_DENIED);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(com.permissionx.guolindev.R.id.messageText)).getText().toString();
        assertTrue(message, message.matches("Please authorize permissions (Phone|Location|SMS|Contacts|,){7} and continue your process"));
        assertEquals(message.indexOf("Location"), message.lastIndexOf("Location"));
        dialog.findViewById(com.permissionx.guolindev.R.id.positiveBtn).performClick();
        ShadowActivity.PermissionsRequest again = shadowOf(login).getLastRequestedPermission();
        assertTrue(again != asked && again.requestedPermissions.length == 6);
        answer(login, again, PackageManager.PERMISSION_GRANTED);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shadowOf(login).getLastRequestedPermission() == again);
    }

    /** Answers the request as the system does; the platform groups PermissionX names in its dialog are registered first. */
    private static void answer(LoginActivity login, ShadowActivity.PermissionsRequest request, int result) {
        for (String group : new String[]{"PHONE", "LOCATION", "SMS", "CONTACTS", "NOTIFICATIONS"}) {
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.labelRes = android.R.string.unknownName;
            shadowOf(login.getPackageManager()).addPermissionGroupInfo(info);
        }
        for (String p : request.requestedPermissions) {
            shadowOf(login.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
            if (result == PackageManager.PERMISSION_GRANTED) {
                shadowOf(login.getApplication()).grantPermissions(p);
            }
        }
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStarted(LoginActivity login) {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        return started(login);
    }
}
