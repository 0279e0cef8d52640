/*
 * Callback a rules screen implements to receive the reward list, which is null after a failed
 * load.
 */
package com.valtavo.code.activity.campaign;

import com.valtavo.code.bean.CampaignRulesBean;

import java.util.List;

public interface CampaignRulesView {

    void showRewards(List<CampaignRulesBean.RewardsBean> rewards);

}
