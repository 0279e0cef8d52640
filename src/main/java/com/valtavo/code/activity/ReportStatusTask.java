package com.valtavo.code.activity;

import java.util.concurrent.Callable;

public final class ReportStatusTask implements Callable {
    public final MainActivity activity;

    public ReportStatusTask(MainActivity activity){
        this.activity = activity;
    }

    public final Object call(){
        activity.openUpdatePwdLambda();
        return null;
    }
}
