/*
 * Holds one route line set by setData and, on addToMap, adds a text overlay naming its start and
 * end; marker clicks are not consumed.
 */
package com.lannero.suiwoo.support.location;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.search.route.RouteLine;

/**
 * Draws a route on a Baidu map: from its start to its end.
 */
public class RouteOverlay<L extends RouteLine> implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap baiduMap;
    /**
     * Null until setData runs, so addToMap must come after it.
     */
    private L line;

    public RouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setData(L line) {
        this.line = line;
    }

    public void addToMap() {
        // Start and end appear as the route nodes' string forms joined by an arrow; no route line
        // is drawn.
        baiduMap.addOverlay(new TextOptions().text(line.getStarting() + " → " + line.getTerminal()));
    }

    /** The plain map always shows the whole route. */
    public void zoomToSpan() {
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click to the map's own handling.
        return false;
    }
}
