/*
 * Read-only record of a bulletin's link, texts and created_at string. It has no setters or
 * constructor, so only reflection can fill the private fields, and unset ones stay null.
 */
package com.valtavo.code.bean;

public class BulletinModel {

    private String link;
    private String title;
    private String title_en;
    private String content;
    private String content_en;
    private String created_at;

    public String getLink() {
        return link;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getContent() {
        return content;
    }

    public String getContent_en() {
        return content_en;
    }

    public String getCreated_at() {
        return created_at;
    }
}
