package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class RefreshConfigTask implements Callable {
    public final MainActivity activity;

    public RefreshConfigTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openWebSurveyLambda();
        return null;
    }
}
