/*
 * Settings screen that switches between proxying all traffic and a narrower proxy mode, switches
 * the app language, copies a feedback email and opens the service agreement. Each option has a
 * radio button and a surrounding row; the rows act only when their button is not yet checked,
 * while direct radio clicks always reapply. Proxy changes go through applyProxyMode, which updates
 * both radios, saves the mode in PrefsStore, sets it in the backend in a background task, then
 * posts a BooleanHolder on the EventBus. The feedback email comes from a ConfigStatus, taken from
 * MyApplication's cache or fetched by SettingPresenter through onConfigStatusChanged.
 */
package com.valtavo.code.activity.setting;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.holder.BooleanHolder;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.PrefsStore;

import java.util.Locale;

public class SettingActivity extends BaseActivity<SettingView, SettingPresenter> implements SettingView {

    private RadioButton proxyAllRadio;
    private RadioButton proxyRadio;
    private RadioButton chinaRadio;
    private RadioButton englishRadio;

    private LinearLayout proxyAllLayout;
    private LinearLayout proxyLayout;
    private FrameLayout chinaLayout;
    private FrameLayout englishLayout;
    private FrameLayout emailLayout;
    private FrameLayout serviceAgreeLayout;
    private TextView feedbackEmailText;

    /**
     * Null until it is set from the MyApplication cache or by onConfigStatusChanged;
     * showFeedbackEmail reads it, so that method must run only after one of those.
     */
    private ConfigStatus configStatus;


    /**
     * The click has already checked the button, so isChecked is normally true and type 1 selects
     * the narrower mode; the call runs even when that mode was already active.
     */
    private void onProxyRadioClick(View view) {
        applyProxyMode(proxyRadio.isChecked(), 1);
    }

    /**
     * Unlike the row click, this runs even if Chinese was already selected, which reapplies the
     * locale and recreates the screen again.
     */
    private void onChinaRadioClick(View v) {
        AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-中文","按钮");
        applyLocale(Locale.SIMPLIFIED_CHINESE);
        chinaRadio.setChecked(true);
        englishRadio.setChecked(false);
    }

    private void onEnglishRadioClick(View v) {
        AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-English","按钮");
        applyLocale(Locale.ENGLISH);
        chinaRadio.setChecked(false);
        englishRadio.setChecked(true);
    }

    private void bindViews() {
        proxyAllRadio = findViewById(R.id.radio_ProxyAll);
        proxyRadio = findViewById(R.id.radio_Proxy);
        chinaRadio = findViewById(R.id.radio_china);
        englishRadio = findViewById(R.id.radio_english);
        chinaLayout = findViewById(R.id.layoutChina);
        englishLayout = findViewById(R.id.layoutEnglish);
        proxyAllLayout = findViewById(R.id.layoutProxyAll);
        proxyLayout = findViewById(R.id.layoutProxy);
        emailLayout = findViewById(R.id.layoutEmail);
        feedbackEmailText = findViewById(R.id.tvFackEmail);
        serviceAgreeLayout = findViewById(R.id.layoutServiceAgree);
    }

    /**
     * Updates only the app-wide context from EventBus, and recreate() then rebuilds this activity.
     * Locale.toString() sends "zh_CN" or "en" to the backend for the two locales used here.
     */
    private void applyLocale(final Locale locale) {
        LanguageUtil.updateLocale(EventBus.getContext(), locale);
        AppLogger.logInfo(locale.toString());
        Andbackend.setLanguage(locale.toString());
        recreate();
        EventBus.post(new LanguageUtil.LanguageChangedEvent());
    }

    @Override
    public SettingPresenter createPresenter() {
        return new SettingPresenter();
    }

    /**
     * A null or empty email keeps whatever text the view already shows, and copyToClipboard copies
     * that same text.
     */
    private void showFeedbackEmail() {
        String email = configStatus.getFeedbackEmail();
        if (!TextUtils.isEmpty(email)) {
            feedbackEmailText.setText(email);
        }
    }

