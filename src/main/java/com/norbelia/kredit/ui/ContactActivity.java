package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.Contact;
import com.norbelia.kredit.entity.PageResponse;
import com.norbelia.kredit.uat.R;

import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.WorkInfoSubmitCallback;
import app.util.AppHelper;
import app.util.AppUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The emergency contact and a second reference (page CONTACT_INFO), prefilled from the server and
 * submitted for the order in the rcOrderId extra.
 */
public class ContactActivity extends BaseActivity {

    public EditText urgentNameEdit, urgentMobileEdit, otherNameEdit, otherMobileEdit;
    public TextView urgentRelationValue, otherRelationValue;
    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        Intent it = getIntent();
        final String rcOrderId = it.getStringExtra("rcOrderId");
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        urgentNameEdit = findViewById(R.id.edit_urgent_name);
        urgentMobileEdit = findViewById(R.id.edit_urgent_mobile);
        urgentRelationValue = findViewById(R.id.edit_urgent_relation);
        otherNameEdit = findViewById(R.id.edit_other_name);
        otherMobileEdit = findViewById(R.id.edit_other_mobile);
        otherRelationValue = findViewById(R.id.edit_other_relation);
        final String[] urgentRelations = getResources().getStringArray(R.array.apply_urgent_relation);
        final String[] otherRelations = getResources().getStringArray(R.array.apply_other_relation);
        urgentRelationValue.setOnClickListener(v -> showOptionsDialog(urgentRelations, R.string.apply_relationship, urgentRelationValue));
        otherRelationValue.setOnClickListener(v -> showOptionsDialog(otherRelations, R.string.apply_relationship, otherRelationValue));

        Button next = findViewById(R.id.next_step);
        next.setOnClickListener(v -> {
            if (!AppUtil.checkRequired(this, urgentNameEdit, urgentMobileEdit, urgentRelationValue, otherNameEdit,
                    otherMobileEdit, otherRelationValue)) {
                return;
            }
            int userId = AppHelper.getPreference(this, "uid", 0);
            AppHelper.logEvent(this, "contact_info", String.valueOf(userId));
            HashMap<String, Object> params = new HashMap<>();
            params.put("rcOrderId", rcOrderId);
            params.put("urgentContact", readContact(urgentNameEdit, urgentMobileEdit, urgentRelationValue));
            params.put("otherReference", readContact(otherNameEdit, otherMobileEdit, otherRelationValue));
            AppHelper.showLoading(this);
            apiService.submitContacts(params).enqueue(new WorkInfoSubmitCallback(this, rcOrderId));
        });

        AppHelper.showLoading(this);
        apiService.getPages("CONTACT_INFO", rcOrderId).enqueue(new Callback<ApiResponse<PageResponse>>() {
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
                    showContact(views.getUrgentContact(), urgentNameEdit, urgentMobileEdit, urgentRelationValue);
                    showContact(views.getOtherReference(), otherNameEdit, otherMobileEdit, otherRelationValue);
                } else {
                    AppHelper.showMessage(ContactActivity.this, response.body().getMsg());
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<PageResponse>> call, Throwable t) {
                AppHelper.dismissLoading();
                AppHelper.showMessage(ContactActivity.this, t.getMessage());
            }
        });
    }

    public static Contact readContact(EditText name, EditText mobile, TextView relation) {
        Contact contact = new Contact();
        contact.setName(name.getText().toString().trim());
        contact.setMobile(mobile.getText().toString().trim());
        contact.setRelation(relation.getText().toString());
        return contact;
    }

    public static void showContact(Contact contact, EditText name, EditText mobile, TextView relation) {
        if (contact == null) {
            return;
        }
        name.setText(contact.getName());
        mobile.setText(contact.getMobile());
        relation.setText(contact.getRelation());
    }
}
