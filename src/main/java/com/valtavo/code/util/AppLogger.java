/*
 * Logging helper: logInfo and logDebug hand the message to the print methods and then to
 * Andbackend.saveLog with false. All four print methods have empty bodies, so a message leaves
 * this class only through saveLog.
 */
package com.valtavo.code.util;

/**
 * 日志工具类
 *
 */
public class AppLogger {
    private static String TAG = "LogUtil";

    public static void logInfo(String msg) {
        AppLogger.printInfo(TAG, msg);
        andbackend.Andbackend.saveLog(msg, false);
    }

    public static void logDebug(String msg) {
        AppLogger.printDebug(TAG, msg);
        andbackend.Andbackend.saveLog(msg, false);
    }

    public static void printInfo(String tag, String msg) {
    }

    public static void printDebug(String tag, String msg) {
    }

    public static void printError(String tag, String msg) {
    }

    public static void printWarn(String tag, String msg) {
    }
}
