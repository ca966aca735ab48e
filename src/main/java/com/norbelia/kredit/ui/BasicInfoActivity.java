package com.norbelia.kredit.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.WorkInfoSubmitCallback;
import app.util.AppHelper;
import app.util.AppUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The applicant's personal details (page BASIC_INFO), prefilled from the server and submitted for
 * the order in the rcOrderId extra. Gender and marital status go as their 1-based position in the
 * option lists; 0 means not given.
 */
public class BasicInfoActivity extends BaseActivity {

    public EditText firstNameEdit, lastNameEdit, emailEdit, pinCodeEdit, stateEdit, cityEdit;
    public TextView genderValue, birthdayValue, maritalValue, educationValue;
    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_info;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent it = getIntent();
        final String rcOrderId = it.getStringExtra("rcOrderId");
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        firstNameEdit = findViewById(R.id.edit_first_name);
        lastNameEdit = findViewById(R.id.edit_last_name);
        genderValue = findViewById(R.id.edit_gender);
        birthdayValue = findViewById(R.id.edit_birthday);
        emailEdit = findViewById(R.id.edit_email);
        maritalValue = findViewById(R.id.edit_marital_status);
        educationValue = findViewById(R.id.edit_education);
        pinCodeEdit = findViewById(R.id.edit_pin_code);
        stateEdit = findViewById(R.id.edit_state);
        cityEdit = findViewById(R.id.edit_city);
        final String[] genders = getResources().getStringArray(R.array.apply_gender);
        final String[] maritalStatus = getResources().getStringArray(R.array.apply_marital_status);
        final String[] education = getResources().getStringArray(R.array.apply_highest_education);
        genderValue.setOnClickListener(v -> showOptionsDialog(genders, R.string.apply_gender, genderValue));
        maritalValue.setOnClickListener(v -> showOptionsDialog(maritalStatus, R.string.apply_marital_status, maritalValue));
        educationValue.setOnClickListener(v -> showOptionsDialog(education, R.string.apply_highest_education, educationValue));
        birthdayValue.setOnClickListener(v -> new DatePickerDialog(this, (picker, year, month, day) ->
                birthdayValue.setText(String.format(Locale.US, "%02d/%02d/%04d", day, month + 1, year)), 1995, 0, 1).show());

        Button next = findViewById(R.id.next_step);
        next.setOnClickListener(v -> {
            if (!AppUtil.checkRequired(this, firstNameEdit, lastNameEdit, genderValue, birthdayValue, emailEdit,
                    maritalValue, educationValue, pinCodeEdit, stateEdit, cityEdit)) {
                return;
            }
            int userId = AppHelper.getPreference(this, "uid", 0);
            AppHelper.logEvent(this, "basic_info", String.valueOf(userId));
            HashMap<String, String> params = new HashMap<>();
            params.put("rcOrderId", rcOrderId);
            AppUtil.putText(firstNameEdit, params, "firstName");
            AppUtil.putText(lastNameEdit, params, "lastName");
            params.put("gender", String.valueOf(Arrays.asList(genders).indexOf(genderValue.getText().toString()) + 1));
            params.put("birthday", birthdayValue.getText().toString());
            AppUtil.putText(emailEdit, params, "email");
            params.put("maritalStatus", String.valueOf(Arrays.asList(maritalStatus).indexOf(maritalValue.getText().toString()) + 1));
            params.put("highestEducation", educationValue.getText().toString());
            AppUtil.putText(pinCodeEdit, params, "pinCode");
            AppUtil.putText(stateEdit, params, "currentState");
            AppUtil.putText(cityEdit, params, "currentCity");
            AppHelper.showLoading(this);
            apiService.submitBasicInfo(params).enqueue(new WorkInfoSubmitCallback(this, rcOrderId));
        });

        AppHelper.showLoading(this);
        apiService.getPages("BASIC_INFO", rcOrderId).enqueue(new Callback<ApiResponse<PageResponse>>() {
            @Override
            public void onResponse(Call<ApiResponse<PageResponse>> call, Response<ApiResponse<PageResponse>> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                AppHelper.dismissLoading();
                if (response.body().getCode() == 0) {
                    PageResponse.ViewsBean views = response.body().getData().getViews();
                    if (views == null) {
                        return;
                    }
                    firstNameEdit.setText(views.getFirstName());
                    lastNameEdit.setText(views.getLastName());
                    if (views.getGender() > 0 && views.getGender() <= genders.length) {
                        genderValue.setText(genders[views.getGender() - 1]);
                    }
                    birthdayValue.setText(views.getBirthday());
                    emailEdit.setText(views.getEmail());
                    if (views.getMaritalStatus() > 0 && views.getMaritalStatus() <= maritalStatus.length) {
                        maritalValue.setText(maritalStatus[views.getMaritalStatus() - 1]);
                    }
                    educationValue.setText(views.getHighestEducation());
                    pinCodeEdit.setText(views.getPinCode());
                    stateEdit.setText(views.getCurrentState());
                    cityEdit.setText(views.getCurrentCity());
                } else {
                    AppHelper.showMessage(BasicInfoActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PageResponse>> call, Throwable t) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(BasicInfoActivity.this, t.getMessage());
            }
        });
    }
}
