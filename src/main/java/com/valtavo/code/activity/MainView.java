/*
 * Callbacks through which the main screen is driven. They cover VPN connect and disconnect states,
 * the VIP, campaign and notice flags, bulletins, payment, retain and expiration reminders,
 * version, proxy and backend info, and error messages. Several methods take a boxed Boolean, so an
 * implementation can receive null and must check it before unboxing. getScreenLifecycle exposes
 * the screen's lifecycle so callers can tie their work to it.
 */
package com.valtavo.code.activity;

import andbackend.ConfigStatus;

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

import java.util.List;

public interface MainView {
    void onReloadEnvResult(Boolean success);

    void setVipStatus(Boolean status);

    void setMarkedDanger(Boolean markedDanger);

    void setNoticeVisible(Boolean status);

    void setCampaignAvailable(Boolean available);

    void onLocalTimeChecked(Boolean correct);

    void setCampaignRunning(Boolean running);

    void hideLoading();

    void showLoading();

    void showVersionInfo(VerInfo info);

    void showProxyInfo(ProxyInfo info);

    /**
     * Receives an already formatted duration string, not a number.
     */
    void showConnectedTime(String duration);

    void showRetainReminder(PaymentRetainReminderBean reminderBean);

    void onDisconnected();

    void onVpnDisconnecting();

    void onVpnConnecting();

    void updateBulletins(List<BulletinModel> bulletins);

    void showTotalShareReward(long reward);

    void onAccountChanged();

    void onVpnReset();

    void showSpecialReminder(SpecialReminderBean specialReminderBean);

    void hideSpecialReminder();

    void requestConnect();

    void onVpnInitDone();

    void showPaymentReminder(PaymentReminderBean bean);

    void scheduleFreeUserPrompt(long delaySeconds);

    void onLocalTimeRechecked(boolean correct);

    void requestDisconnect();

    androidx.lifecycle.Lifecycle getScreenLifecycle();

    void showCampaign(CampaignBean campaign);

    void onRefreshStart();

    void onVpnDisconnected();

    void showUserExpiration(UserExpirationReply reply);

    void showBackendInfo(BackendInfo info);

    void showBulletins(List<BulletinModel> bulletins);

    void showConfigStatus(ConfigStatus configStatus);

    /**
     * Takes a short message and a separate, longer description.
     */
    void showErrorMessage(String message, String description);

    void showSelectedLine(LineProxyItem lineProxyItem);

    void onLoginNeeded();

    void onSyncPay();

    void onDsCheckResult(Boolean isOk);

    void stopVpnConnection();
}
