/*
 * Application entry point that prepares the native backend and app-wide services, and keeps global
 * state in public static volatile fields that screens and callbacks read and write directly.
 * onCreate stores the instance and initialises the event bus and debug tooling. It then calls
 * initEnvironment, so the backend has its locale, directories and device details before
 * Andbackend.init installs the listener. Analytics, remote config, ads and a connectivity receiver
 * start after that. Base contexts are wrapped by LanguageUtil so resources follow the chosen
 * language.
 */
package com.valtavo.code;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.google.android.gms.ads.MobileAds;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.code.bean.CampaignRulesBean;
import com.valtavo.code.bean.InviteRecordBean;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.bean.LoggedDeviceInfo;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PaymentRetainReminderBean;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.bean.ShareContentBean;
import com.valtavo.code.bean.UserExpirationReply;
import com.valtavo.code.network.NetworkChangeReceiver;
import com.valtavo.code.util.AnalyticsHelper;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.RemoteConfigManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {

    /**
     * Starts as an empty list, whereas purchaseItems stays null until something assigns it, so
     * only this list can be iterated without a null check.
     */
    public static volatile List<LineProxyItem> lineProxyItems = new ArrayList<>();
    public static volatile List<PurchaseItem> purchaseItems;

    public volatile static String connectedLineName = null;
    public volatile static String accountName = null;

    public volatile static boolean isVip;
    public volatile static boolean isConnected;
    public volatile static boolean isPaymentPending = false;
    public static volatile boolean adsRemoved;
    public volatile static boolean isLoggedIn;
    public volatile static boolean isProxyRunning;
    public volatile static boolean isUpdating;
    public volatile static boolean showOnboarding = true;
    public volatile static boolean showTrialBanner = true;
    public volatile static boolean isTrial;
    public volatile static boolean isExpired;
    public volatile static long expireTime;
    public volatile static boolean isNoticeShown;
    public volatile static boolean isBulletinShown;
    public volatile static Boolean vipFlag = Boolean.valueOf(false);
    public volatile static Boolean campaignRunning = Boolean.valueOf(false);
    public volatile static boolean trialFlag = false;
    public volatile static Boolean updateFlag = Boolean.valueOf(false);
    public volatile static Boolean noticeFlag = Boolean.valueOf(true);
    /**
     * Takes the reference noticeFlag holds at class initialisation, which is true. Reassigning
     * noticeFlag later does not change bulletinFlag.
     */
    public volatile static Boolean bulletinFlag = noticeFlag;
    /**
     * Volatile only makes each write visible to other threads. An increment is still a separate
     * read and write, so it needs its own synchronisation to stay exact.
     */
    public volatile static int counter = 0;
    public volatile static boolean isDirty = false;
    public volatile static boolean isReady = true;

    public volatile static boolean notifyEnabled = true;
    public volatile static boolean autoConnect = true;
    public volatile static boolean logEnabled = true;
    public volatile static boolean debugMode;
    public volatile static boolean firstRun = true;
    public volatile static int retryCount;
    public volatile static int purchaseType;

    public volatile static ConfigStatus configStatus;
    public volatile static List<CampaignRulesBean.RewardsBean> rewardsList;

    public volatile static List<LoggedDeviceInfo> loggedDevices;

    public volatile static UserExpirationReply userExpiration;
    public volatile static DownloadLinkReply downloadLink;
    public volatile static List<InviteRecordBean.RecordBean> inviteRecords;
    public volatile static ShareContentBean shareContent;
    public static long totalShareReward;
    public volatile static long totalShare;

    public volatile static PaymentReminderBean paymentReminder;
    public volatile static PaymentRetainReminderBean paymentRetainReminder;
    public volatile static long sessionSeconds;
    public volatile static long lastActiveMillis;

    private static boolean initialized;

    private static MyApplication instance;

    /**
     * Returns null until onCreate has run, because instance is only assigned there.
     */
    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.wrap(newBase));
    }

    /**
     * Collects the locale, data, config and Android directories, the device model and the OS
     * string, and passes them to the backend. A null config directory falls back to the app's
     * internal files directory. The OS string has no separator, so release 11 gives "Android11".
     */
    public void initEnvironment() {
        String locale = LanguageUtil.getLocale().toString();
        String dataDir = AppUtils.getDataDirectory();
        String configDir = AppUtils.getConfigDirectory();
        if (configDir == null) {
            configDir = this.getFilesDir().getAbsolutePath();
        }
        String androidDir = AppUtils.getAndroidDirectory();
        String osVersion = "Android" + Build.VERSION.RELEASE;
        AppLogger.logDebug("initEnv start");
        Andbackend.initEnv(true, locale, dataDir, configDir, Build.MODEL, osVersion, androidDir);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        AppLogger.logDebug("MyApplication onCreate");
        initialized = false;
        EventBus.init(this);
        AppUtils.initStetho(this);
        instance = this;
        // The backend receives its environment here, before init hands it the listener.
        initEnvironment();
        Andbackend.init(new BackendListener());

        AnalyticsHelper.getInstance().init(this);
        RemoteConfigManager.getInstance().init();

        // The completion status passed to the callback is ignored.
        MobileAds.initialize(this, status -> {});
        // The receiver instance is not kept anywhere, so it stays registered for the life of the
        // process.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Ends the process once the framework's termination callback has returned.
        System.exit(0);
    }
}
