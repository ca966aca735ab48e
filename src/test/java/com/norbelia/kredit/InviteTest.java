package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norbelia.kredit.adapter.InvitationRecordAdapter;
import com.norbelia.kredit.adapter.InvitationRewardAdapter;
import com.norbelia.kredit.ui.InvitationRecordActivity;
import com.norbelia.kredit.ui.InvitationRewardActivity;
import com.norbelia.kredit.ui.InviteFriendsActivity;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.widget.DefaultItemDecoration;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import standin.LenderStandIn;

public class InviteTest extends LoanFlow {

    /** Signs the inviter in and returns the invite code. */
    static String inviter(String phone) throws Exception {
        signIn(phone);
        return api().getInviteInfo().execute().body().getData().getInviteCode();
    }

    /** Signs up count new users from phone first on with the code (the signed-in user stays signed in). */
    static void join(String code, long first, int count) throws Exception {
        // Phones are consecutive numbers. For example, first 9700000001 and count 22 sign up
        // 9700000001 to 9700000022.
        for (long i = first; i < first + count; i++) {
            String phone = String.valueOf(i);
            api().sendSms(phone).execute();
            api().login(Map.of("mobile", phone, "smsCode", LenderStandIn.otp(phone), "inviteCode", code)).execute();
        }
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String text(Object v) {
        return ((TextView) v).getText().toString();
    }

    /** The text of the view with this id in the dialog shown last, or null. */
    static String latest(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null, not an exception, when no dialog or view exists yet, so await conditions
        // can poll it.
        View v = d == null ? null : d.findViewById(id);
        return v == null ? null : text(v);
    }

    static String clip(Context c) {
        // getPrimaryClip is null when nothing was copied, so this fails unless a copy happened
        // first.
        return ((ClipboardManager) c.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Scrolls the list to its end as a user would, idling until it comes to rest. */
    static void scrollToEnd(RecyclerView rv) {
        rv.smoothScrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle(rv);
    }

    /** Idles until the list comes to rest. */
    static void settle(RecyclerView rv) {
        // Idles at least once, so callbacks posted by the drag or scroll run even when the list is
        // already idle.
        do {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        } while (rv.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }

    @Test
    public void inviteScreenShowsEarningsSharesTheLinkAndTheCode() throws Exception {
        String code = inviter("9810000001");
        join(code, 9876543210L, 1);
        LenderStandIn.markPaid(RepaymentTest.borrow());
        signIn("9810000001");

        InviteFriendsActivity a;
        // Within this block the invite info has not arrived. Both taps must open nothing beyond
        // the loading dialog.
        synchronized (RepaymentTest.standIn("LOCK")) {
            a = launch(InviteFriendsActivity.class, new Intent());
            a.findViewById(R.id.share_link_invitation).performClick();
            a.findViewById(R.id.code_invitation).performClick();
            assertEquals(1, ShadowDialog.getShownDialogs().size()); // only the loading one
        }
        await(() -> a.inviteInfo != null && a.toolbox.getChildCount() == 4);
        assertEquals("Rs.5000 Rs.5000 Rs.5035 1 180", String.join(" ", text(a.approvedAmountView),
                text(a.disbursedAmountView), text(a.repaidAmountView), text(a.inviteCountView), text(a.inviteRewardView)));
        // The toolbox holds 4 rolling rows here. The row added next becomes child 4 and gets the
        // fixed withdrawal suffix.
        assertTrue(text(a.toolbox.getChildAt(3).findViewById(R.id.text_rolling)).startsWith("98******01 earned 10 points: registered · "));
        a.addRollingNotices(Collections.singletonList("Hi"));
        assertEquals("Hi · rewards can be withdrawn from 100", text(a.toolbox.getChildAt(4).findViewById(R.id.text_rolling)));

        String link = a.inviteInfo.getInviteLink();
        assertTrue(link.endsWith("/join?code=" + code));
        // Each share sheet choice closes the sheet. Link copies, more opens a chooser with the
        // link and QR opens its own dialog.
        a.findViewById(R.id.share_link_invitation).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ic_link).performClick();
        assertEquals(link, clip(a));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast().toString());
        assertFalse(sheet.isShowing());

        a.findViewById(R.id.share_link_invitation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ic_more).performClick();
        Intent chooser = started(a);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));

        a.findViewById(R.id.share_link_invitation).performClick();
        sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.ic_qrcode).performClick();
        assertFalse(sheet.isShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        qr.findViewById(R.id.cancel).performClick();
        assertFalse(qr.isShowing());

        a.findViewById(R.id.code_invitation).performClick();
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        assertEquals(code, text(codeDialog.findViewById(R.id.invitation_code)));
        codeDialog.findViewById(R.id.copy_invitation_code).performClick();
        assertEquals(code, clip(a));
        assertFalse(codeDialog.isShowing());

        a.findViewById(R.id.see_details).performClick();
        assertEquals(InvitationRecordActivity.class.getName(), started(a).getComponent().getClassName());
        a.findViewById(R.id.view_invitation).performClick();
        assertEquals(InvitationRewardActivity.class.getName(), started(a).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // the first page fits: the swipe pulls past the end
    public void recordsPageOnScrollingToTheEndUntilTheLastPage() throws Exception {
        join(inviter("9810000002"), 9700000001L, 22);
        InvitationRecordActivity a = launch(InvitationRecordActivity.class, new Intent());
        // Records come in pages of 10. The 22 sign-ups give pages of 10, 10 and 2, so pageIndex
        // ends at 2.
        await(() -> a.records.size() == 10);
        assertEquals(View.GONE, a.footerView.getVisibility());
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        InvitationRecordAdapter.RecordViewHolder row =
                (InvitationRecordAdapter.RecordViewHolder) a.recordList.findViewHolderForAdapterPosition(0);
        // Newest first, with two leading and two trailing digits kept: 9700000022 shows as
        // 97******22 at row 0 and 9700000011 at row 11.
        assertEquals("97******22", text(row.phoneNumber));
        assertEquals(a.records.get(0).getCreateTime(), text(row.approvalTime));
        LenderStandIn.down("invite/records", true);
        drag(a.recordList, 0, -a.recordList.getHeight() / 2f); // swipe up by finger
        settle(a.recordList);
        awaitHttpError();
        // A failed page leaves pageIndex at 0 and hides the footer, so the same page is asked for
        // again.
        assertEquals(0 + "," + View.GONE, a.pageIndex + "," + a.footerView.getVisibility());
        LenderStandIn.down("invite/records", false);
        synchronized (RepaymentTest.standIn("LOCK")) {
            drag(a.recordList, 0, -a.recordList.getHeight() / 2f);
            settle(a.recordList);
            // Within this block the page is still loading: the footer shows, and a second pull
            // must not advance the index again.
            assertEquals(1, a.pageIndex);
            assertEquals(View.VISIBLE, a.footerView.getVisibility());
            // again while that page is loading
            drag(a.recordList, 0, -a.recordList.getHeight() / 2f);
            settle(a.recordList);
            assertEquals(1, a.pageIndex);
        }
        await(() -> a.records.size() == 20);
        assertEquals(View.GONE, a.footerView.getVisibility());
        assertEquals("97******11", a.records.get(11).getPhoneNum());
        scrollToEnd(a.recordList);
        await(() -> a.records.size() == 22);
        // Past the last page, scrolling to the end asks for no further page.
        scrollToEnd(a.recordList);
        assertEquals(2, a.pageIndex);
    }

    @Test
    public void rewardsWithdrawTheWholeBalanceOrExplainWhyNot() throws Exception {
        String code = inviter("9810000003");
        InvitationRewardActivity a = launch(InvitationRewardActivity.class, new Intent());
        await(() -> a.minWithdraw == 100);
        assertEquals("Rewards of 100 or more can be withdrawn to your bank account.", text(a.withdrawTipsView));
        // With a zero balance, withdraw explains that nothing is available.
        a.findViewById(R.id.withdraw).performClick();
        assertEquals("No reward available to withdraw", text(ShadowDialog.getLatestDialog().findViewById(R.id.title_tips)));

        join(code, 9700000001L, 1);
        InvitationRewardActivity b = launch(InvitationRewardActivity.class, new Intent());
        // Worked numbers: each sign-up earns 10, so one join gives 10, below the minimum of 100.
        await(() -> b.minWithdraw == 100 && b.records.size() == 1);
        b.findViewById(R.id.withdraw).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("Invitation reward", text(tip.findViewById(R.id.title_tips)));
        assertEquals("Your reward must reach 100 before it can be withdrawn.", text(tip.findViewById(R.id.text_tips)));

        join(code, 9700000002L, 10);
        InvitationRewardActivity c = launch(InvitationRewardActivity.class, new Intent());
        await(() -> c.minWithdraw == 100 && c.records.size() == 10);
        // Eleven sign-ups at 10 each make 110 earned, 0 used and 110 available. The first page
        // shows 10 of the 11 records.
        assertEquals("110 0 110", text(c.sumIntegralView) + " " + text(c.usedIntegralView) + " " + text(c.availableIntegralView));
        assertTrue(c.recordList.getItemDecorationAt(0) instanceof DefaultItemDecoration);
        LenderStandIn.down("invite/integrals", true);
        scrollToEnd(c.recordList);
        awaitHttpError();
        // A failed page leaves pageIndex at 0 and hides the footer.
        assertEquals(0 + "," + View.GONE, c.pageIndex + "," + c.footerView.getVisibility());
        LenderStandIn.down("invite/integrals", false);
        drag(c.recordList, 0, -c.recordList.getHeight() / 2f);
        settle(c.recordList);
        await(() -> c.records.size() == 11);
        scrollToEnd(c.recordList);
        InvitationRewardAdapter.RewardViewHolder row =
                (InvitationRewardAdapter.RewardViewHolder) c.recordList.findViewHolderForAdapterPosition(10);
        // Row 10 is the oldest record, the first joiner 9700000001.
        assertEquals("+10 Registered 97******01", text(row.awardAmount) + " " + text(row.rewardType) + " " + text(row.invitedFriends));

        // spent elsewhere meanwhile: the stand-in refuses the whole shown balance
        api().withdrawPoints(Map.of("points", "100")).execute();
        // The request is for the shown 110 while the server holds 10. The shown balance stays 110
        // after the refusal.
        c.findViewById(R.id.withdraw).performClick();
        await(() -> "You have only 10 points available".equals(latest(R.id.title_tips)));
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals("110", text(c.availableIntegralView));

        // Ten more sign-ups add 100, so the server again holds 110 and the withdrawal of the whole
        // 110 succeeds.
        join(code, 9700000012L, 10);
        c.findViewById(R.id.withdraw).performClick();
        await(() -> "Withdrawal successful".equals(latest(R.id.title_tips)));
        assertEquals("Your cash reward will be paid to your bank account.", latest(R.id.text_tips));
        ShadowDialog.getLatestDialog().dismiss();
        // the numbers and the first page of records come again, each record once
        await(() -> "0".equals(text(c.availableIntegralView)) && c.records.size() >= 10);
        // 21 sign-ups make 210 earned. Used is 100 spent earlier plus 110 withdrawn, and the
        // newest record is -110.
        assertEquals("210 210", text(c.sumIntegralView) + " " + text(c.usedIntegralView));
        assertEquals(10, c.records.size());
        assertEquals("-110", c.records.get(0).getIntegral());
    }
}
