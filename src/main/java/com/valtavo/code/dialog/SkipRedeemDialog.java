/*
 * A dialog fragment that confirms the user wants to skip entering a redeem code. Confirming
 * submits an empty code through the inherited callback and closes; thinking again only closes.
 * Both actions, and each resume, log an analytics event.
 */
package com.valtavo.code.dialog;

import android.view.View;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.util.AnalyticsHelper;

public class SkipRedeemDialog extends BaseDialogFragment {

    private void onSkipConfirm(View view) {
        // The skip is passed as an empty code to submitCode, not through skipRedeem.
        callback.submitCode("");
        SkipRedeemDialog.this.dismiss();
        AnalyticsHelper.getInstance().logViewItem("跳过绑定", "跳过绑定-确定跳过", "按钮");
    }

    private void onThinkAgain(View view) {
        // Closes without calling the callback, so the caller's flow is left as it was.
        SkipRedeemDialog.this.dismiss();
        AnalyticsHelper.getInstance().logViewItem("跳过绑定", "跳过绑定-我再想想", "按钮");
    }

    @Override
    protected void initViews(View view) {
        TextView skip = view.findViewById(R.id.skip_redeem_button);
        TextView thinkAgain = view.findViewById(R.id.skip_think_button);
        skip.setOnClickListener(v -> onSkipConfirm(v));
        thinkAgain.setOnClickListener(v -> onThinkAgain(v));
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.getInstance().logViewItem("跳过绑定", "跳过绑定-弹窗页面启动", "弹窗页面");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.skip_redeem_code_dialog;
    }
}
