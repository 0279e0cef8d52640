/*
 * Shows the bundled introduction page in a WebView and lets that page close the screen. The
 * activity registers itself with the page's script under the name "android", so the page can call
 * FinishGuide or SkipGuide, and both simply finish the activity. The cache is cleared on every
 * launch, and every link loads inside the same WebView.
 */
package com.valtavo.code.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fotiaoqiang.android.vpn.R;

public class GuideActivity extends Activity {

    @JavascriptInterface
    public void FinishGuide(){
        this.finish();
    }

    @JavascriptInterface
    public void SkipGuide(){
        this.finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.guide_dialog);

        WebView webView = findViewById(R.id.guide_webView);
        webView.setScrollbarFadingEnabled(false);
        //设置水平滚动条是否显示
        webView.setHorizontalScrollBarEnabled(false);

        //设置js可用
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString("AndroidWebView");

        //清除缓存
        webView.clearCache(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every navigation itself instead of handing
                // it to another app.
                return false;
            }
        });

        // 5.在JS中调用本地java方法
        webView.addJavascriptInterface(this, "android");

        // 6.加载本地引导页
        // 格式规定为:file:///android_asset/文件名.html
        webView.loadUrl("file:///android_asset/guide/app-intro.html");
    }
}
