/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteResult extends SearchResult {
    final List<WalkingRouteLine> lines = new ArrayList<WalkingRouteLine>();

    public List<WalkingRouteLine> getRouteLines() {
        return lines;
    }
}
