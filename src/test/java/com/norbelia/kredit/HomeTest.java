package com.norbelia.kredit;

import static com.norbelia.kredit.CreditApplicationTest.apply;
import static com.norbelia.kredit.CreditApplicationTest.assertOpens;
import static com.norbelia.kredit.CreditApplicationTest.loaded;
import static com.norbelia.kredit.CreditApplicationTest.next;
import static com.norbelia.kredit.CreditApplicationTest.reject;
import static com.norbelia.kredit.LoanFlow.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BankActivity;
import com.norbelia.kredit.ui.BasicInfoActivity;
import com.norbelia.kredit.ui.DocumentActivity;
import com.norbelia.kredit.ui.EpfoActivity;
import com.norbelia.kredit.ui.HelpActivity;
import com.norbelia.kredit.ui.InviteFriendsActivity;
import com.norbelia.kredit.ui.LivelinessActivity;
import com.norbelia.kredit.ui.LoanFragment;
import com.norbelia.kredit.ui.LoanOrderActivity;
import com.norbelia.kredit.ui.LoansFragment;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.RepaymentFragment;
import com.norbelia.kredit.ui.WorkInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.AppHelper;

import standin.LenderStandIn;

public class HomeTest extends AppTest {

    MainActivity main;
    LoanFragment home;

    /**
     * Fields of home are read only after the first home response arrives.
     */
    void openHome() {
        main = launch(MainActivity.class, null);
        home = (LoanFragment) main.getSupportFragmentManager().findFragmentByTag("loan");
        await(() -> home.homeResponse != null);
    }

    void reload() {
        // Clearing the old response first makes the wait end on the new one. Otherwise it would
        // pass at once.
        home.homeResponse = null;
        home.loadHomeData();
        await(() -> home.homeResponse != null);
    }

    /**
     * Reloads first so the tap acts on server state just changed by apply or reject.
     */
    Intent getLoan() {
        reload();
        main.findViewById(R.id.get_loan).performClick();
        return next(main);
    }

    @Test
    public void tabsShowTheirFragmentsAndShowingHomeAgainReloadsIt() throws Exception {
        main = launch(MainActivity.class, null);
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("loans") instanceof LoansFragment);
        // Without a session, get loan opens login instead of a step.
        main.findViewById(R.id.get_loan).performClick();
        assertOpens(LoginActivity.class, null, started(main));

