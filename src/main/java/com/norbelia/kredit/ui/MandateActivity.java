/*
 * Screen that only sets a white status bar in initView and supplies the activity_mandate layout
 * through getLayoutId. It has no fields, listeners or requests of its own.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

public class MandateActivity extends BaseActivity{

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mandate;
    }
}
