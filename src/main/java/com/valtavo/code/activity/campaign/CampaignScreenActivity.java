/*
 * Shows the invite campaign and the user's sharing totals, and handles the share, save, redeem and
 * navigation clicks. onCreate sets the fixed texts and then starts the presenter loads. The
 * results come back through the CampaignView methods, which write into the bound views.
 * showShareContent also stores shareLink, which every click reuses to build the share text. The
 * redeem flow runs through DialogCallback: the redeem dialog is kept in a field so that submitCode
 * can dismiss it.
 */
package com.valtavo.code.activity.campaign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.MainPresenter;
import com.valtavo.code.activity.invite.InviteHistoryActivity;
import com.valtavo.code.bean.CampaignBean;
import com.valtavo.code.bean.ShareContentBean;
import com.valtavo.code.callback.DialogCallback;
import com.valtavo.code.dialog.RedeemCodeDialog;
import com.valtavo.code.dialog.SkipRedeemDialog;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.ClipboardUtil;
import com.valtavo.code.util.QrCodeGenerator;
import com.valtavo.code.widget.AlignTextView;

/**
 * Free VIP by inviting: the campaign, my promo code with its link and QR code, my totals, and the
 * ways to share, redeem a friend's code and read the rules. Views are bound by
 * CampaignScreenActivity_ViewBinding.
 */
public class CampaignScreenActivity extends BaseActivity<CampaignView, CampaignPresenter> implements CampaignView, DialogCallback {

    AlignTextView campaignTipTextView;
    TextView freeLifetimeVipTextView;
    TextView campaignTimeTipTextView;
    AlignTextView shareRulesOneTextView;
    AlignTextView shareRulesTwoTextView;
    TextView myPromoCodeTextView;
    TextView totalInvitedNumberTextView;
    TextView totalVipEntitlementTextView;
    TextView copyLinkCodeTextView;
    TextView shareLinkCodeTextView;
    TextView saveQrCodeTextView;
    TextView invitationRecordsTextView;
    LinearLayout redeemCodeLayout;
    TextView campaignRulesTextView;
    LinearLayout shareTipsLayout;
    TextView campaignEndTextView;
    ImageView campaignQRCode;
    View campaignQRLeft;
    View campaignQRRight;

