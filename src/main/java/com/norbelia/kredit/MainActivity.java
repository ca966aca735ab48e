package com.norbelia.kredit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.norbelia.kredit.uat.R;
import com.norbelia.kredit.ui.BaseActivity;
import com.norbelia.kredit.ui.HelpActivity;
import com.norbelia.kredit.ui.LoanFragment;
import com.norbelia.kredit.ui.LoansFragment;
import com.norbelia.kredit.ui.MandateActivity;
import com.norbelia.kredit.ui.NoticeActivity;
import com.norbelia.kredit.ui.RepaymentFragment;
import com.norbelia.kredit.ui.SetPasswordActivity;
import com.norbelia.kredit.ui.SettingsActivity;

import app.util.AppHelper;

/**
 * The tab host: home (LoanFragment with a session, LoansFragment without), orders
 * (RepaymentFragment) and a "me" page of rows. Each fragment is added once and then shown or
 * hidden, so its onHiddenChanged reload runs.
 */
public class MainActivity extends BaseActivity {
    public TextView homeTab, ordersTab, meTab;
    public View mePage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        homeTab = findViewById(R.id.tab_home);
        ordersTab = findViewById(R.id.tab_orders);
        meTab = findViewById(R.id.tab_me);
        mePage = findViewById(R.id.me_page);
        homeTab.setOnClickListener(v -> showHomeTab());
        ordersTab.setOnClickListener(v -> openOrderPage());
        meTab.setOnClickListener(v -> showMePage());
        findViewById(R.id.me_help).setOnClickListener(v -> startActivity(new Intent(this, HelpActivity.class)));
        findViewById(R.id.me_notice).setOnClickListener(v -> startActivity(new Intent(this, NoticeActivity.class)));
        findViewById(R.id.me_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.me_password).setOnClickListener(v -> startActivity(new Intent(this, SetPasswordActivity.class)));
        findViewById(R.id.me_mandate).setOnClickListener(v -> startActivity(new Intent(this, MandateActivity.class)));
        // Home is the first tab shown every time the activity is created.
        showHomeTab();
    }

    public void showHomeTab() {
        // sessionId is re-read on every home click, so a login or logout since creation picks the
        // matching fragment.
        String sessionId = AppHelper.getPreference(this, "sessionId", "");
        if (TextUtils.isEmpty(sessionId)) {
            // The two home fragments have different tags. After a login, "loans" stays added but
            // hidden, and "loan" is added alongside it.
            showTab("loans", LoansFragment.class, homeTab);
        } else {
            showTab("loan", LoanFragment.class, homeTab);
        }
    }

    public void openOrderPage() {
        showTab("orders", RepaymentFragment.class, ordersTab);
    }

    public final void showMePage() {
        // A null tag hides every container fragment and shows the mePage view instead.
        showTab(null, null, meTab);
    }

    /**
     * Hides every other fragment and shows (adding it the first time) the one with this tag; a null
     * tag shows the "me" page instead.
     */
    public final void showTab(String tag, Class<? extends Fragment> type, TextView tab) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            // Only fragments in R.id.container are touched. The target, matched by tag, is left
            // visible, and fragments already hidden are not hidden again.
            if (f.getId() == R.id.container && !TextUtils.equals(f.getTag(), tag) && !f.isHidden()) {
                ft.hide(f);
            }
        }
        if (tag != null) {
            Fragment target = fm.findFragmentByTag(tag);
            // The first visit adds the fragment, and later visits only show it. It therefore keeps
            // its state and gets onHiddenChanged rather than a fresh creation.
            if (target == null) {
                ft.add(R.id.container, type, null, tag);
            } else if (target.isHidden()) {
                ft.show(target);
            }
        }
        // commitNow applies the hide and show synchronously, before mePage is toggled.
        ft.commitNow();
        mePage.setVisibility(tag == null ? View.VISIBLE : View.GONE);
        for (TextView t : new TextView[]{homeTab, ordersTab, meTab}) {
            // The selected tab takes colorPrimary, and the other two take text_secondary.
            t.setTextColor(ContextCompat.getColor(this, t == tab ? R.color.colorPrimary : R.color.text_secondary));
        }
    }
}
