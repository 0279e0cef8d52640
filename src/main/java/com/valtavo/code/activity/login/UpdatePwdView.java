package com.valtavo.code.activity.login;

/**
 * 修改密码页 View 接口
 */
public interface UpdatePwdView {
    /**
     * Called only after changePassword gets code 0. The activity then finishes.
     */
    void onPasswordUpdated();
}
