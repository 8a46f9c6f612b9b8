/*
 * Stand-in for AMap 3D map's Marker (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): a marker the map keeps until it is removed or the map is cleared.
 */
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> onMap;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private boolean infoWindowShown;

    /** Made by the map, which keeps it in onMap. */
    public Marker(List<Marker> onMap, MarkerOptions options) {
        this.onMap = onMap;
        this.position = options.position;
        this.title = options.title;
        this.snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /**
     * Only a flag that nothing reads; the SDK draws the title and snippet in a window above the
     * marker.
     */
    public void showInfoWindow() {
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public void remove() {
        onMap.remove(this);
    }
}
