package com.norbelia.kredit.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import e.d.a.d.d.j.s.a;

/**
 * Static screen whose content comes entirely from activity_mandate.
 */
public class MandateActivity extends BaseActivity{

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        a.a(this, -1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mandate;
    }
}
