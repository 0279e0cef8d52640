/*
 * Wraps MainActivity.openSwitchRoute as a Callable. Its call runs that method on whichever thread
 * executes the task and always returns null.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class OpenSwitchRouteTask implements Callable {
    public final MainActivity activity;

    public OpenSwitchRouteTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openSwitchRoute();
        return null;
    }
}
