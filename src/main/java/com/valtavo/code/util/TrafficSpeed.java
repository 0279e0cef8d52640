package com.valtavo.code.util;

import android.net.TrafficStats;

/**
 * Turns per-UID TrafficStats byte counters into speed strings by taking the difference from the
 * previous call. The baselines are static, so every caller shares them, and uid must be set before
 * the first read. A first call, or any call after resetCounters, only records a baseline and
 * reports "0B".
 */
public class TrafficSpeed {

    private static long lastTxBytes;
    private static long lastRxBytes;
    public static int  uid;

    // B/KB/M 单位统一
    public static String formatSpeed(long bytes, long intervalMilli){
        String label        = "B";
        // Non-positive totals, for example a counter that went down, are shown as 0.
        if (bytes <= 0){
            bytes = 0;
        }
        else if (bytes > 1024L) {
            bytes       = bytes / 1024L;
            label       = "KB";
            if (bytes > 1024L) {
                bytes   = bytes / 1024L;
                label   = "MB";
            }
        }

        // The unit is scaled before dividing by the interval, so the value is truncated first. For
        // example, 3,000,000 bytes gives 2929 KB, then 2 MB, and over 2000 ms round(2 / 2.0)
        // yields "1MB".
        long speedValue = Math.round(bytes / (intervalMilli / 1000.0));
        String value = speedValue + label;
        return  value;
    }

    public static long getRxBytes(){
        return TrafficStats.getUidRxBytes(uid);
    }
    public static long getTxBytes(){
        return TrafficStats.getUidTxBytes(uid);
    }
    public static String getRxSpeed(){
        return getRxSpeedOver(1000);
    }
    public static String getRxSpeedOver(long timeOver){
        long current = getRxBytes();
        long total = 0;
        // A zero baseline means no earlier reading, so total stays 0 instead of being the whole
        // counter.
        if (lastRxBytes != 0) {
            total   = current - lastRxBytes;
        }
        lastRxBytes = current;
        return formatSpeed(total, timeOver);
    }
    public static String getTxSpeed(){
        return getTxSpeedOver(1000);
    }
    public static String getTxSpeedOver(int timeOver){
        long current = getTxBytes();
        long total = 0;
        if (lastTxBytes != 0){
            total   = current - lastTxBytes;
        }
        lastTxBytes     = current;
        return formatSpeed(total, timeOver);
    }

    public static void resetCounters(){
        lastRxBytes     = 0;
        lastTxBytes     = 0;
    }

}
