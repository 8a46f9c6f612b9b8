/*
 * Stand-in for AMap 3D map's CameraUpdateFactory (com.amap.api:3dmap), whose map does not run
 * under Robolectric (see AMap): zoom, move, or fit a box.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((camera, w, h) -> new CameraPosition(camera.target, AMap.clampZoom(zoom),
                camera.tilt, camera.bearing));
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate((camera, w, h) -> new CameraPosition(target, camera.zoom, camera.tilt,
                camera.bearing));
    }

    /** Centres the box; zooms so that it fits inside the view less the padding (a point keeps the zoom). */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((camera, w, h) -> {
            LatLng centre = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                    (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
            double spanLat = bounds.northeast.latitude - bounds.southwest.latitude;
            double spanLng = bounds.northeast.longitude - bounds.southwest.longitude;
            float zoom = camera.zoom;
            if ((spanLat > 0 || spanLng > 0) && w > 2 * padding && h > 2 * padding) {
                // The fit uses this map's equirectangular scale, so for a box far from the equator
                // it zooms in further than the SDK, whose Mercator projection draws such a box
                // taller.
                double fit = Math.min((w - 2 * padding) / Math.max(spanLng, 1e-9),
                        (h - 2 * padding) / Math.max(spanLat, 1e-9));
                zoom = AMap.clampZoom((float) (Math.log(fit * 360 / 256) / Math.log(2)));
            }
            return new CameraPosition(centre, zoom, camera.tilt, camera.bearing);
        });
    }
}
