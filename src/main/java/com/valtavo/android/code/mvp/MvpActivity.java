/*
 * Activity base that pairs each screen with a presenter. onCreate registers the activity on the
 * event bus, builds the presenter through createPresenter and attaches the activity to it as the
 * view. Teardown runs once through releaseResources. It is triggered from onPause when the
 * activity is finishing, or else from onDestroy. It unregisters from the bus, detaches the
 * presenter and drops every pending message on the handler.
 */
package com.valtavo.android.code.mvp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.valtavo.android.code.EventBus;
import com.valtavo.android.code.LanguageUtil;

public abstract class MvpActivity<V, P extends MvpPresenter<V>> extends AppCompatActivity implements MvpView<V, P> {

    protected Handler handler = new Handler();
    /**
     * Set by the first teardown, so a later onPause or onDestroy skips releaseResources.
     */
    protected boolean released = false;

    protected P presenter;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtil.wrap(newBase));
    }

    protected void releaseResources() {
        if (released) { return; }
        released = true;
        EventBus.unregister(this);
        if (presenter != null) {
            presenter.detachView();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.register(this);

        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(getView());
        }
    }

    @Override
    protected void onDestroy() {
        if (!released) {
            releaseResources();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!released && isFinishing()) {
            releaseResources();
        }
    }

    public V getView() {
        // The cast is unchecked, so a subclass that does not implement V only fails later, where
        // the presenter uses the view as V.
        return (V)this;
    }
}
