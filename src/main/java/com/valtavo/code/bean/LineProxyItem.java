/*
 * Holds one entry's fields (id, delay text, provider, server name, VIP flag, location, rank) with
 * plain accessors. It orders entries by the digits in their delay text, so sorting a list puts the
 * smallest delay first.
 */
package com.valtavo.code.bean;

public class LineProxyItem implements Comparable<LineProxyItem> {

    private String guid;
    /**
     * Kept as text such as "120ms"; only compareTo interprets it, through delayMs.
     */
    private String delay;
    private String provider;
    private String server_name;
    private boolean is_vip;
    private String location;
    private int rank;

    public String getDelay() {
        return delay;
    }

    public String getGuid() {
        return guid;
    }

    public String getLocation() {
        return location;
    }

    public String getProvider() {
        return provider;
    }

    public int getRank() {
        return rank;
    }

    public String getServer_name() {
        return server_name;
    }

    public boolean isIs_vip() {
        return is_vip;
    }

    public void setDelay(String delay) {
        this.delay = delay;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public void setIs_vip(boolean is_vip) {
        this.is_vip = is_vip;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    @Override
    public int compareTo(LineProxyItem another) {
        // Compares the delays by their number of milliseconds, e.g. "95ms" before "120ms"; an
        // empty delay counts as 0. A null delay on either side throws NullPointerException.
        return Integer.compare(delayMs(this.getDelay()), delayMs(another.getDelay()));
    }

    /**
     * Removes every non-digit character and parses what is left. A decimal such as "1.5ms" becomes
     * 15, because the point is dropped too. More digits than an int can hold make parseInt throw
     * NumberFormatException.
     */
    private static int delayMs(String delay) {
        String digits = delay.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
