/*
 * Callbacks through which AccountPresenter pushes loaded account data to the screen;
 * AccountActivity implements them, and showUserInfo may receive null when loading fails.
 */
package com.valtavo.code.activity.account;

import andbackend.ConfigStatus;

import com.valtavo.code.bean.LoggedDeviceInfo;
import com.valtavo.code.bean.UserExpirationReply;

import java.util.List;

public interface AccountView {

    /** 刷新用户账号状态 */
    void refreshAccountState();

    /** 显示设备数量限制文案 */
    void showDeviceLimit(ConfigStatus status);

    /** 显示设备列表 */
    void showDevices(List<LoggedDeviceInfo> items);

    /** 显示用户信息 */
    void showUserInfo(UserExpirationReply userExpiration);

}
