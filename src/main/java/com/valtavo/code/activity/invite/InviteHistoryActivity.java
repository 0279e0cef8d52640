/*
 * Shows the user's invite records in a RecyclerView, in reverse of the order they were supplied,
 * with an empty-state panel when there are none. Records come from MyApplication.inviteRecords
 * when cached, otherwise from InviteRecordsPresenter via onInviteRecordsLoaded. Both paths copy
 * the records into the adapter's own list and then call refreshRecords. ButterKnife binds the
 * views in onCreate, which must happen before initViews touches them.
 */
package com.valtavo.code.activity.invite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.campaign.CampaignScreenActivity;
import com.valtavo.code.adapter.InviteRecordAdapter;
import com.valtavo.code.bean.InviteRecordBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InviteHistoryActivity extends BaseActivity<InviteRecordsView, InviteRecordsPresenter> implements InviteRecordsView {

    @BindView(R.id.layoutBack)
    LinearLayout layoutBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.layout_title)
    RelativeLayout layoutTitle;
    @BindView(R.id.get_free_vip_textView)
    TextView getFreeVipTextView;
    @BindView(R.id.no_invite_history_layout)
    LinearLayout noInviteHistoryLayout;
    @BindView(R.id.invite_history_recycle_view)
    RecyclerView inviteHistoryRecycleView;

    private InviteRecordAdapter adapter;
    /**
     * The list the adapter was created with; it is changed in place and never replaced, so the
     * adapter sees every update.
     */
    private List<InviteRecordBean.RecordBean> records;

    private void initViews() {
        toolbarTitle.setText(getString(R.string.invite_history));

        records = new ArrayList<>();
        adapter = new InviteRecordAdapter(R.layout.invite_records_item, records);
        inviteHistoryRecycleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        inviteHistoryRecycleView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        inviteHistoryRecycleView.setAdapter(adapter);

        if (MyApplication.inviteRecords == null) {
            presenter.loadInviteRecords();
        } else {
            // Copies the cached entries into the local list, so the in-place reversal below leaves
            // the cache's own order untouched.
            records.addAll(MyApplication.inviteRecords);
            refreshRecords();
        }
    }

    /**
     * Reverses in place, so it must run once per fill; a second call on the same contents restores
     * the original order. For example, records supplied as A, B, C are shown as C, B, A.
     */
    private void refreshRecords() {
        if (records.size() == 0) {
            noInviteHistoryLayout.setVisibility(View.VISIBLE);
            inviteHistoryRecycleView.setVisibility(View.GONE);
        } else {
            noInviteHistoryLayout.setVisibility(View.GONE);
            inviteHistoryRecycleView.setVisibility(View.VISIBLE);
        }

        Collections.reverse(records);
        adapter.notifyDataSetChanged();
    }

    @Override
    public InviteRecordsPresenter createPresenter() {
        return new InviteRecordsPresenter();
    }

    @Override
    public void onInviteRecordsLoaded(List<InviteRecordBean.RecordBean> data) {
        records.clear();
        // A null result is treated as no records, which shows the empty-state panel.
        if (data != null) records.addAll(data);
        refreshRecords();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite_history;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initViews();
    }

    @OnClick({R.id.get_free_vip_textView, R.id.layoutBack})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.get_free_vip_textView:
                // Opens the campaign screen and closes this one, so pressing back there does not
                // return here.
                startActivity(new Intent(this, CampaignScreenActivity.class));
                finish();
                break;
            case R.id.layoutBack:
                finish();
                break;
        }
    }
}
