/*
 * Drives MainActivity end to end under Robolectric through taps on its views, the system VPN
 * consent, and CustomVpnService and ForegroundService, which the tests build by hand from the
 * intents the screen queues, as Android would run them. The backend answers from background tasks
 * that post back to the main thread, so each step waits on the main looper and on real time
 * together. The helpers run in a fixed order: connect taps the button and accepts the consent,
 * then runVpnService plays INIT and CONNECT, and later steps pull each queued service intent with
 * nextService. Process-wide connection state is reset before each test, and the activity is torn
 * down after it.
 */
package com.valtavo.code.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import andbackend.standin.ShadowAndbackend;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;

import com.fotiaoqiang.android.vpn.R;
import com.valtavo.android.code.EventBus;
import com.valtavo.code.AppTestSupport;
import com.valtavo.code.activity.login.LoginActivity;
import com.valtavo.code.activity.switchroute.SwitchRouteActivity;
import com.valtavo.code.dialog.BulletinDialog;
import com.valtavo.code.dialog.SystemCalibrationFailDialog;
import com.valtavo.code.service.CustomVpnService;
import com.valtavo.code.service.ForegroundOldService;
import com.valtavo.code.service.ForegroundService;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.session.SecondTicker;
import com.valtavo.code.state.StatusEvent;
import com.valtavo.code.util.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Actions of the intents the screen and the tests send to CustomVpnService; runVpnService
     * checks that INIT arrives before CONNECT.
     */
    private static final String INIT = "com.valtavo.code.INIT";
    private static final String CONNECT = "com.valtavo.code.CONNECT";
    private static final String DISCONNECT = "com.valtavo.code.DISCONNECT";
    private static final String RECONNECT = "com.valtavo.code.RECONNECT";
    private static final String DESTROY = "com.valtavo.code.DESTROY";

    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ServiceController<CustomVpnService> vpn;
    /**
     * Grows by one before every startCommand, so each command the service gets carries a new id,
     * as Android gives them; the old notification service test passes its own 1 instead.
     */
    private int startId;

    @Before
    public void openMainBehindTheIntegrityCheck() {
        // ConnectionStateManager and SecondTicker are singletons that can outlive one test, so
        // before the screen reads them they are set back to state 0, no retries, inactive and not
        // ticking.
        ConnectionStateManager.getInstance().setState(0);
        ConnectionStateManager.getInstance().setRetryCount(0);
        ConnectionStateManager.getInstance().setActive(false);
        SecondTicker.getInstance().stop();
        // Runs before the activity is built, because setup() takes the activity through onCreate,
        // onStart and onResume in one call.
        AppTestSupport.signPackage();
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void closeMain() {
        // Lets the backend's last reports land first: EventBus stalls for good if the looper reset
        // drops its pending main-thread delivery.
        for (int i = 0; i < 10; i++) {
            idle(Duration.ofMillis(20));
            sleep(20);
        }
        // Takes the screen down in lifecycle order, so its pause and stop work runs before
        // destroy.
        controller.pause().stop().destroy();
    }

    @Test
    public void connectShowsTheLineAndTheRunningDurationAndOutlastsTheWatchdog() {
        connect();
        assertEquals(activity.getString(R.string.main_disconnect), text(R.id.btn_connect));
        // A log entry under ShadowAndbackend's tag beginning with this text shows that the tunnel
        // reached the backend with a file descriptor.
        assertTrue(ShadowLog.getLogsForTag(ShadowAndbackend.TAG).stream().anyMatch(l -> l.msg.startsWith("tunnel ftqVpn on fd ")));
        // Real time passes as well as looper time, so the shown duration is at least one second
        // whichever clock it counts; the pattern accepts 00:00:01 to 00:00:09.
        sleep(1100);
        idle(Duration.ofSeconds(1));
        assertTrue(text(R.id.tv_duration), text(R.id.tv_duration).matches("00:00:0[1-9]"));

        // Fifteen more looper seconds outlast the stuck-connect limit checked in
        // aConnectStuckFor15SecondsAsksToLogIn; a connected line must keep the disconnect label
        // and open no login screen.
        idle(Duration.ofSeconds(15));
        assertEquals(activity.getString(R.string.main_disconnect), text(R.id.btn_connect));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void disconnectReturnsToIdle() {
        connect();
        // A finished connect leaves the ForegroundService start first in the queue, ahead of
        // anything the disconnect tap sends.
        assertEquals(ForegroundService.class.getName(), nextService().getComponent().getClassName());

        activity.findViewById(R.id.btn_connect).performClick();
        Intent disconnect = nextService();
        assertEquals(DISCONNECT, disconnect.getAction());
        // The screen only queues the intent; the test hands it to the running service, as Android
        // would.
        vpn.withIntent(disconnect).startCommand(0, ++startId);
        waitFor(() -> text(R.id.btn_connect).equals(activity.getString(R.string.main_connect)));
        // Once idle, the duration text is cleared to empty, not left at the last count.
        assertEquals("", text(R.id.tv_duration));
        // Disconnecting also stops the notification service that the connect started.
        assertEquals(ForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void destroyStopsTheTunnelToo() {
        connect();
        // DESTROY goes straight to the service, not through the screen; the screen must still see
        // the tunnel end, and the service must stop itself.
        vpn.withIntent(new Intent(app, CustomVpnService.class).setAction(DESTROY)).startCommand(0, ++startId);
        waitFor(() -> text(R.id.btn_connect).equals(activity.getString(R.string.main_connect)));
        assertTrue(shadowOf(vpn.get()).isStoppedBySelf());
    }

    @Test
    public void reconnectConnectsTheLineAgain() {
        connect();
        // Drops the ForegroundService start, so that runVpnService later reads the INIT the
        // reconnect leads to.
        nextService();
        vpn.withIntent(new Intent(app, CustomVpnService.class).setAction(RECONNECT)).startCommand(0, ++startId);
        waitFor(() -> shadowOf(vpn.get()).isStoppedBySelf());
        // Android destroys a service that stopped itself; the test does the same, so runVpnService
        // can build a fresh one.
        vpn.destroy();
        runVpnService();
        assertEquals(activity.getString(R.string.main_disconnect), text(R.id.btn_connect));
    }

    @Test
    public void aTunnelWithoutTheVpnConsentDisconnects() {
        activity.findViewById(R.id.btn_connect).performClick();
        acceptVpnConsent();
        // Another VPN app takes the consent before the tunnel is built.
        ShadowVpnService.setPrepareResult(new Intent());
        // The first queued intent starts the service and the second is given to it, as
        // runVpnService does, but their actions are not asserted here.
        vpn = Robolectric.buildService(CustomVpnService.class, nextService()).create().startCommand(0, ++startId);
        vpn.withIntent(nextService()).startCommand(0, ++startId);
        // With prepare answering with an intent, the service treats the consent as lost: it stops
        // itself and the state returns to 0, the value the setup starts from.
        waitFor(() -> shadowOf(vpn.get()).isStoppedBySelf());
        waitFor(() -> ConnectionStateManager.getInstance().getState() == 0);
        assertEquals(activity.getString(R.string.main_connect), text(R.id.btn_connect));
    }

    @Test
    public void aConnectStuckFor15SecondsAsksToLogIn() {
        // What the backend reports when it starts a connect; the stand-in never stalls after it.
        EventBus.post(new StatusEvent(3, false));
        assertEquals(activity.getString(R.string.msg_connecting), text(R.id.btn_connect));

        // Fourteen looper seconds are still under the limit; the fifteenth starts the login
        // screen, resets the button and sends DISCONNECT.
        idle(Duration.ofSeconds(14));
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(Duration.ofSeconds(1));
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(activity.getString(R.string.main_connect), text(R.id.btn_connect));
        assertEquals(DISCONNECT, nextService().getAction());
    }

    @Test
    public void theLineEntryOpensTheLineListAndConnectsTheLineChosen() {
        // The line entry opens SwitchRouteActivity for a result, and the result's PROXY_GUID extra
        // picks the line.
        activity.findViewById(R.id.tv_line).performClick();
        Intent lines = shadowOf(activity).getNextStartedActivity();
        assertEquals(SwitchRouteActivity.class.getName(), lines.getComponent().getClassName());

        // Choosing a line while idle starts a connect, so the consent and the service run follow
        // as they do in connect().
        shadowOf(activity).receiveResult(lines, Activity.RESULT_OK, new Intent().putExtra("PROXY_GUID", "line-jp-1"));
        acceptVpnConsent();
        runVpnService();
        // vpn.getIntent() is the last intent given to the service, the CONNECT one, which carries
        // the chosen id as proxy_uuid.
        assertEquals("line-jp-1", vpn.getIntent().getStringExtra("proxy_uuid"));
        // The shown name comes from the backend's line data: line-jp-1 is shown as Tokyo 1, just
        // as the default line is shown as Hong Kong 1.
        assertEquals(activity.getString(R.string.main_line, "Tokyo 1"), text(R.id.tv_line));
    }

    // The rules the jobs rest on

    @Test
    public void theNotificationNamesTheConnectedLineAndCountsTheDuration() {
        connect();
        // Built from the start intent the connect queued; the service posts its first notification
        // as it is created.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, nextService()).create().get();
        Notification first = shadowOf(service).getLastForegroundNotification();
        // The notification's tap target must be an immutable PendingIntent.
        assertTrue(shadowOf(first.contentIntent).isImmutable());

        // The same two-clock wait as in the connect test, so the title's count lies between one
        // and nine seconds.
        sleep(1100);
        idle(Duration.ofSeconds(1));
        // Id 1 is the notification the service keeps updating; its title joins the line name and
        // the duration.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString().matches("Hong Kong 1 00:00:0[1-9]"));
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(activity.getString(R.string.download_speed)));
    }

    @Test
    public void aRestartedNotificationServiceTicksOnce() {
        connect();
        Intent foreground = nextService();
        // One instance is destroyed and a new one is created from the same intent, as when Android
        // restarts the service.
        Robolectric.buildService(ForegroundService.class, foreground).create().destroy();
        Robolectric.buildService(ForegroundService.class, foreground).create();
        // Only updates after the restart are counted: one looper second must give exactly one
        // update, which shows that the destroyed instance no longer ticks.
        ShadowLog.clear();
        idle(Duration.ofSeconds(1));
        assertEquals(1, ShadowLog.getLogsForTag(ShadowAndbackend.TAG).stream().filter(l -> l.msg.equals("ForegroundService updateNotification")).count());
    }

    @Test
    public void theOldNotificationServiceCountsWhileConnected() {
        connect();
        // The old notification service is started directly with start id 1, apart from the
        // screen's startId count.
        ServiceController<ForegroundOldService> old = Robolectric.buildService(ForegroundOldService.class).create().startCommand(0, 1);
        idle(Duration.ofSeconds(2));
        // While the line is connected, it keeps running rather than stopping itself, and it also
        // writes the speed text to notification 1.
        assertFalse(shadowOf(old.get()).isStoppedBySelf());
        assertTrue(shadowOf(shadowOf(old.get()).getLastForegroundNotification().contentIntent).isImmutable());
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith(activity.getString(R.string.download_speed)));
    }

    @Test
    public void aBulletinTimeOutsideTheUtcPatternShowsNoTime() {
        // A time written with a space and no zone is outside the pattern formatUtcTime reads, so
        // it formats to an empty string rather than a wrong time.
        assertEquals("", AppUtils.formatUtcTime("2024-01-15 08:00:00"));
    }

    @Test
    public void losingWifiWhileConnectedDisconnectsFiveSecondsLater() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Wi-Fi is active before the connect, so the receiver's baseline is a network and the
        // later null reads as a loss.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast Android hands a receiver when it registers (sticky): the receiver's baseline.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        connect();
        nextService();

        // With no active network, nothing is sent after 4 seconds, and at 5 seconds the screen
        // sends DISCONNECT, which the test hands to the service.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedService());
        idle(Duration.ofSeconds(1));
        Intent disconnect = nextService();
        assertEquals(DISCONNECT, disconnect.getAction());
        vpn.withIntent(disconnect).startCommand(0, ++startId);
        waitFor(() -> text(R.id.btn_connect).equals(activity.getString(R.string.main_connect)));
    }

    @Test
    public void wifiBackWithinFiveSecondsKeepsTheVpn() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        connect();
        nextService();

        // Wi-Fi returns 2 seconds after the loss; the further 4 seconds take the looper 6 seconds
        // past the loss, beyond the 5-second delay, yet no service intent is queued and the line
        // stays connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(2));
        shadowOf(cm).setActiveNetworkInfo(wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(Duration.ofSeconds(4));
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(activity.getString(R.string.main_disconnect), text(R.id.btn_connect));
    }

    @Test
    public void choosingAnotherLineWhileConnectedReconnectsOnIt() {
        connect();
        nextService();
        // Picking another line while connected first sends DISCONNECT; once the old service is
        // destroyed, runVpnService expects INIT and CONNECT for the new line.
        activity.findViewById(R.id.tv_line).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("PROXY_GUID", "line-sg-1"));

        Intent disconnect = nextService();
        assertEquals(DISCONNECT, disconnect.getAction());
        vpn.withIntent(disconnect).startCommand(0, ++startId);
        // The service stopped itself after the backend stopped; Android destroys it.
        waitFor(() -> shadowOf(vpn.get()).isStoppedBySelf());
        vpn.destroy();
        runVpnService();
        assertEquals("line-sg-1", vpn.getIntent().getStringExtra("proxy_uuid"));
        // line-sg-1 is shown as Singapore 1.
        assertEquals(activity.getString(R.string.main_line, "Singapore 1"), text(R.id.tv_line));
    }

    @Test
    public void aBulletinLinkThatNoAppOpensLeavesTheNoticeShown() {
        // No app on this device handles the notice's link.
        shadowOf(app).checkActivities(true);
        // The notice appears on its own after the screen opens, so the test waits until a
        // BulletinDialog is among the shown dialogs.
        BulletinDialog notice = waitFor(() -> (BulletinDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof BulletinDialog).findFirst().orElse(null));
        // Tapping the content tries to open its link; with no app to handle it, the tap must leave
        // the notice open.
        notice.findViewById(R.id.txt_bulletinContent).performClick();
        assertTrue(notice.isShowing());
    }

    @Test
    public void aFailedCalibrationStaysShownWhenTheScreenIsRecreated() {
        // As the screen shows it when the calibration's countdown runs out.
        new SystemCalibrationFailDialog(0).show(activity.getSupportFragmentManager(), "SystemCalibrationFailDialog");
        // Runs the pending fragment transaction, so the dialog is added before the screen is
        // recreated.
        idle(Duration.ZERO);
        controller.recreate();
        activity = controller.get();
        // The fragment manager restores the dialog under its tag in the new activity, and the
        // dialog's close button then removes it.
        SystemCalibrationFailDialog restored = (SystemCalibrationFailDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("SystemCalibrationFailDialog");
        assertNotNull(restored);
        restored.getDialog().findViewById(R.id.close_reload_button).performClick();
        idle(Duration.ZERO);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SystemCalibrationFailDialog"));
    }

    /** A tap on connect, then what Android does with what the screen sends. */
    private void connect() {
        activity.findViewById(R.id.btn_connect).performClick();
        acceptVpnConsent();
        runVpnService();
        // Hong Kong 1 is the line shown when no line has been chosen in the test.
        assertEquals(activity.getString(R.string.main_line, "Hong Kong 1"), text(R.id.tv_line));
    }

    /** The user accepts the system's VPN consent; Android remembers it. */
    private void acceptVpnConsent() {
        // Tapping connect starts the system consent activity, and a RESULT_OK with no data stands
        // for the user's yes.
        Intent consent = waitFor(() -> shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).receiveResult(consent, Activity.RESULT_OK, null);
        // prepare then returns null, which is how Android reports that the consent is held, so
        // later connects skip the consent screen.
        ShadowVpnService.setPrepareResult(null);
    }

    /** CustomVpnService runs INIT and CONNECT as the screen sends them, until a connected second ticks. */
    private void runVpnService() {
        Intent init = nextService();
        assertEquals(INIT, init.getAction());
        // INIT creates the service under a new start id, and CONNECT goes next to the same
        // instance.
        vpn = Robolectric.buildService(CustomVpnService.class, init).create().startCommand(0, ++startId);
        Intent connect = nextService();
        assertEquals(CONNECT, connect.getAction());
        vpn.withIntent(connect).startCommand(0, ++startId);
        // Waits for both the state and a shown duration, so callers can assert on a line that has
        // ticked at least once.
        waitFor(() -> ConnectionStateManager.getInstance().getState() == 5 && !text(R.id.tv_duration).isEmpty());
    }

    private Intent nextService() {
        // Pops the next service the app asked to start; background work fills this queue, so the
        // call waits for it.
        return waitFor(() -> shadowOf(app).getNextStartedService());
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interrupted wait fails the test instead of being ignored.
            throw new AssertionError(e);
        }
    }

    private static void idle(Duration duration) {
        // Advances the main looper's clock and runs whatever is due by then; it does not wait for
        // other threads.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper along with real time (background tasks post to it) until there is an answer. */
    private static <T> T waitFor(Supplier<T> answer) {
        // Each of the 250 rounds runs 20 ms of looper time and then sleeps 20 ms, so a call gives
        // up after 5 s of real time and 5 s of looper time.
        for (int i = 0; i < 250; i++) {
            idle(Duration.ofMillis(20));
            T t = answer.get();
            // Null and Boolean.FALSE both mean no answer yet, so one helper serves both lookups
            // and conditions.
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            sleep(20);
        }
        throw new AssertionError("no answer in 5 s");
    }
}
