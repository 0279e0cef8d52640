/*
 * Wraps MainActivity.openUpdatePwd as a Callable. Its call runs that method on whichever thread
 * executes the task and always returns null.
 */
package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class OpenUpdatePwdTask implements Callable {
    public final MainActivity activity;

    public OpenUpdatePwdTask(MainActivity activity){
        this.activity = activity;
    }

    public final Object call(){
        activity.openUpdatePwd();
        return null;
    }
}
