package com.norbelia.kredit;

import static com.norbelia.kredit.CreditApplicationTest.apply;
import static com.norbelia.kredit.CreditApplicationTest.next;
import static com.norbelia.kredit.CreditApplicationTest.order;
import static com.norbelia.kredit.CreditApplicationTest.reject;
import static com.norbelia.kredit.DocumentTest.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.webkit.WebViewClient;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.EligibilityActivity;
import com.norbelia.kredit.ui.EpfoActivity;
import com.norbelia.kredit.ui.LivelinessActivity;
import com.norbelia.kredit.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.LenderStandIn;

public class LivenessTest extends AppTest {

    /** Answers the camera request as the system's permission screen does. */
    static void answer(LivelinessActivity live, int grant) {
        Intent ask = next(live);
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, names);
        if (grant == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        shadowOf(live).receiveResult(ask, Activity.RESULT_OK, new Intent().putExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra(
                "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant}));
    }

    /** Runs the liveness page the activity opens to its end, where it goes to the page's finish link. */
    static void faceCheck(LivelinessActivity live) throws Exception {
        Intent page = next(live);
        WebViewActivity web = launch(WebViewActivity.class, page);
        String url = page.getStringExtra("policy_url");
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        Matcher link = Pattern.compile("href=\"([^\"]+)\"")
                .matcher(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(link.find());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web.webView, url));
        assertTrue(client.shouldOverrideUrlLoading(web.webView, link.group(1)));
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        shadowOf(live).receiveResult(page, Activity.RESULT_OK, shadowOf(web).getResultIntent());
    }

    @Test
    public void faceCheckOfAnOrderAsksForTheCameraUntilGrantedAndMovesOn() throws Exception {
        signIn("9876500071");
        String id = apply(4);
        LivelinessActivity live = launch(LivelinessActivity.class, order(id));
        shadowOf(live.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        PermissionGroupInfo camera = new PermissionGroupInfo();
        camera.name = "android.permission-group.CAMERA";
        camera.labelRes = R.string.permissions_tip;
        shadowOf(live.getPackageManager()).addPermissionGroupInfo(camera);
        live.gotButton.performClick();
        answer(live, PackageManager.PERMISSION_DENIED);
        await(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(com.permissionx.guolindev.R.id.negativeBtn).performClick();
        answer(live, PackageManager.PERMISSION_GRANTED);

        faceCheck(live);
        Intent epfo = next(live);
        assertEquals(EpfoActivity.class.getName(), epfo.getComponent().getClassName());
        assertEquals(id, epfo.getStringExtra("rcOrderId"));
        toast("Liveliness Successfully");
    }

    @Test
    public void withoutAnOrderItIsStageTwoAndAClosedOrderOrNoAttemptsStopIt() throws Exception {
        signIn("9876500072");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LivelinessActivity live = launch(LivelinessActivity.class, new Intent());
        LenderStandIn.down("risk/liveness", true);
        live.gotButton.performClick();
        faceCheck(live);
        awaitHttpError();
        LenderStandIn.down("risk/liveness", false);
        live.gotButton.performClick();
        faceCheck(live);
        toast("Liveliness Successfully");
        assertNull(started(live));

        String id = apply(0);
        reject();
        LivelinessActivity closed = launch(LivelinessActivity.class, order(id));
        closed.gotButton.performClick();
        faceCheck(closed);
        Intent rejected = next(closed);
        assertEquals(EligibilityActivity.class.getName(), rejected.getComponent().getClassName());
        assertTrue(rejected.getBooleanExtra("closeOrder", false));
        assertTrue(closed.isFinishing());

        while (api().verifyDocument("face", 2).execute().body().getData().getRemainCount() > 0) {
            // uses up the attempts
        }
        live.gotButton.performClick();
        toast("You have used all 5 attempts for face");
        assertNull(started(live));
    }
}
