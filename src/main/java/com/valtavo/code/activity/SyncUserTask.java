package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class SyncUserTask implements Callable {
    public final MainActivity activity;

    public SyncUserTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openGetPcLambda();
        return null;
    }
}
