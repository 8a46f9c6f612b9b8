/*
 * Fixes the route type to DrivingRouteLine; all drawing comes from RouteOverlay, which labels the
 * start and end.
 */
package com.lannero.suiwoo.support.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.DrivingRouteLine;

/**
 * Draws a driving route on a Baidu map.
 */
public class DrivingRouteOverlay extends RouteOverlay<DrivingRouteLine> {

    public DrivingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
