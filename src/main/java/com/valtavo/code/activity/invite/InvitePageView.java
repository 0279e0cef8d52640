/*
 * Callbacks through which InvitePresenter hands the referral code, config status and download link
 * to the invite screen.
 */
package com.valtavo.code.activity.invite;

import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;

public interface InvitePageView {
    void onRefCodeLoaded(String code);

    void onConfigStatusLoaded(ConfigStatus configStatus);

    void onDownloadLinkLoaded(DownloadLinkReply downloadLinkReply);
}
