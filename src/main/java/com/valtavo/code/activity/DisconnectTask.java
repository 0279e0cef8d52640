/*
 * Adapts one held MainActivity to the raw Callable interface, so any code that runs a Callable can
 * trigger its disconnect-click handler.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

/**
 * Callable that calls MainActivity.onDisconnectClicked and always returns null.
 */
public final class DisconnectTask implements Callable {
    public final MainActivity activity;

    public DisconnectTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        this.activity.onDisconnectClicked();
        return null;
    }
}
