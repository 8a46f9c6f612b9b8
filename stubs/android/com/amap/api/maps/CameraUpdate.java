/*
 * Stand-in for AMap 3D map's CameraUpdate (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): a change of the camera, applied by AMap.moveCamera.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition camera, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
