/*
 * Stand-in for AMap search's Tip (com.amap.api:search), whose searches need AMap's server (see
 * com.amap.api.services.poisearch.PoiSearch): a suggested place name.
 */
package com.amap.api.services.help;

public class Tip {
    private final String name;

    Tip(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
