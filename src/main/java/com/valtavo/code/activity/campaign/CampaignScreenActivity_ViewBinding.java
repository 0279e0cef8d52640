/*
 * Binds the campaign screen's layout views to fields of CampaignScreenActivity and routes clicks
 * from seven views to its single onViewClicked handler. The constructor looks up every view in the
 * source hierarchy and fails if one is missing. It assigns each view to the activity's fields and
 * attaches a DebouncingOnClickListener to the clickable ones, keeping those views in its own
 * fields. unbind reverses this by clearing the activity fields, detaching the listeners and
 * dropping its own references. unbind may run only once.
 */
package com.valtavo.code.activity.campaign;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.widget.AlignTextView;

public class CampaignScreenActivity_ViewBinding implements Unbinder {
    /**
     * Activity being bound; unbind sets it to null, and that null is how a second unbind is
     * detected.
     */
    private CampaignScreenActivity target;
    /**
     * Views that carry click listeners, kept only so unbind can remove those listeners; each is
     * set in the constructor and cleared in unbind.
     */
    private View viewCopyLinkCode;
    private View viewShareLinkCode;
    private View viewSaveQrCode;
    private View viewInvitationRecords;
    private View viewRedeemCode;
    private View viewCampaignRules;
    private View viewBackButton;

    /**
     * source is the root view that is searched; each description string passed to Utils ends up in
     * the exception message if an ID is missing or the view has the wrong type.
     */
    public CampaignScreenActivity_ViewBinding(final CampaignScreenActivity target, View source) {
        this.target = target;

        // Views without click handling are fetched and type-checked in one step with
        // findRequiredViewAsType.
        target.campaignTipTextView = Utils.findRequiredViewAsType(source, R.id.campaign_tip_textView, "field 'campaignTipTextView'", AlignTextView.class);
        target.freeLifetimeVipTextView = Utils.findRequiredViewAsType(source, R.id.free_lifetime_vip_textView, "field 'freeLifetimeVipTextView'", TextView.class);
        target.campaignTimeTipTextView = Utils.findRequiredViewAsType(source, R.id.campaign_time_tip_textView, "field 'campaignTimeTipTextView'", TextView.class);
        target.shareRulesOneTextView = Utils.findRequiredViewAsType(source, R.id.share_rules_one_textView, "field 'shareRulesOneTextView'", AlignTextView.class);
        target.shareRulesTwoTextView = Utils.findRequiredViewAsType(source, R.id.share_rules_two_textView, "field 'shareRulesTwoTextView'", AlignTextView.class);
        target.myPromoCodeTextView = Utils.findRequiredViewAsType(source, R.id.my_promo_code_textView, "field 'myPromoCodeTextView'", TextView.class);
        target.totalInvitedNumberTextView = Utils.findRequiredViewAsType(source, R.id.total_invited_number_textView, "field 'totalInvitedNumberTextView'", TextView.class);
        target.totalVipEntitlementTextView = Utils.findRequiredViewAsType(source, R.id.total_vip_entitlement_textView, "field 'totalVipEntitlementTextView'", TextView.class);
        // From here on, clickable views are fetched as a plain View and then cast separately, so
        // the untyped reference can be kept for removing the listener later.
        View view;
        view = Utils.findRequiredView(source, R.id.copy_link_code_textView, "field 'copyLinkCodeTextView' and method 'onViewClicked'");
        target.copyLinkCodeTextView = Utils.castView(view, R.id.copy_link_code_textView, "field 'copyLinkCodeTextView'", TextView.class);
        viewCopyLinkCode = view;
        // Every listener forwards to the same onViewClicked, which must tell the buttons apart by
        // the view it is given; debouncing drops a second click that arrives before the first has
        // been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.share_link_code_textView, "field 'shareLinkCodeTextView' and method 'onViewClicked'");
        target.shareLinkCodeTextView = Utils.castView(view, R.id.share_link_code_textView, "field 'shareLinkCodeTextView'", TextView.class);
        viewShareLinkCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.save_qr_code_textView, "field 'saveQrCodeTextView' and method 'onViewClicked'");
        target.saveQrCodeTextView = Utils.castView(view, R.id.save_qr_code_textView, "field 'saveQrCodeTextView'", TextView.class);
        viewSaveQrCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.invitation_records_textView, "field 'invitationRecordsTextView' and method 'onViewClicked'");
        target.invitationRecordsTextView = Utils.castView(view, R.id.invitation_records_textView, "field 'invitationRecordsTextView'", TextView.class);
        viewInvitationRecords = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The redeem entry is a LinearLayout, so taps anywhere in that row reach onViewClicked.
        view = Utils.findRequiredView(source, R.id.redeem_code_layout, "field 'redeemCodeLayout' and method 'onViewClicked'");
        target.redeemCodeLayout = Utils.castView(view, R.id.redeem_code_layout, "field 'redeemCodeLayout'", LinearLayout.class);
        viewRedeemCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.campaign_rules_textView, "field 'campaignRulesTextView' and method 'onViewClicked'");
        target.campaignRulesTextView = Utils.castView(view, R.id.campaign_rules_textView, "field 'campaignRulesTextView'", TextView.class);
        viewCampaignRules = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The share tips layout, end text and QR views are not clickable and only get fields.
        target.shareTipsLayout = Utils.findRequiredViewAsType(source, R.id.share_tips_layout, "field 'shareTipsLayout'", LinearLayout.class);
        target.campaignEndTextView = Utils.findRequiredViewAsType(source, R.id.campaign_end_text_view, "field 'campaignEndTextView'", TextView.class);
        target.campaignQRCode = Utils.findRequiredViewAsType(source, R.id.iv_qrCode, "field 'campaignQRCode'", ImageView.class);
        // These two are bound as a plain View with no cast, so any view type in the layout is
        // accepted.
        target.campaignQRLeft = Utils.findRequiredView(source, R.id.qr_left, "field 'campaignQRLeft'");
        target.campaignQRRight = Utils.findRequiredView(source, R.id.qr_right, "field 'campaignQRRight'");
        // The back button has no field in the activity; only its click is bound, so the
        // description names only the method.
        view = Utils.findRequiredView(source, R.id.back_button, "method 'onViewClicked'");
        viewBackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        CampaignScreenActivity target = this.target;
        // A second call fails fast instead of nulling fields of an activity that has already been
        // released.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so any later call hits the check above.
        this.target = null;

        // After this, the activity's code must not touch these fields, because they stay null
        // until a new binding is made.
        target.campaignTipTextView = null;
        target.freeLifetimeVipTextView = null;
        target.campaignTimeTipTextView = null;
        target.shareRulesOneTextView = null;
        target.shareRulesTwoTextView = null;
        target.myPromoCodeTextView = null;
        target.totalInvitedNumberTextView = null;
        target.totalVipEntitlementTextView = null;
        target.copyLinkCodeTextView = null;
        target.shareLinkCodeTextView = null;
        target.saveQrCodeTextView = null;
        target.invitationRecordsTextView = null;
        target.redeemCodeLayout = null;
        target.campaignRulesTextView = null;
        target.shareTipsLayout = null;
        target.campaignEndTextView = null;
        target.campaignQRCode = null;
        target.campaignQRLeft = null;
        target.campaignQRRight = null;

        // Listeners are removed so these views no longer call into the activity, and then the
        // references are dropped.
        viewCopyLinkCode.setOnClickListener(null);
        viewCopyLinkCode = null;
        viewShareLinkCode.setOnClickListener(null);
        viewShareLinkCode = null;
        viewSaveQrCode.setOnClickListener(null);
        viewSaveQrCode = null;
        viewInvitationRecords.setOnClickListener(null);
        viewInvitationRecords = null;
        viewRedeemCode.setOnClickListener(null);
        viewRedeemCode = null;
        viewCampaignRules.setOnClickListener(null);
        viewCampaignRules = null;
        viewBackButton.setOnClickListener(null);
        viewBackButton = null;
    }
}
