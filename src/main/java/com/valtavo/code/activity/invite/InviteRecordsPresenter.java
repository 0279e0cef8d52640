/*
 * Fetches the user's shared-invite list as a JSON string, parses it into an InviteRecordBean in
 * the background and passes the record list to InviteRecordsView.
 */
package com.valtavo.code.activity.invite;

import andbackend.Andbackend;

import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.activity.BasePresenter;
import com.valtavo.code.bean.InviteRecordBean;

import java.util.List;

public class InviteRecordsPresenter extends BasePresenter<InviteRecordsView> {
    public void loadInviteRecords() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<InviteRecordBean.RecordBean>>() {
            @Override
            public void onError(Throwable t) {
                // A failed fetch or parse reaches the view as null, the same value as a reply that
                // parses to no bean, so the view must treat null as "no records to show".
                super.onError(t);
                runIfAttached(view -> view.onInviteRecordsLoaded(null));
            }

            @Override
            public List<InviteRecordBean.RecordBean> doInBackground() {
                String result = Andbackend.getUserSharedList();
                InviteRecordBean inviteRecordBean = JsonUtil.parseObject(result,
                        InviteRecordBean.class);
                // A null bean yields a null list rather than an empty one.
                return inviteRecordBean == null ? null : inviteRecordBean.getList();
            }

            @Override
            public void onSuccess(List<InviteRecordBean.RecordBean> list) {
                runIfAttached(view -> view.onInviteRecordsLoaded(list));
            }
        });
    }
}
