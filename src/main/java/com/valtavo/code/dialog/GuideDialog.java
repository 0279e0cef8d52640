/*
 * Shows an in-app guide as a local HTML page inside a WebView, choosing the English or the default
 * asset folder by the current language. The fragment registers itself as the page's JavaScript
 * bridge under the name "android". The page can then ask whether the payment view is enabled, and
 * it closes the dialog by calling either the finish or the skip method.
 */
package com.valtavo.code.dialog;

import andbackend.Andbackend;

import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;

public class GuideDialog extends BaseDialogFragment {
    @JavascriptInterface
    public boolean EnablePaymentView() {
        return Andbackend.getPaymentViewStatus();
    }

    @JavascriptInterface
    public void FinishGuide() {
        dismiss();
    }

    @JavascriptInterface
    public void SkipGuide() {
        dismiss();
    }

    @Override
    protected void initViews(View view) {
        WebView webView = view.findViewById(R.id.guide_webView);

        webView.setScrollbarFadingEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // JavaScript has to be on for the page to reach the methods exposed through
        // addJavascriptInterface.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("AndroidWebView");
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.clearCache(true);

        // Returning false makes the WebView load every navigated URL itself instead of handing it
        // to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // 增加javascript接口。
        webView.addJavascriptInterface(this, "android");

        // Only "en" selects the English folder; every other language gets the default guide.
        if (LanguageUtil.getLanguage().equals("en")) {
            webView.loadUrl("file:///android_asset/guide_en/app-intro.html");
        } else {
            webView.loadUrl("file:///android_asset/guide/app-intro.html");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.guide_dialog;
    }
}
