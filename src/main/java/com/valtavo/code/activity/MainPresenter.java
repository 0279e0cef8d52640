/*
 * Drives the main screen of a connection client by running Andbackend calls on TaskRunner
 * background tasks and handing their results to the attached MainView through runIfAttached, or by
 * storing them in static fields of MyApplication. Several Runnables are posted on the inherited
 * handler and repost themselves until a condition ends them: payment sync, the account check after
 * payment, expiration polling, DS availability and the line refresh. EventBus subscriber methods
 * react to login, logout, payment and connection status events. The connection state, retry count
 * and active flag live in the ConnectionStateManager singleton, not in this class. Methods that
 * check the network read the context field, which only attachContext sets.
 */
package com.valtavo.code.activity;

import andbackend.Andbackend;
import andbackend.ConfigStatus;
import andbackend.DownloadLinkReply;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.JsonUtil;
import com.valtavo.android.code.LanguageUtil;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.MyApplication;
import com.valtavo.code.bean.BackendInfo;
import com.valtavo.code.bean.BulletinModel;
import com.valtavo.code.bean.CampaignBean;
import com.valtavo.code.bean.CampaignRulesBean;
import com.valtavo.code.bean.InviteRecordBean;
import com.valtavo.code.bean.LineProxyItem;
import com.valtavo.code.bean.LoggedDeviceInfo;
import com.valtavo.code.bean.PaymentReminderBean;
import com.valtavo.code.bean.PaymentRetainReminderBean;
import com.valtavo.code.bean.ProxyInfo;
import com.valtavo.code.bean.PurchaseItem;
import com.valtavo.code.bean.ShareContentBean;
import com.valtavo.code.bean.SpecialReminderBean;
import com.valtavo.code.bean.UserExpirationReply;
import com.valtavo.code.bean.VerInfo;
import com.valtavo.code.holder.LineProxyHolder;
import com.valtavo.code.holder.NodeConfig;
import com.valtavo.code.holder.ProxyConfig;
import com.valtavo.code.holder.LogoutEvent;
import com.valtavo.code.holder.SpeedResult;
import com.valtavo.code.holder.StopVpnEvent;
import com.valtavo.code.holder.UpdateChecker;
import com.valtavo.code.holder.VerInfoHolder;
import com.valtavo.code.holder.LoginEvent;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.session.SecondTicker;
import com.valtavo.code.session.ServiceStatus;
import com.valtavo.code.state.CodeEvent;
import com.valtavo.code.state.FlagEvent;
import com.valtavo.code.state.ServiceStateEvent;
import com.valtavo.code.state.StatusEvent;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.NetworkUtil;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.code.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * BasePresenter supplies the handler and runIfAttached used throughout, and runIfAttached skips
 * the call when no view is attached. As a LifecycleObserver registered in attachView, the
 * presenter receives the ON_RESUME callback below.
 */
public class MainPresenter extends BasePresenter<MainView> implements LifecycleObserver {

    private static final String TAG = MainPresenter.class.getSimpleName();
    /**
     * Null until attachContext runs; the network checks and PrefsStore calls below all pass this
     * value.
     */
    public Context context;
    /**
     * Holds the guid last given to setPendingLineGuid with a non-empty value; cleared to null when
     * status 5 arrives in onVpnConnectionStateChanged.
     */
    private String pendingLineGuid;
    private boolean flagE = false;
    private boolean flagF = true;
    private volatile boolean flagG = false;

