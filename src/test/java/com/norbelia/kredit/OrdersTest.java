package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norbelia.kredit.adapter.LoansAdapter;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.LoginActivity;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.RepaymentActivity;
import com.norbelia.kredit.ui.RepaymentFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util.AppHelper;
import standin.LenderStandIn;

public class OrdersTest extends LoanFlow {
    static RepaymentFragment orders(MainActivity main) {
        main.ordersTab.performClick();
        return (RepaymentFragment) main.getSupportFragmentManager().findFragmentByTag("orders");
    }

    static LoansAdapter.LoanViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return (LoansAdapter.LoanViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void ordersTabListsAndOpensOrders() throws Exception {
        approved();
        bound();
        String repaid = loan();
        LenderStandIn.markPaid(signed(repaid));
        String repayId = signed(loan());
        MainActivity main = launch(MainActivity.class, new Intent());
        RepaymentFragment tab = orders(main);
        await(() -> tab.loans.size() == 2);
        LoansAdapter.LoanViewHolder first = row(tab.loansRecycler, 0);
        assertEquals("5000,Days 7,Repayment", texts(first.amountText, first.daysText, first.statusText));
        assertEquals("Repaid", row(tab.loansRecycler, 1).statusText.getText().toString());
        first.itemView.performClick();
        assertEquals(repayId, awaitStarted(main, RepaymentActivity.class).getStringExtra("repayId"));
        row(tab.loansRecycler, 1).itemView.performClick();
        assertEquals(repaid, awaitStarted(main, OrderDetailActivity.class).getStringExtra("loanOrderId"));
    }

    @Test
    public void emptyPlaceholderAndPullToRefresh() throws Exception {
        approved();
        bound();
        MainActivity main = launch(MainActivity.class, new Intent());
        RepaymentFragment tab = orders(main);
        settle();
        assertEquals(1, tab.adapter.getItemCount());
        row(tab.loansRecycler, 0).loanButton.performClick();
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("loan").isHidden());

        loan();
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        tab.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.refreshLayout)).onRefresh();
        await(() -> tab.loans.size() == 1 && !tab.refreshLayout.isRefreshing());
        assertEquals(main.getString(R.string.status_sign), row(tab.loansRecycler, 0).statusText.getText().toString());
        LenderStandIn.down("loan/orderList", true);
        tab.refreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(tab.refreshLayout)).onRefresh();
        awaitHttpError();
        assertFalse(tab.refreshLayout.isRefreshing());
    }

    static final String DAY = new SimpleDateFormat("dd MMM, yy", Locale.US).format(new Date()) + ",";

    static OrderDetailActivity detail(String id) {
        OrderDetailActivity d = launch(OrderDetailActivity.class, new Intent().putExtra("loanOrderId", id));
        await(() -> d.loanIdValue.length() > 0);
        return d;
    }

    /** The five steps' checks and times, the repayment status and the button. */
    static String track(OrderDetailActivity d) {
        String checks = "";
        for (android.widget.CheckBox c : new android.widget.CheckBox[]{d.submitCheck, d.approvedCheck, d.signCheck,
                d.disbursedCheck, d.repaymentCheck}) {
            checks += c.isChecked() ? "x" : "-";
        }
        return checks + "," + texts(d.submittedTime, d.approvedTime, d.signTime, d.disbursedTime, d.repaymentTime,
                d.repaymentStatus, d.nextStepButton) + "," + d.nextStepButton.getVisibility();
    }

    @Test
    public void detailShowsOrderTogglesFeesAndCopiesId() throws Exception {
        approved();
        bound();
        String id = loan();
        OrderDetailActivity d = detail(id);
        assertEquals("Loan ID: " + id + ",5000,7 Days,5035,500,126,Interest,35,One-time onboarding fee,200,4174",
                texts(d.loanIdValue, d.loanAmount, d.tenure, d.repaymentAmount, d.processingFee, d.gst, d.interestLabel,
                        d.interest, d.boardingFeeLabel, d.boardingFeeValue, d.disbursalAmountValue));
        assertEquals("xx---," + DAY + DAY + ",,,Repayment,Sign,0", track(d));
        d.retractToggle.performClick();
        assertEquals("Retract," + View.VISIBLE, d.retractToggle.getText() + "," + d.disbursalAmountLabel.getVisibility());
        d.retractToggle.performClick();
        assertEquals("Show more," + View.GONE, d.retractToggle.getText() + "," + d.gst.getVisibility());
        d.copyIcon.performClick();
        assertEquals(id, d.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", toast());
    }

    @Test
    public void detailLaterStatesRepayAndLogin() throws Exception {
        approved();
        bound();
        String id = loan();
        String repayId = signed(id);
        Intent intent = new Intent().putExtra("loanOrderId", id);
        ActivityController<OrderDetailActivity> controller = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup();
        OrderDetailActivity d = controller.get();
        await(() -> d.disbursedCheck.isChecked());
        assertEquals("xxxx-," + DAY + DAY + DAY + DAY + ",Repayment,Repay,0", track(d));
        d.nextStepButton.performClick();
        assertEquals(repayId, awaitStarted(d, RepaymentActivity.class).getStringExtra("repayId"));
        LenderStandIn.markPaid(repayId);
        controller.newIntent(intent);
        await(() -> d.repaymentCheck.isChecked());
        assertEquals("xxxxx," + DAY + DAY + DAY + DAY + DAY + "Repaid,Repay," + View.GONE, track(d));
        String later = loan();
        controller.newIntent(new Intent().putExtra("loanOrderId", later));
        await(() -> d.loanIdValue.getText().toString().endsWith(later));

        AppHelper.setPref(d, "sessionId", "ended");
        OrderDetailActivity out = launch(OrderDetailActivity.class, intent);
        Intent login = awaitStarted(out, LoginActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        assertEquals("Login is invalid, please log in again", toast());
        assertEquals("", AppHelper.getPreference(out, "sessionId", ""));
    }
}
