package com.valtavo.code.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static final String[] PING_URLS = new String[]{
            "https://www.microsoft.com/zh-cn",
            "https://www.huawei.com/cn/",
            "https://www.mi.com/index.html",
            "https://www.oppo.com/cn/",
            "https://www.gov.cn/"
    };

    /**
     * check network available or not.
     *
     * @param context context
     * @return true if network is available, otherwise false.
     */
    public static boolean isNetworkAvailable(Context context) {
        // Uses the application context. Returns false when there is no connectivity service or no
        // active network. Being available does not prove that a remote host is reachable.
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            // Check the active network
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isAvailable();
        }
    }
}
