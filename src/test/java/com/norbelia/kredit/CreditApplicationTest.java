package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.norbelia.kredit.entity.IDFYEntity;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BasicInfoActivity;
import com.norbelia.kredit.ui.ContactActivity;
import com.norbelia.kredit.ui.DocumentActivity;
import com.norbelia.kredit.ui.EligibilityActivity;
import com.norbelia.kredit.ui.EpfoActivity;
import com.norbelia.kredit.ui.WorkInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiService;
import standin.LenderStandIn;

public class CreditApplicationTest extends AppTest {

    /** The user's risk order (created if needed) with its first n pages passed as the screens send them. */
    static String apply(int n) throws Exception {
        ApiService api = api();
        String id = api.createRcOrder(new HashMap<>()).execute().body().getData().getRcOrderId();
        Map<String, String> p = new HashMap<>();
        p.put("rcOrderId", id);
        p.put("firstName", "Asha");
        p.put("birthday", "01/01/1995");
        p.put("monthIncome", "30000");
        p.put("addressProof", "2");
        IDFYEntity doc = new IDFYEntity();
        doc.rcOrderId = id;
        if (n > 0) api.submitBasicInfo(p).execute();
        if (n > 1) api.submitWorkInfo(p).execute();
        if (n > 2) api.submitContacts(new HashMap<>(p)).execute();
        for (String type : n > 3 ? new String[]{"Pan Card", "Driving License"} : new String[0]) {
            doc.docType = type;
            doc.picOss = type + ".jpg";
            api.saveIdfyEntity(doc).execute();
        }
        if (n > 3) api.submitKyc(p).execute();
        if (n > 4) {
            doc.docType = "face";
            doc.picOss = api.getOcrTimes("face", 0).execute().body().getData().getBillId();
            api.submitIdentity(doc).execute();
            api.submitLivenessInfo(p).execute();
        }
        if (n > 5) api.skipEpfo(p).execute();
        return id;
    }

