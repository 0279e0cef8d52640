/*
 * Callbacks from RegisterPresenter; usageType carries the BindingActivity.TYPE_EMAIL or TYPE_PHONE
 * value passed there.
 */
package com.valtavo.code.activity.login;

/**
 * 注册页 View 接口
 */
public interface RegisterView {
    void onRegisterResult(boolean success, Long isPro);

    void onVerifyCodeSent(int usageType, String msg);

    void onVerifyCodeFailed(int usageType);
}
