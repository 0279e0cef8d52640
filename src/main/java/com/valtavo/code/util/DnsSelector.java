/*
 * Keeps an ordered table of public resolver addresses, each flagged reachable or not, and
 * refreshes the flags by opening a TCP connection to port 53 on each one. probeAllServers stores
 * the context and starts one background task per address. Each task's probeHost checks
 * connectivity, then resolves and connects, and its onPostExecute writes the outcome back into the
 * shared static map. getFirstReachableServer then reads the map in insertion order. Results arrive
 * asynchronously, so the flags stay false until tasks finish. probeAllServers must also run before
 * any probe, because the connectivity check reads the context it stores.
 */
package com.valtavo.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DnsSelector {
    private static Context appContext;
    /**
     * Every address starts as unreachable, and LinkedHashMap keeps insertion order, which becomes
     * the order of preference in getFirstReachableServer.
     */
    private static LinkedHashMap<String, Boolean> serverStatus = new LinkedHashMap<String, Boolean>() {
        {
            put("8.8.8.8", false);
            put("8.8.4.4", false);
            put("1.1.1.1", false);
            put("1.0.0.1", false);
            put("149.112.112.112", false);
            put("64.6.64.6", false);
            put("64.6.65.6", false);
            put("208.67.222.222", false);
            put("208.67.220.220", false);
            put("9.9.9.9", false);
            put("8.26.56.26", false);
            put("8.20.247.20", false);
        }
    };

    static {
        // A run on a test host names its own resolvers here, so that no probe leaves this machine.
        String servers = System.getProperty("dns.probe.servers");
        if (servers != null) {
            serverStatus.clear();
            // Entries are trimmed, so "a, b" gives the keys "a" and "b". A repeated entry keeps a
            // single key and is probed once, and an empty entry is probed but onPostExecute drops
            // its result.
            for (String server : servers.split(",")) {
                serverStatus.put(server.trim(), false);
            }
        }
    }


    /**
     * Returns "" before any probe has finished and whenever every flag is false, so callers must
     * treat the empty string as "no server".
     */
    public static String getFirstReachableServer() {
        for (Map.Entry<String, Boolean> entry : serverStatus.entrySet()) {
            if (entry.getValue()) {
                // 仅返回一个可达的 DNS 服务器
                return entry.getKey();
            }
        }
        // 如果没有可达的 DNS 服务器，返回“”
        return "";
    }

    /**
     * AsyncTask.execute must be called on the main thread. With the default executor the tasks run
     * one after another, so a full pass can take up to the 500 ms connect timeout for each
     * address.
     */
    public static void probeAllServers(Context context) {
        // 在这里将 context 传递给 DnsSelector 类
        appContext = context;
        for (Map.Entry<String, Boolean> entry : serverStatus.entrySet()) {
            new DnsProbeTask().execute(entry.getKey());
        }
    }

    private static class DnsProbeTask extends AsyncTask<String, Void, Boolean> {
        private String host = "";

        public static class ProbeResult {
            public String networkType;
            public String host;
            public String ip;
            public int lookupTimeMs;
            public int connectTimeMs;

            /**
             * These defaults describe a failed probe: empty ip and host, and both times at
             * Integer.MAX_VALUE, so an unmeasured result reads as the largest possible time.
             */
            public ProbeResult() {
                networkType = "NO_CONNECTION";
                host = "";
                ip = "";
                lookupTimeMs = Integer.MAX_VALUE;
                connectTimeMs = Integer.MAX_VALUE;
            }
        }

        public static String getActiveNetworkType(Context context) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {
                return activeNetworkInfo.getTypeName();
            }
            return null;
        }

        /**
         * Reads the static appContext, so it throws NullPointerException if probeAllServers has
         * not stored a context first.
         */
        public static boolean isNetworkConnected() {
            ConnectivityManager connectivityManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return (networkInfo != null && networkInfo.isConnectedOrConnecting());
        }

        public static ProbeResult probeHost(URL url) {
            // 初始化返回的实体
            ProbeResult result = new ProbeResult();

            // 判断有效网络
            if (!isNetworkConnected()) {
                return result;
            }

            // 获取当前网络类型
            result.networkType = getActiveNetworkType(appContext);

            try {
                // 域名 to IP
                long begin = System.currentTimeMillis();
                // doInBackground passes a numeric address as the host, and getByName parses such a
                // literal without a DNS query, so lookupTimeMs stays near zero.
                final InetAddress address = InetAddress.getByName(url.getHost());
                String ip = address.getHostAddress();
                long end = System.currentTimeMillis();

                // 试连 IP
                final InetSocketAddress socketAddress = new InetSocketAddress(ip, url.getPort());

                // 连接超时时间
                int timeoutInMillis = 500;

                Socket socket = new Socket();
                // Throws on refusal, or after 500 ms without a connection. The catch below then
                // keeps the default result, whose empty ip marks failure. The timing and address
                // fields are filled only after a successful connect.
                socket.connect(socketAddress, timeoutInMillis);
                socket.close();
                long connectEnd = System.currentTimeMillis();

                // 返回正确结果
                {
                    result.lookupTimeMs = (int) (end - begin);
                    result.connectTimeMs = (int) (connectEnd - end);
                    result.host = url.getHost();
                    result.ip = ip;
                }

            } catch (Exception ignored) {
            }

            return result;
        }

        @Override
        protected Boolean doInBackground(String... hosts) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            host = hosts[0];
            try {
                // 探测 DNS 服务器的 53 端口
                ProbeResult probeResult = probeHost(new URL("http://" + host + ":53/"));
                // An empty ip is the only failure signal, because probeHost swallows its own
                // exceptions.
                if (probeResult.ip.isEmpty())
                    return false;

                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean isReachable) {
            super.onPostExecute(isReachable);
            // Runs on the main thread. Only keys already in the map are updated, so a probe never
            // adds entries to the table.
            if (!host.isEmpty()) {
                if (serverStatus.containsKey(host)) {
                    serverStatus.put(host, isReachable);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }






}
