package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;

import com.google.gson.JsonObject;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.RepaymentActivity;
import com.norbelia.kredit.ui.RepaymentWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppHelper;
import standin.LenderStandIn;

public class RepaymentTest extends LoanFlow {
    /**
     * One day in milliseconds (86,400,000). The L keeps sums such as now + 7 * DAY in long
     * arithmetic.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    /** PHONE approved, with a bank card and a disbursed 5000/7-day loan; returns its repayId. */
    static String borrow() throws Exception {
        approved();
        bound();
        return signed(loan());
    }

    static Object standIn(String name) throws Exception {
        Field f = LenderStandIn.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    /**
     * Waits until the bill data (repay) has arrived, so the views are filled before anything reads
     * them.
     */
    static RepaymentActivity bill(String repayId) {
        RepaymentActivity a = launch(RepaymentActivity.class, new Intent().putExtra("repayId", repayId));
        await(() -> a.repay != null);
        return a;
    }

    static String text(View v) {
        return ((android.widget.TextView) v).getText().toString();
    }

    @Test
    public void billShowsTermsFeesAndMethodsTogglesFeesAndCopiesId() throws Exception {
        String repayId = borrow();
        RepaymentActivity a = bill(repayId);
        assertEquals("Loan ID: " + repayId, text(a.loanId));
        assertEquals("7 Days", text(a.tenure));
        // Interest is 5000 × 0.1% × 7 days = 35, so 5035 is due. The amount paid out is 4174 =
        // 5000 − 500 − 126 − 200.
        assertEquals("5000", text(a.loanAmount));
        assertEquals("5035", text(a.repaymentAmount));
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date(System.currentTimeMillis() + 7 * DAY)),
                text(a.repaymentDate));
        assertEquals("500 126 35 4174 200 One-time onboarding fee", String.join(" ", text(a.processingFee), text(a.gst),
                text(a.interest), text(a.disbursalAmount), text(a.boardingFee), text(a.boardingFeeLabel)));

        View[] fees = {a.processingFee, a.gst, a.interest, a.disbursalAmount, a.boardingFee};
        // The fee rows start hidden. The retract button toggles them, and its own label switches
        // between "Retract" and "Show more".
        assertEquals(View.GONE, a.processingFee.getVisibility());
        a.retract.performClick();
        assertEquals("Retract", text(a.retract));
        for (View v : fees) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        // With no overdue days, the overdue row stays hidden even when the fees are expanded.
        assertEquals(View.GONE, a.overdueInterest.getVisibility());
        assertEquals(View.GONE, a.overdueInterestLabel.getVisibility());
        a.retract.performClick();
        assertEquals("Show more", text(a.retract));
        for (View v : fees) {
            assertEquals(View.GONE, v.getVisibility());
        }

        for (View v : new View[]{a.razorpayMethod, a.paytmMethod, a.cashfreeMethod, a.payuMethod, a.zaakpayMethod,
                a.repayMethod, a.webMethod}) {
            assertEquals(View.VISIBLE, v.getVisibility());
        }
        assertEquals("Pay ₹5,035 by UPI, card or net banking in your browser.", text(a.repayTips));
        assertEquals("Pay in browser", text(a.repaymentWeb));
        assertEquals("Pay ₹5,035 on our payment page without leaving the app.", text(a.repaymentTips));
        assertEquals("Pay now", text(a.repaymentWebview));

