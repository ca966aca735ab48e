package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.BankVerifiedCallback;
import app.util.AppHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Bank account form: account number and IFSC code, verified by the server before the loan order.
 */
public class BankActivity extends BaseActivity {

    public EditText accountNumEdit;
    public EditText ifscEdit;
    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bank;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        final String productId = intent.getStringExtra("productId");
        final int isNewLoan = intent.getIntExtra("isNewLoan", 1);
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        accountNumEdit = findViewById(R.id.edit_account_num);
        ifscEdit = findViewById(R.id.edit_ifsc_code);
        Button submit = findViewById(R.id.bank_submit);
        submit.setOnClickListener(v -> {
            String accountNum = accountNumEdit.getText().toString().trim();
            String ifscCode = ifscEdit.getText().toString().trim().toUpperCase();
            if (TextUtils.isEmpty(accountNum)) {
                AppHelper.showMessage(this, "Please enter Account Number");
                return;
            }
            // An IFSC code is 4 letters, a zero and 6 letters or digits.
            if (!ifscCode.matches("[A-Z]{4}0[A-Z0-9]{6}")) {
                AppHelper.showMessage(this, "Please enter a valid IFSC Code");
                return;
            }
            Map<String, String> params = new HashMap<>();
            params.put("accountNum", accountNum);
            params.put("ifscCode", ifscCode);
            AppHelper.showLoading(this);
            apiService.verifyBankCard(params).enqueue(new BankVerifiedCallback(this, productId, isNewLoan));
        });
    }
}
