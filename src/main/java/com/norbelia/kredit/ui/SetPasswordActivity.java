/*
 * Lets the user choose a new password by typing it twice and sends it to the server. Each eye icon
 * switches its own field between masked and plain text. The icon's selected flag records which of
 * the two modes is on. The submit handler checks both fields and whether they match before it
 * builds the request. SetPasswordCallback handles the server's reply.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import app.api.RetrofitClient;
import app.api.ApiService;
import app.callback.SetPasswordCallback;

import java.util.HashMap;

import retrofit2.Call;

public class SetPasswordActivity extends BaseActivity {

    public EditText passwordInput;
    public ImageView passwordIcon;
    public EditText confirmInput;
    public ImageView confirmIcon;
    public Button submitButton;
    public Call<ApiResponse> request;

    public ApiService apiService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_password;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        passwordInput = findViewById(R.id.password);
        passwordIcon = findViewById(R.id.password_icon);
        confirmInput = findViewById(R.id.password_confirm);
        confirmIcon = findViewById(R.id.password_confirm_icon);
        submitButton = findViewById(R.id.submit);
        // The icon's selected state mirrors visibility. Selected means plain text, so tapping a
        // selected icon masks the field again.
        passwordIcon.setOnClickListener(view -> {
            if (passwordIcon.isSelected()) {
                passwordIcon.setSelected(false);
                passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                passwordIcon.setSelected(true);
                passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        confirmIcon.setOnClickListener(view -> {
            if (confirmIcon.isSelected()) {
                confirmIcon.setSelected(false);
                confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                confirmIcon.setSelected(true);
                confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        });
        // Checks run in this order: empty password, empty confirmation, mismatch. The first
        // failure shows a message and stops, so a request goes out only when both fields are
        // non-empty and equal.
        submitButton.setOnClickListener(view -> {
            if (TextUtils.isEmpty(passwordInput.getText().toString())) {
                AppHelper.showMessage(this, "Please enter password");
                return;
            }
            if (TextUtils.isEmpty(confirmInput.getText().toString())) {
                AppHelper.showMessage(this, "Please enter Confirm password");
                return;
            }
            if (!passwordInput.getText().toString().equals(confirmInput.getText().toString())) {
                AppHelper.showMessage(this, "The 2 password not equal");
                return;
            }
            // Only the first field is sent, under "password". The confirmation field is used only
            // for the equality check above.
            HashMap<String, String> map = new HashMap<>();
            map.put("password", passwordInput.getText().toString());
            //提交密码
            request = apiService.setPassword(map);
            request.enqueue(new SetPasswordCallback(SetPasswordActivity.this));
        });
        // Created after the listeners are attached. This works because the submit handler reads
        // apiService only when tapped, which is after initView has returned.
        apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
    }
}
