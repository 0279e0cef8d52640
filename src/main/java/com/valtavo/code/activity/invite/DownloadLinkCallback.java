/*
 * Receives the download link reply that PcVersionPresenter fetches from the backend.
 */
package com.valtavo.code.activity.invite;

import andbackend.DownloadLinkReply;

public interface DownloadLinkCallback {
    void onDownloadLinkReceived(DownloadLinkReply downloadLinkReply);
}
