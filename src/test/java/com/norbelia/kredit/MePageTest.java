package com.norbelia.kredit;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.HelpActivity;
import com.norbelia.kredit.ui.LoanFragment;
import com.norbelia.kredit.ui.MandateActivity;
import com.norbelia.kredit.ui.NoticeActivity;
import com.norbelia.kredit.ui.RepaymentActivity;
import com.norbelia.kredit.ui.SetPasswordActivity;
import com.norbelia.kredit.ui.SettingsActivity;
import com.norbelia.kredit.ui.VirtualAccountActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MePageTest extends AppTest {

    @Test
    public void meRowsAndTheManualRepaymentRowOpenTheirScreens() throws Exception {
        signIn("9876543210");
        MainActivity main = launch(MainActivity.class, null);
        LoanFragment home = (LoanFragment) main.getSupportFragmentManager().findFragmentByTag("loan");
        await(() -> home.homeResponse != null && !ShadowDialog.getLatestDialog().isShowing());
        main.findViewById(R.id.tab_me).performClick();
        assertEquals(View.VISIBLE, main.mePage.getVisibility());
        int[] rows = {R.id.me_help, R.id.me_notice, R.id.me_mandate, R.id.me_settings, R.id.me_password};
        Class<?>[] screens = {HelpActivity.class, NoticeActivity.class, MandateActivity.class, SettingsActivity.class,
                SetPasswordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }

        RepaymentActivity repayment = launch(RepaymentActivity.class, null);
        repayment.findViewById(R.id.repayment_method).performClick();
        assertEquals(VirtualAccountActivity.class.getName(), started(repayment).getComponent().getClassName());
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
