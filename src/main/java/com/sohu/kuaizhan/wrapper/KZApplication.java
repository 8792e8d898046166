package com.sohu.kuaizhan.wrapper;

import android.app.Application;

/**
 * The app's Application; it gives the site's settings kept in res/values.
 */
public class KZApplication extends Application {
    private static KZApplication sInstance;

    /**
     * Set in onCreate, so this returns null until the Application has been created.
     */
    public static KZApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public String getHomePage() {
        return getString(R.string.home_page);
    }

    public String getSiteId() {
        return getString(R.string.site_id);
    }
}
