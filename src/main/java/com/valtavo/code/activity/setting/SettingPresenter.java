/*
 * Fetches the ConfigStatus from the backend in a background task while a dialog keyed by tag is
 * shown. It then dismisses that dialog and passes the result to the SettingView through
 * runIfAttached.
 */
package com.valtavo.code.activity.setting;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;

public class SettingPresenter extends BasePresenter<SettingView> {
    /**
     * The same key goes to showDialog and dismissDialog, so the two calls refer to one dialog.
     */
    private String tag = "SettingPresenter";

    public void loadConfigStatus() {
        showDialog(tag);
        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {
            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(final ConfigStatus configStatus) {
                dismissDialog(tag);
                runIfAttached(view -> view.onConfigStatusChanged(configStatus));
            }
        });
    }
}
