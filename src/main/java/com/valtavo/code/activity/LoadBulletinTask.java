package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class LoadBulletinTask implements Callable {
    public final MainActivity activity;

    public LoadBulletinTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openSwitchRouteLambda();
        return null;
    }
}
