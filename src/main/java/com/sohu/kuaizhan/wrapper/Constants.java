package com.sohu.kuaizhan.wrapper;

/**
 * Keys shared between the app's screens.
 */
public class Constants {
    // 广告链接，由闪屏页传给 MainActivity
    public static final String EXTRA_AD_URL = "EXTRA_AD_URL";
}
