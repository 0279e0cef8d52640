/*
 * Loads the reward rule list for the campaign rules screen in a background task and passes it to
 * CampaignRulesView, or passes null when the load fails.
 */
package com.valtavo.code.activity.campaign;

import andbackend.Andbackend;

import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.CampaignRulesBean;

import java.util.List;

/**
 * 分享计划-规则
 */
public class CampaignRulesPresenter extends BasePresenter<CampaignRulesView> {

    public void loadRewards() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<CampaignRulesBean.RewardsBean>>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                runIfAttached(view -> view.showRewards(null));
            }

            @Override
            public List<CampaignRulesBean.RewardsBean> doInBackground() {
                String result = Andbackend.getRewardRuleList();
                CampaignRulesBean campaignRulesBean = JsonUtil.parseObject(result, CampaignRulesBean.class);
                // Only the rewards list is handed on; every other part of the parsed
                // CampaignRulesBean is discarded.
                return campaignRulesBean.getRewards();
            }

            @Override
            public void onSuccess(List<CampaignRulesBean.RewardsBean> rewards) {
                // The list goes to the view unchanged, so its order is the order of the backend
                // reply.
                runIfAttached(view -> view.showRewards(rewards));
            }
        });
    }

}
