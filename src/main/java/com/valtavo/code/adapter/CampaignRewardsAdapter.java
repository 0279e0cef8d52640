/*
 * Renders one row per referral reward tier. Each row shows the required share count, the
 * cumulative reward earned by reaching that tier, and the days the referred friend gets. The
 * reward column adds up the reward days of this row and every row above it, then shows the total
 * as days, years or a fixed long-term string.
 */
package com.valtavo.code.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.CampaignRulesBean;

import java.util.List;

public class CampaignRewardsAdapter extends BaseQuickAdapter<CampaignRulesBean.RewardsBean, BaseViewHolder> {
    /**
     * The same list instance given to the base adapter, kept so sumRewardDays can read earlier
     * rows by index.
     */
    private List<CampaignRulesBean.RewardsBean> rewards;

    public CampaignRewardsAdapter(int layoutResId, List<CampaignRulesBean.RewardsBean> data) {
        super(layoutResId, data);
        rewards = data;
    }

    /**
     * Running total over rows 0 to position inclusive; for rows with 3, 7 and 20 reward days,
     * position 2 returns 30. Position must be inside the list.
     */
    private int sumRewardDays(int position) {
        int dayCount = 0;
        for (int i = 0; i <= position; i++) {
            dayCount += rewards.get(i).getRule_reward_day();
        }
        return dayCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, CampaignRulesBean.RewardsBean item) {
        // Only the tenth row is highlighted; the other rows set text_main explicitly because
        // recycled holders keep their previous colour.
        if (helper.getAdapterPosition() == 9){
            helper.setTextColorRes(R.id.shared_numbers_textView, R.color.color_FF7700);
            helper.setTextColorRes(R.id.you_get_textView, R.color.color_FF7700);
            helper.setTextColorRes(R.id.your_friend_get_textView, R.color.color_FF7700);
        } else {
            helper.setTextColorRes(R.id.shared_numbers_textView, R.color.text_main);
            helper.setTextColorRes(R.id.you_get_textView, R.color.text_main);
            helper.setTextColorRes(R.id.your_friend_get_textView, R.color.text_main);
        }

        helper.setText(R.id.shared_numbers_textView, "x " + item.getRule_num_share());

        int days = sumRewardDays(helper.getLayoutPosition());
        String rewardTime;
        // 800 days gives 2 with zero_years, 400 days gives 1 with zero_year, and 3650 days or more
        // shows only expire_date.
        if (days >= 365){
            int year = days / 365;
            if (year > 1) {
                rewardTime = year +  getContext().getResources().getString(R.string.zero_years);
                if (year >= 10){
                    rewardTime = getContext().getResources().getString(R.string.expire_date);
                }
            } else {
                rewardTime = year + getContext().getResources().getString(R.string.zero_year);
            }
        } else {
            rewardTime = days + getContext().getResources().getString(R.string.zero_days);
        }
        helper.setText(R.id.you_get_textView, rewardTime);
        helper.setText(R.id.your_friend_get_textView, item.getRule_reward_day_referred() + getContext().getResources().getString(R.string.zero_days));
    }
}
