/*
 * Runs the device VPN as an Android VpnService driven by intent actions, with the native
 * Andbackend doing the tunnelling and calling back through an AndroidApplication object. INIT
 * builds a DNS list off the main thread and hands it with the callback to Andbackend.initVpn.
 * CONNECT starts a thread that calls connectTunnel with the client id and the intent extras. The
 * backend then reports numeric states through notifyConnectionByState: state 5 makes startVpn
 * build the tun interface and pass its descriptor to Andbackend.run, and state 6 makes stopBackend
 * tear everything down. DISCONNECT and RECONNECT both go through that same state-6 path.
 */
package com.valtavo.code.service;

import andbackend.Andbackend;
import andbackend.AndroidApplication;

import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;

import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.TaskRunner;
import com.valtavo.code.session.ConnectionStateManager;
import com.valtavo.code.state.FlagEvent;
import com.valtavo.code.state.StatusEvent;
import com.valtavo.code.util.AppLogger;
import com.valtavo.code.util.AppUtils;
import com.valtavo.code.util.DnsSelector;
import com.valtavo.code.util.DnsServerProvider;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class CustomVpnService extends VpnService {
    private static final String TAG = CustomVpnService.class.getSimpleName();
    /**
     * Assigned under the service's monitor in startVpn, but read, closed and cleared without that
     * lock in stopBackend and onDestroy.
     */
    private ParcelFileDescriptor tunnelFd;
    /**
     * Holds the thread running runTunnel; startTunnel keeps only one at a time.
     */
    private Thread tunnelThread;
    /**
     * clientId is filled by initVpn. The other three come from intent extras. runTunnel reads all
     * four, so they hold whatever the latest INIT and extras left, and null before that.
     */
    private String clientId;
    private String proxyUuid;
    private String packageName;
    private String md5Hash;
    private boolean reconnecting = false;

    private void startTunnel() {
        // A still-running earlier connect thread is interrupted and dropped. The new thread starts
        // without waiting for the old one to end.
        if (tunnelThread != null && tunnelThread.isAlive()) {
            Log.e(TAG, "still alive");
            tunnelThread.interrupt();
            tunnelThread = null;
        }

        tunnelThread = new Thread(() -> runTunnel(), "ftqVpn");
        tunnelThread.start();
    }

    private void disconnect() {
        // Stopping is routed through the callback as if the backend had reported state 6. The
        // StatusEvent and stopBackend therefore run from one place, whichever side starts the
        // stop.
        backendCallback.notifyConnectionByState(6L);
    }

    private void initVpn() {
        AppLogger.logDebug("initVpn start");

        // The DNS lookup and native init run on a background task. doInBackground only returns
        // true, so onSuccess posts a FlagEvent carrying true whenever it runs.
        TaskRunner.AsyncTask2<Boolean> task = new TaskRunner.AsyncTask2<Boolean>() {
            @Override
            public Boolean doInBackground() {
                AppLogger.logDebug("initVpn called");

                DnsServerProvider provider = new DnsServerProvider(
                        CustomVpnService.this);
                String[] servers = provider.getServers();

                LinkedHashSet<String> dns = new LinkedHashSet<String>();
                dns.addAll(Arrays.asList(servers));

                String dnsList = dns.size() > 0 ? TextUtils.join(",", dns) : "8.8.8.8";
                AppLogger.logDebug("dns list " + dnsList);

                // The app version name becomes the client id later passed to connectTunnel.
                clientId = AppUtils.getVersionName(CustomVpnService.this);

                Andbackend.initVpn(backendCallback, dnsList);

                return true;
            }

            @Override
            public void onSuccess(Boolean result) {
                FlagEvent event = new FlagEvent(result);
                EventBus.post(event);
            }
        };
        TaskRunner.execute(task);
    }

    private AndroidApplication createBackendCallback() {
        // Its own connected flag changes only on states 4 and 5. States 0, 3 and 6 report whatever
        // value it last held.
        return new AndroidApplication() {
            private boolean connected = false;

            @Override
            public String appVersion() {
                String version = EventBus.getVersionName();
                // An empty version name is reported as "error".
                return version.isEmpty() ? "error" : version;
            }

            @Override
            public String appName() {
                return "ftqVpn";
            }

            @Override
            public void protectFd(long fd) throws Exception {
                // protect takes the socket out of the VPN's routing, so the backend's own traffic
                // does not loop back into the tunnel. A false result is turned into an exception
                // thrown back to the backend.
                boolean res = protect((int) fd);
                if (!res) {
                    throw new Exception("protect socket failed");
                }
            }

            @Override
            public void notifyConnection(boolean connected) {
            }

            @Override
            public void notifyConnectionByState(long state) {
                int stateInt = (int) state;
                switch (stateInt) {
                    case 0:
                    case 3:
                        EventBus.post(new StatusEvent(stateInt, connected));
                        break;
                    case 4:
                        connected = true;
                        EventBus.post(new StatusEvent(stateInt, true));
                        break;
                    case 5:
                        connected = false;
                        EventBus.post(new StatusEvent(stateInt, false));
                        // The tun interface is built only when the backend reports state 5, which
                        // comes after connectTunnel has been started.
                        startVpn();
                        break;
                    case 6:
                        EventBus.post(new StatusEvent(stateInt, connected));
                        // A state of 6 posts its event before teardown, so listeners still see the
                        // last connected value.
                        stopBackend();
                        break;
                    default:
                }
            }

            @Override
            public void needReconnect() {
                Log.e(TAG, "needReconnect");
            }
        };
    }

    /**
     * Disconnects with the active flag set, as a line change does; the main screen connects again
     * once the stop has reported state 0.
     */
    private void reconnect() {
        reconnecting = true;
        ConnectionStateManager.getInstance().setActive(true);
        disconnect();
    }

    /**
     * This is one callback per service instance, shared by initVpn and disconnect. onDestroy
     * clears it.
     */
    private AndroidApplication backendCallback = createBackendCallback();

    private void startVpn() {
        String selectedDns = "";
        // Makes up to 10 attempts to get a reachable DNS server, stopping at the first non-empty
        // answer. If all 10 come back empty, it uses 8.8.8.8.
        for (int i = 0; i < 10; i++) {
            selectedDns = DnsSelector.getFirstReachableServer();
            if (!selectedDns.isEmpty()) {
                break;
            }
        }

        if (selectedDns.isEmpty()) {
            selectedDns = "8.8.8.8";
        }

        VpnService.Builder builder = new VpnService.Builder();
        builder.setMtu(1500);
        builder.addAddress("10.0.0.2", 28);
        builder.setSession(TAG);
        builder.addDnsServer(selectedDns);
        builder.addRoute("0.0.0.0", 0);
        builder.setConfigureIntent(null);

        int fd;
        // establish needs VPN consent from VpnService.prepare first, and without it gives null: the
        // tunnel is then disconnected. detachFd hands ownership of the descriptor to the native
        // side, so closing tunnelFd later does not close the tun fd.
        synchronized (CustomVpnService.this) {
            tunnelFd = builder.establish();
            if (tunnelFd == null) {
                disconnect();
                return;
            }
            fd = tunnelFd.detachFd();
        }

        Andbackend.run("ftqVpn",
                       fd,
                       "10.0.0.2",
                       "10.0.0.1",
                       "127.0.0.1:30800",
                       selectedDns);
    }

    /**
     * Local resources are released first. Andbackend.stop then runs on a background task, and
     * stopSelf is called only after stop has returned.
     */
    private void stopBackend() {
        if (tunnelThread != null) {
            tunnelThread.interrupt();
            tunnelThread = null;
        }

        try {
            if (tunnelFd != null) {
                tunnelFd.close();
                tunnelFd = null;
            }
        } catch (Exception e) {
            AppLogger.logDebug("stopVpn exception: " + e.getMessage());
        }

        TaskRunner.AsyncTask2<Void> task = new TaskRunner.AsyncTask2<Void>() {
            @Override
            public Void doInBackground() {
                Andbackend.stop();
                return null;
            }

            @Override
            public void onSuccess(Void result) {
                stopSelf();
            }
        };
        TaskRunner.execute(task);
    }

    private void runTunnel() {
        // Connects through the same local endpoint given to Andbackend.run, passing the client id
        // and the three values taken from the start intent.
        Andbackend.connectTunnel("127.0.0.1:30800",
                                 clientId,
                                 proxyUuid,
                                 packageName,
                                 md5Hash,
                                 true);
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy");

        // Releases the thread and descriptor the way stopBackend does, but does not call
        // Andbackend.stop.
        if (tunnelThread != null) {
            tunnelThread.interrupt();
            tunnelThread = null;
        }

        if (tunnelFd != null) {
            try {
                tunnelFd.close();
            } catch (Exception e) {
                AppLogger.logDebug(e.getMessage());
            }

            tunnelFd = null;
        }

        if (backendCallback != null) {
            backendCallback = null;
        }

        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which the system can deliver when restarting a sticky service, changes
        // nothing.
        if (intent == null) {
            return START_STICKY;
        }

        String action = intent.getAction();

        // Extras are read before the action is checked. Any intent with extras overwrites all
        // three fields, even one with a missing or unknown action, and an absent key sets its
        // field to null.
        if (intent.getExtras() != null) {
            proxyUuid = intent.getStringExtra("proxy_uuid");
            packageName = intent.getStringExtra("package_name");
            md5Hash = intent.getStringExtra("md5");
        }

        if (action == null) {
            return START_STICKY;
        }

        switch (action) {
            case "com.valtavo.code.INIT":
                Log.e(TAG, "initAction");
                initVpn();
                break;
            case "com.valtavo.code.CONNECT":
                Log.e(TAG, "connectAction");
                startTunnel();
                break;
            case "com.valtavo.code.DISCONNECT":
                Log.e(TAG, "disconnectAction");
                disconnect();
                break;
            case "com.valtavo.code.DESTROY":
                stopBackend();
                break;
            case "com.valtavo.code.RECONNECT":
                reconnect();
                break;
            default:
        }

        return START_STICKY;
    }
}
