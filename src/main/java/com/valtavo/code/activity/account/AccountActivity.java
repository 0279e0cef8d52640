/*
 * Builds the account screen: membership type, remaining time or data, the logged-in device list,
 * and the login, register, bind and upgrade buttons. Each of its three data sets comes from a
 * static cache in MyApplication when one is present. Otherwise it is requested from
 * AccountPresenter, which answers through the AccountView callbacks showUserInfo, showDeviceLimit
 * and showDevices. Button labels and visibility depend on the cached expiration reply and on the
 * bind status Andbackend reports at each check. onCreate wires views and listeners once, while
 * onResume re-reads bind state and the device list each time the screen returns.
 */
package com.valtavo.code.activity.account;

import andbackend.Andbackend;
import andbackend.ConfigStatus;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.BaseActivity;
import com.valtavo.code.activity.login.BindingActivity;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.activity.purchase.NewPurchaseActivity;
import com.valtavo.code.bean.LoggedDeviceInfo;
import com.valtavo.code.bean.UserExpirationReply;
import com.valtavo.code.dialog.ChangeBindingDialog;
import com.valtavo.code.dialog.SwitchBindingConfirmDialog;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppUtil;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.PrefsStore;

import java.util.List;

public class AccountActivity  extends BaseActivity<AccountView, AccountPresenter> implements AccountView,
        DeviceItemView.DeviceLogoutListener {

    private Button renewButton, signOutButton, bindButton;
    private View backgroundView;
    private TextView accountNameView, accountDataView, accountTypeView,versionTitleView,expireDateView;
    private LinearLayout proLayout, deviceListLayout, sharedUserCenterLayout, commonUserCenterLayout;
    private float density;
    private TextView visibilityView, statusView, deviceStripView;
    /**
     * Null until taken from MyApplication or delivered by the presenter; while it is null,
     * showDeviceLimitText leaves the strip text unchanged.
     */
    private ConfigStatus configStatus;
    /**
     * Null until an expiration reply arrives; handleAccountSwitch and updateMembershipUi both
     * treat null as a plain, non-VIP user.
     */
    private UserExpirationReply userExpirationReply;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_account;
    }

    private void openPurchase(){
        Intent intent = new Intent(this, NewPurchaseActivity.class);
        startActivity(intent);
    }

    //显示设备限制文本
    private void showDeviceLimitText() {
        // The strip is filled only for a positive limit. A limit of 3 formats device_list_hint
        // with 3, while 0 or a missing status keeps the layout's text.
        if (null != configStatus && configStatus.getLimitDevices() > 0) {
            deviceStripView.setText(String.format(EventBus.getString(R.string.device_list_hint), configStatus.getLimitDevices()));
        }
    }

    //处理修改登录/绑定账号
    private void handleAccountSwitch() {
        // 未绑定且符合条件时，弹出选择框
        if (Andbackend.getUserBindStatus() == 0 && // 未绑定
                userExpirationReply != null &&
                (userExpirationReply.isIs_vip() || // VIP
                        userExpirationReply.getEexpire_type() == 1 ||
                        userExpirationReply.getEexpire_type() == 2)) {

            // 弹出选择框：登录 or 注册
            SwitchBindingConfirmDialog dialog = new SwitchBindingConfirmDialog(this);
            // The login/register choice is offered only to unbound accounts (bind status 0) whose
            // loaded reply is VIP or has expire type 1 or 2; everyone else goes straight to login.
            dialog.setListener(new SwitchBindingConfirmDialog.SwitchBindingListener() {
                @Override
                public void onLogin() {
                    openLogin();  // 打开登录界面
                }

                @Override
                public void onRegister() {
                    openBinding();  // 打开注册流程
                }
            });
            dialog.show();
        } else {
            openLogin();
        }
    }

    /**
     * 跳转绑定页面（注册）；修改绑定由 ChangeBindingDialog 打开
     */
    private void openBinding() {
        Intent intent = new Intent(this, BindingActivity.class);
        startActivity(intent);
    }

    // 跳转登录页面
    private void openLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.setAction(LoginActivity.ACTION_LOGIN);
        startActivity(intent);
    }

    //显示设备列表
    private void showDeviceList(List<LoggedDeviceInfo> deviceList) {
        // Old rows are removed first, because this runs on every resume and after every logout
        // reload; without it each refresh would append a second copy of the list.
        deviceListLayout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (LoggedDeviceInfo device : deviceList) {
            DeviceItemView deviceItemView = new DeviceItemView(this);
            deviceItemView.setDeviceInfo(device);
            // bind must follow setDeviceInfo, because bind returns early while the row has no
            // device.
            deviceItemView.bind();
            // The activity receives each row's logout tap in onDeviceLogout, which skips the
            // current device.
            deviceItemView.setClickListener(this);
            deviceListLayout.addView(deviceItemView, params);
        }
    }

    //更新用户UI
    private void updateMembershipUi() {
       if(userExpirationReply==null){
           return;
       }
        // Types 1 and 2 show the shared layout and hide the common one. Type 1 shows a fixed
        // expire_date string, type 2 the formatted getEexpire_at timestamp, and type 3 swaps the
        // layouts back. Any other type leaves both visibilities as they were.
        if (userExpirationReply.getEexpire_type() == 1) {
            sharedUserCenterLayout.setVisibility(View.VISIBLE);
            commonUserCenterLayout.setVisibility(View.GONE);
            expireDateView.setText(R.string.expire_date);
            versionTitleView.setText(R.string.current_version_text);
        } else if (userExpirationReply.getEexpire_type() == 2) {
            expireDateView.setText(AppUtils.formatTimestamp(userExpirationReply.getEexpire_at()));
            commonUserCenterLayout.setVisibility(View.GONE);
            sharedUserCenterLayout.setVisibility(View.VISIBLE);
            versionTitleView.setText(R.string.current_version_text);
        }else if (userExpirationReply.getEexpire_type()==3){
            sharedUserCenterLayout.setVisibility(View.GONE);
            commonUserCenterLayout.setVisibility(View.VISIBLE);
        }

        // VIP is applied after the type branch, so it overrides it. A VIP reply of type 2 ends
        // with both layouts visible and the title set to other_version_text instead of
        // current_version_text.
        if(userExpirationReply.isIs_vip()){
            commonUserCenterLayout.setVisibility(View.VISIBLE);
            versionTitleView.setText(R.string.other_version_text);
        }
        // Renew button label and the type and data text colours follow only the VIP flag, whatever
        // the expire type is.
        if (userExpirationReply.isIs_vip()) {
            renewButton.setText(getResources().getString(R.string.pro_renew));
            accountTypeView.setText(R.string.account_type_Provalue);
            accountTypeView.setTextColor(getResources().getColor(R.color.text_color));
            accountDataView.setTextColor(getResources().getColor(R.color.text_color));
        } else {
            accountTypeView.setText(R.string.account_type_Freevalue);
            renewButton.setText(getResources().getString(R.string.upgrade_pro));
            accountTypeView.setTextColor(getResources().getColor(R.color.text_input_color));
            accountDataView.setTextColor(getResources().getColor(R.color.text_input_color));
        }
    }


    //应用用户过期信息
    private void applyUserExpiration(UserExpirationReply userExp) {
        //更新用户信息
        if (null != userExp) {
            // Stored before updateMembershipUi runs, because that method reads the field instead
            // of taking the reply as a parameter.
            userExpirationReply =userExp;
            updateMembershipUi();
            // A positive expiration takes priority over a flow balance. The date comes from
            // getExpire_at, not the getEexpire_at used for type 2, and is shown only when its
            // formatted text is longer than 4 characters; proLayout is revealed either way.
            if (userExp.getUserExpiration() > 0) { // 有效期
                String et = AppUtils.formatTimestamp(userExp.getExpire_at());
                if (!TextUtils.isEmpty(et) && et.length() > 4) {
                    accountDataView.setText(et);
                    statusView.setText(getResources().getString(R.string.account_ProFlows));
                }
                proLayout.setVisibility(View.VISIBLE);
            } else if (userExp.getUserFlows() > 0) { // 流量
                statusView.setText(getResources().getString(R.string.account_freeFlows));
                // The byte count is turned into readable text by AppUtils.formatFileSize.
                accountDataView.setText(AppUtils.formatFileSize(userExp.getUserFlows()));
            } else { //无流量
                statusView.setText(getResources().getString(R.string.account_freeFlows));
                accountDataView.setText("0 MB");
            }
        } else {
            // A null reply, which the presenter sends when loading fails, shows the free zero-data
            // state and returns before the ads flag, the button states and the stored pro flag are
            // touched.
            statusView.setText(getResources().getString(R.string.account_freeFlows));
            accountDataView.setText("0 MB");
            return;
        }

        // Global flag copied from the VIP state; it is set on each non-null reply, so it can turn
        // off as well as on.
        MyApplication.adsRemoved = userExp.isIs_vip();
        //更新按钮状态
        if (!userExp.isIs_vip()&&userExp.getEexpire_type()!=1&&userExp.getEexpire_type()!=2) {//普通用户
            findViewById(R.id.device_layout).setVisibility(View.GONE);
            if (Andbackend.getUserBindStatus() == 0) {
                findViewById(R.id.account_name_layout).setVisibility(View.GONE);
                signOutButton.setText(getString(R.string.login_account));
                bindButton.setText(R.string.txt_register_title);
            } else {
                findViewById(R.id.account_name_layout).setVisibility(View.VISIBLE);
                signOutButton.setText(getString(R.string.account_signout));
            }
        } else {  //VIP 或类型 1、2 账号
            findViewById(R.id.device_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.account_name_layout).setVisibility(View.VISIBLE);
        }
        // Persists the VIP state through PrefsStore so it is kept after this screen closes.
        PrefsStore.setProFlag(this, userExp.isIs_vip());
    }

    private void initViews() {
        renewButton = findViewById(R.id.btn_renew);
        signOutButton = findViewById(R.id.btn_signout);
        bindButton = findViewById(R.id.btn_bingding);
        backgroundView = findViewById(R.id.iv_showBg);
        accountNameView = findViewById(R.id.txt_AcountName);
        accountDataView = findViewById(R.id.txt_AcountData);
        accountTypeView = findViewById(R.id.txt_AcountTyle);
        proLayout = findViewById(R.id.layout_pro);
        commonUserCenterLayout = findViewById(R.id.common_user_center_layout);
        sharedUserCenterLayout = findViewById(R.id.shared_user_center_layout);
        expireDateView = findViewById(R.id.other_expire_date_textView);
        versionTitleView = findViewById(R.id.other_version_title);
        deviceListLayout = findViewById(R.id.layout_device_list);
        visibilityView = findViewById(R.id.tv_vis);
        statusView = findViewById(R.id.tv_Status);
        deviceStripView = findViewById(R.id.tv_deviceStrip);
        // The renew button is only ever made visible here, when Andbackend allows the payment
        // view; otherwise it keeps the visibility set in the layout.
        if (Andbackend.getPaymentViewStatus()) {
            renewButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupListeners() {
        signOutButton.setOnClickListener(this::onSignOutClick);
        renewButton.setOnClickListener(this::onUpgradeClick);
        bindButton.setOnClickListener(this::onBindClick);
        findViewById(R.id.change_binding_textView).setOnClickListener(this::onChangeBindingClick);
        // Screen scale is read once at setup and kept in the density field.
        density = AppUtil.getScreenScale(this);
        TextView titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getResources().getString(R.string.item_account));
        // A cached reply is applied at once; otherwise the presenter loads it and the result
        // arrives later through showUserInfo.
        if (MyApplication.userExpiration == null) {
            presenter.loadUserExpiration();
        } else {
            userExpirationReply=MyApplication.userExpiration;
            applyUserExpiration(MyApplication.userExpiration);
        }
        findViewById(R.id.switch_account_textView).setOnClickListener(this::onSwitchAccountClick);
        // Same cache-or-load rule for the config status, whose result arrives through
        // showDeviceLimit.
        if (MyApplication.configStatus == null) {
            presenter.loadConfigStatus();
        } else {
            configStatus = MyApplication.configStatus;
            showDeviceLimitText();
        }
    }

    /**
     * 按钮点击事件处理
     */
    private void onSignOutClick(View v) {
        AnalyticsHelper.getInstance().logViewItem("个人中心", "个人中心-登录账号", "按钮");
        handleAccountSwitch();
    }

    private void onUpgradeClick(View v) {
        openPurchase();
        AnalyticsHelper.getInstance().logViewItem("个人中心", "个人中心-升级至专业版","按钮");
    }
    private void onBindClick(View v) {
        AnalyticsHelper.getInstance().logViewItem("个人中心", "个人中心-绑定手机/邮箱", "按钮");
        openBinding();
    }
    private void onChangeBindingClick(View v) {
        // The dialog is shown as a fragment under the tag ChangeBindingDialog.
        new ChangeBindingDialog().show(getSupportFragmentManager(), "ChangeBindingDialog");
    }
    private void onSwitchAccountClick(View v) {
        AnalyticsHelper.getInstance().logViewItem("个人中心", "个人中心-切换账号", "按钮");
        handleAccountSwitch();
    }
    @Override
    public AccountPresenter createPresenter() {
        return new AccountPresenter();
    }

    public void OnLayoutBack(View view) {
        finish();
    }

    @Override
    public void refreshAccountState() {
        presenter.isPro();
        long isBind = Andbackend.getUserBindStatus();
        accountNameView.setText(Andbackend.getUserName());
        if (isBind == 0) {
            visibilityView.setVisibility(View.VISIBLE);
            signOutButton.setVisibility(View.VISIBLE);
            bindButton.setVisibility(View.VISIBLE);
            findViewById(R.id.change_binding_layout).setVisibility(View.GONE);
        } else {
            visibilityView.setVisibility(View.GONE);
            signOutButton.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
            if(accountNameView.getText().toString().contains("@")){
                findViewById(R.id.change_binding_layout).setVisibility(View.GONE);
            }else {
                findViewById(R.id.change_binding_layout).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 12: {
                    Bundle b = data.getExtras();
                    String countryFullName = b.getString("countryName");
                    String countryNumber = b.getString("countryNumber");
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before setupListeners, which reads the button fields and, when a
        // cache exists, calls applyUserExpiration at once.
        super.onCreate(savedInstanceState);
        initViews();
        setupListeners();
        AnalyticsHelper.getInstance().logViewItem("个人中心", "个人中心-启动页面", "页面");
        // The ad is placed in ads_container through the inherited loadBannerAd.
        loadBannerAd(findViewById(R.id.ads_container));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so bind state changes made in the login or binding
        // screens show up here.
        refreshAccountState();
        // The list is loaded only when the cache is null; the presenter fills
        // MyApplication.loggedDevices on success, so later resumes reuse it.
        if (MyApplication.loggedDevices == null) {
            presenter.loadDeviceList();
        } else {
            showDeviceList(MyApplication.loggedDevices);
        }
        // Runs after refreshAccountState and any cached applyUserExpiration, so its bind-button
        // visibility and label are the ones that stay.
        if (Andbackend.getUserBindStatus() == 0) {
            bindButton.setVisibility(View.VISIBLE);
            bindButton.setText(getResources().getString(R.string.txt_register_title));
        } else {
            bindButton.setVisibility(View.GONE);
            bindButton.setText(getResources().getString(R.string.btn_sign_out));
        }
        bindButton.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void showUserInfo(UserExpirationReply userExpiration) {
        // 更新用户信息
        applyUserExpiration(userExpiration);
    }

    @Override
    public void showDeviceLimit(ConfigStatus status) {
        // Stored first because showDeviceLimitText reads the field, not the argument.
        configStatus = status;
        showDeviceLimitText();
    }


    @Override
    public void showDevices(List<LoggedDeviceInfo> items) {
        showDeviceList(items);
    }

    @Override
    public void onDeviceLogout(DeviceItemView itemView) {
        LoggedDeviceInfo device = itemView.getDeviceInfo();
        // The current device is never logged out from here; its row also hides the logout control,
        // so this check covers taps that still arrive.
        if (!device.isCurrent()) {
            presenter.logoutDevice(device);
        }
    }
}