        a.copyIcon.performClick();
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy icon copies the bare repayId, without the "Loan ID: " label.
        assertEquals(repayId, cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void currentBillOverdueRowsListedMethodsLaterLoanFeeAndExpiredSession() throws Exception {
        String repayId = borrow();
        for (Object loan : ((Map<?, ?>) standIn("LOANS")).values()) {
            Field due = loan.getClass().getDeclaredField("dueAt");
            due.setAccessible(true);
            due.setLong(loan, System.currentTimeMillis() - 5 * DAY / 2);
        }
        // Every slot becomes "2" with "7" first, so of the pay methods only Paytm and the web
        // method remain.
        String[] ways = (String[]) standIn("PAYWAYS");
        String[] saved = ways.clone();
        RepaymentActivity a;
        try {
            java.util.Arrays.fill(ways, "2");
            ways[0] = "7";
            // opened without a repayId (as from a link): the current bill
            a = launch(RepaymentActivity.class, new Intent());
            await(() -> a.repay != null);
        } finally {
            // Restored once the bill has loaded. The views asserted below were set from the
            // changed list before this point.
            System.arraycopy(saved, 0, ways, 0, ways.length);
        }
        assertEquals("Loan ID: " + repayId, text(a.loanId));
        a.retract.performClick();
        assertEquals(View.VISIBLE, a.overdueInterestLabel.getVisibility());
        assertEquals("75", text(a.overdueInterest));
        for (View v : new View[]{a.razorpayMethod, a.cashfreeMethod, a.payuMethod, a.zaakpayMethod, a.repayMethod}) {
            assertEquals(View.GONE, v.getVisibility());
        }
        assertEquals(View.VISIBLE, a.paytmMethod.getVisibility());
        assertEquals(View.VISIBLE, a.webMethod.getVisibility());
        assertEquals("Pay on the repayment website", text(a.repayTips));
        // paying from this screen pays the bill it shows
        a.razorpayMethod.performClick();
        await(() -> LenderStandIn.payOrders().size() == 1);
        assertEquals(repayId, LenderStandIn.payOrders().get(0).get("repayId").getAsString());

        LenderStandIn.markPaid(repayId);
        // A second loan, taken after the first is repaid, carries a 100 re-assessment fee in place
        // of the 200 onboarding fee.
        RepaymentActivity next = bill(signed(loan()));
        assertEquals("Re-assessment fee", text(next.boardingFeeLabel));
        assertEquals("100", text(next.boardingFee));

        // An unknown session id is answered as logged out. The screen clears it, shows the toast
        // and restarts at login in a fresh task.
        AppHelper.setPref(RuntimeEnvironment.getApplication(), "sessionId", "expired");
        RepaymentActivity expired = launch(RepaymentActivity.class, new Intent().putExtra("repayId", repayId));
        await(() -> shadowOf(expired).peekNextStartedActivity() != null);
        Intent login = started(expired);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("", AppHelper.getPreference(expired, "sessionId", ""));
        assertEquals("Login is invalid, please log in again", toast());
    }

    @Test
    public void methodButtonsCreatePayOrdersAndReportStartPayment() throws Exception {
        String repayId = borrow();
        RepaymentActivity a = bill(repayId);
        View[] buttons = {a.razorpayMethod, a.paytmMethod, a.cashfreeMethod, a.payuMethod, a.zaakpayMethod};
        String[] channels = {"1", "2", "3", "4", "6"};
        for (int i = 0; i < buttons.length; i++) {
            long before = System.currentTimeMillis();
            buttons[i].performClick();
            // A final copy of i + 1 for the lambda. Once the n-th report is in, the n-th order is
            // read as already recorded.
            int n = i + 1;
            await(() -> LenderStandIn.jsapiReports().size() == n);
            JsonObject order = LenderStandIn.payOrders().get(i);
            assertEquals(repayId + " " + channels[i], order.get("repayId").getAsString() + " " + order.get("payChannel").getAsString());
            JsonObject report = LenderStandIn.jsapiReports().get(i);
            assertEquals("startPayment:" + channels[i], report.get("retMsg").getAsString());
            assertEquals("startPayment", report.get("jsapiMethod").getAsString());
            // uniqKey is read on every pass, so each report must carry the key current after that
            // click. The check after the loop shows the key differs between payments.
            assertEquals(a.uniqKey, report.get("uniqKey").getAsString());
            assertTrue(report.get("requestTime").getAsLong() >= before);
        }
        List<JsonObject> reports = LenderStandIn.jsapiReports();
        assertNotEquals(reports.get(0).get("uniqKey"), reports.get(1).get("uniqKey"));

        // a refused order reports nothing
        LenderStandIn.markPaid(repayId);
        a.cashfreeMethod.performClick();
        // The dialog closing marks the refused answer as handled. The unchanged counts then show
        // no new order or report was kept.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(5, LenderStandIn.payOrders().size());
        assertEquals(5, LenderStandIn.jsapiReports().size());
    }

    @Test
    public void aServerErrorLeavesTheBillOpen() throws Exception {
        String repayId = borrow();
        LenderStandIn.down("repay/info", true);
        launch(RepaymentActivity.class, new Intent().putExtra("repayId", repayId));
        // The first launch only has to survive the error. A fresh bill is opened once repay/info
        // answers again.
        awaitHttpError();
        LenderStandIn.down("repay/info", false);
        RepaymentActivity a = bill(repayId);
        LenderStandIn.down("repay/payOrder", true);
        a.razorpayMethod.performClick();
        settle();
        // With repay/payOrder failing, no startPayment report is sent.
        assertTrue(LenderStandIn.jsapiReports().isEmpty());
        LenderStandIn.down("repay/paytmResult", true);
        // Request code 0 with a response is the Paytm return path. Its upload failing must not
        // close the bill.
        a.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("response", "{}"));
        awaitHttpError();
        assertFalse(a.isFinishing());
    }

