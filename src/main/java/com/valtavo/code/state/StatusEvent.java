/*
 * Carries an int status and a restart flag fixed at construction; only the status has a getter.
 */
package com.valtavo.code.state;

public class StatusEvent {
    public StatusEvent(int status, boolean restart) {
        this.status = status;
        this.restart = restart;
    }

    public int getStatus() {
        return status;
    }

    private int status;
    private boolean restart;
}
