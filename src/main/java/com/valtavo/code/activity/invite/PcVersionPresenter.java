/*
 * Fetches the PC download link from the backend in a background task, dismisses the progress
 * dialog shown for the request and passes the reply to the attached DownloadLinkCallback.
 */
package com.valtavo.code.activity.invite;

import andbackend.Andbackend;
import andbackend.DownloadLinkReply;

import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;

public class PcVersionPresenter extends BasePresenter<DownloadLinkCallback> {
    public void loadDownloadLink() {
        // The dialog key is the same string InvitePresenter uses for its download link request,
        // and the dismiss in onSuccess must use the same key.
        showDialog("GetPCVersionPresenter");
        TaskRunner.execute(new TaskRunner.AsyncTask2<DownloadLinkReply>() {
            @Override
            public DownloadLinkReply doInBackground() {
                return Andbackend.getDownloadLink();
            }

            @Override
            public void onSuccess(final DownloadLinkReply reply) {
                dismissDialog("GetPCVersionPresenter");
                runIfAttached(new ViewAction<DownloadLinkCallback>() {
                    @Override
                    public void apply(DownloadLinkCallback callback) {
                        callback.onDownloadLinkReceived(reply);
                    }
                });
            }
        });
    }
}
