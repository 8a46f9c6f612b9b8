/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.route;

/** A route from one named place to another. */
public class RouteLine {
    private final String starting;
    private final String terminal;

    RouteLine(String starting, String terminal) {
        this.starting = starting;
        this.terminal = terminal;
    }

    /**
     * Gives a String in this stub; the Baidu SDK's RouteLine gives a RouteNode.
     */
    public String getStarting() {
        return starting;
    }

    public String getTerminal() {
        return terminal;
    }
}
