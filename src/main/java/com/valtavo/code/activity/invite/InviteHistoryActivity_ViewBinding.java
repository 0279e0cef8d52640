/*
 * Binds InviteHistoryActivity's @BindView fields to views in its layout and forwards clicks on the
 * back layout and the free-VIP text to onViewClicked. The constructor fails if any required view
 * is missing. unbind nulls the fields, removes both click listeners and throws if it is called a
 * second time.
 */
package com.valtavo.code.activity.invite;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fotiaoqiang.android.vpn.R;

public class InviteHistoryActivity_ViewBinding implements Unbinder {
    private InviteHistoryActivity target;
    /**
     * Kept only so unbind can remove their click listeners.
     */
    private View viewLayoutBack;
    private View viewGetFreeVip;

    public InviteHistoryActivity_ViewBinding(final InviteHistoryActivity target, View source) {
        this.target = target;

        View view;
        // Clickable views use findRequiredView followed by castView so the plain View stays
        // available for the listener; the others use findRequiredViewAsType in one step.
        view = Utils.findRequiredView(source, R.id.layoutBack, "field 'layoutBack' and method 'onViewClicked'");
        target.layoutBack = Utils.castView(view, R.id.layoutBack, "field 'layoutBack'", LinearLayout.class);
        viewLayoutBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.get_free_vip_textView, "field 'getFreeVipTextView' and method 'onViewClicked'");
        target.getFreeVipTextView = Utils.castView(view, R.id.get_free_vip_textView, "field 'getFreeVipTextView'", TextView.class);
        viewGetFreeVip = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.noInviteHistoryLayout = Utils.findRequiredViewAsType(source, R.id.no_invite_history_layout, "field 'noInviteHistoryLayout'", LinearLayout.class);
        target.inviteHistoryRecycleView = Utils.findRequiredViewAsType(source, R.id.invite_history_recycle_view, "field 'inviteHistoryRecycleView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InviteHistoryActivity target = this.target;
        // target doubles as the bound flag; null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layoutBack = null;
        target.toolbarTitle = null;
        target.layoutTitle = null;
        target.getFreeVipTextView = null;
        target.noInviteHistoryLayout = null;
        target.inviteHistoryRecycleView = null;

        // Detaching the listeners stops later clicks from reaching an activity whose view fields
        // are now null.
        viewLayoutBack.setOnClickListener(null);
        viewLayoutBack = null;
        viewGetFreeVip.setOnClickListener(null);
        viewGetFreeVip = null;
    }
}
