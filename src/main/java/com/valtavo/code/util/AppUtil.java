/*
 * Static Android helpers: a package lookup, an MD5 hex digest, screen size and scale from the
 * default display's real metrics, and the MD5 of the app's first signing certificate, built on
 * md5Hex. The screen methods cast the context to Activity, so any other kind of context throws a
 * ClassCastException.
 */
package com.valtavo.code.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class AppUtil {

    /**
     * Matches when any installed package name contains packageName as given, lowercased or uppercased,
     * so "com.x" also matches "com.xyz". Null or empty input returns false.
     */
    public static synchronized boolean isAppInstalled(Context context, String packageName) {
        if (packageName == null || packageName.isEmpty()) return false;
        List<PackageInfo> list = context.getPackageManager().getInstalledPackages(0);
        if (list == null || list.isEmpty()) return false;
        for (int i = 0; i < list.size(); i++) {
            String installed = list.get(i).packageName;
            if (installed.contains(packageName) || installed.contains(packageName.toLowerCase()) || installed.contains(packageName.toUpperCase()))
                return true;
        }
        return false;
    }

    /**
     * Returns the digest as lowercase hex with two digits per byte, so 32 characters; if MD5 is
     * unavailable, the trace is printed and an empty string comes back.
     */
    public static String md5Hex(byte[] input) {
        StringBuffer stringBuffer = new StringBuffer();
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.reset();
            instance.update(input);
            byte[] digest = instance.digest();
            for (int i = 0; i < digest.length; i++) {
                // The mask turns the signed byte into 0 to 255, so -1 becomes "ff". A one-digit
                // result gets a leading zero, so 0x0a becomes "0a" instead of "a".
                if (Integer.toHexString(digest[i] & 255).length() == 1) {
                    stringBuffer.append("0");
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                } else {
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return stringBuffer.toString();
    }

    public static int getScreenHeight(Context context) {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Real metrics give the full display size, not only the area left to the app window.
        defaultDisplay.getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        Display defaultDisplay = ((Activity) context).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getRealMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns null on any exception; otherwise it returns the name the package manager reports for
     * this context's own package.
     */
    public static synchronized String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * get screen zoom scale
     *
     * @param context context
     * @return screen zoom scale
     */
    public static float getScreenScale(Context context) {
        WindowManager manager = ((Activity) context).getWindowManager();
        Display display = manager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getRealMetrics(dm);
        // Scale is measured against a 480 by 800 baseline, taking the smaller ratio so both sides
        // fit; 1080 by 1920 gives min(2.25, 2.4) = 2.25.
        return Math.min((dm.widthPixels / (float) 480), (dm.heightPixels / (float) 800));
    }

    public static synchronized String getAppSignatureMd5(Context context) {
        try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Only the first signature is hashed, and a
            // missing package yields null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 64);
            return md5Hex(packageInfo.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
