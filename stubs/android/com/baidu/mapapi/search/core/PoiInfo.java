/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public String province;
    public String city;
    public String area;
    public LatLng location;
}
