/*
 * Wraps MainActivity.openWebSurvey as a Callable. Its call runs that method on whichever thread
 * executes the task and always returns null.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class OpenWebSurveyTask implements Callable {
    public final MainActivity activity;

    public OpenWebSurveyTask(MainActivity activity) {
        this.activity = activity;
    }

    public final Object call() {
        activity.openWebSurvey();
        return null;
    }
}
