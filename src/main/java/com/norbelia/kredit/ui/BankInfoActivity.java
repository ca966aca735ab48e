package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.UnbindCallback;
import app.util.AppHelper;

/**
 * Shows the verified bank account; the user unbinds it or continues to the loan order.
 */
public class BankInfoActivity extends BaseActivity {

    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        final String productId = intent.getStringExtra("productId");
        final int isNewLoan = intent.getIntExtra("isNewLoan", 1);
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        TextView accountNumText = findViewById(R.id.text_account_num);
        TextView accountNameText = findViewById(R.id.text_account_name);
        TextView ifscText = findViewById(R.id.text_ifsc_code);
        accountNumText.setText(intent.getStringExtra("accountNum"));
        accountNameText.setText(intent.getStringExtra("accountName"));
        ifscText.setText(intent.getStringExtra("ifscCode"));
        Button unbind = findViewById(R.id.bank_unbind);
        unbind.setOnClickListener(v -> {
            AppHelper.showLoading(this);
            apiService.unbindBankCard().enqueue(new UnbindCallback(this));
        });
        Button next = findViewById(R.id.bank_continue);
        next.setOnClickListener(v -> {
            Intent it = new Intent(this, LoanOrderActivity.class);
            it.putExtra("productId", productId);
            it.putExtra("isNewLoan", isNewLoan);
            startActivity(it);
            finish();
        });
    }
}
