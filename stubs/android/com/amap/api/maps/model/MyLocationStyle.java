/*
 * Stand-in for AMap 3D map's MyLocationStyle (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): how the own position is drawn; there is no position here.
 */
package com.amap.api.maps.model;

public final class MyLocationStyle {
    private int type;
    private long interval;

    public MyLocationStyle myLocationType(int type) {
        this.type = type;
        return this;
    }

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }
}
