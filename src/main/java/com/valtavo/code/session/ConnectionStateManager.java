/*
 * Holds process-wide connection state in one eagerly built singleton and runs a 15-second watchdog
 * timer while the state is 3. setState starts the watchdog when given 3 and cancels it when given
 * 0 or 5. If the countdown runs out with enough ticks counted, a StatusEvent with code 7 and false
 * is posted on the EventBus. A retry counter and an active flag sit alongside for callers to read
 * and write. No field is synchronized, so setters and the timer callbacks touch them without
 * locking.
 */
package com.valtavo.code.session;

import android.os.CountDownTimer;
import android.util.Log;

import com.valtavo.android.code.EventBus;
import com.valtavo.code.state.StatusEvent;

public class ConnectionStateManager {
    private static final ConnectionStateManager INSTANCE = new ConnectionStateManager();
    private boolean connected;
    private boolean disconnecting;
    private boolean active;
    /**
     * Current state code; the constructor sets it to 0, and only setState changes it.
     */
    private int state;
    /**
     * Number of one-second ticks counted by the running timer; it is reset to 0 when the timer
     * finishes or is cancelled.
     */
    private int elapsedSeconds;
    private CountDownTimer timer;

    private int retryCount;
    private int lastCode;

    private ConnectionStateManager() {
        this.state = 0;
        this.retryCount = 0;
        this.lastCode = -1;
        this.connected = false;
        this.disconnecting = false;
        this.active = false;
        this.elapsedSeconds = 0;
    }

    public static ConnectionStateManager getInstance() {
        return INSTANCE;
    }

    private void startTimer() {
        if (this.timer == null) {
            // Runs 15000 ms with a tick every 1000 ms. The null check keeps at most one timer
            // alive, so calling setState(3) again while it runs neither restarts nor extends it.
            this.timer = new CountDownTimer(15000L, 1000L) {
                public void onFinish() {
                    // The event is posted only when at least 14 ticks were counted, since 14 + 1
                    // reaches 15. Clearing the counter and the timer reference afterwards lets the
                    // next setState(3) start a fresh countdown.
                    if (ConnectionStateManager.this.elapsedSeconds + 1 >= 15) {
                        EventBus.post(new StatusEvent(7, false));
                    }
                    ConnectionStateManager.this.elapsedSeconds = 0;
                    ConnectionStateManager.this.timer = null;
                }

                public void onTick(long millisUntilFinished) {
                    ConnectionStateManager.this.elapsedSeconds = ConnectionStateManager.this.elapsedSeconds + 1;
                    Log.e("CustomVpnService", "timer=" + ConnectionStateManager.this.elapsedSeconds);
                }
            }.start();
        }
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public int getState() {
        return this.state;
    }

    public void incrementRetryCount() {
        this.retryCount++;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setState(int state) {
        this.state = state;
        if (state == 3) {
            startTimer();
        }
        // State 0 or 5 stops the countdown early, so no event is posted for it, and the tick count
        // is reset for the next run.
        if (state == 0 || state == 5) {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
                this.elapsedSeconds = 0;
            }
        }
    }
}
