/*
 * Builds the invite-friends page, which shows the user's referral code, a short share link with
 * its QR code and the reward rules. From there the user can copy the share text, send it by SMS or
 * save the screen as an image. setupViews starts the loads through InvitePresenter, and
 * onRefCodeLoaded, onConfigStatusLoaded and onDownloadLinkLoaded fill the views as results arrive.
 * The share text is built at click time from whatever the code and link TextViews currently show,
 * so tapping before the loads finish shares whatever those views hold at that moment.
 */
package com.valtavo.code.activity.invite;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.ToastUtil;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.QrCodeGenerator;

public class InviteActivity extends BaseActivity<InvitePageView, InvitePresenter> implements View.OnClickListener, InvitePageView {

    private TextView inviteLinkText;
    private TextView inviteCodeText;
    private TextView ruleUpText;
    private TextView ruleDownText;

    /**
     * Set only by onDownloadLinkLoaded; a non-null value also serves as the sign that the page has
     * a QR code worth saving.
     */
    private Bitmap qrCodeBitmap;
    private LinearLayout backgroundLayout;
    private LinearLayout qrCodeLayout;
    private LinearLayout copyLinkLayout;
    private LinearLayout sendSmsLayout;
    private LinearLayout copyLayout;
    private ImageView qrCodeImage;
    /**
     * Last share message built; it is rebuilt on every share click.
     */
    private String shareContent;

    public void OnLayoutBack(View view) {
        finish();
    }

    private void initViews() {
        inviteCodeText = findViewById(R.id.tv_code);
        inviteLinkText = findViewById(R.id.tv_link);
        backgroundLayout = findViewById(R.id.layout_bg);
        qrCodeLayout = findViewById(R.id.layout_ShareQRCode);
        copyLinkLayout = findViewById(R.id.layout_CopyLink);
        sendSmsLayout = findViewById(R.id.layout_SendSms);
        copyLayout = findViewById(R.id.layout_Copy);
        qrCodeImage = findViewById(R.id.ivShareCode);
        ruleUpText = findViewById(R.id.tvRuleUp);
        ruleDownText = findViewById(R.id.tvRuleDown);
    }

    private void copyToClipboard(String textToCopy) {
        // Gets the clipboard from EventBus.getContext(); nothing is copied and no toast appears if
        // the clipboard service is absent.
        ClipboardManager clipboard = (ClipboardManager) EventBus.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("simple text", textToCopy);
            clipboard.setPrimaryClip(clip);
            ToastUtil.showToast(R.string.copy_success);
        }
    }

    private void setupViews() {
        Andbackend.getUserRefCode();
        // The referral code and the download link arrive later through the InvitePageView
        // callbacks.
        presenter.loadRefCode();
        presenter.loadPcVersionInfo();
        if (LanguageUtil.getLanguage().equals("zh")) {
            backgroundLayout.setBackgroundResource(R.drawable.ic_invite_friends_bg);
        } else {
            backgroundLayout.setBackgroundResource(R.drawable.ic_invite_friends_en);
        }

        //分享次数上报
        Andbackend.reportUserShare();

        //埋点：二维码【长按】
        qrCodeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AnalyticsHelper.getInstance().logViewItem("邀请好友", "邀请好友-应用下载地址二维码", "按钮");

                // Saving is offered only after the QR bitmap exists. AppUtils.saveScreenshot
                // receives the activity and a file name, not the bitmap. The millisecond timestamp
                // gives each save its own file name.
                if (qrCodeBitmap != null) {
                    String fileName = "fotiaoqiang_link_" + System.currentTimeMillis() + ".jpg";
                    if (AppUtils.saveScreenshot(InviteActivity.this, fileName)) {
                        ToastUtil.showToast(EventBus.getString(R.string.toast_invite_share_save_success));
                    } else {
                        ToastUtil.showToast(EventBus.getString(R.string.toast_invite_share_save_faild));
                    }
                }

                // Returning true consumes the long press, so no regular click follows it.
                return true;
            }
        });

        // The three share buttons use one handler, onClick, which branches on the view ID.
        copyLinkLayout.setOnClickListener(this);
        sendSmsLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
    }

    @Override
    public void onRefCodeLoaded(String refCode) {
        inviteCodeText.setText(refCode);
    }

    @Override
    public InvitePresenter createPresenter() {
        return new InvitePresenter();
    }

    @Override
    public void onConfigStatusLoaded(ConfigStatus configStatus) {
        //填充规则
        ruleUpText.setText(String.format(EventBus.getString(R.string.invite_detail_rule1), configStatus.getGiftFlow()));
        // Each rule template is formatted with one config value: the first with getGiftFlow, this
        // one with getGiftTime.
        ruleDownText.setText(String.format(EventBus.getString(R.string.invite_detail_rule2), configStatus.getGiftTime()));
    }

    @Override
    public void onDownloadLinkLoaded(DownloadLinkReply result) {
        // setFlags replaces all paint flags with underline alone, so the next line turns
        // anti-aliasing back on.
        inviteLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        inviteLinkText.getPaint().setAntiAlias(true);
        inviteLinkText.setText(result.getQrCodeUrlShort());
        // The QR code encodes the full URL at 300 by 300 pixels while the label shows the short
        // URL; if generation returns null, the image view keeps its previous content.
        qrCodeBitmap = QrCodeGenerator.createQrBitmap(result.getQrCodeUrl(), 300, 300);
        if (qrCodeBitmap != null) {
            qrCodeImage.setImageBitmap(qrCodeBitmap);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_invite;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_CopyLink:
                AnalyticsHelper.getInstance().logViewItem("邀请好友", "邀请好友-您的邀请码", "按钮");
                // The template takes the invite code first and then the link, both read back from
                // the TextViews rather than from the loaded data.
                shareContent = String.format(EventBus.getString(R.string.text_invite_share_strip_sharecontent),
                        inviteCodeText.getText().toString(),
                        inviteLinkText.getText().toString());
                copyToClipboard(shareContent);
                break;
            case R.id.layout_SendSms:
                AnalyticsHelper.getInstance().logViewItem("邀请好友", "邀请好友-发送短信", "按钮");
                shareContent = String.format(EventBus.getString(R.string.text_invite_share_strip_sharecontent_sms),
                        inviteCodeText.getText().toString(),
                        inviteLinkText.getText().toString());

                // sms_body pre-fills the message in whichever SMS app handles the smsto: URI.
                if (!TextUtils.isEmpty(shareContent)) {
                    Uri smsToUri = Uri.parse("smsto:");//不填收信人，让用户自己选择
                    Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                    intent.putExtra("sms_body", shareContent);
                    startActivity(intent);
                }

                break;
            // Produces the same text and action as layout_CopyLink; only the analytics label
            // differs.
            case R.id.layout_Copy:
                AnalyticsHelper.getInstance().logViewItem("邀请好友", "邀请好友-复制到剪切板", "按钮");
                shareContent = String.format(EventBus.getString(R.string.text_invite_share_strip_sharecontent),
                        inviteCodeText.getText().toString(),
                        inviteLinkText.getText().toString());
                copyToClipboard(shareContent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        // setupViews needs the views that initViews has just looked up.
        setupViews();

        //埋点
        AnalyticsHelper.getInstance().logViewItem("邀请好友", "邀请好友-启动页面", "页面");
    }
}
