/*
 * Opens the payment page from the payUrl extra in a WebView with JavaScript on, mixed content in
 * compatibility mode, wide viewport with overview mode, zoom controls hidden and text zoom fixed
 * at 100 percent. Page navigation goes to RepaymentWebViewClient.
 */
package com.norbelia.kredit.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.norbelia.kredit.uat.R;

import app.callback.RepaymentWebViewClient;
import app.util.AppHelper;

/**
 * WebActivity
 */
public class RepaymentWebActivity extends BaseActivity {

    public WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_repayment_web;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        AppHelper.setStatusBarColor(this, Color.WHITE);

        // Null when the activity is started without the payUrl extra.
        String url = getIntent().getStringExtra("payUrl");
        webView = findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
        /**
         * 默认值是MIXED_CONTENT_NEVER_ALLOW，是不给https下加载http内容，这里开启兼容模式（仅允许图片等非脚本的http内容）
         */
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // 设置屏幕显示适配
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        // 开启javascript支持
        settings.setJavaScriptEnabled(true);
        // 不显示webview缩放按钮
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);

        // The client is set before loadUrl so that it also handles the first page.
        webView.setWebViewClient(new RepaymentWebViewClient(this));

        webView.loadUrl(url);
    }
}
