/*
 * Eagerly built singleton that tells registered listeners the whole seconds elapsed since start(),
 * about once a second, on the main looper. start records the start time and posts the first tick.
 * Each tick recomputes the elapsed time from the wall clock, notifies every listener and reposts
 * itself while tickRunnable is set. stop removes the pending tick and drops the handler and all
 * listeners, so listeners must be added again after each stop.
 */
package com.valtavo.code.session;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SecondTicker {
    private static final SecondTicker INSTANCE = new SecondTicker();
    private long elapsedSeconds = 0;
    private int intervalMs = 1000;
    private long startTime;
    private Handler handler;
    private Runnable tickRunnable;
    private List<TickListener> listeners;

    // Callback interface for updates
    public interface TickListener {
        void onTick(int seconds);
    }

    public static SecondTicker getInstance() {
        return INSTANCE;
    }

    private void tick() {
        // Calculates how much time has passed since startTime in seconds (integer).
        long now = System.currentTimeMillis();
        // Elapsed time comes from the clock, not from counting ticks, so a late tick does not add
        // drift; 2500 ms since start gives 2.
        elapsedSeconds = TimeUnit.MILLISECONDS.toSeconds(now - startTime);

        if (listeners != null && listeners.size() > 0) {
            for (TickListener listener : listeners) {
                listener.onTick((int) elapsedSeconds);
            }
        }

        // Repeats only while tickRunnable is set; stop clears it, which ends the loop.
        if (tickRunnable != null) {
            handler.postDelayed(tickRunnable, intervalMs);
        }
    }

    public SecondTicker addListener(TickListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
        // Returns the singleton so that calls can be chained.
        return INSTANCE;
    }

    public void removeListener(TickListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    public void start() {
        startTime = System.currentTimeMillis();

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // A second start while running only resets startTime, so the count restarts from zero
        // without a second runnable doubling the ticks.
        if (tickRunnable == null) {
            tickRunnable = () -> tick();
            handler.postDelayed(tickRunnable, intervalMs);
        }
    }

    public void stop() {
        if (tickRunnable != null) {
            handler.removeCallbacks(tickRunnable);
            tickRunnable = null;
        }
        if (handler != null) {
            handler = null;
        }
        if (listeners != null) {
            listeners = null;
        }
    }
}
