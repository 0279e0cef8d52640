/*
 * Keeps a context and, on construction, looks up the telephony manager and, from API level 23 (M)
 * on, the network stats manager. On earlier levels networkStatsManager stays null.
 */
package com.valtavo.code.util;

import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class NetworkStatsHelper {
    private Context context;
    private TelephonyManager telephonyManager;
    private NetworkStatsManager networkStatsManager;

    public NetworkStatsHelper(Context context) {
        this.context = context;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            networkStatsManager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
        }
    }

}
