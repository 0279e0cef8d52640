/*
 * Lists campaign rewards in a RecyclerView. onCreate first builds the adapter over the rewards
 * list, then fills the list from MyApplication.rewardsList or asks the presenter to load it. Both
 * routes end in showRewards, which refills the shared list and refreshes the adapter, so the
 * adapter must exist before either route runs.
 */
package com.valtavo.code.activity.campaign;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.adapter.CampaignRewardsAdapter;
import com.valtavo.code.bean.CampaignRulesBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Campaign rules: the reward for each number of shared friends, from the cached list or the backend.
 */
public class CampaignRulesActivity extends BaseActivity<CampaignRulesView, CampaignRulesPresenter> implements CampaignRulesView {

    // The adapter holds this same list, so it is only changed in place.
    private final List<CampaignRulesBean.RewardsBean> rewards = new ArrayList<>();
    private CampaignRewardsAdapter adapter;

    public void OnLayoutBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new CampaignRewardsAdapter(R.layout.campaign_rewards_item, rewards);
        RecyclerView recyclerView = findViewById(R.id.campaign_rewards_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Only a null cache starts a load; a cached list that is empty is shown as it is, with no
        // request.
        if (MyApplication.rewardsList == null) {
            presenter.loadRewards();
        } else {
            showRewards(MyApplication.rewardsList);
        }
    }

    @Override
    public void showRewards(List<CampaignRulesBean.RewardsBean> list) {
        rewards.clear();
        // A null list leaves the screen empty, because the old rows were already cleared.
        if (list != null) rewards.addAll(list);
        adapter.notifyDataSetChanged();
    }

    @Override
    public CampaignRulesPresenter createPresenter() {
        return new CampaignRulesPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_campaign_rules;
    }
}
