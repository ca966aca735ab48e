package com.norbelia.kredit;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_SMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.norbelia.kredit.service.UploadService;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BankActivity;
import com.norbelia.kredit.ui.BankInfoActivity;
import com.norbelia.kredit.ui.LoanOrderActivity;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.ResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.AppHelper;
import standin.LenderStandIn;

public class LoanOrderTest extends LoanFlow {
    @Test
    public void bankAccountIsVerifiedShownAndContinued() throws Exception {
        approved();
        BankActivity bank = launch(BankActivity.class, new Intent().putExtra("productId", "P5000D7").putExtra("isNewLoan", 0));
        bank.accountNumEdit.setText("123456789012");
        bank.ifscEdit.setText("sbin0001234");
        bank.findViewById(R.id.bank_submit).performClick();
        BankInfoActivity info = launch(BankInfoActivity.class, awaitStarted(bank, BankInfoActivity.class));
        assertTrue(bank.isFinishing());
        assertEquals("123456789012,Asha Rao,SBIN0001234", texts(info.findViewById(R.id.text_account_num),
                info.findViewById(R.id.text_account_name), info.findViewById(R.id.text_ifsc_code)));
        info.findViewById(R.id.bank_continue).performClick();
        Intent next = awaitStarted(info, LoanOrderActivity.class);
        assertEquals("P5000D7,0", next.getStringExtra("productId") + "," + next.getIntExtra("isNewLoan", 1));
    }

    @Test
    public void bankFieldChecksRefusalAndUnbind() throws Exception {
        approved();
        BankActivity bank = launch(BankActivity.class, new Intent());
        View submit = bank.findViewById(R.id.bank_submit);
        submit.performClick();
        assertEquals("Please enter Account Number", toast());
        bank.accountNumEdit.setText("1234");
        bank.ifscEdit.setText("SBIN123");
        submit.performClick();
        assertEquals("Please enter a valid IFSC Code", toast());
        bank.ifscEdit.setText("SBIN0001234");
        submit.performClick();
        await(() -> "The account number must have 9 to 18 digits".equals(toast()));
        LenderStandIn.down("bank/verify", true);
        submit.performClick();
        awaitHttpError();
        assertFalse(bank.isFinishing());
        assertNull(started(bank));
        LenderStandIn.down("bank/verify", false);

        bound();
        BankInfoActivity info = launch(BankInfoActivity.class, new Intent());
        info.findViewById(R.id.bank_unbind).performClick();
        await(info::isFinishing);
        assertEquals(info.getString(R.string.unbind_success), toast());
        assertEquals(0, api().getBankCardVerified().execute().body().getData().getIsBankCardVerified());
    }

    static LoanOrderActivity order(String productId, int isNewLoan) {
        LoanOrderActivity o = launch(LoanOrderActivity.class,
                new Intent().putExtra("productId", productId).putExtra("isNewLoan", isNewLoan));
        await(() -> o.productDetail != null || o.isFinishing());
        return o;
    }

    static String terms(LoanOrderActivity o) {
        return texts(o.amountLoanText, o.durationText, o.disbursalText, o.processingFeeText, o.gstText, o.interestLabel,
                o.interestText, o.boardingFeeLabel, o.boardingFeeText, o.repaymentText);
    }

    @Test
    public void termsConfirmUploadOnceAndApprovedResult() throws Exception {
        approved();
        bound();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_CONTACTS, READ_SMS);
        LoanOrderActivity o = order("P5000D7", 1);
        assertEquals("5000,7 Days,4174,500,126,Interest,35,One-time onboarding fee,200,5035", terms(o));
        o.confirmButton.performClick();
        Intent result = awaitStarted(o, ResultActivity.class);
        String id = result.getStringExtra("loanOrderId");
        assertTrue(o.isFinishing() && result.getBooleanExtra("isApproved", false));

        for (Intent upload; (upload = shadowOf(o).getNextStartedService()) != null; ) {
            Robolectric.buildService(UploadService.class, upload).create().startCommand(0, 1);
        }
        await(() -> LenderStandIn.uploads().size() == 3);
        for (JsonObject sent : LenderStandIn.uploads()) {
            assertEquals(id + ",2", sent.get("orderId").getAsString() + "," + sent.get("scenes"));
        }
        String done = AppHelper.getPreference(o, "uid", 0) + "appList2";
        await(() -> !AppHelper.getPreference(o, done, "").isEmpty());
        LoanOrderActivity.launchUpload(o, UploadService.TYPE_APP_LIST, id);
        assertNull(shadowOf(o).getNextStartedService());
        AppHelper.setPref(o, "uid", 1);
        LoanOrderActivity.launchUpload(o, UploadService.TYPE_APP_LIST, id);
        assertNotNull(shadowOf(o).getNextStartedService());

        ResultActivity approved = launch(ResultActivity.class, result);
        approved.returnButton.performClick();
        assertEquals(id, awaitStarted(approved, OrderDetailActivity.class).getStringExtra("loanOrderId"));
    }

    @Test
    public void refusalsFailedResultAndReassessmentFee() throws Exception {
        approved();
        LoanOrderActivity o = order("P9000D7", 1);
        assertTrue(o.isFinishing());
        assertEquals("This loan is not available for your credit limit", toast());
        LenderStandIn.down("loan/productDetail", true);
        launch(LoanOrderActivity.class, new Intent().putExtra("productId", "P5000D7"));
        awaitHttpError();
        LenderStandIn.down("loan/productDetail", false);
        o.confirmButton.performClick();
        settle();
        assertNull(started(o));

        o = order("P5000D7", 1);
        o.confirmButton.performClick();
        ResultActivity failed = launch(ResultActivity.class, awaitStarted(o, ResultActivity.class));
        assertEquals("Please bind a bank account first", toast());
        assertEquals(failed.getString(R.string.result_fail_title2) + "," + failed.getString(R.string.result_fail_message),
                texts(failed.titleView, failed.messageView));
        failed.returnButton.performClick();
        assertTrue(failed.isFinishing());
        assertNull(started(failed));

        bound();
        LenderStandIn.markPaid(signed(loan()));
        assertEquals("5000,7 Days,4292,500,108,Interest,35,Re-assessment fee,100,5035", terms(order("P5000D7", 0)));
    }
}
