package com.valtavo.code.adapter;

import c.b.a.a.a.a_2;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.CampaignRulesBean;

import java.util.List;

public class CampaignRewardsAdapter extends a_2<CampaignRulesBean.RewardsBean, BaseViewHolder> {
    private List<CampaignRulesBean.RewardsBean> rewards;

    public CampaignRewardsAdapter(int layoutResId, List<CampaignRulesBean.RewardsBean> data) {
        super(layoutResId, data);
        rewards = data;
    }

    private int sumRewardDays(int position) {
        int dayCount = 0;
        for (int i = 0; i <= position; i++) {
            dayCount += rewards.get(i).getRule_reward_day();
        }
        return dayCount;
    }

    @Override
    protected void f(BaseViewHolder helper, CampaignRulesBean.RewardsBean item) {
        if (helper.getAdapterPosition() == 9){
            helper.setTextColorRes(R.id.shared_numbers_textView, R.color.color_FF7700);
            helper.setTextColorRes(R.id.you_get_textView, R.color.color_FF7700);
            helper.setTextColorRes(R.id.your_friend_get_textView, R.color.color_FF7700);
        }

        helper.setText(R.id.shared_numbers_textView, "x " + item.getRule_num_share());

        int days = sumRewardDays(helper.getLayoutPosition());
        String leftTime;
        if (days >= 365){
            int year = days / 365;
            if (year > 1) {
                leftTime = year +  m().getResources().getString(R.string.zero_years);
                if (year >= 10){
                    leftTime = m().getResources().getString(R.string.expire_date);
                }
            } else {
                leftTime = year + m().getResources().getString(R.string.zero_year);
            }
        } else {
            leftTime = days + m().getResources().getString(R.string.zero_days);
        }
        helper.setText(R.id.you_get_textView, leftTime);
        helper.setText(R.id.your_friend_get_textView, item.getRule_reward_day_referred() + m().getResources().getString(R.string.zero_days));
    }
}
