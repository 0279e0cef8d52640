/*
 * Keeps a foreground notification showing the line name, session time and traffic speeds,
 * refreshed once a second by a Handler message loop. onCreate sets the builder, the manager and
 * TrafficSpeed's uid, all of which the loop uses. onStartCommand builds the first notification,
 * calls startForeground and sends message 1234. Each handled 1234, while ConnectionStateManager
 * reports STATE_RUNNING, refreshes the notification, adds one to MyApplication.sessionSeconds and
 * schedules the next message in 1000 ms. Any other state ends the loop and stops the service.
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
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.code.MyApplication;
import com.valtavo.code.activity.MainActivity;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.PrefsStore;
import com.valtavo.code.util.StatusCodes;
import com.valtavo.code.util.TrafficSpeed;

public class ForegroundOldService extends Service {
    private final int processId = android.os.Process.myPid();
    private Notification.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private long baseTraffic;
    private Notification notification;

    /**
     * The line name is wrapped in bold monospace HTML, and duration is parsed as markup too. The
     * two-argument fromHtml exists only from N.
     */
    @SuppressWarnings("deprecation")
    private CharSequence buildTitle(String lineName, String duration) {
        String title = "<font><b><tt>" + lineName + "</tt></b></font>" + duration;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
            Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY) :
            Html.fromHtml(title);
    }

    private void updateNotification(String rxSpeed, String txSpeed) {
        // The text reads like "<download_speed>1.2 KB/s  <upload_speed>300 B/s", using the
        // resource strings. The title puts the formatted duration between two "&emsp " pieces
        // after the bold line name.
        notificationBuilder.setContentText(
                                getString(R.string.download_speed) +
                                rxSpeed + "/s  " +
                                getString(R.string.upload_speed) +
                                txSpeed + "/s"
                                ).setContentTitle(
                                                  buildTitle(
                                                             MyApplication.connectedLineName, "&emsp " +
                                                             AppUtils.formatDuration(MyApplication.sessionSeconds) +
                                                             "&emsp "
                                                             )
                                                  );

        this.notification = notificationBuilder.build();

        // This uses the same id 1 as startForeground, so the foreground notification is replaced
        // in place rather than a second one being added.
        notificationManager.notify(1, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // If the package lookup fails, uid stays 0, and TrafficSpeed.uid receives that 0.
        int uid = 0;
        try {
            uid = getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        baseTraffic = PrefsStore.getAppTotalUsedFlow(getBaseContext());
        TrafficSpeed.uid = uid;
        // Counters are reset after the uid is set and before the first speed reading.
        TrafficSpeed.resetCounters();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message ends the one-second loop. Otherwise a queued 1234 could
        // still fire after destroy.
        updateHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service.
     */
    private Handler updateHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1234) {
                    if (ConnectionStateManager.getInstance().getState() == StatusCodes.STATE_RUNNING) {
                        String rx = TrafficSpeed.getRxSpeed();
                        String tx = TrafficSpeed.getTxSpeed();
                        updateNotification(rx, tx);

                        // Session time advances by one for each handled tick, so the counter only
                        // tracks real seconds as closely as the delayed messages arrive. For
                        // example, 60 ticks give formatDuration the value 60.
                        MyApplication.sessionSeconds += 1;

                        updateHandler.sendEmptyMessageDelayed(1234, 1000);
                    } else {
                        updateHandler.removeCallbacksAndMessages(null);
                        stopSelf();
                    }
                }
            }
        };


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Pending messages are cleared first. Otherwise each start command would add its own
        // message chain, and a second start would make the loop run twice per second.
        updateHandler.removeCallbacksAndMessages(null);

        try {
            Intent notificationIntent = new Intent(this, MainActivity.class);
            // Tapping the notification opens MainActivity.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplication(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "73fa4a35ca968752";
                NotificationChannel channel = new NotificationChannel(channelId, "VPN", NotificationManager.IMPORTANCE_HIGH);
                channel.enableLights(true);
                channel.setLightColor(Color.RED);
                channel.setShowBadge(true);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                notificationManager.createNotificationChannel(channel);
                notification = notificationBuilder
                    .setChannelId(channelId)
                    .setSmallIcon(R.mipmap.ic_notification)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_launcher))
                    .setTicker(getString(R.string.msg_connected))
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setOnlyAlertOnce(true)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_connected))
                    .setContentIntent(pendingIntent)
                    .build();
            } else {
                notification = notificationBuilder.setAutoCancel(true)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(getString(R.string.msg_connected))
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.msg_connected))
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setOnlyAlertOnce(true)
                    .setContentIntent(pendingIntent).build();
            }

            // startForeground runs only if a notification was built. Any exception here is only
            // logged, and the loop below still starts.
            if (notification != null) {
                startForeground(1, notification);
            }
        } catch (Exception e) {
            AppLogger.logInfo("Exception " + e.getMessage());
        }

        // The first tick is handled right away, and later ones follow 1000 ms apart.
        updateHandler.sendEmptyMessage(1234);

        return START_STICKY;
    }


}
