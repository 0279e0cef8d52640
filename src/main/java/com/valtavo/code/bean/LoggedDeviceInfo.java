/*
 * Read-only record of a device's name and cookie plus a current flag, which stays false when
 * unset.
 */
package com.valtavo.code.bean;

public class LoggedDeviceInfo {

    private String name;
    private String cookie;
    private boolean current;

    public String getName() {
        return name;
    }

    public String getCookie() {
        return cookie;
    }

    public boolean isCurrent() {
        return current;
    }
}
