/*
 * Collects work details for the order named by the "rcOrderId" extra and submits them. Tapping the
 * employment label or value opens an options dialog filled from the employment_type array. On
 * Next, the screen checks the fields in order, shows a message and stops at the first gap, then
 * logs an event and posts the form. WorkInfoSubmitCallback handles the reply.
 */
package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SubmitResponse;
import com.norbelia.kredit.uat.R;

import app.callback.WorkInfoSubmitCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;

import java.util.HashMap;

import retrofit2.Call;

public class WorkInfoActivity extends BaseActivity {

    public TextView employmentLabel, employmentValue, monthlyIncomeValue;
    public EditText companyNameEdit;
    public ApiService apiService;
    public Call<ApiResponse<SubmitResponse>> submitCall;

    @Override
    public int getLayoutId() {
        return R.layout.activity_work_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Read once and captured by the Next listener and the submit callback; a missing extra is
        // sent as null.
        final String rcOrderId = intent.getStringExtra("rcOrderId");
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        Button next = findViewById(R.id.next_step);
        final String[] employment = getResources().getStringArray(R.array.employment_type);
        getResources().getStringArray(R.array.monthly_income);
        // The listener is set before the field views are looked up below; it reads those fields
        // only when tapped, by which time initView has assigned them.
        next.setOnClickListener((v) -> {
            // check employment
            if (TextUtils.isEmpty(employmentValue.getText().toString())) {
                AppHelper.showMessage(this, "Please select Employment Type");
                return;
            } else {
                // Company name is required only for the first two employment types. If
                // employment[0] is chosen and the company field is empty, the message shows and
                // nothing is sent; any other type lets an empty company name through.
                if (employmentValue.getText().toString().equals(employment[0]) || employmentValue.getText().toString().equals(employment[1])) {
                    if (TextUtils.isEmpty(companyNameEdit.getText().toString())) {
                        AppHelper.showMessage(this, "Please enter Company Name");
                        return;
                    }
                }
            }
            // monthly income
            if (TextUtils.isEmpty(monthlyIncomeValue.getText().toString())) {
                AppHelper.showMessage(this, "Please select Monthly Income");
                return;
            }
            // 接口埋点
            int userId = AppHelper.getPreference(this, "uid", 0);
            AppHelper.logEvent(this, "work_info", String.valueOf(userId));
            HashMap<String, String> params = new HashMap<>();
            params.put("rcOrderId", rcOrderId);
            params.put("currentEmp", companyNameEdit.getText().toString());
            // The server receives the value AppHelper.getArrayIndex returns for the chosen text,
            // not the text itself.
            params.put("empType", AppHelper.getArrayIndex(this, employmentValue.getText().toString(), R.array.employment_type));
            // Monthly income is sent as the displayed text, unlike employment type.
            params.put("monthIncome", monthlyIncomeValue.getText().toString());
            submitCall = apiService.submitWorkInfo(params);
            // Loading is shown before enqueueing and is left for the callback to dismiss.
            AppHelper.showLoading(this);
            submitCall.enqueue(new WorkInfoSubmitCallback(this, rcOrderId));
        });
        companyNameEdit = findViewById(R.id.edit_company_name);
        employmentLabel = findViewById(R.id.text_employment);
        employmentValue = findViewById(R.id.edit_employment);
        monthlyIncomeValue = findViewById(R.id.edit_monthly_income);
        // The label and the value open the same dialog, so either tap writes the chosen option
        // into employmentValue.
        employmentLabel.setOnClickListener((v) -> {
            showOptionsDialog(employment, R.string.employment_type, employmentValue);
        });
        employmentValue.setOnClickListener((v) -> {
            showOptionsDialog(employment, R.string.employment_type, employmentValue);
        });

    }
}
