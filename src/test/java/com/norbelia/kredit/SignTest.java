package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.TextView;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.OrderDetailActivity;
import com.norbelia.kredit.ui.SignActivity;
import com.norbelia.kredit.ui.SignAgreementActivity;
import com.norbelia.kredit.ui.WebViewActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import standin.LenderStandIn;

public class SignTest extends LoanFlow {
    /**
     * Clicks the first clickable span in the TextView with this id, and returns the
     * WebViewActivity intent it starts.
     */
    static Intent link(SignActivity s, int id) {
        TextView view = s.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[0].onClick(view);
        return awaitStarted(s, WebViewActivity.class);
    }

    @Test
    public void signWithVerifiedOtp() throws Exception {
        approved();
        bound();
        String id = loan();
        OrderDetailActivity detail = OrdersTest.detail(id);
        detail.nextStepButton.performClick();
        SignActivity s = launch(SignActivity.class, awaitStarted(detail, SignActivity.class));
        // texts joins with commas, and the enabled flag follows with no separator, e.g. "+91 9876
        // ** 3210,60Sfalse". [56]\d allows for countdown ticks that have already run, and the send
        // link is disabled while counting.
        assertTrue((texts(s.phoneText, s.sendOtpText) + s.sendOtpText.isEnabled()).matches("\\+91 9876 \\*\\* 3210,[56]\\dSfalse"));
        ((EditText) s.codeBox.getChildAt(0)).setText(LenderStandIn.otp(id));
        s.agreeCheckBox.setChecked(true);
        s.sanctionCheckBox.setChecked(true);
        s.verifyButton.performClick();
        OrderDetailActivity after = OrdersTest.detail(awaitStarted(s, OrderDetailActivity.class).getStringExtra("loanOrderId"));
        assertEquals("Loan ID: " + id + ",Repay", texts(after.loanIdValue, after.nextStepButton));
    }

    @Test
    public void signChecksResendAndAgreementLinks() throws Exception {
        approved();
        bound();
        String id = loan();
        api().requestSign("esign", id).execute();
        SignActivity s = launch(SignActivity.class, new Intent().putExtra("loanOrderId", id));
        String otp = LenderStandIn.otp(id);
        // The checks run in this order: code present, sanction letter accepted, agreement checked,
        // then the server's verdict on the code.
        s.verifyButton.performClick();
        assertEquals("Please enter Security Code", toast());
        ((EditText) s.codeBox.getChildAt(0)).setText(otp.equals("000000") ? "111111" : "000000");
        s.verifyButton.performClick();
        assertEquals("Please read and accept the sanction letter", toast());
        s.sanctionCheckBox.setChecked(true);
        s.verifyButton.performClick();
        assertEquals("Please check agreement", toast());
        s.agreeCheckBox.setChecked(true);
        s.verifyButton.performClick();
        await(() -> "The OTP is incorrect or has expired".equals(toast()));
        // Before 60 seconds have passed, resend does nothing: the OTP is unchanged and no screen
        // opens.
        s.sendOtpText.performClick();
        settle();
        assertNull(started(s));
        assertEquals(otp, LenderStandIn.otp(id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // After the 60-second countdown, resend issues a new OTP and disables the link again.
        s.sendOtpText.performClick();
        await(() -> !s.sendOtpText.isEnabled());
        assertNotEquals(otp, LenderStandIn.otp(id));
        LenderStandIn.down("loan/sign", true);
        // Signing with loan/sign down shows the error and opens no screen.
        SignActivity.signLoanFor(s, id);
        awaitHttpError();
        assertNull(started(s));

        assertEquals(s.getString(R.string.title_sanction_letter), link(s, R.id.sanction).getStringExtra("title"));
        Intent agreement = link(s, R.id.sign_agreement_tips);
        assertEquals(s.getString(R.string.loan_agreement) + id, agreement.getStringExtra("title") + agreement.getStringExtra("loanOrderId"));
        WebViewActivity web = launch(WebViewActivity.class, agreement);
        assertEquals(agreement.getStringExtra("policy_url"), shadowOf(web.webView).getLastLoadedUrl());
        // The agreement page is loaded with mixed content refused.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.webView.getSettings().getMixedContentMode());
        await(() -> web.agreementData.contains("\"loanId\":\"" + id + "\""));
        // Once the agreement JSON has arrived, it is passed to the page's fillAgreement function.
        assertEquals("javascript:fillAgreement(" + web.agreementData + ")", shadowOf(web.webView).getLastEvaluatedJavascript());
    }

    @Test
    public void signAgreementFieldsAndBothButtons() throws Exception {
        approved();
        bound();
        String id = loan();
        SignAgreementActivity a = launch(SignAgreementActivity.class, new Intent().putExtra("loanOrderId", id));
        // The fields fill when the agreement data arrives. A non-empty loan id marks that point.
        await(() -> a.loanIdText.length() > 0);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        String due = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date(System.currentTimeMillis() + 7 * 86_400_000L));
        // The values are comma-joined. Empty fields leave ",,", and the address "Pune, 560001"
        // carries a comma of its own. 4174 = 5000 − 500 − 126 − 200.
        assertEquals("Asha Rao,01/01/1995,Female,Single,Salaried,,Pan Card,Aadhaar Card,560001,Pune, 560001,9876543210,,"
                        + "State Bank of India,123456789012,SBIN0001234,Ravi,9123456789," + id + ",Norbelia Kredit,5000,"
                        + "0.1% per day,500,126,4174,7 Days,5035," + due,
                texts(a.nameText, a.dateBirthText, a.genderText, a.maritalStatusText, a.occupationText, a.panCardText,
                        a.proofIdentityText, a.proofAddressText, a.pinCodeText, a.addressText, a.phoneNumberText,
                        a.emailText, a.bankNameText, a.bankAccountText, a.ifscText, a.nameRelatePersonText,
                        a.nameRelatePhoneText, a.loanIdText, a.platformText, a.loanAmountText, a.interestRateText,
                        a.processingFeeText, a.gstText, a.disbursalAmountText, a.tenureText, a.repaymentAmountText,
                        a.repaymentDateText));

        // Before the OTP is verified, signing is refused with a toast and no screen opens.
        a.signButton.performClick();
        await(() -> "Please verify the OTP first".equals(toast()));
        assertNull(started(a));
        api().requestSign("esign", id).execute();
        api().verifyOtp(Map.of("code", LenderStandIn.otp(id))).execute();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.webView.getSettings().getMixedContentMode());
        LenderStandIn.down("loan/sign", true);
        // With the OTP verified but loan/sign down, signButton2 shows the error. Once the call is
        // back up, it opens the order detail.
        a.signButton2.performClick();
        awaitHttpError();
        LenderStandIn.down("loan/sign", false);
        a.signButton2.performClick();
        assertEquals(id, awaitStarted(a, OrderDetailActivity.class).getStringExtra("loanOrderId"));
    }
}
