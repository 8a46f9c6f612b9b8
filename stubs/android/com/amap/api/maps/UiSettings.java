/*
 * Stand-in for AMap 3D map's UiSettings (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): the map's controls; this map draws none of them.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean myLocationButton;
    private boolean zoomControls;
    private boolean rotateGestures = true;
    private boolean zoomGestures = true;
    private int zoomPosition;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGestures = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setZoomPosition(int position) {
        zoomPosition = position;
    }
}
