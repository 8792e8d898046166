package com.sohu.kuaizhan.wrapper.sdk.model;

/**
 * The site's splash ad: the image, the page a tap opens, and the time it runs, in epoch
 * milliseconds.
 */
public class Advertise {
    public String adUrl;
    public String adLink;
    public long startTime;
    public long endTime;
}
