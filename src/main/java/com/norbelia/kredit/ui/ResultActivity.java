/*
 * Shows the outcome of a loan application from the isApproved and loanOrderId extras. An approved
 * result keeps the layout's own icon and texts, while a false or missing flag swaps in the failure
 * ones. The return button logs the outcome and closes the screen, and on approval it then opens
 * the order detail for loanOrderId.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

/**
 * 结果页面
 */
public class ResultActivity extends BaseActivity {

    public TextView titleView;
    public TextView messageView;
    public ImageView iconView;
    public Button returnButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_result;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);

        Intent intent = getIntent();
        // A missing extra defaults to false, which shows the failure view.
        boolean isApproved = intent.getBooleanExtra("isApproved", false);
        String loanOrderId = intent.getStringExtra("loanOrderId");
        iconView = findViewById(R.id.result_icon);
        titleView = findViewById(R.id.result_title);
        messageView = findViewById(R.id.result_message);
        returnButton = findViewById(R.id.button_return);

        if (!isApproved) {
            iconView.setImageResource(R.drawable.result_fail_manual);
            titleView.setText(R.string.result_fail_title2);
            messageView.setText(R.string.result_fail_message);
        }
        returnButton.setOnClickListener(v -> {
            // The event name becomes "result_true" or "result_false".
            AppHelper.logEvent(this, "result_" + isApproved, String.valueOf(AppHelper.getPreference(this, "uid", 0)));
            // finish() only marks the activity to close, so the start below still runs, and this
            // screen is not left on the back stack behind the order detail.
            finish();
            if (isApproved) {
                Intent jumpIntent = new Intent(this, OrderDetailActivity.class);
                jumpIntent.putExtra("loanOrderId", loanOrderId);
                startActivity(jumpIntent);
            }
        });
    }
}
