/*
 * Mutable holder of an icon resource id, a url, a package name and an app name. Unlike the
 * read-only beans, every field has a setter, so code can build one directly. The strings start
 * null and the id starts at 0.
 */
package com.valtavo.code.bean;

public class NavigationItem {

    private int iconId;
    private String url;
    private String packageName;
    private String appName;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }
}
