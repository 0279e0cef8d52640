package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class CheckVpnTask implements Callable {
    public final MainActivity activity;

    public CheckVpnTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openAccountLambda();
        return null;
    }
}
