/*
 * Drives the main screen from the state held by ConnectionStateManager and from the MainView calls
 * MainPresenter makes. A connect goes onConnectClicked, checkDsOk, then onDsCheckResult, which
 * connects or first runs a calibration; connect gets VPN permission, sends INIT to
 * CustomVpnService and, after onVpnInitDone, CONNECT with the selected line. Dialog fields double
 * as showing flags so callbacks can find and close them. Several results are copied into
 * MyApplication's static fields for other screens and dialogs to read.
 */
package com.valtavo.code.activity;

import andbackend.ConfigStatus;

import android.content.Intent;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.account.AccountActivity;
import com.valtavo.code.activity.campaign.CampaignScreenActivity;
import com.valtavo.code.activity.invite.GetPCVersionActivity;
import com.valtavo.code.activity.invite.InviteActivity;
import com.valtavo.code.activity.invite.InviteHistoryActivity;
import com.valtavo.code.activity.invite.ReportProblemActivity;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.activity.login.UpdatePwdActivity;
import com.valtavo.code.activity.purchase.NewPurchaseActivity;
import com.valtavo.code.activity.purchase.PurchaseActivity;
import com.valtavo.code.activity.setting.LanguageActivity;
import com.valtavo.code.activity.setting.SettingActivity;
import com.valtavo.code.activity.setting.WebSurveyActivity;
import com.valtavo.code.activity.switchroute.SpeedTestActivity;
import com.valtavo.code.activity.switchroute.SwitchRouteActivity;
import com.valtavo.code.bean.BackendInfo;
import com.valtavo.code.bean.BulletinModel;
import com.valtavo.code.bean.CampaignBean;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PaymentRetainReminderBean;
import com.valtavo.code.bean.ProxyInfo;
import com.valtavo.code.bean.SpecialReminderBean;
import com.valtavo.code.bean.UserExpirationReply;
import com.valtavo.code.bean.VerInfo;
import com.valtavo.code.callback.DialogCallback;
import com.valtavo.code.dialog.BulletinDialog;
import com.valtavo.code.dialog.CheckTimeDialog;
import com.valtavo.code.dialog.CountdownDialog;
import com.valtavo.code.dialog.DataLimitExhaustedDialog;
import com.valtavo.code.dialog.DiscountDialog;
import com.valtavo.code.dialog.GuideDialog;
import com.valtavo.code.dialog.NavigationDialog;
import com.valtavo.code.dialog.RedeemCodeDialog;
import com.valtavo.code.dialog.SkipRedeemDialog;
import com.valtavo.code.dialog.SystemCalibrationDialog;
import com.valtavo.code.dialog.SystemCalibrationFailDialog;
import com.valtavo.code.dialog.TitleMessageDialog;
import com.valtavo.code.dialog.UserNewFlowDialog;
import com.valtavo.code.dialog.VerDialogFragment;
import com.valtavo.code.service.CustomVpnService;
import com.valtavo.code.service.ForegroundService;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.util.AppUtil;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.PrefsStore;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: account state, the selected line, the connect button and the menu. Connection
 * states arrive through MainPresenter; the button text follows ConnectionStateManager's state.
 */
public class MainActivity extends BaseActivity<MainView, MainPresenter> implements MainView, DialogCallback {

    /**
     * Request codes onActivityResult tells apart: the VPN permission prompt, SwitchRouteActivity
     * and the purchase screens.
     */
    private static final int REQUEST_VPN = 1;
    private static final int REQUEST_LINE = 2;
    private static final int REQUEST_PURCHASE = 3;

    private TextView accountText, expirationText, campaignText, lineText, durationText;
    private Button connectButton;
    private View loadingView;

    /**
     * Sent as proxy_uuid with INIT and CONNECT; while null, an empty id is sent.
     */
    private LineProxyItem selectedLine;
    /** How long a promo reminder's offer lasts once shown. */
    private static final long REMINDER_SECONDS = 24 * 3600;

