/*
 * Receives connectivity broadcasts and classifies the active network as offline (0), Wi-Fi (1) or
 * mobile (2). It then acts on the change from the previous class. The first broadcast only records
 * the type and logs the speed. A later broadcast with a new type runs one of six transition
 * branches, which may stop the VPN through disconnectVpn, post an auto-start ServiceStateEvent, or
 * start or cancel a five-second timer that disconnects after Wi-Fi is lost. lastNetworkType,
 * initialized, the timer and the stored context are instance state, so this behaviour relies on
 * the same receiver instance getting successive broadcasts. Every broadcast also logs client info
 * in the background.
 */
package com.valtavo.code.network;

import andbackend.Andbackend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.service.CustomVpnService;
import com.valtavo.code.service.ForegroundService;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.session.ServiceStatus;
import com.valtavo.code.state.ServiceStateEvent;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.ProcessUtils;

/**
 * Reacts to connectivity changes and connects or disconnects the VPN accordingly.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();
    /**
     * Holds the 0/1/2 code from getNetworkType; after the first broadcast it changes only when the
     * type changes.
     */
    private int lastNetworkType = 0;
    private boolean initialized = false;
    /**
     * Non-null only while a countdown is pending; cancelDisconnectTimer sets it back to null,
     * including at finish.
     */
    private CountDownTimer disconnectTimer;
    /**
     * Counts onTick calls for logging only; cancelDisconnectTimer resets it.
     */
    private int timerTicks = 0;
    /**
     * The latest context from onReceive; disconnectVpn and the timer's onFinish both read it.
     */
    private Context context;

    /**
     * The posted event has autoStart true and stopService left false.
     */
    private void sendAutoStartEvent() {
        ServiceStateEvent serviceStateEvent = new ServiceStateEvent();
        serviceStateEvent.setAutoStart(true);
        EventBus.post(serviceStateEvent);
    }

    /**
     * Any network that is neither Wi-Fi nor mobile maps to 0, as does having no active network.
     * Moving from Wi-Fi to ethernet is therefore handled as Wi-Fi to offline.
     */
    private int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Log-only, with no state change; a network that is neither Wi-Fi nor mobile logs nothing.
     */
    private void logConnectionSpeed(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                AppLogger.logInfo("Connectivity Speed WiFi");
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = info.getSubtype();

                // Subtypes not listed below fall to the default and log UNKNOWN.
                switch (subType) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT: // ~ 50-100 kbps
                        AppLogger.logInfo("Connectivity Speed 1xRTT ~ 50-100 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA: // ~ 14-64 kbps
                        AppLogger.logInfo("Connectivity Speed CDMA ~ 14-64 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_EDGE: // ~ 50-100 kbps
                        AppLogger.logInfo("Connectivity Speed EDGE ~ 50-100 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // ~ 400-1000 kbps
                        AppLogger.logInfo("Connectivity Speed EVDO_0 ~ 400-1000 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_A: // ~ 600-1400 kbps
                        AppLogger.logInfo("Connectivity Speed EVDO_A ~ 600-1400 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS: // ~ 100 kbps
                        AppLogger.logInfo("Connectivity Speed GPRS ~ 100 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSDPA: // ~ 2-14 Mbps
                        AppLogger.logInfo("Connectivity Speed HSDPA ~ 2-14 Mbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPA: // ~ 700-1700 kbps
                        AppLogger.logInfo("Connectivity Speed HSPA ~ 700-1700 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSUPA: // ~ 1-23 Mbps
                        AppLogger.logInfo("Connectivity Speed HSUPA ~ 1-23 Mbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS: // ~ 400-7000 kbps
                        AppLogger.logInfo("Connectivity Speed UMTS ~ 400-7000 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_EHRPD: // ~ 1-2 Mbps
                        AppLogger.logInfo("Connectivity Speed EHRPD ~ 1-2 Mbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_B: // ~ 5 Mbps
                        AppLogger.logInfo("Connectivity Speed EVDO_B ~ 5 Mbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_HSPAP: // ~ 10-20 Mbps
                        AppLogger.logInfo("Connectivity Speed HSPAP ~ 10-20 Mbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_IDEN: // ~25 kbps
                        AppLogger.logInfo("Connectivity Speed IDEN ~ 25 kbps");
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE: // ~ 10+ Mbps
                        AppLogger.logInfo("Connectivity Speed LTE ~ 10+ Mbps");
                        break;
                    default:
                        AppLogger.logInfo("Connectivity Speed UNKNOWN");
                }


            }
        }
    }

    /**
     * Runs on every broadcast, even when the type is unchanged; onSuccess is empty, so the only
     * effect is printClientInfo's own.
     */
    private void logClientInfo() {
        TaskRunner.execute(new TaskRunner.AsyncTask2<Void>() {
            @Override
            public Void doInBackground() {
                Andbackend.printClientInfo(true);
                return null;
            }

            @Override
            public void onSuccess(Void v) {
            }
        });
    }

    /**
     * Counts down 5000 ms and ticks every 1000 ms. If a timer is already pending the call is
     * ignored, so a repeated loss does not restart the window.
     */
    private void startDisconnectTimer() {
        if (disconnectTimer == null) {
            disconnectTimer = new CountDownTimer(5000, 1000) {

                public void onTick(long millisUntilFinished) {
                    timerTicks++;
                    Log.e(TAG, "timer=" + timerTicks);
                }

                public void onFinish() {
                    Log.e(TAG, "finish timer=" + timerTicks);
                    // Clearing the field first lets a later startDisconnectTimer create a fresh
                    // countdown.
                    cancelDisconnectTimer();
                    disconnectVpn(false);
                }
            }
                    .start();
        }
    }

    private void cancelDisconnectTimer() {
        timerTicks = 0;
        // With no timer pending this only resets the tick counter.
        if (disconnectTimer != null) {
            disconnectTimer.cancel();
            disconnectTimer = null;
        }
    }

    /**
     * Acts only when ConnectionStateManager reports state 5; any other state returns with no
     * effect. If ForegroundService is running, active true marks the manager active and leaves
     * that service up, while false stops it. Both cases then send the DISCONNECT action to
     * CustomVpnService. Otherwise it posts a ServiceStateEvent whose stopService equals active.
     */
    private void disconnectVpn(boolean active) {
        int state = ConnectionStateManager.getInstance().getState();
        AppLogger.logDebug("VPN state = " + state);
        if (state == 5) {
            AppLogger.logDebug("VPN state 1 = " + state);
            // The service is found by its class name as a string, so renaming or moving
            // ForegroundService means updating this literal.
            if (ProcessUtils.isServiceRunning(context, "com.valtavo.code.service.ForegroundService")) {
                // foreground service is running
                AppLogger.logDebug("isServiceRunning");
                if (active) {
                    ConnectionStateManager.getInstance().setActive(true);
                } else {
                    Intent foregroundService = new Intent(context, ForegroundService.class);
                    context.stopService(foregroundService);
                }
                // Runs after the foreground-service decision in both branches, as a start request
                // carrying the DISCONNECT action.
                Intent serviceIntent = new Intent(context, CustomVpnService.class);
                serviceIntent.setAction("com.valtavo.code.DISCONNECT");
                context.startService(serviceIntent);
            } else {
                AppLogger.logDebug("not isServiceRunning");
                ServiceStateEvent event = new ServiceStateEvent();
                event.setStopService(active);
                EventBus.post(event);
            }
        }
    }

    /**
     * Get information about currently active network
     */
    public NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Stored first because the timer and disconnectVpn read the field later.
        this.context = context;
        logClientInfo();

        // detect the connection type
        int currentNetworkType = getNetworkType(context);

        // The first broadcast only sets the baseline, so no transition runs whatever the current
        // type is.
        if (!initialized) {
            AppLogger.logInfo("Init Connectivity "+ networkTypeName(currentNetworkType));
            initialized = true;
            lastNetworkType = currentNetworkType;
            // print the connection speed
            logConnectionSpeed(context);
        } else if (currentNetworkType != lastNetworkType) {
            // A broadcast with the same type as before does nothing beyond the client-info log
            // above.
            logConnectionSpeed(context);
            // handle the network change
            if (lastNetworkType == 0 && currentNetworkType == 1) {
                Log.e(TAG, "no internet -> wifi");
                AppLogger.logInfo("Connectivity Changed from no internet -> wifi");
                cancelDisconnectTimer();
                Log.e(TAG, "direct Server =" + ServiceStatus.getInstance().isEnabled());
                if (!ServiceStatus.getInstance().isEnabled()) {
                    sendAutoStartEvent();
                }
            }
            // When ServiceStatus is enabled, a pending timer is cancelled and the VPN is stopped
            // with active true; otherwise an auto-start event is posted.
            if (lastNetworkType == 0 && currentNetworkType == 2) {
                Log.e(TAG, "no internet -> mobile data");
                AppLogger.logInfo("Connectivity Changed from no internet -> mobile data");
                Log.e(TAG, "direct Server =" + ServiceStatus.getInstance().isEnabled());
                if (ServiceStatus.getInstance().isEnabled()) {
                    cancelDisconnectTimer();
                    disconnectVpn(true);
                } else {
                    sendAutoStartEvent();
                }
            }
            // Nothing is stopped immediately. The timer calls disconnectVpn(false) after 5 s
            // unless an offline-to-Wi-Fi broadcast, or an offline-to-mobile one while enabled,
            // cancels it first.
            if (lastNetworkType == 1 && currentNetworkType == 0) {
                Log.e(TAG, "wifi -> no internet");
                AppLogger.logInfo("Connectivity Changed from wifi -> no internet");
                startDisconnectTimer();
            }
            // Stops with active true and posts no auto-start event.
            if (lastNetworkType == 1 && currentNetworkType == 2) {
                Log.e(TAG, "wifi -> mobile data");
                AppLogger.logInfo("Connectivity Changed from wifi -> mobile data");
                disconnectVpn(true);
            }
            // Stops with active false first, then posts the auto-start event.
            if (lastNetworkType == 2 && currentNetworkType == 0) {
                Log.e(TAG, "mobile data -> no internet");
                AppLogger.logInfo("Connectivity Changed from mobile data -> no internet");
                disconnectVpn(false);
                sendAutoStartEvent();
            }
            // Stops with active true, then posts the auto-start event.
            if (lastNetworkType == 2 && currentNetworkType == 1) {
                Log.e(TAG, "Mobile data -> Wifi");
                AppLogger.logInfo("Connectivity Changed from mobile data -> wifi");
                disconnectVpn(true);
                sendAutoStartEvent();
            }

            // Each branch above checks a distinct pair of codes, so at most one runs before the
            // baseline moves on.
            lastNetworkType = currentNetworkType;
        }
    }

    /**
     * Get name of the network type
     */
    private String networkTypeName(int type) {
        // Used only for the initial log; the default covers values outside 0 to 2.
        switch (type) {
            case 1:
                return "wifi";
            case 2:
                return "mobile data";
            case 0:
                return "offline";
            default:
                return "can't detect";
        }
    }
}
