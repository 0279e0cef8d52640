/*
 * Keeps a foreground notification with the last connected proxy name, session time and traffic
 * speeds, refreshed by SecondTicker rather than by its own timer. onCreate sets TrafficSpeed's
 * uid, registers a tick listener, and builds the builder, content intent and first notification
 * for startForeground. Each later tick reuses that builder to set a new title and text and posts
 * the result under the same id 1. onDestroy unregisters the listener before clearing the shared
 * fields. onStartCommand does no work of its own.
 */
package com.valtavo.code.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.session.SecondTicker;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.code.util.TrafficSpeed;

public class ForegroundService extends Service {
    private static final String TAG = ForegroundService.class.getSimpleName();
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private PendingIntent contentIntent;
    private SecondTicker.TickListener tickListener;

    private void createChannel() {
        AppLogger.logDebug("ForegroundService createChannel");
        // The channel uses the same id string the builders pass. From O, a notification is shown
        // only if its channel exists, so this runs before the first notification is built.
        NotificationChannel channel = new NotificationChannel("73fa4a35ca968752", "VPN", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
    }

    /**
     * The priority only matters before O; from O the channel importance
     * applies.
     */
    private NotificationCompat.Builder buildChannelNotification(CharSequence title, CharSequence body) {
        AppLogger.logDebug("ForegroundService getNewNotification");

        // Also sets PRIORITY_HIGH, which applies before O; from O the channel's high importance
        // takes over.
        return new NotificationCompat.Builder(this, "73fa4a35ca968752")
            .setChannelId("73fa4a35ca968752")
            .setSmallIcon(R.mipmap.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setTicker(this.getApplicationContext().getResources().getString(R.string.msg_connected))
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
            .setAutoCancel(true)
            .setOnlyAlertOnce(true)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(contentIntent);
    }

    /**
     * This builder is used before O. The channel id is ignored there, and with no priority set the
     * default priority applies.
     */
    private NotificationCompat.Builder buildLegacyNotification(CharSequence title, CharSequence body) {
        AppLogger.logDebug("ForegroundService getNotification");
        return new NotificationCompat.Builder(this, "73fa4a35ca968752")
            .setAutoCancel(true)
            .setSmallIcon(R.mipmap.ic_notification)
            .setTicker(getString(R.string.msg_connected))
            .setContentTitle(title)
            .setContentText(body)
            .setWhen(System.currentTimeMillis())
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setContentIntent(contentIntent);
    }


    private void initTraffic() {
        // If the package lookup fails, uid stays 0, and TrafficSpeed.uid receives that 0.
        int uid = 0;
        try {
            uid = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        TrafficSpeed.uid = uid;
        TrafficSpeed.resetCounters();
    }

    private void updateNotification(int sessionSeconds) {
        AppLogger.logDebug("ForegroundService updateNotification");

        String rxSpeed = TrafficSpeed.getRxSpeed();
        String txSpeed = TrafficSpeed.getTxSpeed();

        // Empty speed strings are shown as "0", for example "<download_speed>0/s".
        rxSpeed = TextUtils.isEmpty(rxSpeed) ? "0" : rxSpeed;
        txSpeed = TextUtils.isEmpty(txSpeed) ? "0" : txSpeed;
        String title = PrefsStore.getLastConnectedProxyName(this);
        Notification notification = null;

        // Both the builder and the manager are null until onCreate sets them and after onDestroy
        // clears them. A tick in either window posts nothing.
        if (notificationBuilder != null) {
            notificationBuilder
                .setContentTitle(title + " " + AppUtils.formatDuration(sessionSeconds))
                .setContentText(this.getApplicationContext().getResources().getString(R.string.download_speed) +
                   rxSpeed + "/s  " +
                   this.getApplicationContext().getResources().getString(R.string.upload_speed) +
                   txSpeed + "/s");

            notification = notificationBuilder.build();
        }

        if (notificationManager != null && notification != null) {
            notificationManager.notify(1, notification);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.logDebug("ForegroundService onCreate");
        initTraffic();
        // The listener is kept in a field so onDestroy can pass the very same object to
        // removeListener.
        tickListener = seconds -> updateNotification(seconds);
        // The listener is registered before the manager and builder exist. An early tick therefore
        // falls through the null checks in updateNotification.
        SecondTicker.getInstance().addListener(tickListener);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // The one content intent, which opens MainActivity, is shared by every later rebuild of
        // the notification.
        contentIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createChannel();
            notificationBuilder = buildChannelNotification(
                                                           this.getApplicationContext().getResources().getString(R.string.app_name),
                                                           this.getApplicationContext().getResources().getString(R.string.msg_connected)
                                                           );
        } else {
            notificationBuilder = buildLegacyNotification(
                                                          this.getApplicationContext().getResources().getString(R.string.app_name),
                                                          this.getApplicationContext().getResources().getString(R.string.msg_connected)
                                                          );
        }

        Notification notification = notificationBuilder.build();

        if (notification != null) {
            // This uses id 1, the same id updateNotification posts under, so each tick replaces
            // this notification.
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering comes first, so no tick runs against the fields cleared below.
        SecondTicker.getInstance().removeListener(tickListener);
        if (notificationManager != null) {
            notificationManager = null;
        }

        if (notificationBuilder != null) {
            notificationBuilder = null;
        }

        super.onDestroy();
        AppLogger.logDebug("ForegroundService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        AppLogger.logDebug("ForegroundService onStartCommand");

        // The service is restarted sticky; it is onCreate, not this method, that starts the
        // notification and ticking.
        return START_STICKY;
    }
}
