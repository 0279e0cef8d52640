package com.valtavo.code.activity;

import com.valtavo.android.code.mvp.MvpPresenter;

public class BasePresenter<V> extends MvpPresenter<V> {

    protected void dismissDialog(String TAG) {
        runIfAttached((V mView) -> {
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).dismissDialog(TAG);
            }
        });
    }

    protected void showDialog(String TAG) {
        runIfAttached((V mView) -> {
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).showDialog(TAG);
            }
        });
    }
}
