/*
 * Callbacks the password-recovery presenter uses after a successful reset or code send.
 */
package com.valtavo.code.activity.login;

/**
 * 找回密码页 View 接口
 */
public interface ForgetPasswordView {
    void onResetSuccess();

    void onCodeSent(String msg);
}
