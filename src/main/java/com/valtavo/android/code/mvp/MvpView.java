/*
 * Contract for screens that build their own presenter; MvpActivity calls it once from onCreate.
 */
package com.valtavo.android.code.mvp;

public interface MvpView<V, P extends MvpPresenter<V>> {

    P createPresenter();

}
