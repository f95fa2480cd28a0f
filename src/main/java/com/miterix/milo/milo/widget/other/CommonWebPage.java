/*
 * Shows one web page in a WebView with JavaScript on, taking its URL, optional POST body and title
 * from intent extras. afterInject reads the extras and wires the back button. It installs a
 * WebViewClient that loads every link itself and keeps JsBridge only on the starting URL's host.
 * It also installs a WebChromeClient that copies page titles into the header when no title was
 * passed. Back presses walk the WebView history before closing the screen.
 */
package com.miterix.milo.milo.widget.other;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miterix.milo.common.base.BaseActivity;
import com.miterix.milo.milo.R;
import com.miterix.milo.milo.other.JsBridge;

import java.nio.charset.StandardCharsets;

/**
 * In-app web page: loads "webview_url" (POSTing "webview_postdata" when given) under the title
 * "webview_title", or the page's own title when none (or "NO_TITLE") is given. Pages reach the app through
 * JsBridge.
 */
public class CommonWebPage extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private TextView titleView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void afterInject() {
        String title = getIntent().getStringExtra("webview_title");
        // NO_TITLE is treated like a missing title, so the page's own title is shown instead.
        if ("NO_TITLE".equals(title)) {
            title = null;
        }
        String url = getIntent().getStringExtra("webview_url");
        String postData = getIntent().getStringExtra("webview_postdata");
        titleView = findViewById(R.id.tv_web_title);
        titleView.setText(title);
        findViewById(R.id.iv_web_back).setOnClickListener(this);
        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JsBridge(webView), "JsBridge");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Only pages of the host the page was opened on keep JsBridge.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("webview_url")).getHost())) {
                    view.addJavascriptInterface(new JsBridge(view), "JsBridge");
                } else {
                    view.removeJavascriptInterface("JsBridge");
                }
                // Every navigation is loaded in this same WebView and reported as handled. The
                // JsBridge change made just above applies to the page this load brings in.
                view.loadUrl(url);
                return true;
            }
        });
        // Decided once from the extra, so a passed title stays even when pages report their own.
        final boolean ownTitle = TextUtils.isEmpty(title);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (ownTitle) {
                    titleView.setText(pageTitle);
                }
            }
        });
        // With post data, the body is sent as UTF-8 bytes through postUrl; otherwise the URL is
        // loaded with a plain GET.
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            webView.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Override
    public void onClick(View v) {
        // The header's back icon behaves like the system back key, including going back in page
        // history.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
