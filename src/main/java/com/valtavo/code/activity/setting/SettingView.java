/*
 * Callback through which SettingPresenter delivers a loaded ConfigStatus to the settings screen.
 */
package com.valtavo.code.activity.setting;

import andbackend.ConfigStatus;

interface SettingView{
    void onConfigStatusChanged(ConfigStatus configStatus);
}
