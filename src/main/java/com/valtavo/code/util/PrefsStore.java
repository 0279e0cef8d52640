/*
 * Typed getters and setters over one shared preferences file, with one key per setting. Each call
 * reopens the file by name and writes through a fresh editor. The static methods take the caller's
 * Context. A single eager instance offers generic long and boolean access through the context from
 * EventBus, and it reaches the same entries when given the same key strings. The default passed to
 * each getter decides what an unset key means, so defaults differ by setting: some start true,
 * some false, some at a sentinel.
 */
package com.valtavo.code.util;

import andbackend.Andbackend;

import android.content.Context;
import android.content.SharedPreferences;

import com.valtavo.android.code.EventBus;

/**
 * Every value lives in the private preferences file "ftqData". apply() updates
 * memory at once and writes to disk in the background, so a read right after a set sees the new
 * value.
 */
public class PrefsStore {
    public static boolean isEmailVerificationCodeRequested(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Reads false until the setter has stored a value.
        return settings.getBoolean("emailVerificationCodeRequested", false);
    }

    public static void setEmailVerificationCodeRequested(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("emailVerificationCodeRequested", value);
        editor.apply();
    }

    //关闭应用不关闭vpn
    public static boolean isAllowedRunBackground(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // The default is true, so a fresh install reads as allowed until
        // setAllowedRunBackground(false) is called.
        return settings.getBoolean("IsAllowedRunBackground", true);
    }

    public static void setAllowedRunBackground(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsAllowedRunBackground", value);
        editor.apply();
    }

    public static boolean isGuideShowed(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        return settings.getBoolean("IsGuideShowed", false);
    }

    public static void setGuideShowed(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsGuideShowed", value);
        editor.apply();
    }

    //代理模式
    public static String getProxyMode(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // The key holds a label string, not a boolean. The setter only ever stores "Global Mode"
        // or "Smart Mode", and an unset key reads as "Smart Mode".
        return settings.getString("IsProxyALl", "Smart Mode");
    }

    public static void setProxyMode(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // true maps to "Global Mode" and false to "Smart Mode", so callers pass a boolean here but
        // get the label back from getProxyMode.
        if (value) {
            editor.putString("IsProxyALl", "Global Mode");
        } else {
            editor.putString("IsProxyALl", "Smart Mode");
        }
        editor.apply();
    }

    public static boolean isReminderDialog(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // false until set.
        return settings.getBoolean("ReminderDialog", false);
    }

    public static void setReminderDialog(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("ReminderDialog", value);
        editor.apply();
    }


    public static boolean isPro(Context ctx) {
        // Mode 0 is the value of MODE_PRIVATE, so this opens the same file as the other methods.
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", 0);
        // The backend flag wins. When Andbackend.getUserPro() is true the stored flag is not read,
        // so setProFlag(false) cannot make this method return false.
        if (Andbackend.getUserPro())
            return true;
        // Otherwise falls back to the locally stored flag, which is false if never set.
        return settings.getBoolean("38ff05", false);
    }

    public static void setProFlag(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("38ff05", value);
        editor.apply();
    }


    public static long getAppTotalUsedFlow(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // No typed setter exists for this key. The instance putLong with the key
        // "AppTotalUsedFlow" writes the same entry. An unset key reads as 0.
        return settings.getLong("AppTotalUsedFlow", 0);
    }


    public static boolean isService(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Unlike most flags here, this one defaults to true.
        return settings.getBoolean("IsService", true);
    }

    public static void setService(Context ctx, boolean value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("IsService", value);
        editor.apply();
    }

    public static String getLastConnectedProxyIcon(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // null until setLastConnectedProxy has stored an icon.
        return settings.getString("lastConnectedProxyIcon", null);
    }

    public static String getLastConnectedProxyName(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        return settings.getString("lastConnectedProxyName", null);
    }

    public static void setLastConnectedProxy(Context ctx, String name, String icon) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Both strings go through one editor, so a single apply records name and icon together.
        // Per the Editor contract, passing null for either one removes that key, and its getter
        // then returns null again.
        editor.putString("lastConnectedProxyName", name);
        editor.putString("lastConnectedProxyIcon", icon);
        editor.apply();
    }


    public static String getRenewPromoCode(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Returns the string "-10" when nothing is stored, so a caller can tell an unset code
        // apart from a saved one.
        return settings.getString("RenewPromoCode", "-10");
    }

    public static void setRenewPromoCode(Context ctx, String value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("RenewPromoCode", value);
        editor.apply();
    }

    public static long getRenewReminderTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Returns -10 when nothing is stored, matching the sentinel used for the promo code.
        return settings.getLong("RenewReminderTime", -10);
    }

    public static void setRenewReminderTime(Context ctx, long value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("RenewReminderTime", value);
        editor.apply();
    }

    public static long getRenewReminderTimer(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Defaults to 0, the same floor its setter enforces.
        return settings.getLong("RenewReminderTimer", 0);
    }

    public static void setRenewReminderTimer(Context ctx, long value) {
        // Negative inputs are clamped, so -500 is stored as 0 and the stored timer is never
        // negative through this method.
        if(value < 0)
            value = 0;
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("RenewReminderTimer", value);
        editor.apply();
    }






    public static String getRetainPromoCode(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Mirrors the renew promo code under its own key, with the same "-10" default.
        return settings.getString("RetainPromoCode", "-10");
    }

    public static void setRetainPromoCode(Context ctx, String value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("RetainPromoCode", value);
        editor.apply();
    }

    public static long getRetainReminderTime(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // Unset reads as -10, the same sentinel as the renew reminder time.
        return settings.getLong("RetainReminderTime", -10);
    }

    public static void setRetainReminderTime(Context ctx, long value) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("RetainReminderTime", value);
        editor.apply();
    }

    public static long getRetainReminderTimer(Context ctx) {
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        return settings.getLong("RetainReminderTimer", 0);
    }

    public static void setRetainReminderTimer(Context ctx, long value) {
        // Same clamp as the renew timer: any negative value is stored as 0.
        if(value < 0)
            value = 0;
        SharedPreferences settings = ctx.getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("RetainReminderTimer", value);
        editor.apply();
    }


    /**
     * Key-based access to the same file through the application context, for callers without a
     * Context (UpdateChecker).
     */
    private static final PrefsStore INSTANCE = new PrefsStore();

    public static PrefsStore getInstance() {
        // The instance is created when the class loads and holds no fields, so every caller shares
        // one stateless accessor.
        return INSTANCE;
    }

    public long getLong(String key, long defValue) {
        // The context comes from EventBus.getContext() rather than a parameter, so these methods
        // can run only once that call yields a context. The file and keys are shared with the
        // static methods: for example, getLong("RenewReminderTime", x) reads the entry written by
        // setRenewReminderTime.
        SharedPreferences settings = EventBus.getContext().getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        return settings.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences settings = EventBus.getContext().getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // Written with apply(), like the static setters, so a following getLong sees the value at
        // once.
        editor.putLong(key, value);
        editor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        SharedPreferences settings = EventBus.getContext().getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        // The default is used only when the key is absent. A key stored as another type makes
        // SharedPreferences throw ClassCastException.
        return settings.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences settings = EventBus.getContext().getSharedPreferences("ftqData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }


}
