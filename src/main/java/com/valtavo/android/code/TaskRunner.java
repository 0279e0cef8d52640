/*
 * Sends work to one shared cached thread pool; for an AsyncTask2 the background result or any
 * Throwable is handed to the main thread through EventBus.runOnUiThread.
 */
package com.valtavo.android.code;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs work off the main thread. An AsyncTask2 gets its onSuccess or onError on the main thread,
 * since those callbacks touch views.
 */
public class TaskRunner {

    /**
     * Cached pool: idle threads are reused and there is no upper bound on thread count.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static <T> void execute(final AsyncTask2<T> task) {
        executor.execute(() -> {
            try {
                // Catching Throwable sends Errors to onError too; a failure inside onSuccess is
                // not caught here, as it runs later on the main thread.
                final T result = task.doInBackground();
                EventBus.runOnUiThread(() -> task.onSuccess(result));
            } catch (final Throwable e) {
                EventBus.runOnUiThread(() -> task.onError(e));
            }
        });
    }

    /**
     * Plain runnables get no callbacks; their exceptions stay on the pool thread.
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public static abstract class AsyncTask2<T> {

        protected abstract T doInBackground() throws Throwable;

        public void onSuccess(T result) {
        }

        public void onError(Throwable e) {
            // Default failure handling only logs.
            Log.e("TaskRunner", "task failed", e);
        }
    }
}
