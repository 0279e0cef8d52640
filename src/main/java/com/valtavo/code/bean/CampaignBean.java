/*
 * Read-only record of two texts and two long times. Only reflection can set the fields, and times
 * that are never set stay 0.
 */
package com.valtavo.code.bean;

public class CampaignBean {

    private String content;
    private String content_en;
    private long start_at;
    private long end_at;

    public String getContent() {
        return content;
    }

    public String getContent_en() {
        return content_en;
    }

    public long getStart_at() {
        return start_at;
    }

    public long getEnd_at() {
        return end_at;
    }
}
