/*
 * Fixes the route type to WalkingRouteLine; all drawing comes from RouteOverlay, which labels the
 * start and end.
 */
package com.lannero.suiwoo.support.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.search.route.WalkingRouteLine;

/**
 * Draws a walking route on a Baidu map.
 */
public class WalkingRouteOverlay extends RouteOverlay<WalkingRouteLine> {

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }
}
