/*
 * Plain dialog shown when the user's high-speed data runs out, describing free and pro speeds from
 * a ConfigStatus and offering a purchase or upgrade. onCreate sets the layout and runs initViews,
 * which finds the views, wires the buttons, fills the free-data amount and speed texts, and then
 * calls updateContent to choose the title and buttons by flowType. Closing through the close
 * button or the slow-network link also passes the shared dialogs list and the anchor view to
 * AppUtils.hideViewIfNoDialogShowing. updateContent can be called again to switch content, but
 * only after onCreate has run.
 */
package com.valtavo.code.dialog;

import andbackend.ConfigStatus;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.activity.campaign.CampaignScreenActivity;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppUtils;

import java.util.List;

public class UserNewFlowDialog extends Dialog {
    private ConfigStatus config ;
    private UserNewFlowListener listener;
    private TextView titleText, freeFlowText, freeRateText,proRateText,freeHintLink;
    private TextView freeSpeedText,vipSpeedText;
    private Button renewalButton,upgradeButton,getFreeVipButton;
    private BulletinDialog bulletinDialog;
    private Context context;
    private ImageButton closeButton;
    /**
     * flowType 1 gives the pro layout; any other value gives the free-user layout.
     */
    private int flowType = 0;
    /**
     * Passed with anchorView to AppUtils.hideViewIfNoDialogShowing after this dialog closes.
     */
    private List<Dialog> dialogs;
    private View anchorView;

    public UserNewFlowDialog(Context context,View view, ConfigStatus config, BulletinDialog bulletinDialog, int flowType, List<Dialog> dialogs) {
        super(context, R.style.MyDialog);
        this.anchorView = view;
        this.config = config;
        this.bulletinDialog = bulletinDialog;
        this.flowType = flowType;
        this.context = context;
        this.dialogs = dialogs;
    }

    private void initViews() {
        renewalButton = this.findViewById(R.id.btn_Renewal);
        upgradeButton = this.findViewById(R.id.btn_UpgradePro);
        freeFlowText = this.findViewById(R.id.tv_UserFree);
        freeRateText = this.findViewById(R.id.tv_freeRate);
        proRateText = this.findViewById(R.id.tv_ProRate);
        getFreeVipButton = this.findViewById(R.id.btn_getFreeVip);
        freeHintLink = this.findViewById(R.id.txt_freeHintLink);
        freeSpeedText = this.findViewById(R.id.free_speed);
        vipSpeedText = this.findViewById(R.id.vip_speed);
        titleText = this.findViewById(R.id.tv_title);
        closeButton = this.findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                AppUtils.hideViewIfNoDialogShowing(dialogs,anchorView);
            }
        });
        renewalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Renewal and upgrade both lead to onPurchaseClick; only the upgrade button
                    // also logs an analytics event.
                    listener.onPurchaseClick();
                }
            }
        });
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onPurchaseClick();
                }
                AnalyticsHelper.getInstance().logViewItem("高速流量用完弹窗", "高速流量用完弹窗-升级至专业版", "按钮");
            }
        });
        // Both calls need the views found above, so they come after the lookups.
        updateFreeFlow(config.getFreeFlow());
        updateContent(flowType, config);
        freeHintLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.getInstance().logViewItem("高速流量用完弹窗", "高速流量用完弹窗-为什么网速这么慢", "按钮");
                openSlowNetworkLink();
                dismiss();
                AppUtils.hideViewIfNoDialogShowing(dialogs,anchorView);
            }
        });
        // Hidden at setup; updateContent does not change its visibility.
        getFreeVipButton.setVisibility(View.GONE);
        getFreeVipButton.setOnClickListener(view -> onGetFreeVipClicked(view));
    }

    private void onGetFreeVipClicked(View view) {
        context.startActivity(new Intent(context, CampaignScreenActivity.class));
        this.dismiss();
    }

    private void updateFreeFlow(Long freeFlow) {
        // The amount is shown only when positive: 500 shows "500MB", while 0 keeps the layout's
        // text.
        if (freeFlowText != null && freeFlow > 0) {
            freeFlowText.setText(freeFlow + "MB");
        }
        //适配与国语言
        if (LanguageUtil.getLanguage().equals("en")) {
            freeSpeedText.setText(this.config.getFreeRateDisplayEn());
            vipSpeedText.setText(this.config.getProRateDisplayEn());
        } else {
            freeSpeedText.setText(this.config.getFreeRateDisplay());
            vipSpeedText.setText(this.config.getProRateDisplay());
        }
    }

    private void openSlowNetworkLink() {
        String url = this.config.getNetworkVerySlowLink();
        // A null or empty link opens nothing, but the click handler still dismisses the dialog.
        if (!TextUtils.isEmpty(url)) {
            AppUtils.openLink(context, url);
        }
    }

    public void updateContent(int flowType, ConfigStatus config) {
        String title;
        this.config = config;
        this.flowType = flowType;
        // For flowType 1, close and renewal are shown, upgrade and the hint link are hidden, and
        // the pro title is used.
        if(flowType == 1){
            closeButton.setVisibility(View.VISIBLE);
            renewalButton.setVisibility(View.VISIBLE);
            freeHintLink.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
            title = EventBus.getString(R.string.txt_freeDialog_titleDown_pro);
        }else {
            // For other flow types, getSupportNoFlowUser equal to 1 hides the close button;
            // otherwise close stays and the title is formatted with the free rate text, English or
            // default by language.
            if (this.config.getSupportNoFlowUser() == 1) {
                closeButton.setVisibility(View.GONE);
                freeHintLink.setVisibility(View.GONE);
                // Formatted with no arguments, so the string is used as it stands unless it holds
                // format specifiers.
                title = String.format(EventBus.getString(R.string.txt_freeDialog_titleDown_free));
            }else {
                closeButton.setVisibility(View.VISIBLE);
                freeHintLink.setVisibility(View.GONE);
                title = String.format(EventBus.getString(R.string.txt_freeDialog_titleDown), LanguageUtil.getLanguage().equals("en")  ? this.config.getFreeRateDisplayEn() :  this.config.getFreeRateDisplay());
            }
            // Both free-user cases hide renewal and show upgrade.
            renewalButton.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.VISIBLE);
        }
        titleText.setText(title);
    }

    public void setListener(UserNewFlowListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_usernewflow);
        setCanceledOnTouchOutside(false);
        initViews();
        // Logged on each creation, after the views and content are set up.
        AnalyticsHelper.getInstance().logViewItem("高速流量用完弹窗", "高速流量用完弹窗-启动页面", "页面");
    }

    public interface UserNewFlowListener {
        void onPurchaseClick();
    }
}
