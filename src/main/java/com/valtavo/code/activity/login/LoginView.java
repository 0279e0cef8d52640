/*
 * Callbacks from LoginPresenter covering login, configuration and verification-code results on the
 * login screen.
 */
package com.valtavo.code.activity.login;

import andbackend.ConfigStatus;

/**
 * 登录页 View 接口
 */
public interface LoginView {
    void onLoginSuccess(Long isPro);

    void onConfigLoaded(ConfigStatus status);

    void onEmailCodeSent(String msg);

    void onPhoneCodeSent(String msg);

    void onCodeSendFailed();
}
