/*
 * Lets the user pick Chinese or English with two radio buttons and applies the choice across the
 * app. onCreate ticks the button that matches LanguageUtil.getLanguage() before attaching the
 * listeners, so the starting state does not trigger a switch. Afterwards, checking a button
 * unticks the other and calls changeLanguage. That method updates the locale of the shared context
 * and of this activity, tells the backend, recreates the screen and posts a LanguageChangedEvent.
 * Back navigation starts MainActivity and finishes this screen.
 */
package com.valtavo.code.activity.setting;

import andbackend.Andbackend;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.mvp.DefaultPresenter;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.util.AppLogger;

import java.util.Locale;

public class LanguageActivity extends BaseActivity {

    private RadioButton chinaRadio;
    private RadioButton englishRadio;

    private void bindViews() {
        chinaRadio = findViewById(R.id.radio_china);
        englishRadio = findViewById(R.id.radio_english);
    }

    /**
     * Locale.toString() gives the backend "zh_CN" for SIMPLIFIED_CHINESE and "en_US" for US. Both
     * the app-wide context and this activity are updated, so recreate() rebuilds the screen with
     * the new locale.
     */
    private void changeLanguage(final Locale locale) {
        LanguageUtil.updateLocale(EventBus.getContext(), locale);
        LanguageUtil.updateLocale(this, locale);
        AppLogger.logInfo(locale.toString());
        Andbackend.setLanguage(locale.toString());
        recreate();
        EventBus.post(new LanguageUtil.LanguageChangedEvent());
    }

    /**
     * Unticking the English button here re-enters onEnglishChecked with isChecked false, which
     * does nothing, so the two listeners cannot keep toggling each other.
     */
    private void onChinaChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            englishRadio.setChecked(false);
            changeLanguage(Locale.SIMPLIFIED_CHINESE);
        }
    }

    private void onEnglishChecked(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            chinaRadio.setChecked(false);
            changeLanguage(Locale.US);
        }
    }

    @Override
    public DefaultPresenter createPresenter() {
        return null;
    }

    @Override
    public void closeScreen() {
        Intent intent = new Intent(this, MainActivity.class);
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

        String curLang = LanguageUtil.getLanguage();
        // If the stored language is neither "zh" nor "en", both buttons start unchecked and no
        // switch happens until the user picks one.
        chinaRadio.setChecked(curLang.equals("zh"));
        chinaRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onChinaChecked(buttonView, isChecked);
        });

        englishRadio.setChecked(curLang.equals("en"));

        englishRadio.setOnCheckedChangeListener((buttonView, isChecked) -> {
            onEnglishChecked(buttonView, isChecked);
        });

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_language;
    }


}
