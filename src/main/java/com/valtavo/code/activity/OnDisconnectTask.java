/*
 * Adapts one held MainActivity to the raw Callable interface, so code that runs a Callable can
 * trigger its disconnect-requested handler.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

/**
 * Callable that calls MainActivity.onDisconnectRequested and always returns null.
 */
public final class OnDisconnectTask implements Callable {
    public final MainActivity activity;

    public OnDisconnectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        this.activity.onDisconnectRequested();
        return null;
    }
}
