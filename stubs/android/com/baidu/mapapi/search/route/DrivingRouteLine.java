/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine {
    DrivingRouteLine(String starting, String terminal) {
        super(starting, terminal);
    }
}
