/*
 * Shows one invite record per row: the invited username, the time formatted by
 * AppUtils.formatUtcTime, and an icon for the platform the user registered on.
 */
package com.valtavo.code.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.bean.InviteRecordBean;
import com.valtavo.code.util.AppUtils;

import java.util.List;

public class InviteRecordAdapter extends BaseQuickAdapter<InviteRecordBean.RecordBean, BaseViewHolder> {
    public InviteRecordAdapter(int layoutResId, List<InviteRecordBean.RecordBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InviteRecordBean.RecordBean item) {
        helper.setText(R.id.record_userId_textView, item.getUsername());
        helper.setText(R.id.record_time_textView, AppUtils.formatUtcTime(item.getObtain_at()));
        // Only the exact lowercase strings "windows" and "android" are matched; any other value,
        // including an empty string, gets the iOS icon.
        if (item.getRegister_os().equals("windows")){
            helper.setImageResource(R.id.record_icon, R.drawable.icon_win);
        } else if (item.getRegister_os().equals("android")) {
            helper.setImageResource(R.id.record_icon, R.drawable.icon_android);
        } else {
            helper.setImageResource(R.id.record_icon, R.drawable.icon_ios);
        }

    }
}