    /** Rejects the user's application: an applicant under 18 closes the order. */
    static void reject() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("rcOrderId", apply(0));
        p.put("birthday", "01/01/2015");
        api().submitBasicInfo(p).execute();
    }

    static Intent order(String id) {
        return new Intent().putExtra("rcOrderId", id);
    }

    static void loaded() {
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    static Intent next(Activity a) {
        Intent[] next = {null};
        await(() -> (next[0] = started(a)) != null);
        return next[0];
    }

    static void assertOpens(Class<?> page, String id, Intent intent) {
        assertEquals(page.getName(), intent.getComponent().getClassName());
        if (id != null) {
            assertEquals(id, intent.getStringExtra("rcOrderId"));
        }
    }

    static void tap(Activity a, int id, String message) {
        a.findViewById(id).performClick();
        if (message != null) {
            await(() -> message.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        }
    }

    static void pick(int item) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    @Test
    public void basicInfoAndContactsArePrefilledCheckedAndSubmitted() throws Exception {
        signIn("9876500031");
        String id = apply(0);
        BasicInfoActivity basic = launch(BasicInfoActivity.class, order(id));
        loaded();
        tap(basic, R.id.next_step, "First name is required");
        for (TextView field : new TextView[]{basic.firstNameEdit, basic.lastNameEdit, basic.emailEdit,
                basic.educationValue, basic.pinCodeEdit, basic.stateEdit, basic.cityEdit}) {
            field.setText("Asha");
        }
        basic.genderValue.performClick();
        pick(1);
        basic.birthdayValue.setText("15/08/1990");
        basic.maritalValue.setText("Married");
        tap(basic, R.id.next_step, null);
        assertOpens(WorkInfoActivity.class, id, next(basic));
        assertTrue(basic.isFinishing());
        basic = launch(BasicInfoActivity.class, order(id));
        loaded();
        assertEquals("Female", basic.genderValue.getText().toString());
        assertEquals("Married", basic.maritalValue.getText().toString());
        assertEquals("Asha", basic.cityEdit.getText().toString());

        apply(2);
        ContactActivity contact = launch(ContactActivity.class, order(id));
        loaded();
        tap(contact, R.id.next_step, "Emergency contact name is required");
        for (TextView field : new TextView[]{contact.urgentNameEdit, contact.urgentMobileEdit, contact.urgentRelationValue,
                contact.otherNameEdit, contact.otherMobileEdit}) {
            field.setText("9876500033");
        }
        contact.otherRelationValue.performClick();
        pick(0);
        tap(contact, R.id.next_step, null);
        assertOpens(EligibilityActivity.class, id, next(contact));
        contact = launch(ContactActivity.class, order(id));
        loaded();
        assertEquals("9876500033", contact.otherMobileEdit.getText().toString());
        assertFalse(contact.otherRelationValue.getText().toString().isEmpty());
    }

    @Test
    public void workInfoChecksItsFieldsAndSendsTheEmploymentIndex() throws Exception {
        signIn("9876500034");
        String id = apply(1);
        WorkInfoActivity work = launch(WorkInfoActivity.class, order(id));
        tap(work, R.id.next_step, "Please select Employment Type");
        work.employmentLabel.performClick();
        pick(3);
        tap(work, R.id.next_step, "Please select Monthly Income");
        work.employmentValue.performClick();
        pick(1);
        tap(work, R.id.next_step, "Please enter Company Name");
        work.companyNameEdit.setText("Acme Tools");
        work.monthlyIncomeValue.setText("30000");
        tap(work, R.id.next_step, null);
        assertOpens(ContactActivity.class, id, next(work));
        PageResponse.ViewsBean views = api().getPages("WORK_INFO", id).execute().body().getData().getViews();
        assertEquals(1, views.getEmpType());
        assertEquals("Acme Tools", views.getCurrentEmp());
        assertEquals(30000, views.getMonthIncome());
    }

    @Test
    public void eligibilityShowsThePredictionOrTheRejectionOfAClosedOrder() throws Exception {
        signIn("9876500036");
        String id = apply(3);
        EligibilityActivity result = launch(EligibilityActivity.class, order(id));
        await(() -> "6000".equals(result.amountText.getText().toString()));
        tap(result, R.id.continue_apply, null);
        assertOpens(DocumentActivity.class, id, next(result));
        assertTrue(result.isFinishing());

        reject();
        EpfoActivity epfo = launch(EpfoActivity.class, order(id));
        tap(epfo, R.id.skip, null);
        EligibilityActivity rejected = launch(EligibilityActivity.class, next(epfo));
        assertTrue(epfo.isFinishing());
        assertNull(rejected.predictCall);
        assertEquals(View.GONE, rejected.continueButton.getVisibility());
        assertEquals(rejected.getString(R.string.text_eligible_fail), rejected.eligibleText.getText().toString());
        tap(rejected, R.id.button_return, null);
        assertTrue(rejected.isFinishing());
    }

    @Test
    public void epfoChecksTheNumbersCountsDownAndVerifiesTheOtp() throws Exception {
        signIn("9876500038");
        String id = apply(5);
        EpfoActivity epfo = launch(EpfoActivity.class, order(id));
        epfo.phoneInput.setText("98765");
        tap(epfo, R.id.send_otp, epfo.getString(R.string.phone_empty));
        epfo.phoneInput.setText("9876500039");
        epfo.uanInput.setText("1234");
        tap(epfo, R.id.send_otp, epfo.getString(R.string.uan_empty));
        epfo.uanInput.setText("100200300400");
        tap(epfo, R.id.send_otp, epfo.getString(R.string.apply_otp_sent));
        assertEquals("60S", epfo.sendOtpView.getText().toString());
        String otp = LenderStandIn.otp("epfo:9876500039");
        epfo.otpInput.setText(otp.substring(1));
        assertFalse(epfo.nextButton.isEnabled());
        epfo.otpInput.setText(otp);
        assertTrue(epfo.nextButton.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(epfo.getString(R.string.send_otp), epfo.sendOtpView.getText().toString());
        tap(epfo, R.id.next, null);
        await(epfo::isFinishing);
        assertNull(started(epfo));
        assertEquals(7000, (int) api().getHome("").execute().body().getData().getUserLoanInfo().getCreditLimit());
    }

    @Test
    public void epfoShowsAWrongOtpAndSkipSendsOnlyTheOrder() throws Exception {
        signIn("9876500040");
        EpfoActivity epfo = launch(EpfoActivity.class, order(apply(5)));
        epfo.phoneInput.setText("9876500041");
        epfo.otpInput.setText("000000");
        tap(epfo, R.id.next, "The OTP is incorrect or has expired");
        assertFalse(epfo.isFinishing());
        tap(epfo, R.id.skip, null);
        await(epfo::isFinishing);
        assertEquals(6000, (int) api().getHome("").execute().body().getData().getUserLoanInfo().getCreditLimit());
    }
}
