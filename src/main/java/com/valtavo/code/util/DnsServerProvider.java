/*
 * Asks ConnectivityManager on each call and turns each address into its text form.
 */
package com.valtavo.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;

import java.net.InetAddress;
import java.util.List;

/**
 * The DNS servers of the device's active network, as IP strings. Empty when there is none
 * (getActiveNetwork needs API 23, so older systems also get an empty array).
 */
public class DnsServerProvider {
    /**
     * Kept for the life of the object and used on every getServers call.
     */
    private final Context context;

    public DnsServerProvider(Context context) {
        this.context = context;
    }

    public String[] getServers() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return new String[0];
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Nothing is cached, so a network switch between calls gives a different list.
        LinkProperties properties = manager.getLinkProperties(manager.getActiveNetwork());
        // Null when the system has no link data for that network, for example when none is active.
        if (properties == null) {
            return new String[0];
        }
        List<InetAddress> dnsServers = properties.getDnsServers();
        String[] servers = new String[dnsServers.size()];
        for (int i = 0; i < servers.length; i++) {
            // getHostAddress gives the literal text, dotted for IPv4 and colon form for IPv6, in
            // the order the system lists them.
            servers[i] = dnsServers.get(i).getHostAddress();
        }
        return servers;
    }
}
