/*
 * Holds the application context in a static field after init and wraps greenrobot's default bus,
 * so any code can post events, look up strings and hop to the main thread without its own Context.
 * Every context reader needs init to have run first; isReady tells whether it has.
 */
package com.valtavo.android.code;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Looper;

import com.valtavo.code.util.AppUtils;

import org.greenrobot.eventbus.EventBusException;

/**
 * The app's event bus (one greenrobot bus) and its access to the application context, strings and
 * version name. init runs in MyApplication.onCreate.
 */
public class EventBus {

    /**
     * Null until init; getString, isDebug and getVersionName throw a NullPointerException before
     * then.
     */
    private static Context context;
    /**
     * greenrobot's default instance, shared with any other code that calls getDefault.
     */
    private static final org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static boolean isReady() {
        return context != null;
    }

    public static boolean isDebug() {
        // Reads the debuggable flag from the manifest's application info, not from a build
        // constant.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Every activity and presenter registers, but only some have @Subscribe methods. greenrobot
     * rejects the others with EventBusException, so they are skipped.
     */
    public static void register(Object subscriber) {
        try {
            bus.register(subscriber);
        } catch (EventBusException e) {
            // no @Subscribe methods: nothing to deliver to this object
        }
    }

    public static void unregister(Object subscriber) {
        // The check lets objects skipped by register be passed here as well.
        if (bus.isRegistered(subscriber)) {
            bus.unregister(subscriber);
        }
    }

    public static void post(Object event) {
        bus.post(event);
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * Never null: "" when the version name cannot be read.
     */
    public static String getVersionName() {
        String version = AppUtils.getVersionName(context);
        return version == null ? "" : version;
    }

    public static void runOnUiThread(Runnable runnable) {
        // A new main-looper Handler per call; the runnable is queued even when the caller is
        // already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
