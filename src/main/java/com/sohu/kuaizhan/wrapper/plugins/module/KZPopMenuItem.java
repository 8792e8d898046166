package com.sohu.kuaizhan.wrapper.plugins.module;

/**
 * One item of the native pop-up menu.
 */
public class KZPopMenuItem {
    public String id;
    public String name;
    /**
     * 0 means no icon; one item with 0 turns icons off for every row.
     */
    public int iconRes;
}
