/*
 * Posts short toasts on the application context from EventBus, so it needs EventBus.init to have
 * run.
 */
package com.valtavo.android.code;

import android.widget.Toast;

/**
 * Short toasts on the application context. Safe to call from any thread: the toast is shown on
 * the main thread.
 */
public class ToastUtil {

    public static void showToast(int resId) {
        // The string is resolved on the calling thread before the hop to the main thread.
        showToast(EventBus.getString(resId));
    }

    public static void showToast(final String text) {
        EventBus.runOnUiThread(() -> Toast.makeText(EventBus.getContext(), text, Toast.LENGTH_SHORT).show());
    }
}
