/*
 * Presenter base that forwards loading-dialog show and dismiss requests, by tag, to the attached
 * view. Both do nothing when the view is gone or is not a BaseActivity. runIfAttached prints any
 * exception they throw instead of rethrowing it.
 */
package com.valtavo.code.activity;

import com.valtavo.android.code.mvp.MvpPresenter;

public class BasePresenter<V> extends MvpPresenter<V> {

    protected void dismissDialog(String tag) {
        runIfAttached((V mView) -> {
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).dismissDialog(tag);
            }
        });
    }

    protected void showDialog(String tag) {
        runIfAttached((V mView) -> {
            if (mView instanceof BaseActivity) {
                ((BaseActivity) mView).showDialog(tag);
            }
        });
    }
}
