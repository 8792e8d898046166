package com.sohu.kuaizhan.wrapper.sdk.model;

/**
 * The latest release of the site's app.
 */
public class AppVersion {
    /**
     * Only a value larger than the installed versionCode offers the update.
     */
    public int versionCode;
    public String versionName;
    public String downloadUrl;
}
