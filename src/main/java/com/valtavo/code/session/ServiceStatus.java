/*
 * Eagerly built singleton that shares a count and an enabled flag between callers; they start at 0
 * and false, and neither setter checks the value it stores.
 */
package com.valtavo.code.session;

public class ServiceStatus {
    private static final ServiceStatus INSTANCE = new ServiceStatus();
    private int count;
    private boolean enabled;

    public static ServiceStatus getInstance() {
        return INSTANCE;
    }

    public int getCount() {
        return this.count;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
