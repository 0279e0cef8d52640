/*
 * Dialog fragment shown when the high-speed data allowance is used up, offering a free VIP offer,
 * an upgrade and a close button. Both offer buttons pass an empty string to the inherited callback
 * and then dismiss. updateContent sets the tip text and the free-VIP button's visibility once the
 * views exist.
 */
package com.valtavo.code.dialog;

import android.view.View;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.util.AnalyticsHelper;

public class DataLimitExhaustedDialog extends BaseDialogFragment {

    private TextView getFreeVipView;
    private TextView dataExhaustedTip;

    /**
     * The inherited callback is called without a null check, so one must be in place before either
     * offer button is tapped.
     */
    private void onGetFreeVipClicked(View view) {
        callback.onGetFreeVip("");
        dismiss();
        AnalyticsHelper.getInstance().logViewItem("高速流量用完弹窗","高速流量用完弹窗-免费领永久专业版","页面");
    }

    private void onUpgradeClicked(View view) {
        callback.onUpgradePro("");
        dismiss();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    protected void initViews(View view) {
        getFreeVipView = view.findViewById(R.id.get_free_vip_textView);
        getFreeVipView.setOnClickListener(v -> onGetFreeVipClicked(v));
        view.findViewById(R.id.upgrade_pro_textView).setOnClickListener(v -> onUpgradeClicked(v));
        view.findViewById(R.id.btn_close).setOnClickListener(v -> onCloseClicked(v));
        dataExhaustedTip = view.findViewById(R.id.data_exhausted_tip_one);
    }

    /**
     * Call only after initViews has run, or the views are still null. The free-VIP option is shown
     * only while campaignRunning is set and flowType is not 1.
     */
    public void updateContent(String tip,int flowType) {
        if (MyApplication.campaignRunning) {
            if (flowType == 1) {
                getFreeVipView.setVisibility(View.GONE);
            }else {
                getFreeVipView.setVisibility(View.VISIBLE);
            }
        }else {
            getFreeVipView.setVisibility(View.GONE);
        }
        // The tip replaces the whole text of the first tip line; a null tip leaves it empty.
        dataExhaustedTip.setText(tip);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.data_limit_exhausted_dialog;
    }
}
