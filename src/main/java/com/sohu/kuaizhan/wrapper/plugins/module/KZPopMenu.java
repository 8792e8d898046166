package com.sohu.kuaizhan.wrapper.plugins.module;

import java.util.List;

/**
 * A native pop-up menu: its items in order.
 */
public class KZPopMenu {
    public List<KZPopMenuItem> menus;
}
