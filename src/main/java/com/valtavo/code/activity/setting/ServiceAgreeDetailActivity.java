/*
 * Shows the service agreement in a WebView, loading a bundled HTML asset chosen by the current app
 * language, under a toolbar title taken from string resources.
 */
package com.valtavo.code.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.mvp.DefaultPresenter;
import com.valtavo.code.activity.BaseActivity;

public class ServiceAgreeDetailActivity extends BaseActivity {

    private WebView webContent;

    /**
     * Public and taking a View so it can serve as a click handler; it only finishes this screen,
     * returning to the activity below it.
     */
    public void OnLayoutBack(View view){
        finish();
    }

    @Override
    public DefaultPresenter createPresenter() {
        return null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.text_dailog_service_title));

        webContent = findViewById(R.id.web_content);



        String lang = LanguageUtil.getLanguage();
        // Only the exact code "en" picks the English page; "zh" and any other value load the
        // Chinese asset.
        if (lang.equals("en"))
        {
            webContent.loadUrl("file:///android_asset/en_service.html");
        }
        else{
            webContent.loadUrl("file:///android_asset/cn_service.html");
        }


    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_serviceagreedetail;
    }
}