    /**
     * Empty until showShareContent runs, so copying or sharing before then sends text with an
     * empty link.
     */
    private String shareLink = "";
    /**
     * Holds the last redeem dialog opened here. submitCode dismisses it, so a redeem click must
     * come before submitCode.
     */
    private RedeemCodeDialog redeemCodeDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the setText calls below, which would otherwise meet null
        // fields.
        ButterKnife.bind(this);
        freeLifetimeVipTextView.setText(R.string.campaign_free_lifetime_vip);
        shareRulesOneTextView.setText(R.string.campaign_share_rules_one);
        shareRulesTwoTextView.setText(R.string.campaign_share_rules_two);
        // The three loads start without waiting on each other. Each result fills its own views, so
        // they may arrive in any order.
        presenter.loadCampaign();
        presenter.loadTotalShare();
        presenter.loadTotalShareReward();
        // Share content already cached in MyApplication is shown at once; only a null cache asks
        // the presenter.
        if (MyApplication.shareContent == null) {
            presenter.loadShareContent();
        } else {
            showShareContent(MyApplication.shareContent);
        }
    }

    /**
     * Null (a failed load) keeps the layout's texts.
     */
    @Override
    public void showCampaign(CampaignBean campaignBean) {
        if (campaignBean == null) return;
        // Only a language of exactly "en" picks the English content; any other value gets the
        // default content.
        campaignTipTextView.setText(LanguageUtil.getLanguage().equals("en") ? campaignBean.getContent_en() : campaignBean.getContent());
        campaignTimeTipTextView.setText(getString(R.string.campaign_time_tip,
                AppUtils.formatTimestamp(campaignBean.getStart_at()), AppUtils.formatTimestamp(campaignBean.getEnd_at())));
        // end_at is multiplied by 1000 before it is compared with the millisecond clock, so it is
        // taken as seconds: an end_at of 5 compares as 5000 ms. Because of the strict <, an end
        // equal to the current time still counts as running.
        boolean ended = campaignBean.getEnd_at() * 1000 < System.currentTimeMillis();
        // Both visibilities come from the same flag, so exactly one of the end notice and the
        // share tips is shown.
        campaignEndTextView.setVisibility(ended ? View.VISIBLE : View.GONE);
        shareTipsLayout.setVisibility(ended ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTotalShare(Long number) {
        totalInvitedNumberTextView.setText(String.valueOf(number));
    }

    @Override
    public void setTotalShareReward(Long number) {
        // The count is joined straight onto the zero_days text, with no separator added here.
        totalVipEntitlementTextView.setText(number + getString(R.string.zero_days));
    }

    @Override
    public void showShareContent(ShareContentBean shareContentBean) {
        if (shareContentBean == null) return;
        myPromoCodeTextView.setText(shareContentBean.getRef_code());
        shareLink = shareContentBean.getLink();
        // The QR code encodes the same link that goes into the share text, at 300 by 300.
        campaignQRCode.setImageBitmap(QrCodeGenerator.createQrBitmap(shareLink, 300, 300));
    }

    public void onViewClicked(View view) {
        // Built before the switch on every click, even back, from the promo code currently shown
        // and the current shareLink.
        String shareText = getString(R.string.text_invite_share_strip_sharecontent, myPromoCodeTextView.getText(), shareLink);
        switch (view.getId()) {
            case R.id.copy_link_code_textView:
                ClipboardUtil.copyText(shareText);
                ToastUtil.showToast(R.string.copy_success);
                break;
            case R.id.share_link_code_textView:
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, shareText);
                startActivity(Intent.createChooser(intent, null));
                break;
            case R.id.save_qr_code_textView:
                // The current time in the name makes each save a new file, for example
                // campaign_qrcode_1234.jpg. The returned flag picks which toast is shown.
                boolean saved = AppUtils.saveScreenshot(this, "campaign_qrcode_" + System.currentTimeMillis() + ".jpg");
                ToastUtil.showToast(saved ? R.string.toast_invite_share_save_success : R.string.toast_invite_share_save_faild);
                break;
            case R.id.invitation_records_textView:
                startActivity(new Intent(this, InviteHistoryActivity.class));
                break;
            case R.id.redeem_code_layout:
                // Each click makes a new dialog and replaces the field, so submitCode always
                // dismisses the latest one.
                redeemCodeDialog = new RedeemCodeDialog();
                redeemCodeDialog.setCallback(this);
                redeemCodeDialog.show(getSupportFragmentManager(), "redeem_code");
                break;
            case R.id.campaign_rules_textView:
                startActivity(new Intent(this, CampaignRulesActivity.class));
                break;
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * The code goes to the backend the way the main screen sends it (MainPresenter.setReferCode).
     */
    @Override
    public void submitCode(String code) {
        // Dismisses the stored redeem dialog first. The code is then sent through a MainPresenter
        // made for this one call, separate from this screen's presenter.
        redeemCodeDialog.dismiss();
        new MainPresenter().setReferCode(code);
    }

    /**
     * Asks to confirm, as the main screen does; a confirmed skip comes back as submitCode("").
     */
    @Override
    public void skipRedeem(String code) {
        SkipRedeemDialog dialog = new SkipRedeemDialog();
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), "SkipRedeemDialog");
    }

    /**
     * The remaining DialogCallback methods have empty bodies, so when the dialogs call them
     * nothing happens on this screen.
     */
    @Override
    public void onGetFreeVip(String s) {
    }

    @Override
    public void onUpgradePro(String s) {
    }

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onDone() {
    }

    @Override
    public void onData(String data) {
    }

    @Override
    public CampaignPresenter createPresenter() {
        return new CampaignPresenter();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_campaign_screen;
    }
}
