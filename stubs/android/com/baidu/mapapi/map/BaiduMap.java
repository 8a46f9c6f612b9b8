/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** What the map shows; its view draws it again after each change. */
public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    final List<String> texts = new ArrayList<String>();
    private final MapView view;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void clear() {
        texts.clear();
        view.redraw();
    }

    public void addOverlay(TextOptions options) {
        texts.add(options.text);
        view.redraw();
    }

    /**
     * Ignores the listener in this stub, so it is never called; the Baidu SDK calls it when a
     * marker is tapped.
     */
    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
    }
}
