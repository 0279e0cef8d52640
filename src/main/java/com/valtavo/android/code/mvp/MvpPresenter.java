/*
 * Base presenter that holds its view only through a weak reference, so the presenter never keeps a
 * screen alive. attachView creates a handler on the calling thread's looper and registers on the
 * event bus. detachView undoes both, so attach must come first. View work goes through
 * runIfAttached, which skips the action once the view is cleared or collected, and prints any
 * exception instead of rethrowing it.
 */
package com.valtavo.android.code.mvp;

import android.os.Handler;
import android.os.Looper;

import com.valtavo.android.code.EventBus;

import java.lang.ref.WeakReference;

public abstract class MvpPresenter<V> {

    protected WeakReference<V> viewRef;
    protected Handler handler;

    public void attachView(V view) {
        this.viewRef = new WeakReference<>(view);
        this.handler = new Handler(Looper.myLooper());
        EventBus.register(this);
    }

    public void detachView() {
        handler.removeCallbacksAndMessages(null);
        EventBus.unregister(this);
        if (this.viewRef != null) {
            viewRef.clear();
            this.viewRef = null;
        }
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    protected final void runIfAttached(ViewAction<V> action) {
        V view = getView();
        if (view != null) {
            try {
                action.apply(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface ViewAction<T> {
        void apply(T view);
    }
}
