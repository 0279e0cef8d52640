/*
 * Opens a survey page in a WebView. onCreate binds the views, sets the toolbar title and asks
 * WebSurveyPresenter for a link. The presenter later calls showSurveyUrl, which hides the loading
 * text and shows the page.
 */
package com.valtavo.code.activity.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.BaseActivity;

public class WebSurveyActivity extends BaseActivity<WebSurveyView, WebSurveyPresenter> implements WebSurveyView {

    private WebView webView;
    private TextView loadingText;

    /**
     * Toolbar back and system back both only finish this screen, returning to the activity below
     * it.
     */
    public void OnLayoutBack(View view){
        closeScreen();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public WebSurveyPresenter createPresenter() {
        return new WebSurveyPresenter();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingText = findViewById(R.id.tvLoading);
        webView = findViewById(R.id.webView);

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.item_faq));
        presenter.loadSurveyUrl();
    }

    @Override
    public void showSurveyUrl(String surveyUrl) {
        // A null or empty URL changes nothing, so the loading text stays as the layout shows it
        // and the web view keeps its layout visibility.
        if (!TextUtils.isEmpty(surveyUrl)) {
            loadingText.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(surveyUrl);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_websurvey;
    }
}