    /**
     * Posted only by attachContext, one second after the call. It does not repost itself, so an
     * offline run skips the request and no retry follows.
     */
    private Runnable requestBackendInfoTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(context)) {
                requestBackendInfo();
            }
        }
    };

    /**
     * Null until fetchBulletins succeeds; pushBulletins passes it to the view as it stands, null
     * included.
     */
    private List<BulletinModel> bulletins;
    /**
     * Incremented on each sync run and reset by startSync; the shown code only writes it.
     */
    private volatile int syncPayCount = 0;

    /**
     * The first run comes one second after startSync. Later runs follow every 3000 ms for as long
     * as MyApplication.firstRun stays true.
     */
    private Runnable syncPayTask = new Runnable() {
        @Override
        public void run() {
            Log.e("Payment", "mSyncPay");
            syncPayCount++;

            if (NetworkUtil.isNetworkAvailable(context)) {
                // The view performs the sync only when the network is up; an offline run still
                // counts in syncPayCount.
                runIfAttached(MainView::onSyncPay);
            }

            // Because the repost depends on firstRun, stopSync ends the chain by clearing the flag
            // as well as removing the pending callback.
            if (MyApplication.firstRun) {
                handler.postDelayed(syncPayTask, 3000);
            }
        }
    };

    private Runnable dsCheckTask = new Runnable() {
        @Override
        public void run() {
            checkDsOk();
        }
    };

    private String dsKey;
    private String dsHost;
    private boolean flagO = false;
    /**
     * Makes initDsCheck start the availability loop at most once per presenter, however many times
     * it fails.
     */
    private boolean dsAvailableRequested = false;

    /**
     * Each run starts one checkDsAvailable attempt, and that attempt reposts this task one second
     * later while the check keeps failing.
     */
    private Runnable checkDsAvailableTask = new Runnable() {
        @Override
        public void run() {
            checkDsAvailable();
        }
    };

    /**
     * Set by onPurchaseClosed or by retainReminderTask and never reset in this class, so the
     * retain reminder is fetched at most once per presenter instance.
     */
    private boolean purchaseBackHandled = false;
    private boolean dsRetryEnabled = true;
    private int flagU = 0;
    /**
     * Stays true until the first initDsCheck completes; until then onDsStateChanged does not hide
     * the loading view.
     */
    private boolean dsInitPending = true;
    private boolean flagW = false;

    /**
     * Reposted every second whether or not the network is up, and no condition inside the task
     * ends the loop. It stops only when the callback is removed before it runs; checkAccount
     * starts it.
     */
    private final Runnable accountCheckTask = new Runnable() {
        @Override
        public void run() {
            if (NetworkUtil.isNetworkAvailable(context)) {
                checkAccountAfterPayment();
            }
            // The repost comes after checkAccountAfterPayment. That method's offline removal
            // cannot run from here, because the task only calls it after an online check.
            handler.postDelayed(accountCheckTask, 1000);
        }
    };

    /**
     * Posted only from checkExpiration, so the polling continues only while the derived account
     * state stays unchanged.
     */
    private final Runnable expirationTask = new Runnable() {
        @Override
        public void run() {
            checkExpiration();
        }
    };

    private boolean flagZ = false;
    /**
     * Account state derived in checkExpiration: 0 by default, 1 for a non-VIP reply whose expire
     * type is 1 or 2, 2 for a VIP reply.
     */
    private int vipState = 0;
    /**
     * Set to true on the first online checkAccount and never cleared in this class, so later calls
     * skip the request and the polling start.
     */
    private boolean accountChecking = false;
    private boolean flagC = false;
    private int retryCount = 0;

    /**
     * fetchRetainReminder posts this task one second after a successful fetch. While
     * MyApplication.isDirty is set, it clears isPaymentPending, tells the view it is disconnected
     * and repeats every second. Once isDirty is false it stops and starts at most one purchase
     * plan fetch.
     */
    Runnable retainReminderTask = new Runnable() {
        @Override
        public void run() {
            // Also marks the purchase back event as handled, so onPurchaseClosed no longer starts
            // another retain reminder.
            purchaseBackHandled = true;
            if (MyApplication.isDirty) {
                MyApplication.isPaymentPending = false;
                runIfAttached(MainView::onDisconnected);
                handler.postDelayed(retainReminderTask, 1000);
            } else {
                // Removes any copy posted elsewhere, so the loop ends on the first clean run.
                handler.removeCallbacks(retainReminderTask);
                // isPaymentPending acts as a gate: only the first clean pass starts a fetch, and
                // the isDirty branches reopen it.
                if (!MyApplication.isPaymentPending) {
                    MyApplication.isPaymentPending = true;
                    // Cleared first, so MyApplication.purchaseItems stays null until
                    // fetchPurchaseItems stores the new list.
                    MyApplication.purchaseItems = null;
                    fetchPurchaseItems();
                }
            }
        }
    };


    /**
     * True only while refreshLines has a polling loop running. stopRefreshingLines and
     * refreshProxyPings clear it.
     */
    private volatile boolean linesRefreshing = false;
    /**
     * Each run loads the current ping list, then reposts itself one second later only while the
     * backend still reports a refresh running and linesRefreshing is true.
     */
    private Runnable refreshLinesTask = new Runnable() {
        @Override
        public void run() {
            refreshProxyPings(MyApplication.adsRemoved);
            if (Andbackend.refreshLinesIsRunning() && linesRefreshing) {
                handler.postDelayed(refreshLinesTask, 1000);
            }
        }
    };

    /**
     * Tries initDSCheck(false) again on a background task. On false it calls checkDSAvailable with
     * the current network availability and posts checkDsAvailableTask one second later. On true it
     * removes the task and hides the special reminder, which ends the loop.
     */
    private void checkDsAvailable() {
        AppLogger.logDebug("MainPresenter checkDSAvailable start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                AppLogger.logDebug("MainPresenter checkDSAvailable called");
                return Andbackend.initDSCheck(false);
            }

            @Override
            public void onSuccess(Boolean result) {
                AppLogger.logDebug("MainPresenter checkDSAvailable complete result " + result);
                if (!result) {
                    Andbackend.checkDSAvailable(NetworkUtil.isNetworkAvailable(context));
                    handler.postDelayed(checkDsAvailableTask, 1000);
                } else {
                    handler.removeCallbacks(checkDsAvailableTask);
                    runIfAttached(MainView::hideSpecialReminder);
                }
            }
        });

    }

    /**
     * Passes null, whereas requestBackendInfo passes only non-null info, so the view is given no
     * backend info after logout.
     */
    private void updateAccountViews() {
        Log.e("GavinMainActivity", "mPresenter.updateAccountViews");
        runIfAttached(view -> view.showBackendInfo(null));
    }


    /**
     * Polls expiration each second until the derived state differs from vipState. Example:
     * vipState 0, then a reply with is_vip true gives state 2; 2 differs from 0, so the reply is
     * shown and no repost is made. A null reply ends the polling without any view call.
     */
    private void checkExpiration() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<UserExpirationReply>() {

            @Override
            public UserExpirationReply doInBackground() {
                return JsonUtil.parseObject(Andbackend.expiration(), UserExpirationReply.class);
            }

            @Override
            public void onSuccess(UserExpirationReply reply) {
                if (reply != null) {
                    int state = 0;
                    if (reply.isIs_vip()) {
                        state = 2;
                    } else if (reply.getEexpire_type() == 1 || reply.getEexpire_type() == 2) {
                        state = 1;
                    }

                    // Poll again until the account state changes
                    if (state == vipState) {
                        handler.postDelayed(expirationTask, 1000);
                    } else {
                        vipState = state;
                        runIfAttached(view -> view.showUserExpiration(reply));
                    }
                }
            }
        });
    }

    /**
     * Works as a retry gate on the shared retry count. Counts 0 and 1 are raised by one, the state
     * is stored and updateVpnStateView runs, which requests a connect when the state is 0. At
     * count 2 the count resets to 0 and the view is told it is disconnected and must log in. So
     * the third call in a row gives up.
     */
    private void handleStateChange(final int state) {
        if (ConnectionStateManager.getInstance().getRetryCount() < 2) {
            ConnectionStateManager.getInstance().incrementRetryCount();
            ConnectionStateManager.getInstance().setState(state);
            updateVpnStateView();
        } else {
            ConnectionStateManager.getInstance().setRetryCount(0);
            ConnectionStateManager.getInstance().setState(state);
            runIfAttached(MainView::onVpnDisconnected);
            runIfAttached(MainView::onLoginNeeded);
        }
    }

    /**
     * Catches any exception from the locale lookup or the backend and returns false instead of
     * throwing, so reloadEnvAsync reports false to the view. The uuid argument is not passed to
     * the backend call.
     */
    private boolean reloadEnv(final String uuid, final String defaultDsHost, final String dsDomain, final String coreCidr) {
        boolean success = true;
        try {
            String language = LanguageUtil.getLocale().toString();
            Andbackend.reloadEnv(Build.MODEL, defaultDsHost, language, dsDomain, coreCidr);
        } catch (Exception e) {
            AppLogger.logDebug("Andbackend.reloadEnv() error: " + e.getMessage());
            success = false;
        }
        return success;
    }

    /**
     * Called when status 5 arrives; a reply that parses to null leaves the view unchanged.
     */
    private void fetchLastProxy() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<ProxyInfo>() {

            @Override
            public ProxyInfo doInBackground() {
                return JsonUtil.parseObject(Andbackend.getLastProxy(), ProxyInfo.class);
            }

            @Override
            public void onSuccess(ProxyInfo info) {
                if (info != null) {
                    runIfAttached(view -> view.showProxyInfo(info));
                }
            }
        });
    }

    private void observeLifecycle(MainView view) {
        view.getScreenLifecycle().addObserver(this);
    }

    /**
     * Called once per SecondTicker tick, with the seconds already counted, and
     * AppUtils.formatDuration turns them into the displayed text.
     */
    private void showDuration(int seconds) {
        runIfAttached(view -> view.showConnectedTime(AppUtils.formatDuration(seconds)));
    }

    /**
     * Sends the cached list from the last fetchBulletins, possibly null. fetchBulletins itself
     * calls updateBulletins on the view with fresh data.
     */
    private void pushBulletins(MainView view) {
        view.showBulletins(bulletins);
    }

    /**
     * Fetches backend info on a background task when online and shows it only when it is non-null.
     * In every case it removes any pending requestBackendInfoTask, so a call made before the
     * delayed run cancels that run.
     */
    private void requestBackendInfo() {
        AppLogger.logDebug("requestBackendInfo start");
        if (NetworkUtil.isNetworkAvailable(context)) {
            AppLogger.logDebug("requestBackendInfo got internet");
            TaskRunner.execute(new TaskRunner.AsyncTask2<Pair<BackendInfo, Boolean>>() {

                @Override
                public Pair<BackendInfo, Boolean> doInBackground() {
                    AppLogger.logDebug("requestBackendInfo called");
                    // The Boolean half of the pair is always FALSE, and onSuccess reads only the
                    // first half.
                    return new Pair<>(fetchBackendInfo(), Boolean.FALSE);
                }

                @Override
                public void onSuccess(Pair<BackendInfo, Boolean> result) {
                    AppLogger.logDebug("requestBackendInfo finish");
                    BackendInfo info = result.first;
                    if (info != null) {
                        runIfAttached(view -> view.showBackendInfo(info));
                    }
                }
            });
        }
        handler.removeCallbacks(requestBackendInfoTask);
    }

    /**
     * super.attachView must run first so that runIfAttached finds the view when registering the
     * lifecycle observer.
     */
    @Override
    public void attachView(MainView view) {
        super.attachView(view);
        runIfAttached(v -> observeLifecycle(v));
    }

    /**
     * Clearing firstRun stops a run that is already executing from reposting, and removeCallbacks
     * drops the one already queued.
     */
    public void stopSync() {
        MyApplication.firstRun = false;
        handler.removeCallbacks(syncPayTask);
    }


    /**
     * Runs at most once per presenter (see accountChecking). It shows the reply even when it is
     * null, unlike checkAccountAfterPayment, and starts the one-second accountCheckTask loop.
     */
    public void checkAccount() {

        AppLogger.logDebug("MainPresenter checkAccount start");

        if (NetworkUtil.isNetworkAvailable(context) && !accountChecking) {
            accountChecking = true;
            TaskRunner.execute(new TaskRunner.AsyncTask2<UserExpirationReply>() {

                @Override
                public UserExpirationReply doInBackground() {
                    AppLogger.logDebug("MainPresenter checkAccount called");
                    return JsonUtil.parseObject(Andbackend.expiration(), UserExpirationReply.class);
                }

                @Override
                public void onSuccess(UserExpirationReply userExpirationReply) {
                    Andbackend.getUserName();
                    AppLogger.logDebug("MainPresenter checkAccount complete");
                    runIfAttached(view -> view.showUserExpiration(userExpirationReply));
                }
            });
            handler.postDelayed(accountCheckTask, 1000);
        }
    }

    /**
     * Clears the flag as well as the callback, so a loop run already executing does not repost;
     * its condition needs linesRefreshing true.
     */
    public void stopRefreshingLines() {
        linesRefreshing = false;
        handler.removeCallbacks(refreshLinesTask);
    }

    /**
     * Called each second by accountCheckTask. A non-null reply is shown, then either reports the
     * disconnect while isDirty is set or starts one purchase plan fetch. Called directly while
     * offline, it removes the pending accountCheckTask.
     */
    public void checkAccountAfterPayment() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TaskRunner.execute(new TaskRunner.AsyncTask2<UserExpirationReply>() {

                @Override
                public UserExpirationReply doInBackground() {
                    return JsonUtil.parseObject(Andbackend.expiration(), UserExpirationReply.class);
                }

                @Override
                public void onSuccess(UserExpirationReply reply) {
                    if (reply != null) {
                        Log.e("PaymentWebView", "checkAccountWhenPayment");
                        runIfAttached(view -> view.showUserExpiration(reply));

                        // Same isDirty gate as retainReminderTask: a dirty account clears
                        // isPaymentPending so that a later clean pass can fetch plans again.
                        if (MyApplication.isDirty) {
                            MyApplication.isPaymentPending = false;
                            runIfAttached(MainView::onDisconnected);
                        } else {
                            if (!MyApplication.isPaymentPending) {
                                MyApplication.isPaymentPending = true;
                                MyApplication.purchaseItems = null;
                                fetchPurchaseItems();
                            }
                        }
                    }
                }
            });
        } else {
            handler.removeCallbacks(accountCheckTask);
        }
    }

    /**
     * An empty guid keeps the previous one; a null guid throws. In state 5 the connection is
     * also marked active before the view is refreshed.
     */
    public void setPendingLineGuid(String guid) {
        if (!guid.isEmpty()) {
            pendingLineGuid = guid;
        }
        if (ConnectionStateManager.getInstance().getState() == 5) {
            ConnectionStateManager.getInstance().setActive(true);
        }
        updateVpnStateView();
    }

    /**
     * Only states 0 and 5 act: 0 asks the view to connect and 5 asks it to disconnect. Other
     * states do nothing. Example: with state 5, setPendingLineGuid marks the connection active and
     * requests a disconnect. When status 0 later arrives after state 6, the active flag makes
     * onVpnConnectionStateChanged call this again with state 0, which requests a new connect.
     */
    public void updateVpnStateView() {
        int state = ConnectionStateManager.getInstance().getState();
        switch (state) {
            case 0:
                runIfAttached(MainView::requestConnect);
                break;
            case 5:
                runIfAttached(MainView::requestDisconnect);
                break;
        }
    }

    /**
     * Runs the DS check with the dsHost and dsKey fields. An error reports false to the view, and
     * otherwise the backend result is reported.
     */
    public void checkDsOk() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                runIfAttached(view -> view.onDsCheckResult(false));
            }

            @Override
            public Boolean doInBackground() {
                // The result is stored in MyApplication.isExpired from doInBackground before it is
                // returned.
                MyApplication.isExpired = Andbackend.checkDSIsOk(dsHost, dsKey);
                return MyApplication.isExpired;
            }

            @Override
            public void onSuccess(Boolean isOk) {
                runIfAttached(view -> view.onDsCheckResult(isOk));
            }
        });
    }

    /**
     * Makes the same backend call as recheckLocalTime; only the view callback that receives the
     * result differs.
     */
    public void checkLocalTime(String initialHost) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                return Andbackend.isLocalTimeCorrect(initialHost);
            }
            @Override
            public void onSuccess(Boolean result) {
                runIfAttached(view -> view.onLocalTimeChecked(result));
            }
        });
    }

    /**
     * Reports the backend's danger mark for the user straight to the view; nothing is cached here.
     */
    public void checkUserAccountState() {
        AppLogger.logDebug("MainPresenter checkUserAccountState start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                AppLogger.logDebug("MainPresenter checkUserAccountState called");
                return Andbackend.isUserMarkDanger();
            }

            @Override
            public void onSuccess(Boolean isMarkedDanger) {
                AppLogger.logDebug("MainPresenter checkUserAccountState complete");
                runIfAttached(view -> view.setMarkedDanger(isMarkedDanger));
            }
        });
    }

    /**
     * Same call as checkLocalTime, reported through onLocalTimeRechecked instead.
     */
    public void recheckLocalTime(String initialHost) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                return Andbackend.isLocalTimeCorrect(initialHost);
            }

            @Override
            public void onSuccess(Boolean result) {
                runIfAttached(view -> view.onLocalTimeRechecked(result));
            }
        });
    }

    /**
     * Replaces MyApplication.loggedDevices with the parsed list, keeping only entries that have
     * both a name and a cookie.
     */
    public void loadDeviceList() {
        AppLogger.logDebug("MainPresenter deviceList start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<LoggedDeviceInfo>>() {

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }

            @Override
            public List<LoggedDeviceInfo> doInBackground() {
                AppLogger.logDebug("MainPresenter deviceList called");
                String devicesJson = Andbackend.deviceList();
                // The response carries device cookies, so its content is not logged
                AppLogger.logDebug("MainPresenter deviceList response received");
                List<LoggedDeviceInfo> infoReplyList = JsonUtil.parseList(devicesJson, LoggedDeviceInfo.class);
                List<LoggedDeviceInfo> loggedDevices = new ArrayList<>();
                if (infoReplyList.size() > 0) {
                    for (int i = 0; i < infoReplyList.size(); i++) {
                        // Example: an entry with a name but an empty cookie is dropped, and so is
                        // one with a cookie but a null name.
                        if (!TextUtils.isEmpty(infoReplyList.get(i).getName()) && !TextUtils.isEmpty(infoReplyList.get(i).getCookie())) {
                            loggedDevices.add(infoReplyList.get(i));
                        }
                    }
                }
                return loggedDevices;
            }

            @Override
            public void onSuccess(List<LoggedDeviceInfo> loggedDevices) {
                AppLogger.logDebug("MainPresenter deviceList complete");
                MyApplication.loggedDevices = loggedDevices;
            }
        });
    }


    public void disableDsRetry() {
        dsRetryEnabled = false;
    }

    /**
     * Sets the Crashlytics user id to the backend user name and stores the context. It then
     * removes and reposts requestBackendInfoTask, so repeated calls leave a single request pending
     * one second later.
     */
    public void attachContext(Context context) {
        FirebaseCrashlytics.getInstance().setUserId(Andbackend.getUserName());
        this.context = context;
        handler.removeCallbacks(requestBackendInfoTask);
        handler.postDelayed(requestBackendInfoTask, 1000L);
    }

    /**
     * Clears MyApplication.trialFlag before the backend query starts, not after its result.
     */
    public void checkActivityAvailable() {
        MyApplication.trialFlag = false;
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                return Andbackend.getActivityAvailableStatus();
            }

            @Override
            public void onSuccess(Boolean result) {
                runIfAttached(view -> view.setCampaignAvailable(result));
            }
        });
    }

    /**
     * Forwards the backend's running flag to the view unchanged.
     */
    public void checkActivityRunning() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                return Andbackend.getActivityRunning();
            }

            @Override
            public void onSuccess(Boolean result) {
                runIfAttached(view -> view.setCampaignRunning(result));
            }
        });
    }

    /**
     * Runs on the caller's thread; requestBackendInfo calls it from a background task. Null or
     * empty JSON returns null without parsing.
     */
    public BackendInfo fetchBackendInfo() {
        String configJson = Andbackend.backendInfo();
        BackendInfo userConfig = null;
        if (!TextUtils.isEmpty(configJson)) {
            userConfig = JsonUtil.parseObject(configJson, BackendInfo.class);
        }
        return userConfig;
    }

    /**
     * Stores the reply in MyApplication.downloadLink; an error is only logged and leaves the
     * previous value in place.
     */
    public void fetchDownloadLink() {
        AppLogger.logDebug("MainPresenter getDownloadLink start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<DownloadLinkReply>() {

            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.getLocalizedMessage());
            }

            @Override
            public DownloadLinkReply doInBackground() {
                AppLogger.logDebug("MainPresenter getDownloadLink called");
                return Andbackend.getDownloadLink();
            }

            @Override
            public void onSuccess(DownloadLinkReply downloadLinkReply) {
                AppLogger.logDebug("MainPresenter getDownloadLink complete");
                MyApplication.downloadLink = downloadLinkReply;
            }
        });
    }

    /**
     * Does nothing while offline; otherwise the backend's limit time is passed to the view to
     * schedule the prompt.
     */
    public void fetchFreeUserPrompt() {
        AppLogger.logDebug("MainPresenter getFreeUserPrompt start");
        if (NetworkUtil.isNetworkAvailable(context)) {
            TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {

                @Override
                public Long doInBackground() {
                    AppLogger.logDebug("MainPresenter getFreeUserPrompt called");
                    return Andbackend.getFreeUserPrompt();
                }

                @Override
                public void onSuccess(Long limitTime) {
                    AppLogger.logDebug("MainPresenter getFreeUserPrompt complete");
                    runIfAttached(view -> view.scheduleFreeUserPrompt(limitTime));
                }
            });
        }
    }


    /**
     * An error shows a null reminder. A success first posts retainReminderTask for one second
     * later and then shows the parsed reminder, which may be null.
     */
    public void fetchRetainReminder() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<PaymentRetainReminderBean>() {

            @Override
            public void onError(Throwable error) {
                runIfAttached(view -> view.showRetainReminder(null));
            }

            @Override
            public PaymentRetainReminderBean doInBackground() {
                String result = Andbackend.getPromoCodeReminderFreeRetain();
                AppLogger.logDebug("getPromoCodeReminderFreeRetain retain result--->" + result);
                return JsonUtil.parseObject(result, PaymentRetainReminderBean.class);
            }

            @Override
            public void onSuccess(PaymentRetainReminderBean paymentRetainReminderBean) {
                handler.postDelayed(retainReminderTask, 1000);
                runIfAttached(view -> view.showRetainReminder(paymentRetainReminderBean));
            }
        });
    }

    /**
     * Any exception in the background call is caught and yields null, which is still passed to
     * showSpecialReminder.
     */
    public void fetchSpecialReminder() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TaskRunner.execute(new TaskRunner.AsyncTask2<SpecialReminderBean>() {

                @Override
                public SpecialReminderBean doInBackground() {
                    try {
                        Andbackend.getPromoCodeReminderFreeSpecial();
                        return JsonUtil.parseObject(Andbackend.getPromoCodeReminderFreeSpecial(), SpecialReminderBean.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }

                @Override
                public void onSuccess(SpecialReminderBean specialReminderBean) {
                    runIfAttached(view -> view.showSpecialReminder(specialReminderBean));
                }
            });
        }
    }

    public String getPendingLineGuid() {
        return pendingLineGuid;
    }

    /**
     * Stores only the rewards list of the parsed rules in MyApplication.rewardsList.
     */
    public void fetchRewardRules() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<CampaignRulesBean.RewardsBean>>() {

            @Override
            public List<CampaignRulesBean.RewardsBean> doInBackground() {
                CampaignRulesBean campaignRulesBean = JsonUtil.parseObject(Andbackend.getRewardRuleList(), CampaignRulesBean.class);
                return campaignRulesBean.getRewards();
            }

            @Override
            public void onSuccess(List<CampaignRulesBean.RewardsBean> rewardRulesReply) {
                MyApplication.rewardsList = rewardRulesReply;
            }
        });
    }

    public void fetchShareContent() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<ShareContentBean>() {

            @Override
            public ShareContentBean doInBackground() {
                return JsonUtil.parseObject(Andbackend.getUserSharedContent(), ShareContentBean.class);
            }

            @Override
            public void onSuccess(ShareContentBean shareContentBean) {
                MyApplication.shareContent = shareContentBean;
            }
        });
    }

    /**
     * A response that parses to null stores a null list in MyApplication.inviteRecords, not an
     * empty one.
     */
    public void fetchInviteRecords() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<InviteRecordBean.RecordBean>>() {

            @Override
            public void onError(Throwable error) {
                Log.e(TAG, error.getLocalizedMessage());
            }

            @Override
            public List<InviteRecordBean.RecordBean> doInBackground() {
                String inviteRecords = Andbackend.getUserSharedList();
                InviteRecordBean bean = JsonUtil.parseObject(inviteRecords, InviteRecordBean.class);
                return bean == null ? null : bean.getList();
            }

            @Override
            public void onSuccess(List<InviteRecordBean.RecordBean> inviteRecordBeans) {
                MyApplication.inviteRecords = inviteRecordBeans;
            }
        });
    }

    /**
     * Stores the backend total in MyApplication.totalShare without notifying the view.
     */
    public void fetchTotalShare() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {

            @Override
            public Long doInBackground() {
                return Andbackend.getUserTotalShare();
            }

            @Override
            public void onSuccess(Long total) {
                MyApplication.totalShare = total;
            }
        });
    }

    /**
     * Stores the reward total and also passes it to the view.
     */
    public void fetchTotalShareReward() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Long>() {

            @Override
            public Long doInBackground() {
                return Andbackend.getUserTotalShareReward();
            }

            @Override
            public void onSuccess(Long reward) {
                MyApplication.totalShareReward = reward;
                runIfAttached(view -> view.showTotalShareReward(reward));
            }
        });
    }

    /**
     * Same pattern as fetchRetainReminder on error, but no polling task is started on success.
     */
    public void fetchRenewReminder() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<PaymentReminderBean>() {

            @Override
            public void onError(Throwable error) {
                runIfAttached(view -> view.showPaymentReminder(null));
            }

            @Override
            public PaymentReminderBean doInBackground() {
                String result = Andbackend.getVIPRenewReminderWithPromo();
                return JsonUtil.parseObject(result, PaymentReminderBean.class);
            }

            @Override
            public void onSuccess(PaymentReminderBean paymentReminderBean) {
                runIfAttached(view -> view.showPaymentReminder(paymentReminderBean));
            }
        });
    }

    /**
     * First DS check. On completion it clears dsInitPending and copies the result into
     * ServiceStatus. A failure starts the checkDsAvailable loop once; a success cancels that loop
     * and hides the special reminder.
     */
    public void initDsCheck() {
        AppLogger.logDebug("MainPresenter initDSCheck start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                AppLogger.logDebug("MainPresenter initDSCheck called");
                return Andbackend.initDSCheck(false);
            }

            @Override
            public void onSuccess(Boolean isSuccess) {
                AppLogger.logDebug("MainPresenter initDSCheck complete");
                dsInitPending = false;
                ServiceStatus.getInstance().setEnabled(isSuccess);
                if (!isSuccess) {
                    if (!dsAvailableRequested) {
                        dsAvailableRequested = true;
                        Andbackend.checkDSAvailable(NetworkUtil.isNetworkAvailable(context));
                        // post, not postDelayed, so the first retry runs on the next handler turn,
                        // while later retries wait one second.
                        handler.post(checkDsAvailableTask);
                    }
                } else {
                    handler.removeCallbacks(checkDsAvailableTask);
                    runIfAttached(MainView::hideSpecialReminder);
                }
            }
        });
    }

    public void fetchCampaign() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<CampaignBean>() {

            @Override
            public CampaignBean doInBackground() {
                return JsonUtil.parseObject(Andbackend.getActivityInfo(), CampaignBean.class);
            }

            @Override
            public void onSuccess(CampaignBean info) {
                runIfAttached(view -> view.showCampaign(info));
            }
        });
    }

    /**
     * Only the first close is acted on. The retain reminder is fetched only when ads are not
     * removed and purchaseType is not 1.
     */
    public void onPurchaseClosed() {
        AppLogger.logDebug("onPurchase back event");
        if (!purchaseBackHandled) {
            purchaseBackHandled = true;
            if (!MyApplication.adsRemoved && MyApplication.purchaseType != 1) {
                fetchRetainReminder();
            }
        }
    }


    /**
     * Loads the current ping list into MyApplication.lineProxyItems. Null, empty or unparsed
     * results leave the previous list. Once the backend no longer reports a refresh running, it
     * also ends the refreshLines polling.
     */
    public void refreshProxyPings(boolean adsRemoved) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<LineProxyItem>>() {

            @Override
            public List<LineProxyItem> doInBackground() {
                String lines = Andbackend.proxyPingLists(MyApplication.adsRemoved);
                if (lines == null || lines.isEmpty()) {
                    return null;
                }
                return JsonUtil.parseList(lines, LineProxyItem.class);
            }

            @Override
            public void onSuccess(List<LineProxyItem> result) {
                if (result != null && result.size() > 0) {
                    if (!Andbackend.refreshLinesIsRunning()) {
                        handler.removeCallbacks(refreshLinesTask);
                        linesRefreshing = false;
                    }
                    // Set only for a non-empty list, so a refresh that yields nothing keeps the
                    // last lines visible to other screens.
                    MyApplication.lineProxyItems = result;
                }
            }
        });
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckVerRet(VerInfoHolder holder) {
        runIfAttached(view -> view.showVersionInfo(holder.getVerInfo()));
    }

    /**
     * Without a threadMode this runs on the posting thread. An auto-start event tells the view a
     * refresh began; otherwise the active flag takes the event's stop flag and the view is updated
     * from the stored state.
     */
    @Subscribe
    public void onConnectivityStateChanged(ServiceStateEvent event) {
        Log.e("CustomVpn", "connection changed");
        if (event.isAutoStart()) {
            runIfAttached(MainView::onRefreshStart);
        } else {
            ConnectionStateManager.getInstance().setActive(event.isStopService());
            updateVpnStateView();
        }
    }

    /**
     * A positive code hides the loading view, but only after initDsCheck has completed.
     */
    @Subscribe
    public void onDsStateChanged(CodeEvent event) {
        AppLogger.logDebug("DS Size = " + event.getCode());
        if (event.getCode() > 0) {
            if (!dsInitPending) {
                AppLogger.logDebug("DS recover");
                runIfAttached(MainView::hideLoading);
            }
        }
    }

    /**
     * Resets the MyApplication flags and both stored promo codes for the new account. If the
     * stored state is 5, updateVpnStateView requests a disconnect; otherwise showErrorMessage is
     * called with two empty strings.
     */
    @Subscribe
    public void onLogin(LoginEvent event) {
        MyApplication.logEnabled = true;
        MyApplication.noticeFlag = true;
        MyApplication.isDirty = false;
        MyApplication.debugMode = false;
        runIfAttached(MainView::onAccountChanged);
        PrefsStore.setRetainPromoCode(context, "");
        PrefsStore.setRenewPromoCode(context, "");
        if (ConnectionStateManager.getInstance().getState() == 5) {
            updateVpnStateView();
        } else {
            runIfAttached(view -> view.showErrorMessage("", ""));
        }
    }

    /**
     * Refreshes the account views with null info, clears the proxy cache and resets the flags. It
     * then refetches campaign availability, bulletins, devices, the free-user prompt and the lines
     * for the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        updateAccountViews();

        Andbackend.clearProxyCache();
        MyApplication.isConnected = true;
        MyApplication.logEnabled = true;
        MyApplication.noticeFlag = true;
        MyApplication.isDirty = false;
        MyApplication.debugMode = false;
        runIfAttached(MainView::onAccountChanged);

        checkActivityAvailable();
        fetchBulletins();
        loadDeviceList();
        fetchFreeUserPrompt();
        refreshLines();
    }

    /**
     * After payment, starts expiration polling until the VIP state changes and clears the proxy
     * cache and promo codes. It refetches bulletins and lines; with state 5 it also requests a
     * disconnect through updateVpnStateView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(ProxyConfig event) {
        Log.e("PaymentWebView", "refresh account");
        checkExpiration();
        Andbackend.clearProxyCache();
        PrefsStore.setRetainPromoCode(context, "");
        PrefsStore.setRenewPromoCode(context, "");
        runIfAttached(MainView::onAccountChanged);
        fetchBulletins();
        refreshLines();
        if (ConnectionStateManager.getInstance().getState() == 5) {
            updateVpnStateView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseBack(NodeConfig config) {
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLineSelected(LineProxyHolder holder) {
        runIfAttached(view -> view.showSelectedLine(holder.getLineProxyItem()));
    }

    /**
     * Called because attachView registered this presenter on the view's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        UpdateChecker.getInstance().checkForUpdate();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceStarted(SpeedResult event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVpn(StopVpnEvent event) {
        runIfAttached(view -> view.stopVpnConnection());
    }

    /**
     * Compares the incoming status with the state stored before this event and updates
     * ConnectionStateManager and the view. Statuses other than 0, 3, 4, 5, 6 and 7 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVpnConnectionStateChanged(StatusEvent event) {
        Log.e("CustomVpnService", "connection state=" + event.getStatus());


        // Read once before any change, so every branch below compares against the previous state,
        // not one set earlier in this call.
        final int state = ConnectionStateManager.getInstance().getState();
        switch (event.getStatus()) {
            case 0:
                // From state 6, status 0 stores the new state, resets the retry count, stops the
                // duration ticker and reconnects if the connection was marked active.
                if (state == 6) {
                    ConnectionStateManager.getInstance().setState(event.getStatus());
                    runIfAttached(MainView::onVpnDisconnected);
                    ConnectionStateManager.getInstance().setRetryCount(0);
                    SecondTicker.getInstance().stop();
                    if (ConnectionStateManager.getInstance().isActive()) {
                        Log.e("CustomVpn", "isReconnect=" + ConnectionStateManager.getInstance().isActive());
                        ConnectionStateManager.getInstance().setActive(false);
                        updateVpnStateView();
                    }
                    if (ConnectionStateManager.getInstance().getRetryCount() >= 2) {
                        runIfAttached(MainView::onLoginNeeded);
                    }
                } else if (state == 4) {
                    handleStateChange(event.getStatus());
                } else {
                    // From state 7, the retry gate runs, and the disconnect and login-needed calls
                    // then follow whatever the gate decided.
                    if (state == 7) {
                        handleStateChange(event.getStatus());
                        runIfAttached(MainView::onVpnDisconnected);
                        runIfAttached(MainView::onLoginNeeded);
                    } else {
                        // A status equal to the stored state is ignored, so onVpnDisconnected fires
                        // only on a real change.
                        if (state != event.getStatus()) {
                            ConnectionStateManager.getInstance().setState(event.getStatus());
                            runIfAttached(MainView::onVpnDisconnected);
                        }
                    }
                }
                break;
            // Status 3 is always stored and reported to the view as connecting.
            case 3:
                ConnectionStateManager.getInstance().setState(event.getStatus());
                runIfAttached(MainView::onVpnConnecting);
                break;
            case 4:
                // Status 4 with a stored state of 0 counts as a retry of state 0, not as a change
                // to 4.
                if (state == 0) {
                    handleStateChange(0);
                } else {
                    ConnectionStateManager.getInstance().setState(event.getStatus());
                }
                break;
            case 5:
                // Retry count is reset on this status. The second ticker then reports elapsed
                // seconds to the view through showDuration, and the pending line guid is dropped.
                ConnectionStateManager.getInstance().setState(event.getStatus());
                fetchLastProxy();
                ConnectionStateManager.getInstance().setRetryCount(0);
                SecondTicker.getInstance().addListener(new SecondTicker.TickListener() {

                    @Override
                    public void onTick(int seconds) {
                        showDuration(seconds);
                    }
                }).start();
                pendingLineGuid = null;
                break;
            // Status 6 after state 7 resets the state to 0 and asks the view to disconnect and log
            // in again; otherwise it stores 6 and shows disconnecting.
            case 6:
                if (state == 7) {
                    ConnectionStateManager.getInstance().setState(0);
                    runIfAttached(MainView::requestDisconnect);
                    runIfAttached(MainView::onVpnDisconnected);
                    runIfAttached(MainView::onLoginNeeded);
                } else {
                    ConnectionStateManager.getInstance().setState(event.getStatus());
                    runIfAttached(MainView::onVpnDisconnecting);
                }
                break;
            case 7:
                ConnectionStateManager.getInstance().getState();
                // Status 7 stores 0, not 7, and asks the view to disconnect, show the disconnected
                // state and require login.
                ConnectionStateManager.getInstance().setState(0);
                runIfAttached(MainView::requestDisconnect);
                runIfAttached(MainView::onVpnDisconnected);
                runIfAttached(MainView::onLoginNeeded);
                break;
        }
    }

    @Subscribe
    public void onVpnInitFinished(FlagEvent event) {
        if (event.isEnabled()) {
            runIfAttached(MainView::onVpnInitDone);
        }
    }

    /**
     * Fetches purchase plans with the promo code that matches the account: the renew code when ads
     * are removed, otherwise the retain code. A null result, from a parse or backend error, starts
     * another fetch at once, so it repeats while the result stays null and the network is up.
     */
    public void fetchPurchaseItems() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TaskRunner.execute(new TaskRunner.AsyncTask2<List<PurchaseItem>>() {

                @Override
                public List<PurchaseItem> doInBackground() {

                    String code = MyApplication.adsRemoved ? PrefsStore.getRenewPromoCode(context) : PrefsStore.getRetainPromoCode(context);

                    // The promo code is only sent while its reminder is still running
                    if (MyApplication.adsRemoved) {
                        // Example: ads removed with a renew reminder time of 30 and a timer of 0
                        // sends an empty code. Both values must be positive to keep the code.
                        if (PrefsStore.getRenewReminderTime(context) <= 0 || PrefsStore.getRenewReminderTimer(context) <= 0) {
                            code = "";
                        }
                    } else {
                        if (PrefsStore.getRetainReminderTime(context) <= 0 || PrefsStore.getRetainReminderTimer(context) <= 0) {
                            code = "";
                        }
                    }

                    List<PurchaseItem> planItems = null;
                    try {
                        planItems = JsonUtil.parseList(Andbackend.purchasePlan(code), PurchaseItem.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return planItems;
                }

                @Override
                public void onSuccess(List<PurchaseItem> purchaseItems) {
                    MyApplication.purchaseItems = purchaseItems;
                    if (purchaseItems == null) {
                        fetchPurchaseItems();
                    }

                }
            });
        }
    }

    /**
     * Only one refresh runs at a time; while the backend reports it running, a call returns
     * immediately. An error, or a start that is not reported as running (the refresh already
     * ended, or did not start), loads the lines once instead of polling.
     */
    public void refreshLines() {

        if (Andbackend.refreshLinesIsRunning()) {
            AppLogger.logInfo("refreshLinesPingLists 正在刷新");
            return;
        }


        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public void onError(Throwable error) {
                refreshProxyPings(MyApplication.adsRemoved);
            }

            @Override
            public Boolean doInBackground() {
                // Starts the refresh and then asks whether it is still running, so a refresh that
                // finishes at once leads to a single load instead of a polling loop.
                Andbackend.refreshLinesPingLists();
                return Andbackend.refreshLinesIsRunning();
            }

            @Override
            public void onSuccess(Boolean isRunning) {
                if (isRunning) {
                    linesRefreshing = true;
                    // Removes the callback before posting, so repeated successes keep one loop
                    // running, with its first run one second later.
                    handler.removeCallbacks(refreshLinesTask);
                    handler.postDelayed(refreshLinesTask, 1000);
                } else {
                    refreshProxyPings(MyApplication.adsRemoved);
                }
            }
        });
    }

    /**
     * Returns an empty list for null or empty JSON, so the cached bulletins are not null after a
     * successful fetch.
     */
    public void fetchBulletins() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<List<BulletinModel>>() {

            @Override
            public List<BulletinModel> doInBackground() {
                String bulletinsJson = Andbackend.getAllBulletinLists();
                List<BulletinModel> data = new ArrayList<BulletinModel>();
                if (!TextUtils.isEmpty(bulletinsJson)) {

                    Gson gson = new Gson();
                    List<BulletinModel> list = gson.fromJson(bulletinsJson,
                            new TypeToken<List<BulletinModel>>() {
                            }.getType());
                    data.addAll(list);
                }
                return data;
            }

            @Override
            public void onSuccess(List<BulletinModel> result) {
                // Cached before the view update so that pushBulletins can send the same list
                // later.
                bulletins = result;
                runIfAttached(view -> view.updateBulletins(result));
            }
        });
    }

    /**
     * Starts two independent tasks, the VIP status and the config status, whose results can reach
     * the view in either order. Empty expiration JSON counts as not VIP.
     */
    public void fetchAccountAndConfig() {

        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                String result = Andbackend.expiration();
                if (!TextUtils.isEmpty(result)) {
                    UserExpirationReply expirationReply = JsonUtil.parseObject(result, UserExpirationReply.class);
                    return expirationReply.isIs_vip();
                }
                return false;
            }

            @Override
            public void onSuccess(Boolean vip) {
                if (vip != null) {
                    runIfAttached(view -> view.setVipStatus(vip));
                }
            }

        });

        TaskRunner.execute(new TaskRunner.AsyncTask2<ConfigStatus>() {

            @Override
            public ConfigStatus doInBackground() {
                return Andbackend.getConfigStatus();
            }

            @Override
            public void onSuccess(ConfigStatus config) {
                if (config != null) {
                    runIfAttached(view -> view.showConfigStatus(config));
                }
            }
        });
    }

    /**
     * Runs reloadEnv off the main thread and passes its true or false result to the view.
     */
    public void reloadEnvAsync(final String uuid, final String defaultDsHost, final String dsDomain, final String coreCidr) {
        AppLogger.logDebug("mPresenter reloadEnv start");
        TaskRunner.execute(new TaskRunner.AsyncTask2<Boolean>() {

            @Override
            public Boolean doInBackground() {
                AppLogger.logDebug("mPresenter reloadEnv called");
                return reloadEnv(uuid, defaultDsHost, dsDomain, coreCidr);
            }

            @Override
            public void onSuccess(Boolean flag) {
                AppLogger.logDebug("mPresenter reloadEnv complete");
                runIfAttached(view -> view.onReloadEnvResult(flag));
            }
        });
    }


    /**
     * Resets the counter and replaces any pending sync run with one due in one second. Example:
     * after stopSync has cleared firstRun, startSync gives a single run, because the task reposts
     * only while firstRun is true.
     */
    public void startSync() {
        syncPayCount = 0;
        handler.removeCallbacks(syncPayTask);
        handler.postDelayed(syncPayTask, 1000);
    }

    /**
     * Sends the mode to the backend and ignores the reply.
     */
    public void setInstallerType(final int mode) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<String>() {

            @Override
            public String doInBackground() {
                Andbackend.setInstallerType(mode);
                return null;
            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }


    /**
     * The backend's string reply is ignored on success.
     */
    public void setReferCode(final String referCode) {
        TaskRunner.execute(new TaskRunner.AsyncTask2<String>() {

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }

            @Override
            public String doInBackground() {
                return Andbackend.setUserReferCode(referCode);
            }

            @Override
            public void onSuccess(String result) {

            }
        });
    }

    /**
     * Re-sends the cached bulletins without a network call.
     */
    public void updateBulletins() {
        runIfAttached(view -> pushBulletins(view));
    }

    /**
     * Does nothing while offline. When the response or its version is empty, or the response does
     * not parse, the app's own version name is used.
     */
    public void fetchVersionInfo() {
        if (NetworkUtil.isNetworkAvailable(context)) {
            TaskRunner.execute(new TaskRunner.AsyncTask2<VerInfo>() {

                @Override
                public VerInfo doInBackground() {
                    String verInfoJson = Andbackend.checkVer();
                    // Starts from an empty VerInfo, so a response that fails to parse still yields
                    // an object carrying the app's version name.
                    VerInfo verInfo = new VerInfo();
                    if (TextUtils.isEmpty(verInfoJson)) {
                        verInfo.setVer(EventBus.getVersionName());
                    } else {
                        VerInfo parsed = JsonUtil.parseObject(verInfoJson, VerInfo.class);
                        if (parsed != null) {
                            verInfo = parsed;
                        }
                        if (TextUtils.isEmpty(verInfo.getVer())) {
                            verInfo.setVer(EventBus.getVersionName());
                        }
                    }
                    return verInfo;
                }

                @Override
                public void onSuccess(VerInfo verInfo) {
                    if (verInfo != null) {
                        runIfAttached(view -> view.showVersionInfo(verInfo));
                    }
                }
            });
        }
    }
}
