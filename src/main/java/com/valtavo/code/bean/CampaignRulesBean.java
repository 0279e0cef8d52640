/*
 * Read-only list of reward rules, each holding three int counts read through getters; counts that
 * are never set stay 0.
 */
package com.valtavo.code.bean;

import java.util.List;

public class CampaignRulesBean {

    /**
     * Null, not empty, when never set, so callers must check before iterating.
     */
    private List<RewardsBean> rewards;

    public List<RewardsBean> getRewards() {
        return rewards;
    }

    public static class RewardsBean {

        private int rule_num_share;
        private int rule_reward_day;
        private int rule_reward_day_referred;

        public int getRule_num_share() {
            return rule_num_share;
        }

        public int getRule_reward_day() {
            return rule_reward_day;
        }

        public int getRule_reward_day_referred() {
            return rule_reward_day_referred;
        }
    }
}
