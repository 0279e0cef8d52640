/*
 * Read-only link and ref_code strings, null until filled by reflection.
 */
package com.valtavo.code.bean;

public class ShareContentBean {

    private String link;
    private String ref_code;

    public String getLink() {
        return link;
    }

    public String getRef_code() {
        return ref_code;
    }
}
