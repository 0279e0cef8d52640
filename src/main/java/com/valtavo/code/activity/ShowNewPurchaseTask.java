/*
 * Wraps a MainActivity as a raw Callable whose call runs showNewPurchase and returns null.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class ShowNewPurchaseTask implements Callable {
    public final MainActivity activity;

    public ShowNewPurchaseTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object call() {
        this.activity.showNewPurchase();
        return null;
    }
}
