package com.norbelia.kredit.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norbelia.kredit.uat.R;

import app.util.AppHelper;

/**
 * Last onboarding page: explains the permissions the app asks for. Its button marks the guide as
 * seen (isFirst) and opens the login screen.
 */
public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        findViewById(R.id.button_permission).setOnClickListener(v -> {
            AppHelper.setPref(this, "isFirst", "1");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        });
    }
}