    @Test
    public void webMethodsOpenThePayPageWhichHandsOtherSchemesToApps() throws Exception {
        String repayId = borrow();
        RepaymentActivity a = bill(repayId);
        a.repayMethod.performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // repayMethod opens the pay page with channel 8, and webMethod opens it with channel 7.
        assertTrue(started(a).getStringExtra("payUrl").endsWith("/repay/page?repayId=" + repayId + "&payChannel=8"));
        a.webMethod.performClick();
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent intent = started(a);
        assertEquals(RepaymentWebActivity.class.getName(), intent.getComponent().getClassName());
        String payUrl = intent.getStringExtra("payUrl");
        assertTrue(payUrl.endsWith("&payChannel=7"));

        RepaymentWebActivity web = launch(RepaymentWebActivity.class, intent);
        assertEquals(payUrl, shadowOf(web.webView).getLastLoadedUrl());
        WebViewClient client = shadowOf(web.webView).getWebViewClient();
        // A upi: link is handed to an app by ACTION_VIEW, and the WebView load is stopped (true).
        // The pay page itself keeps loading in the WebView (false) and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(web.webView, request("upi://pay?pa=norbelia@bank&am=5035")));
        Intent upi = started(web);
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        assertEquals("upi://pay?pa=norbelia@bank&am=5035", upi.getDataString());
        assertFalse(client.shouldOverrideUrlLoading(web.webView, request(payUrl)));
        assertEquals(null, started(web));

        LenderStandIn.markPaid(repayId);
        a.webMethod.performClick();
        // Once the bill is paid, the web method stops at a toast and opens no screen.
        await(() -> "This bill is already paid".equals(toast()));
        assertEquals(null, started(a));
    }

    /**
     * A plain main-frame GET carrying only the URL, which is enough to drive
     * shouldOverrideUrlLoading.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    @Test
    public void paytmResultWaitsForThePaymentThenOpensTheRepaidOrder() throws Exception {
        String repayId = borrow();
        RepaymentActivity a = bill(repayId);
        Intent data = new Intent().putExtra("response", "{\"STATUS\":\"TXN_SUCCESS\"}");
        // Only request code 0 with RESULT_OK and non-null data is passed on. The calls with code 1
        // and with null data add nothing, which is why exactly one result is recorded.
        a.onActivityResult(1, Activity.RESULT_OK, data);
        a.onActivityResult(0, Activity.RESULT_OK, null);
        a.onActivityResult(0, Activity.RESULT_OK, data);
        await(() -> toast() != null && toast().startsWith("We have not received your payment yet."));
        List<JsonObject> sent = LenderStandIn.paytmResults();
        assertEquals(1, sent.size());
        assertEquals(repayId + " 2 {\"STATUS\":\"TXN_SUCCESS\"}", sent.get(0).get("repayId").getAsString() + " "
                + sent.get(0).get("payChannel").getAsString() + " " + sent.get(0).get("payTmResponse").getAsString());
        assertFalse(a.isFinishing());

        LenderStandIn.markPaid(repayId);
        a.onActivityResult(0, Activity.RESULT_OK, data);
        await(a::isFinishing);
        assertEquals("Repay Success!", toast());
        Intent detail = started(a);
        // The order id is the repayId with its first two characters replaced by "LO".
        assertEquals("LO" + repayId.substring(2), detail.getStringExtra("loanOrderId"));
        OrderDetailActivity order = launch(OrderDetailActivity.class, detail);
        await(() -> "Repaid".equals(order.repaymentStatus.getText().toString()));
        assertTrue(order.repaymentCheck.isChecked());
        assertEquals(View.GONE, order.nextStepButton.getVisibility());
    }
}
