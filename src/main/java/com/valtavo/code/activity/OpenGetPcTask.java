/*
 * Wraps MainActivity.openGetPc as a Callable. Its call runs that method on whichever thread
 * executes the task and always returns null.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class OpenGetPcTask implements Callable {
    public final MainActivity activity;

    public OpenGetPcTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openGetPc();
        return null;
    }
}
