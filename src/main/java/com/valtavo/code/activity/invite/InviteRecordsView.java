/*
 * Receives the invite record list, or null when loading or parsing gave nothing.
 */
package com.valtavo.code.activity.invite;

import com.valtavo.code.bean.InviteRecordBean;

import java.util.List;

public interface InviteRecordsView {
    void onInviteRecordsLoaded(List<InviteRecordBean.RecordBean> list);
}
