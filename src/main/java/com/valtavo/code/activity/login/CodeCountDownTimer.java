/*
 * Each instance is bound to one button, and the button's label is captured in the constructor. The
 * button must therefore already show its final text when the timer is built, since that text is
 * what onFinish puts back.
 */
package com.valtavo.code.activity.login;

import android.os.CountDownTimer;
import android.widget.Button;

import com.fotiaoqiang.android.vpn.R;

/**
 * 验证码按钮倒计时：验证码发出后按钮禁用 60 秒并显示剩余秒数，结束后恢复原文字
 */
class CodeCountDownTimer extends CountDownTimer {

    private final Button button;
    private final CharSequence text;

    CodeCountDownTimer(Button button) {
        super(60000, 1000);
        this.button = button;
        this.text = button.getText();
    }

    /**
     * The button is disabled at once; the first tick comes through the main looper.
     */
    void startCounting() {
        button.setEnabled(false);
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the fraction: 59,400 ms left shows as 59.
        button.setText(button.getContext().getString(R.string.login_code_countdown,
                millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        button.setText(text);
        button.setEnabled(true);
    }
}
