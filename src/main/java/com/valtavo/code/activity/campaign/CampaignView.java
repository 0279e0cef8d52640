/*
 * Callbacks the campaign detail screen implements for CampaignPresenter. Campaign and share
 * content arrive as null, and both totals arrive as 0, when their loads fail.
 */
package com.valtavo.code.activity.campaign;

import com.valtavo.code.bean.CampaignBean;
import com.valtavo.code.bean.ShareContentBean;

public interface CampaignView {

    void showCampaign(CampaignBean campaignBean);

    void setTotalShare(Long number);

    void setTotalShareReward(Long number);

    void showShareContent(ShareContentBean shareContentBean);

}