        signIn("9876500051");
        openHome();
        assertEquals(View.GONE, home.tipsLayout.getVisibility());
        main.ordersTab.performClick();
        Fragment orders = main.getSupportFragmentManager().findFragmentByTag("orders");
        assertTrue(orders instanceof RepaymentFragment && !orders.isHidden() && home.isHidden());
        // Rejected while the home tab is hidden. Showing home again reloads it without reload(),
        // so the notice appears.
        reject();
        main.homeTab.performClick();
        assertTrue(orders.isHidden() && !home.isHidden());
        await(() -> home.tipsLayout.getVisibility() == View.VISIBLE);
        assertEquals("Your last application was not approved.", home.noticeText.getText().toString());
        main.meTab.performClick();
        assertTrue(home.isHidden() && main.mePage.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.me_help).performClick();
        assertOpens(HelpActivity.class, null, started(main));
    }

    @Test
    public void getLoanCreatesTheRiskOrderAndOpensBasicInfo() throws Exception {
        signIn("9876500052");
        openHome();
        assertEquals(View.VISIBLE, home.noLoansView.getVisibility());
        assertEquals(View.GONE, home.topLayout.getVisibility());
        main.findViewById(R.id.get_loan).performClick();
        Intent basic = next(main);
        assertOpens(BasicInfoActivity.class, null, basic);
        // The order id handed to basic info must be the flowRcOrderId the server reports in its
        // home data.
        assertEquals(api().getHome("").execute().body().getData().getUserAuthInfo().getFlowRcOrderId(),
                basic.getStringExtra("rcOrderId"));
    }

    @Test
    public void getLoanResumesTheStepTheServerNames() throws Exception {
        signIn("9876500053");
        openHome();
        String id = apply(1);
        assertOpens(WorkInfoActivity.class, id, getLoan());
        apply(3);
        api().getPages("PREDICT_CREDIT", id).execute();
        assertOpens(DocumentActivity.class, null, getLoan());
        apply(5);
        assertOpens(EpfoActivity.class, null, getLoan());
        // step 0 with an order resumes it at basic info
        home.homeResponse.getUserAuthInfo().authStep = 0;
        main.findViewById(R.id.get_loan).performClick();
        assertOpens(BasicInfoActivity.class, id, next(main));
        // a rejected application starts a new order
        reject();
        Intent step = getLoan();
        assertOpens(BasicInfoActivity.class, null, step);
        assertNotEquals(id, step.getStringExtra("rcOrderId"));
        // an ended session returns to login
        api().logout().execute();
        // Calls loadHomeData directly: reload would wait for a response that a logged-out session
        // does not produce.
        home.loadHomeData();
        step = next(main);
        assertOpens(LoginActivity.class, null, step);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, step.getFlags());
        assertEquals("", AppHelper.getPreference(RuntimeEnvironment.getApplication(), "sessionId", ""));
    }

    @Test
    public void authedHomeOffersTheProductsOfTheCreditLimit() throws Exception {
        signIn("9876500054");
        apply(6);
        openHome();
        await(() -> home.bankCardInfo != null);
        // Worked numbers: the seek bar steps by 1000 from 2000. Progress 4 is 6,000, 6 is 8,000,
        // max 8 is 10,000 and 2 is 4,000.
        assertEquals("6000", home.eligibleCreditText.getText().toString());
        assertEquals(View.GONE, home.tipsLayout.getVisibility());
        assertEquals(8, home.amountSeekBar.getMax());
        assertEquals(4, home.amountSeekBar.getProgress());
        assertEquals("6,000", home.loanAmountText.getText().toString());
        assertEquals("₹10,000", home.maxAmountText.getText().toString());
        assertEquals("14 Days", home.days15Check.getText().toString());
        home.amountSeekBar.setProgress(6);
        assertEquals("8,000", home.loanAmountText.getText().toString());
        // 8,000 is above the 6000 limit, so neither term can be chosen.
        assertFalse(home.days7Check.isEnabled() || home.days15Check.isEnabled());
        home.amountSeekBar.setProgress(2);
        assertTrue(home.days7Check.isEnabled() && home.days15Check.isEnabled());
        home.days15Check.performClick();
        assertFalse(home.days7Check.isChecked());
        Intent bank = next(main);
        assertOpens(BankActivity.class, null, bank);
        // Progress 2 with the 14-day term gives product P4000D14.
        assertEquals("P4000D14", bank.getStringExtra("productId"));
        assertEquals(1, bank.getIntExtra("isNewLoan", -1));

        ViewGroup pager = home.banner.pager;
        // Banner pages appear later than the home data, so the test waits for a second page.
        await(() -> pager.getChildCount() > 1);
        assertNotNull(pager.getChildAt(0).getBackground());
        // The first page has an image but opens nothing. Only the second page and the gift open
        // invite friends.
        pager.getChildAt(0).performClick();
        assertNull(started(main));
        pager.getChildAt(1).performClick();
        assertOpens(InviteFriendsActivity.class, null, started(main));
        main.findViewById(R.id.gift).performClick();
        assertOpens(InviteFriendsActivity.class, null, started(main));
    }

    @Test
    public void getNowNeedsTheFaceCheckAndNoOpenLoanAndOpensTheOrderWithACard() throws Exception {
        signIn("9876500055");
        apply(6);
        Map<String, String> p = new HashMap<>();
        p.put("accountNum", "123456789012");
        p.put("ifscCode", "SBIN0001234");
        api().verifyBankCard(p).execute();
        openHome();
        await(() -> home.bankCardInfo != null);
        home.getNowText.performClick();
        Intent order = next(main);
        assertOpens(LoanOrderActivity.class, null, order);
        // With a verified card, get now offers the whole 6000 limit at 7 days, so the product is
        // P6000D7.
        assertEquals("P6000D7", order.getStringExtra("productId"));
        // Without a face check, choosing a term opens the liveliness screen instead of the order.
        home.homeResponse.getUserLoanInfo().hasFace = 0;
        home.days7Check.performClick();
        assertOpens(LivelinessActivity.class, null, next(main));

        p.put("productId", "P3000D14");
        api().createLoanOrder(p).execute();
        reload();
        // While a loan order is open, get now starts no activity. Its dialog's check button
        // switches to the orders tab.
        home.getNowText.performClick();
        assertNull(started(main));
        Dialog flow = ShadowDialog.getLatestDialog();
        flow.findViewById(R.id.check).performClick();
        assertFalse(flow.isShowing());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("orders").isHidden());
        assertTrue(home.isHidden());
        // the second product box shows it too
        home.homeResponse.getUserLoanInfo().unlockIDs = List.of(1, 2, 3);
        home.product2Box.performClick();
        assertNull(started(main));
        Dialog again = ShadowDialog.getLatestDialog();
        // A fresh dialog must be shown, not the one already dismissed.
        assertNotSame(flow, again);
        again.dismiss();
        loaded();
    }

    @Test
    public void aServerErrorIsShownAndWithoutCardInfoALoanTapOpensTheBankScreen() throws Exception {
        signIn("9876500056");
        apply(6);
        LenderStandIn.down("home", true);
        main = launch(MainActivity.class, null);
        // openHome is not used: it waits for a home response while the home call is failing.
        home = (LoanFragment) main.getSupportFragmentManager().findFragmentByTag("loan");
        awaitHttpError();
        LenderStandIn.down("home", false);
        LenderStandIn.down("bank/verified", true);
        reload();
        settle();
        // With no bank card info loaded, get now opens the bank screen.
        home.getNowText.performClick();
        assertOpens(BankActivity.class, null, next(main));
    }
}
