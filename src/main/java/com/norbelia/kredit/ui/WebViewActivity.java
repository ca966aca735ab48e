/*
 * Displays a web page from the "policy_url" extra under the title passed in the intent. For the
 * loan agreement and sanction letter titles it also fetches the agreement data, turns it into JSON
 * and passes it to the page's fillAgreement function. Page permission requests are granted only to
 * the policy URL's origin, and JavaScript alerts are confirmed without being shown. Navigating to
 * one fixed URL returns RESULT_OK with billId and closes the screen.
 */
package com.norbelia.kredit.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.norbelia.kredit.api.ApiResponse;
import com.norbelia.kredit.entity.SignView;
import com.norbelia.kredit.uat.R;

import app.callback.NoOpValueCallback;
import app.api.ApiService;
import app.api.RetrofitClient;
import app.util.AppHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WebViewActivity extends BaseActivity {

    public static final String TAG = WebViewActivity.class.getSimpleName();
    public WebView webView;
    public ApiService apiService;
    public String billId;
    public TextView titleText;
    /**
     * Starts empty and is set only after a successful agreement fetch; onProgressChanged injects
     * the data only when it is non-empty.
     */
    public String agreementData = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);
        Intent intent = getIntent();
        String policyUrl = intent.getStringExtra("policy_url");
        // Parsed once so permission checks can compare origins; a missing extra leaves it null,
        // and isSameOrigin then denies every request.
        final Uri policyUri = policyUrl != null ? Uri.parse(policyUrl) : null;
        final String title = intent.getStringExtra("title");
        billId = intent.getStringExtra("billId");
        //设置toolbar
        titleText = findViewById(R.id.toolbar_text);
        titleText.setText(title);
        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // Blocks HTTP subresources on HTTPS pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        //如果访问的页面中要与Javascript交互，则WebView必须设置支持Javascript
        settings.setJavaScriptEnabled(true); // 支持js
        settings.setDisplayZoomControls(false);
        // 不支持缩放
        settings.setBuiltInZoomControls(false);
        // A fixed 100% text zoom stops the system font size from rescaling the page.
        settings.setTextZoom(100);
        //加载需要显示的网页
        webView.loadUrl(policyUrl);
        // Titles are matched against string resources, so only screens opened with exactly these
        // titles fetch agreement data.
        if (getResources().getString(R.string.loan_agreement).equals(title)
                || getResources().getString(R.string.title_sanction_letter).equals(title)) {
            String loanOrderId = intent.getStringExtra("loanOrderId");
            apiService = RetrofitClient.getInstance(getApplicationContext()).retrofit.create(ApiService.class);
            Call<ApiResponse<SignView>> agreementCall = apiService.getLoanAgreement(loanOrderId);
            agreementCall.enqueue(new Callback<ApiResponse<SignView>>() {
                @Override
                public void onResponse(Call<ApiResponse<SignView>> call, Response<ApiResponse<SignView>> response) {
                    ApiResponse<SignView> apiResponse = response.body();
                    if (apiResponse != null && apiResponse.getCode() == 0) {
                        SignView agreement = response.body().getData();
                        Gson gson = new Gson();
                        agreementData = gson.toJson(agreement);
                        String script = new StringBuilder()
                                .append("javascript:").append("fillAgreement").append("(")
                                .append(agreementData).append(")").toString();
                        // Injects the data as soon as it arrives; if the page has not finished
                        // loading, the call at full progress injects it again.
                        webView.evaluateJavascript(script, NoOpValueCallback.INSTANCE);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<SignView>> call, Throwable throwable) {
                    AppHelper.showMessage(WebViewActivity.this.getApplicationContext(), throwable.getMessage());
                }
            });
        }
        // The agreement can arrive before or after the page loads, so the data is pushed from both
        // the response and progress 100. Whichever happens last runs with both page and data
        // ready.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Confirming at once and returning true stops any dialog from showing and lets the
                // page's script continue.
                result.confirm();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // 注意，必须添加权限
                if (isSameOrigin(request.getOrigin(), policyUri)) {
                    // Grants every resource the request asked for, but only when scheme, host and
                    // port match the policy URL.
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 加载完成
                if (newProgress == 100) {
                    AppHelper.dismissLoading();
                    if (!TextUtils.isEmpty(agreementData) && (getResources().getString(R.string.loan_agreement).equals(title)
                            || getResources().getString(R.string.title_sanction_letter).equals(title))) {
                        String script = new StringBuilder()
                                .append("javascript:").append("fillAgreement").append("(")
                                .append(agreementData).append(")").toString();
                        webView.evaluateJavascript(script, value -> {
                        });
                    }
                } else {
                    // Runs on every update below 100, so the indicator stays up until loading
                    // completes.
                    AppHelper.showLoading(WebViewActivity.this);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 特殊处理
                if (TextUtils.equals("https://loanapp.example/live.html", url)) {
                    Intent intent = new Intent();
                    intent.putExtra("billId", billId);
                    // Hands billId back to the caller through the result intent before finishing.
                    WebViewActivity.this.setResult(Activity.RESULT_OK, intent);
                    WebViewActivity.this.finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    private static boolean isSameOrigin(Uri first, Uri second) {
        if (first == null || second == null || first.getScheme() == null || first.getHost() == null) {
            return false;
        }
        return first.getScheme().equalsIgnoreCase(second.getScheme())
                && first.getHost().equalsIgnoreCase(second.getHost())
                && first.getPort() == second.getPort();
    }


}
