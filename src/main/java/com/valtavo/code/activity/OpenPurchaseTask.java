/*
 * Adapts one held MainActivity to the raw Callable interface, so code that runs a Callable can
 * open its purchase flow.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

/**
 * Callable that calls MainActivity.openPurchase and always returns null.
 */
public final class OpenPurchaseTask implements Callable {
    public final MainActivity activity;

    public OpenPurchaseTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        this.activity.openPurchase();
        return null;
    }
}