    /**
     * True while this screen has started ForegroundService, so repeated showProxyInfo calls start
     * it once and onVpnDisconnected stops it once.
     */
    private boolean foregroundStarted;
    /**
     * Non-null while the clock dialog is open; its dismiss listener clears it, which lets
     * onLocalTimeChecked show a new one later.
     */
    private CheckTimeDialog checkTimeDialog;
    private CountdownDialog specialReminderDialog;
    /**
     * Once set, the special reminder stays away for the life of this activity instance.
     */
    private boolean specialReminderHidden;
    /**
     * Set when the data-limit dialog is shown and cleared by onDone once its content is filled in.
     */
    private DataLimitExhaustedDialog dataLimitDialog;
    /**
     * One Runnable instance, so scheduleFreeUserPrompt can remove a pending prompt before posting
     * another.
     */
    private final Runnable freeUserPrompt = () -> showDataLimitPrompt();
    private RedeemCodeDialog redeemCodeDialog;
    /**
     * Non-null while a calibration runs; onReloadEnvResult ignores results when it is null, and
     * onDsCheckResult will not start a second one.
     */
    private SystemCalibrationDialog calibrationDialog;
    private SystemCalibrationFailDialog calibrationFailDialog;
    /**
     * The retry count last reported by the fail dialog, handed to the next fail dialog.
     */
    private int calibrationRetries;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
    }

    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountText = findViewById(R.id.tv_account);
        expirationText = findViewById(R.id.tv_expiration);
        campaignText = findViewById(R.id.tv_campaign);
        lineText = findViewById(R.id.tv_line);
        durationText = findViewById(R.id.tv_duration);
        connectButton = findViewById(R.id.btn_connect);
        loadingView = findViewById(R.id.pb_loading);

        connectButton.setOnClickListener(v -> onConnectClicked());
        lineText.setOnClickListener(v -> new OpenSwitchRouteTask(this).call());
        campaignText.setOnClickListener(v -> open(CampaignScreenActivity.class));
        findViewById(R.id.menu_account).setOnClickListener(v -> new OpenAccountTask(this).call());
        findViewById(R.id.menu_purchase).setOnClickListener(v -> new OpenPurchaseTask(this).call());
        findViewById(R.id.menu_survey).setOnClickListener(v -> new OpenWebSurveyTask(this).call());
        findViewById(R.id.menu_update_pwd).setOnClickListener(v -> new OpenUpdatePwdTask(this).call());
        findViewById(R.id.menu_get_pc).setOnClickListener(v -> new OpenGetPcTask(this).call());
        findViewById(R.id.menu_bulletins).setOnClickListener(v -> presenter.updateBulletins());
        findViewById(R.id.menu_version).setOnClickListener(v -> presenter.fetchVersionInfo());
        findViewById(R.id.menu_settings).setOnClickListener(v -> open(SettingActivity.class));
        findViewById(R.id.menu_language).setOnClickListener(v -> open(LanguageActivity.class));
        findViewById(R.id.menu_invite).setOnClickListener(v -> open(InviteActivity.class));
        findViewById(R.id.menu_invite_history).setOnClickListener(v -> open(InviteHistoryActivity.class));
        findViewById(R.id.menu_campaign).setOnClickListener(v -> open(CampaignScreenActivity.class));
        findViewById(R.id.menu_redeem).setOnClickListener(v -> showRedeemCodeDialog());
        findViewById(R.id.menu_report).setOnClickListener(v -> open(ReportProblemActivity.class));
        findViewById(R.id.menu_speed_test).setOnClickListener(v -> open(SpeedTestActivity.class));
        findViewById(R.id.menu_navigation).setOnClickListener(v -> showNavigationDialog());
        findViewById(R.id.menu_guide).setOnClickListener(v -> new GuideDialog().show(getSupportFragmentManager(), "GuideDialog"));
        // Sets the button from the state held before this screen existed, e.g. connected (5) after
        // a recreate.
        updateConnectButton();
        // A failed calibration's dialog that Android restored with the screen gets its actions back.
        calibrationFailDialog = (SystemCalibrationFailDialog) getSupportFragmentManager().findFragmentByTag("SystemCalibrationFailDialog");
        if (calibrationFailDialog != null) {
            calibrationFailDialog.setListener(calibrationFailListener());
        }

        // attachContext first: the loads below read the presenter's context.
        presenter.attachContext(this);
        presenter.initDsCheck();
        presenter.checkAccount();
        presenter.fetchAccountAndConfig();
        presenter.checkUserAccountState();
        presenter.checkActivityAvailable();
        presenter.checkActivityRunning();
        presenter.fetchCampaign();
        presenter.fetchBulletins();
        presenter.fetchFreeUserPrompt();
        presenter.fetchRenewReminder();
        presenter.fetchSpecialReminder();
        presenter.refreshLines();
        presenter.loadDeviceList();
        presenter.fetchDownloadLink();
        presenter.fetchRewardRules();
        presenter.fetchShareContent();
        presenter.fetchInviteRecords();
        presenter.fetchTotalShare();
        presenter.fetchTotalShareReward();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Permission granted: the same INIT path as when no prompt was needed; a refusal does
        // nothing.
        if (requestCode == REQUEST_VPN && resultCode == RESULT_OK) {
            startVpnService();
        } else if (requestCode == REQUEST_LINE && resultCode == RESULT_OK && data != null
                && data.getStringExtra("PROXY_GUID") != null) {
            String guid = data.getStringExtra("PROXY_GUID");
            // Runs first, so a connect below sends the new guid as proxy_uuid.
            showSelectedLine(findLine(guid));
            int state = ConnectionStateManager.getInstance().getState();
            if (state == 5) {
                // Disconnects with the active flag set; the presenter asks for the reconnect
                // (requestConnect) once state 0 follows.
                presenter.setPendingLineGuid(guid);
            } else if (state == 0) {
                // Disconnected: connect at once with the new line. In states 3, 4 and 6 only the
                // selection changes, and the next connect uses it.
                connect();
            }
        } else if (requestCode == REQUEST_PURCHASE) {
            // Every close of a purchase screen is reported, whatever its result code.
            presenter.onPurchaseClosed();
        }
    }

    private void open(Class<?> screen) {
        startActivity(new Intent(this, screen));
    }

    /**
     * Searches MyApplication.lineProxyItems; a guid not found there gets an item built from the
     * guid alone, with the guid as its server name so the line text still shows something.
     */
    private LineProxyItem findLine(String guid) {
        for (LineProxyItem item : MyApplication.lineProxyItems) {
            if (guid.equals(item.getGuid())) {
                return item;
            }
        }
        LineProxyItem item = new LineProxyItem();
        item.setGuid(guid);
        item.setServer_name(guid);
        return item;
    }

    private void onConnectClicked() {
        // 0 starts a connect, 6 (already disconnecting) is ignored, and every other state,
        // including 3, 4 and 5, disconnects.
        int state = ConnectionStateManager.getInstance().getState();
        if (state == 0) {
            // onDsCheckResult connects, or calibrates first.
            presenter.checkDsOk();
        } else if (state != 6) {
            new DisconnectTask(this).call();
        }
    }

    private void connect() {
        // VpnService.prepare returns an Intent only while the user has not yet allowed this app to
        // run a VPN; the answer comes back as REQUEST_VPN.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, REQUEST_VPN);
        } else {
            startVpnService();
        }
    }

    /**
     * Sends INIT; CONNECT follows in onVpnInitDone, once INIT has finished (FlagEvent).
     */
    private void startVpnService() {
        sendVpnAction("com.valtavo.code.INIT", true);
    }

    private void sendVpnAction(String action, boolean withExtras) {
        Intent intent = new Intent(this, CustomVpnService.class);
        intent.setAction(action);
        if (withExtras) {
            // INIT and CONNECT both carry the line, the package name and the signature MD5.
            intent.putExtra("proxy_uuid", selectedLine != null ? selectedLine.getGuid() : "");
            intent.putExtra("package_name", AppUtil.getPackageName(this));
            intent.putExtra("md5", AppUtil.getAppSignatureMd5(this));
        }
        // On a running service this delivers the new action to the same instance.
        startService(intent);
    }

    private void disconnect() {
        // DISCONNECT carries no extras.
        sendVpnAction("com.valtavo.code.DISCONNECT", false);
    }

    private void updateConnectButton() {
        int state = ConnectionStateManager.getInstance().getState();
        // 5 shows disconnect, 3 and 4 connecting, 6 disconnecting; any other state counts as
        // disconnected and also clears the duration text.
        if (state == 5) {
            connectButton.setText(R.string.main_disconnect);
        } else if (state == 3 || state == 4) {
            connectButton.setText(R.string.msg_connecting);
        } else if (state == 6) {
            connectButton.setText(R.string.main_disconnecting);
        } else {
            connectButton.setText(R.string.main_connect);
            durationText.setText("");
        }
    }

    // Entries named by the Task classes

    public void openAccount() {
        open(AccountActivity.class);
    }

    public void openSwitchRoute() {
        startActivityForResult(new Intent(this, SwitchRouteActivity.class), REQUEST_LINE);
    }

    public void openPurchase() {
        // The sync started here is stopped by setVipStatus(true) once the account shows as VIP.
        presenter.startSync();
        Intent intent = new Intent(this, PurchaseActivity.class);
        intent.putExtra("reminder", MyApplication.paymentReminder);
        startActivityForResult(intent, REQUEST_PURCHASE);
    }

    public void showNewPurchase() {
        startActivityForResult(new Intent(this, NewPurchaseActivity.class), REQUEST_PURCHASE);
    }

    public void openWebSurvey() {
        open(WebSurveyActivity.class);
    }

    public void openUpdatePwd() {
        open(UpdatePwdActivity.class);
    }

    public void openGetPc() {
        open(GetPCVersionActivity.class);
    }

    public void onDisconnectClicked() {
        disconnect();
    }

    public void onDisconnectRequested() {
        disconnect();
    }

    // Dialogs

    private void showNavigationDialog() {
        NavigationDialog dialog = new NavigationDialog();
        dialog.setListener((type, value) -> {
            // Type 1 means value is a package to launch, any other type opens value as a URI; an
            // uninstalled package gives a null intent, and then nothing opens.
            Intent intent = type == 1 ? getPackageManager().getLaunchIntentForPackage(value)
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(value));
            if (intent != null) {
                startActivity(intent);
            }
        });
        dialog.show(getSupportFragmentManager(), "NavigationDialog");
    }

    private void showRedeemCodeDialog() {
        // Kept so submitCode can close it; this activity receives its callbacks.
        redeemCodeDialog = new RedeemCodeDialog();
        redeemCodeDialog.setCallback(this);
        redeemCodeDialog.show(getSupportFragmentManager(), "RedeemCodeDialog");
    }

    private void showBulletinDialog(List<BulletinModel> bulletins) {
        // A null list becomes an empty one.
        BulletinDialog dialog = new BulletinDialog(this, null, bulletins != null ? bulletins : new ArrayList<>(), null, new ArrayList<>());
        dialog.show();
    }

    private void startCalibration() {
        calibrationDialog = new SystemCalibrationDialog();
        // After the dialog reports a failure, calibrationDialog is null, so a late reloadEnv
        // result is dropped by onReloadEnvResult.
        calibrationDialog.setListener(() -> showCalibrationFailed());
        calibrationDialog.show(getSupportFragmentManager(), "SystemCalibrationDialog");
        presenter.reloadEnvAsync("", "", "", "");
    }

    private void dismissCalibration() {
        if (calibrationDialog != null) {
            // Allowing state loss lets this run from callbacks that arrive after the activity
            // state was saved.
            calibrationDialog.dismissAllowingStateLoss();
            calibrationDialog = null;
        }
    }

    private void showCalibrationFailed() {
        dismissCalibration();
        // Gets the retry count reached so far, 0 on the first failure.
        calibrationFailDialog = new SystemCalibrationFailDialog(calibrationRetries);
        calibrationFailDialog.setListener(calibrationFailListener());
        calibrationFailDialog.show(getSupportFragmentManager(), "SystemCalibrationFailDialog");
    }

    private SystemCalibrationFailDialog.RetryListener calibrationFailListener() {
        return new SystemCalibrationFailDialog.RetryListener() {
            @Override
            public void onRetry(int count) {
                // The next calibration's failure passes this count to a new fail dialog.
                calibrationRetries = count;
                // Uses the field at click time: either the dialog restored in onCreate or the one
                // made in showCalibrationFailed.
                calibrationFailDialog.dismissAllowingStateLoss();
                startCalibration();
            }

            @Override
            public void onClose() {
                calibrationFailDialog.dismissAllowingStateLoss();
            }
        };
    }

    // MainView

    @Override
    public void onReloadEnvResult(Boolean success) {
        // The result of reloadEnv, started by the calibration.
        if (calibrationDialog == null) {
            // A result with no calibration dialog open belongs to a calibration already reported
            // as failed.
            return;
        }
        if (success) {
            dismissCalibration();
            // Success goes straight into the normal connect path.
            connect();
        } else {
            showCalibrationFailed();
        }
    }

    @Override
    public void setVipStatus(Boolean status) {
        accountText.setText(status ? R.string.account_type_Provalue : R.string.account_type_Freevalue);
        if (status) {
            // Ends the sync openPurchase started.
            presenter.stopSync();
        }
    }

    @Override
    public void setMarkedDanger(Boolean markedDanger) {
        // The value is Andbackend.isUserMarkDanger(): a marked account cannot connect.
        connectButton.setEnabled(!markedDanger);
    }

    @Override
    public void setNoticeVisible(Boolean status) {
        findViewById(R.id.menu_bulletins).setVisibility(status ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setCampaignAvailable(Boolean available) {
        // getActivityAvailableStatus(): a campaign is available.
        campaignText.setVisibility(available ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onLocalTimeChecked(Boolean correct) {
        // isLocalTimeCorrect() of showConfigStatus: a wrong device clock gets the clock dialog.
        if (!correct && checkTimeDialog == null) {
            ConfigStatus config = MyApplication.configStatus;
            checkTimeDialog = new CheckTimeDialog(this, null, null, null, config.getCheckTimeTutorial());
            // The recheck passes the config's NTP servers back to the presenter; its answer
            // arrives in onLocalTimeRechecked.
            checkTimeDialog.setListener(() -> presenter.recheckLocalTime(config.getNtpServers()));
            checkTimeDialog.setOnDismissListener(d -> checkTimeDialog = null);
            checkTimeDialog.show();
        }
    }

    @Override
    public void onLocalTimeRechecked(boolean correct) {
        // The clock dialog's recheck: a correct clock closes it.
        if (correct && checkTimeDialog != null) {
            checkTimeDialog.setOpenSettings(false);
            checkTimeDialog.closeAndOpenDateSettings();
        }
    }

    @Override
    public void setCampaignRunning(Boolean running) {
        // getActivityRunning(): DataLimitExhaustedDialog offers the campaign only while it runs.
        MyApplication.campaignRunning = running;
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showVersionInfo(VerInfo info) {
        VerDialogFragment.show(this, info);
    }

    @Override
    public void showProxyInfo(ProxyInfo info) {
        // The line connected (state 5); ForegroundService's notification and SwitchRouteActivity
        // name it too.
        MyApplication.connectedLineName = info.getServer_name();
        PrefsStore.setLastConnectedProxy(this, info.getServer_name(), info.getLocation());
        lineText.setText(getString(R.string.main_line, info.getServer_name()));
        updateConnectButton();
        // Only the first report of a connection starts the service; onVpnDisconnected resets the
        // flag.
        if (!foregroundStarted) {
            foregroundStarted = true;
            // ContextCompat uses startForegroundService where the platform requires it and
            // startService before that.
            ContextCompat.startForegroundService(this, new Intent(this, ForegroundService.class));
        }
    }

    @Override
    public void showConnectedTime(String duration) {
        // The connected duration, once a second while in state 5.
        durationText.setText(duration);
        // Refreshes the button from the current state on every tick.
        updateConnectButton();
    }

    @Override
    public void showRetainReminder(PaymentRetainReminderBean reminderBean) {
        // DiscountDialog shows the retain offer to users without adsRemoved.
        if (reminderBean != null && !MyApplication.adsRemoved) {
            MyApplication.paymentRetainReminder = reminderBean;
            // A stored time of 0 or less means this offer was never started: the first reminder
            // saves its promo code, the start time and a 24-hour timer of 86400 s, while later
            // reminders keep counting down the saved timer instead of restarting it.
            if (PrefsStore.getRetainReminderTime(this) <= 0) {
                PrefsStore.setRetainPromoCode(this, reminderBean.getPromo_code_name());
                PrefsStore.setRetainReminderTime(this, System.currentTimeMillis());
                PrefsStore.setRetainReminderTimer(this, REMINDER_SECONDS);
            }
            showDiscountDialog(false);
        }
    }

    @Override
    public void showPaymentReminder(PaymentReminderBean bean) {
        // DiscountDialog shows the renewal offer to users with adsRemoved.
        if (bean != null && MyApplication.adsRemoved) {
            MyApplication.paymentReminder = bean;
            // Same as the retain offer, with the renewal keys.
            if (PrefsStore.getRenewReminderTime(this) <= 0) {
                PrefsStore.setRenewPromoCode(this, bean.getPromo_code_name());
                PrefsStore.setRenewReminderTime(this, System.currentTimeMillis());
                PrefsStore.setRenewReminderTimer(this, REMINDER_SECONDS);
            }
            showDiscountDialog(true);
        }
    }

    /**
     * The offer's code is sent with the plans while its time is left. The dialog counts the saved
     * seconds down while this screen is in front; a purchase screen in front counts them itself.
     */
    private void showDiscountDialog(boolean renew) {
        DiscountDialog dialog = new DiscountDialog();
        dialog.show(getSupportFragmentManager(), "DiscountDialog");
        // Runs the show transaction now, so the dialog exists when the first tick looks for it.
        getSupportFragmentManager().executePendingTransactions();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Once the dialog is closed, the loop stops and posts nothing further.
                if (dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
                    return;
                }
                long left = renew ? PrefsStore.getRenewReminderTimer(MainActivity.this)
                        : PrefsStore.getRetainReminderTimer(MainActivity.this);
                // Splits the seconds for display, e.g. 3725 gives 1 h, 2 min, 5 s.
                dialog.updateCountdown(left / 3600, left % 3600 / 60, left % 60);
                // At 0 the dialog shows 0:0:0 and no tick is posted; the saved timer stays at 0,
                // so a later reminder for the same offer also starts at 0.
                if (left > 0) {
                    // Ticks continue while paused, but only a resumed screen subtracts a second,
                    // so time spent behind a purchase screen is not counted here.
                    if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                        if (renew) {
                            PrefsStore.setRenewReminderTimer(MainActivity.this, left - 1);
                        } else {
                            PrefsStore.setRetainReminderTimer(MainActivity.this, left - 1);
                        }
                    }
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void showSpecialReminder(SpecialReminderBean specialReminderBean) {
        // hideSpecialReminder comes once the DS is reachable; after that the reminder stays hidden.
        if (specialReminderBean == null || specialReminderDialog != null || specialReminderHidden) {
            return;
        }
        final CountdownDialog dialog = new CountdownDialog(this, handler, 0);
        // CountdownDialog swaps them: setNoButton labels the no button and gives the listener of
        // the yes and close buttons; setYesButton labels the yes button and gives the no button's.
        dialog.setNoButton(getString(R.string.text_purchase_item_buy), () -> hideSpecialReminder());
        // Traced through that swap, the no button labelled buy hides the reminder and opens
        // NewPurchaseActivity, while the yes button labelled later and the close button only hide
        // it.
        dialog.setYesButton(getString(R.string.update_later), () -> {
            hideSpecialReminder();
            showNewPurchase();
        });
        specialReminderDialog = dialog;
        dialog.show();
    }

    @Override
    public void hideSpecialReminder() {
        // Set before the check, so a hide that arrives before any reminder still keeps later ones
        // away.
        specialReminderHidden = true;
        if (specialReminderDialog != null) {
            specialReminderDialog.dismiss();
            specialReminderDialog = null;
        }
    }

    @Override
    public void onDisconnected() {
        updateConnectButton();
    }

    @Override
    public void onVpnDisconnecting() {
        // Status 6: disconnecting.
        updateConnectButton();
    }

    @Override
    public void onVpnConnecting() {
        // Status 3: connecting.
        updateConnectButton();
    }

    @Override
    public void onVpnReset() {
        updateConnectButton();
    }

    @Override
    public void updateBulletins(List<BulletinModel> bulletins) {
        if (bulletins != null && !bulletins.isEmpty()) {
            showBulletinDialog(bulletins);
        }
    }

    @Override
    public void showBulletins(List<BulletinModel> bulletins) {
        showBulletinDialog(bulletins);
    }

    @Override
    public void showTotalShareReward(long reward) {
        // Total share reward of the campaign.
        campaignText.setText(getString(R.string.label_total_vip) + " " + reward);
    }

    @Override
    public void scheduleFreeUserPrompt(long delaySeconds) {
        // getFreeUserPrompt(): seconds until a free user gets the data-limit prompt; 0 for none.
        handler.removeCallbacks(freeUserPrompt);
        if (delaySeconds > 0) {
            // E.g. 90 s posts the prompt 90000 ms later; removing first makes a new schedule
            // replace the old one instead of adding a second prompt.
            handler.postDelayed(freeUserPrompt, delaySeconds * 1000);
        }
    }

    /**
     * While the campaign runs, DataLimitExhaustedDialog, which also offers it; else UserNewFlowDialog.
     */
    private void showDataLimitPrompt() {
        // Users with adsRemoved never get the prompt, even when it was scheduled before they
        // upgraded.
        if (MyApplication.adsRemoved) {
            return;
        }
        // A missing config also falls through to DataLimitExhaustedDialog, whatever
        // campaignRunning says.
        if (!MyApplication.campaignRunning && MyApplication.configStatus != null) {
            UserNewFlowDialog dialog = new UserNewFlowDialog(this, null, MyApplication.configStatus, null, 0, new ArrayList<>());
            dialog.setListener(() -> new ShowNewPurchaseTask(this).call());
            dialog.show();
        } else {
            dataLimitDialog = new DataLimitExhaustedDialog();
            // Its callbacks come back here; onDone fills in its text once its views exist.
            dataLimitDialog.setCallback(this);
            dataLimitDialog.show(getSupportFragmentManager(), "DataLimitExhaustedDialog");
        }
    }

    @Override
    public void onAccountChanged() {
        // Login, logout or payment: the account changed.
        presenter.fetchAccountAndConfig();
    }

    @Override
    public void requestConnect() {
        // State 0 asked again by the presenter (retry or reconnect).
        connect();
    }

    @Override
    public void onVpnInitDone() {
        // CustomVpnService finished INIT.
        sendVpnAction("com.valtavo.code.CONNECT", true);
    }

    @Override
    public void requestDisconnect() {
        // State 5 asked to stop by the presenter (reconnect, login, payment), or a stuck connect.
        new OnDisconnectTask(this).call();
    }

    @Override
    public Lifecycle getScreenLifecycle() {
        return getLifecycle();
    }

    @Override
    public void showCampaign(CampaignBean campaign) {
        if (campaign != null) {
            campaignText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshStart() {
        // The network came back.
        presenter.refreshLines();
    }

    @Override
    public void onVpnDisconnected() {
        // State 0: disconnected.
        if (foregroundStarted) {
            // Stops the service this screen started and clears the flag, so the next connection
            // starts it again.
            foregroundStarted = false;
            stopService(new Intent(this, ForegroundService.class));
        }
        updateConnectButton();
    }

    @Override
    public void showUserExpiration(UserExpirationReply reply) {
        if (reply == null) {
            return;
        }
        MyApplication.userExpiration = reply;
        // adsRemoved decides which offer DiscountDialog shows and whether the data-limit prompt
        // appears.
        MyApplication.adsRemoved = reply.isIs_vip();
        accountText.setText(reply.isIs_vip() ? R.string.account_type_Provalue : R.string.account_type_Freevalue);
        // A positive userExpiration shows the expiry date; otherwise the remaining free data,
        // formatted as a file size.
        if (reply.getUserExpiration() > 0) {
            expirationText.setText(getString(R.string.account_ProFlows) + " " + AppUtils.formatTimestamp(reply.getExpire_at()));
        } else {
            expirationText.setText(getString(R.string.account_freeFlows) + " " + AppUtils.formatFileSize(reply.getUserFlows()));
        }
    }

    @Override
    public void showBackendInfo(BackendInfo info) {
        if (info == null) {
            // Logged out.
            accountText.setText("");
            expirationText.setText("");
        }
    }

    @Override
    public void showConfigStatus(ConfigStatus configStatus) {
        // Stored before the clock check because onLocalTimeChecked reads the config back from
        // MyApplication.
        MyApplication.configStatus = configStatus;
        presenter.checkLocalTime(configStatus.getNtpServers());
    }

    @Override
    public void showErrorMessage(String message, String description) {
        // Either text alone is enough to show the dialog; when both are null or empty, nothing is
        // shown.
        if (!TextUtils.isEmpty(message) || !TextUtils.isEmpty(description)) {
            new TitleMessageDialog(this, null, message, description).show();
        }
    }

    @Override
    public void showSelectedLine(LineProxyItem lineProxyItem) {
        selectedLine = lineProxyItem;
        lineText.setText(getString(R.string.main_line, lineProxyItem.getServer_name()));
    }

    @Override
    public void onLoginNeeded() {
        open(LoginActivity.class);
    }

    /**
     * LanguageActivity and SettingActivity change the language while this screen stays in the task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLanguageChanged(LanguageUtil.LanguageChangedEvent event) {
        // Rebuilds the screen so its views pick up strings in the new language.
        recreate();
    }

    @Override
    public void onSyncPay() {
        presenter.fetchAccountAndConfig();
    }

    @Override
    public void onDsCheckResult(Boolean isOk) {
        if (isOk) {
            connect();
        } else if (calibrationDialog == null) {
            startCalibration();
        }
    }

    @Override
    public void stopVpnConnection() {
        new OnDisconnectTask(this).call();
    }

    // DialogCallback, for DataLimitExhaustedDialog, RedeemCodeDialog and SkipRedeemDialog

    @Override
    public void onMessage(String message) {
    }

    @Override
    public void onDone() {
        // A callback dialog's views exist: DataLimitExhaustedDialog can take its content now.
        if (dataLimitDialog != null && dataLimitDialog.getView() != null) {
            dataLimitDialog.updateContent(getString(R.string.txt_freeDialog_titleDown_free), 0);
            dataLimitDialog = null;
        }
    }

    @Override
    public void onData(String data) {
    }

    @Override
    public void onGetFreeVip(String data) {
        open(CampaignScreenActivity.class);
    }

    @Override
    public void onUpgradePro(String data) {
        new ShowNewPurchaseTask(this).call();
    }

    @Override
    public void submitCode(String code) {
        // Passes the code to the presenter, then closes the redeem dialog if this screen opened
        // it.
        presenter.setReferCode(code);
        if (redeemCodeDialog != null) {
            redeemCodeDialog.dismissAllowingStateLoss();
            redeemCodeDialog = null;
        }
    }

    @Override
    public void skipRedeem(String data) {
        // A new skip dialog each time, with this activity as its callback.
        SkipRedeemDialog dialog = new SkipRedeemDialog();
        dialog.setCallback(this);
        dialog.show(getSupportFragmentManager(), "SkipRedeemDialog");
    }
}
