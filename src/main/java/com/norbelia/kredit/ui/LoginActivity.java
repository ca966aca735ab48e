/*
 * Login screen that takes a phone number and asks the server to send an SMS for it. Typing enables
 * the next button only when the input is exactly 10 characters long. A click stores the Retrofit
 * call in smsCall, shows a loading indicator and hands the result to SmsSendCallback along with
 * the phone number. The policy text carries three clickable ranges, and each one opens
 * WebViewActivity with a page address and a title. At startup the screen requests runtime
 * permissions through PermissionX and asks again after any denial. onDestroy cancels a pending SMS
 * call.
 */
package com.norbelia.kredit.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SmsResponse;
import com.norbelia.kredit.uat.R;

import app.util.AppHelper;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.request.PermissionBuilder;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.callback.SmsSendCallback;

import java.util.List;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {

    public EditText phoneInput;
    public ApiService api;
    /**
     * Holds the most recent SMS request so that onDestroy can cancel it if it is still in flight.
     * Each click replaces it, so only the last call is tracked.
     */
    public Call<ApiResponse<SmsResponse>> smsCall;

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);

        TextView registerTipsView = findViewById(R.id.register_tips);
        TextView policyInfoView = findViewById(R.id.policy_info);

        SpannableString registerTipsText = new SpannableString(getResources().getString(R.string.register_tips));
        SpannableString sStrPolicy = new SpannableString(getResources().getString(R.string.trade_tips));
        // Span offsets are fixed character indices into the string resource. If the text changes
        // length, the ranges must move too, because setSpan throws IndexOutOfBoundsException when
        // the end goes past the string.
        registerTipsText.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 41, 48, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        registerTipsView.setText(registerTipsText);

        //forText特殊富文本
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.policy_info_refund));
        // Each link pairs a colour span with a ClickableSpan over the same start and end indices.
        // The coloured range is therefore exactly the tappable range.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 40, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Every link launches WebViewActivity with a "policy_url" extra and a "title" extra. Only
        // the address and the title string resource differ between the three links.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //在这里处理被点击的事件
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("policy_url", "https://www.lender.example/team.html");
                intent.putExtra("title", getResources().getString(R.string.terms_conditions));
                startActivity(intent);
            }
        }, 40, 58, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 60, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //在这里处理被点击的事件
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("policy_url", "https://www.lender.example/privacy-policy.html");
                intent.putExtra("title", getResources().getString(R.string.privacy_policy));
                startActivity(intent);
            }
        }, 60, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 79, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                //在这里处理被点击的事件
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra("policy_url", "https://www.lender.example/refund-policy.html");
                intent.putExtra("title", getResources().getString(R.string.refund_policy));
                startActivity(intent);
            }
        }, 79, 93, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyInfoView.setText(spannableString);
        //点击事件
        policyInfoView.setMovementMethod(LinkMovementMethod.getInstance());

        sStrPolicy.setSpan(new ForegroundColorSpan(Color.parseColor("#127AD5")), 93, 123, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Button next = findViewById(R.id.next);
        phoneInput = findViewById(R.id.edit_phone);
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the character count is checked here, not the content. With "98765" the
                // button stays disabled. Any 10-character input enables it, and leaving 10
                // characters disables it again.
                if (TextUtils.isEmpty(s) || s.length() != 10) {
                    next.setEnabled(false);
                } else {
                    next.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The listener reads api only when it is clicked. By then the assignment below has already
        // run, because initView finishes before the user can tap anything.
        next.setOnClickListener(view -> {
            String phone = phoneInput.getText().toString();
            smsCall = api.sendSms(phone);
            AppHelper.showLoading(this);
            smsCall.enqueue(new SmsSendCallback(this, phone));
        });

        // Creates the Retrofit service from the shared client. The click handler above depends on
        // this field being set.
        api = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
        requestPermissions();

    }

    /**
     * The result callback calls this method again whenever not every permission was granted.
     * Denials therefore bring back a fresh request, with no limit on how many rounds happen.
     */
    public final void requestPermissions() {
        String[] permissions = {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_SMS,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.POST_NOTIFICATIONS
        };
        PermissionBuilder request = PermissionX.init(LoginActivity.this)
                .permissions(permissions);

        // Both dialogs name the denied permissions through describePermissions, so the message
        // lists only the groups that still need to be granted.
        request.onExplainRequestReason((scope, deniedList, beforeRequest) -> scope.showRequestReasonDialog(deniedList,
                "Please authorize permissions " + describePermissions(deniedList) + " and continue your process",
                "OK"));

        request.onForwardToSettings((scope, deniedList) -> scope.showForwardToSettingsDialog(deniedList,
                "Please go to [Setting] - [Apps] - [LoanApp] - [Permissions] to authorize " + describePermissions(deniedList) + " and continue your process",
                "OK"));

        request.request((allGranted, grantedList, deniedList) -> {
            if (!allGranted) {
                requestPermissions();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isCanceled check avoids cancelling twice. A null smsCall means the button was never
        // pressed.
        if (smsCall != null && !smsCall.isCanceled()) {
            smsCall.cancel();
        }
    }

    /**
     * Maps permission names to short group labels joined by commas, and drops the trailing comma
     * at the end. For example, [READ_PHONE_STATE, ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION]
     * gives "Phone,Location". POST_NOTIFICATIONS and any other name add nothing, and an empty or
     * unmatched list returns "".
     */
    public final String describePermissions(List<String> permissions) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String permission : permissions) {
            if (Manifest.permission.READ_PHONE_STATE.equals(permission)) {
                stringBuilder.append("Phone").append(",");
            } else if (Manifest.permission.READ_CONTACTS.equals(permission)) {
                stringBuilder.append("Contacts").append(",");
            } else if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission) || Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                // Coarse and fine location share one label. This check stops "Location" from
                // appearing twice when both are denied.
                if (stringBuilder.indexOf("Location") == -1) {
                    stringBuilder.append("Location").append(",");
                }
            } else if (Manifest.permission.READ_SMS.equals(permission)) {
                stringBuilder.append("SMS").append(",");
            }
        }
        return stringBuilder.length() == 0 ? "" : stringBuilder.substring(0, stringBuilder.length() - 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }
}
