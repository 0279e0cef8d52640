/*
 * Full-screen WebView that shows either a URL or raw HTML taken from the "content" extra, and
 * watches pages for a billing result. When a finished page is on the billing host over http or
 * https and carries status=success, it posts a ProxyConfig on the event bus. Valid URLs load
 * inside the view; any other scheme is handed to the system as an ACTION_VIEW intent. Back always
 * returns RESULT_OK with an empty intent.
 */
package com.valtavo.code.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.holder.ProxyConfig;

public class WebViewActivity extends AppCompatActivity {

    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ButterKnife.bind(this);
        initWebView();
        loadContent();
    }

    @Override
    public void onBackPressed() {
        Intent answerIntent = new Intent();
        //返回data
        setResult(Activity.RESULT_OK, answerIntent);
        finish();
    }

    //加载WebView内容
    private void loadContent() {
        // Nothing loads when the intent has no extras. Any content URLUtil does not accept as a
        // URL, such as plain HTML, is loaded as markup with no base URL.
        if (getIntent().getExtras() != null) {
            String content = getIntent().getStringExtra("content");
            if (URLUtil.isValidUrl(content)) {
                mWebView.loadUrl(content);
            } else {
                mWebView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
            }
        }
    }

    /**
     * Accepts only http or https on the exact billing host or one of its subdomains. The suffix
     * check includes the leading dot, so a host that merely ends in the same letters without a dot
     * is rejected.
     */
    private static boolean isBillingHost(Uri uri) {
        String scheme = uri.getScheme();
        String host = uri.getHost();
        if (scheme == null || host == null) {
            return false;
        }
        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
            return false;
        }
        // Lowercased so that host matching ignores case.
        host = host.toLowerCase();
        return host.equals("billing.example") || host.endsWith(".billing.example");
    }

    private void initWebView() {
        mWebView.setScrollbarFadingEnabled(false);
        //设置滚动条样式
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        //开启运行的JavaScript
        mWebView.getSettings().setJavaScriptEnabled(true);
        //设置LocalStorage和LocalDatabase
        mWebView.getSettings().setDomStorageEnabled(true);
        //将图片调整到适合视图的大小。
        mWebView.getSettings().setUseWideViewPort(true);
        //缩放至屏幕的大小。
        mWebView.getSettings().setLoadWithOverviewMode(true);
        //禁止访问本地文件
        mWebView.getSettings().setAllowFileAccess(false);
        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        //在WebView内处理页面跳转
        mWebView.setWebViewClient(new WebViewClient() {
            // Runs on every finished page, so each page on the billing host that ends with
            // status=success posts another ProxyConfig.
            public void onPageFinished(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if (isBillingHost(uri)) {
                    Log.e("PaymentWebView", "onPageFinished=" + url);
                    String status = uri.getQueryParameter("status");
                    // The comparison ignores case, so SUCCESS and Success also match.
                    if (status != null && status.toLowerCase().equals("success")) {
                        EventBus.post(new ProxyConfig());
                    }
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs that URLUtil rejects, such as custom app schemes, are sent to the system. A
                // failure, for example when no app handles the scheme, is printed, and a toast
                // appears only for links starting with "alipay". Both branches return true, so the
                // WebView never navigates on its own.
                if (!URLUtil.isValidUrl(url)) {
                    try {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (url.startsWith("alipay")) {
                            Toast.makeText(view.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    view.loadUrl(url);
                }
                Log.e("PaymentWebView", "url=" + url);
                return true;
            }
        });
    }
}