    // type 0: proxy all traffic, type 1: proxy blocked sites only
    private void applyProxyMode(final boolean isChecked, int type) {
        // proxyAll depends only on type: type 0 saves true and type 1 saves false, whatever
        // isChecked is. Example: type 1 with isChecked true unchecks the all-traffic radio, checks
        // the other one and stores false.
        boolean proxyAll = true;
        if (type == 0) {
            proxyAllRadio.setChecked(isChecked);
            proxyRadio.setChecked(!isChecked);
        } else {
            proxyAllRadio.setChecked(!isChecked);
            proxyRadio.setChecked(isChecked);
            proxyAll = false;
        }
        PrefsStore.setProxyMode(this, proxyAll);
        // Copied into a final local because proxyAll is reassigned above, and the anonymous task
        // can capture only effectively final variables.
        final boolean value = proxyAll;
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                // The backend is set in the task's background step. Listeners learn of the new
                // mode only through the BooleanHolder posted after that step succeeds.
                Andbackend.setProxyAll(value);
                return true;
            }

            @Override
            public void onSuccess(Boolean aBoolean) {
                EventBus.post(new BooleanHolder(value));
            }
        });
    }

    private void onProxyAllRadioClick(View view) {
        applyProxyMode(proxyAllRadio.isChecked(), 0);
    }

    @Override
    public void onConfigStatusChanged(ConfigStatus configStatus) {
        this.configStatus = configStatus;
        showFeedbackEmail();
    }

    public void OnLayoutBack(View view){
        closeScreen();
    }

    @Override
    public void closeScreen() {
        // Clears the shared isProxyRunning flag, then starts MainActivity and finishes this
        // screen; both the system back and the toolbar back lead here.
        MyApplication.isProxyRunning = false;
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        bindViews();

        Andbackend.isProxyAll();
        Andbackend.isProxyAll();

        // The backend's current mode decides which radio starts checked. Only click listeners are
        // attached, so these setChecked calls do not trigger applyProxyMode.
        proxyAllRadio.setChecked(Andbackend.isProxyAll());
        proxyAllRadio.setOnClickListener((view) -> onProxyAllRadioClick(view));

        proxyRadio.setChecked(!Andbackend.isProxyAll());
        proxyRadio.setOnClickListener((view) -> onProxyRadioClick(view));

        proxyAllLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-代理所有流量","按钮");

                // Row clicks do nothing when this mode is already selected. Otherwise they pass
                // true with the row's type, so the row behaves like checking its radio.
                if (!proxyAllRadio.isChecked())
                {
                    applyProxyMode(true, 0);
                }
            }
        });

        proxyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-仅代理被墙网站","按钮");

                if (!proxyRadio.isChecked()) {
                    applyProxyMode(true, 1);
                }
            }
        });

        // Neither language radio starts checked if the stored code is something other than "zh" or
        // "en".
        String curLang = LanguageUtil.getLanguage();
        chinaRadio.setChecked(curLang.equals("zh"));
        chinaRadio.setOnClickListener((view) -> onChinaRadioClick(view));

        chinaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The radios are set before applyLocale, which recreates the activity. The
                // analytics event below is logged on every row click, even when nothing changes.
                if (!chinaRadio.isChecked())
                {
                    chinaRadio.setChecked(true);
                    englishRadio.setChecked(false);
                    applyLocale(Locale.SIMPLIFIED_CHINESE);
                }
                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-中文","按钮");

            }
        });

        englishRadio.setChecked(curLang.equals("en"));
        englishRadio.setOnClickListener((view) -> onEnglishRadioClick(view));

        englishLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!englishRadio.isChecked())
                {
                    chinaRadio.setChecked(false);
                    englishRadio.setChecked(true);
                    applyLocale(Locale.ENGLISH);
                }

                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-English","按钮");
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-复制客服邮箱","按钮");
                // Copies the trimmed text the view shows, so if no email ever loaded, whatever the
                // layout shows is copied instead.
                copyToClipboard(feedbackEmailText.getText().toString().trim());
            }
        });

        serviceAgreeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this,ServiceAgreeDetailActivity.class);
                startActivity(intent);
                AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-查看协议","按钮");
            }
        });

        TextView tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.item_setting));

        // With no cached status, the presenter fetches one in the background and the email appears
        // later through onConfigStatusChanged; otherwise the cached value is shown at once.
        if (MyApplication.configStatus == null) {
            presenter.loadConfigStatus();
        } else {
            configStatus = MyApplication.configStatus;
            showFeedbackEmail();
        }
        AnalyticsHelper.getInstance().logViewItem("设置页面","设置页面-启动页面","页面");
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_setting;
    }

    private void copyToClipboard(String copyText) {
        // Uses the app-wide context from EventBus. If the clipboard service is unavailable,
        // nothing is copied and no toast appears.
        ClipboardManager clipboard = (ClipboardManager) EventBus.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("simple text", copyText);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(R.string.copy_success);
        }
    }
}
