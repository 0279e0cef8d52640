/*
 * Read-only pair of the strings server_name and location, set only by reflection; both are null
 * when unset.
 */
package com.valtavo.code.bean;

/**
 * The line of the current connection, from getLastProxy().
 */
public class ProxyInfo {
    private String server_name;
    private String location;

    public String getServer_name() {
        return server_name;
    }

    public String getLocation() {
        return location;
    }
}
