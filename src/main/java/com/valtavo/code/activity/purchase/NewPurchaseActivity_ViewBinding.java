/*
 * Binds the purchase activity's views. The constructor finds each required view in source by id,
 * stores it in the matching activity field and wires the back view to onBackClick. unbind reverses
 * this by nulling those fields and removing the back listener. A second unbind throws, because
 * target is already null by then.
 */
package com.valtavo.code.activity.purchase;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fotiaoqiang.android.vpn.R;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;

public class NewPurchaseActivity_ViewBinding implements Unbinder {
    /**
     * Non-null until unbind runs; a null value marks the bindings as cleared.
     */
    private NewPurchaseActivity target;
    /**
     * Kept so that unbind can detach the click listener, which holds a reference to the activity.
     */
    private View backView;

    /**
     * findRequiredViewAsType fails when an id is absent from source or its view is not of the
     * given type; the quoted field names appear in that error.
     */
    public NewPurchaseActivity_ViewBinding(final NewPurchaseActivity target, View source) {
        this.target = target;
        target.layoutTitle = Utils.findRequiredViewAsType(source, R.id.layout_title, "field 'layoutTitle'", RelativeLayout.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.packageRecyclerView = Utils.findRequiredViewAsType(source, R.id.package_recyclerView, "field 'packageRecyclerView'", RecyclerView.class);
        target.packageBanner = Utils.findRequiredViewAsType(source, R.id.package_banner, "field 'packageBanner'", Banner.class);
        target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", CircleIndicator.class);
        target.discountTipOne = Utils.findRequiredViewAsType(source, R.id.discount_tip_one, "field 'discountTipOne'", TextView.class);
        target.discountTipTwo = Utils.findRequiredViewAsType(source, R.id.discount_tip_two, "field 'discountTipTwo'", TextView.class);
        target.discountRate = Utils.findRequiredViewAsType(source, R.id.discount_rate, "field 'discountRate'", TextView.class);
        target.titleLayout = Utils.findRequiredViewAsType(source, R.id.title_layout, "field 'titleLayout'", LinearLayout.class);
        target.discountLayout = Utils.findRequiredViewAsType(source, R.id.discount_layout, "field 'discountLayout'", LinearLayout.class);
        target.upgradeTipTextView = Utils.findRequiredViewAsType(source, R.id.upgrade_tip, "field 'upgradeTipTextView'", TextView.class);
        target.timerLayout = Utils.findRequiredViewAsType(source, R.id.timer_layout, "field 'timerLayout'", LinearLayout.class);
        target.hourTextView = Utils.findRequiredViewAsType(source, R.id.hour_textView, "field 'hourTextView'", TextView.class);
        target.minuteTextView = Utils.findRequiredViewAsType(source, R.id.minute_textView, "field 'minuteTextView'", TextView.class);
        target.secondTextView = Utils.findRequiredViewAsType(source, R.id.second_textView, "field 'secondTextView'", TextView.class);
        // The back view must exist. Its click calls the activity's onBackClick.
        View backClick = Utils.findRequiredView(source, R.id.layoutBack, "method 'onBackClick'");
        this.backView = backClick;
        // The debounced listener keeps a burst of taps from running onBackClick more than once.
        backClick.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick();
            }
        });
    }

    @Override
    public void unbind() {
        // target is nulled before the fields are, so any later call takes the throw path below.
        NewPurchaseActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.layoutTitle = null;
            target2.toolbarTitle = null;
            target2.packageRecyclerView = null;
            target2.packageBanner = null;
            target2.indicator = null;
            target2.discountTipOne = null;
            target2.discountTipTwo = null;
            target2.discountRate = null;
            target2.titleLayout = null;
            target2.discountLayout = null;
            target2.upgradeTipTextView = null;
            target2.timerLayout = null;
            target2.hourTextView = null;
            target2.minuteTextView = null;
            target2.secondTextView = null;
            // Removing the listener drops the anonymous class's reference to the activity.
            this.backView.setOnClickListener(null);
            this.backView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
