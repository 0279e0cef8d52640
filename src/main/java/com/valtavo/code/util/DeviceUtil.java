/*
 * Reports whether Build.MANUFACTURER equals the name in isHuawei, ignoring letter case.
 */
package com.valtavo.code.util;

import android.os.Build;

public class DeviceUtil {

    public static boolean isHuawei() {
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER);
    }

}
