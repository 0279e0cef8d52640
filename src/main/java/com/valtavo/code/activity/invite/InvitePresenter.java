/*
 * Loads invite-page data from the backend in background tasks and passes each result to the
 * InvitePageView through runIfAttached. loadPcVersionInfo fetches the download link and the config
 * status as two separate tasks under one progress dialog key, and each task's success path
 * dismisses that key. loadRefCode fetches the user's referral code, logs it and forwards it to the
 * view.
 */
package com.valtavo.code.activity.invite;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;

import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.util.AppLogger;

public class InvitePresenter extends BasePresenter<InvitePageView> {
    private TaskRunner.AsyncTask2<String> refCodeTask;

    /**
     * The two tasks do not wait for each other, so the view may get onConfigStatusLoaded before or
     * after onDownloadLinkLoaded, and it must handle either order.
     */
    public void loadPcVersionInfo() {
        showDialog("GetPCVersionPresenter");
        TaskRunner.execute(new TaskRunner.AsyncTask2<DownloadLinkReply>() {
            @Override
            public DownloadLinkReply doInBackground() {
                return Andbackend.getDownloadLink();
            }

            @Override
            public void onSuccess(final DownloadLinkReply reply) {
                dismissDialog("GetPCVersionPresenter");
                runIfAttached(view -> view.onDownloadLinkLoaded(reply));
            }
        });
        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {

            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus status) {
                dismissDialog("GetPCVersionPresenter");
                runIfAttached(view -> view.onConfigStatusLoaded(status));
            }
        });
    }

    public void loadRefCode() {
        TaskRunner.execute(refCodeTask=new TaskRunner.AsyncTask2<String>() {

            @Override
            public String doInBackground() {
                return Andbackend.getUserRefCode();
            }

            @Override
            public void onSuccess(String code) {
                // The raw code is logged before delivery, so the log shows the backend value even
                // when no view receives it.
                AppLogger.logInfo("reqUserRefCode===" + code);
                runIfAttached(view -> view.onRefCodeLoaded(code));
            }
        });
    }
}
