package com.valtavo.code.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.b.c_2;

import com.fotiaoqiang.android.vpn.R;

public class WebViewActivity_ViewBinding implements Unbinder {
    private WebViewActivity target;

    public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
        this.target = target;
        target.mWebView = c_2.c(source, R.id.webView, "field 'mWebView'", WebView.class);
    }
}
