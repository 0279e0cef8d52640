/*
 * Reads whether the device's automatic network time setting is on, and supplies a fixed list of
 * NTP server hosts as one delimited string.
 */
package com.valtavo.code.util;

import android.content.Context;
import android.provider.Settings;

public class TimeSettings {

    public static boolean isAutoTimeEnabled(Context ctx) {
        try {
            // Any positive stored value counts as enabled, and 0 as disabled.
            int autoTime = Settings.Global.getInt(ctx.getContentResolver(), Settings.Global.AUTO_TIME);
            if (autoTime > 0)
                return true;
            else
                return false;

        } catch (Settings.SettingNotFoundException e) {
            // A device without this setting lands here and is reported as disabled, after the
            // stack trace is printed.
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Joins eighteen entries with "|", and the comment after each gives its zero-based index after
     * a split. Because String.split takes a regex, a caller splitting this string must escape the
     * bar as "\\|".
     */
    public static String getNtpServerList() {
        return "210.72.145.44"                      // 0
                + "|" +"ntp.sjtu.edu.cn"            // 1
                + "|" +"s1a.time.edu.cn"            // 2
                + "|" +"s1b.time.edu.cn"            // 3
                + "|" +"s1c.time.edu.cn"            // 4
                + "|" +"s1d.time.edu.cn"            // 5
                + "|" +"s1e.time.edu.cn"            // 6
                + "|" +"s2a.time.edu.cn"            // 7
                + "|" +"s2b.time.edu.cn"            // 8
                + "|" +"s2c.time.edu.cn"            // 9
                + "|" +"s2d.time.edu.cn"            // 10
                + "|" +"s2e.time.edu.cn"            // 11
                + "|" +"s2f.time.edu.cn"            // 12
                + "|" +"s2g.time.edu.cn"            // 13
                + "|" +"s2h.time.edu.cn"            // 14
                + "|" +"s2j.time.edu.cn"            // 15
                + "|" +"s2k.time.edu.cn"            // 16
                + "|" +"s2m.time.edu.cn";           // 17
    }
}
