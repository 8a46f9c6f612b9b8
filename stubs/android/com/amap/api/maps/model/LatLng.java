/*
 * Stand-in for AMap 3D map's LatLng (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap). A point, latitude first; its text is the SDK's "lat/lng: (lat,lng)".
 */
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        // Kept as given; the SDK clamps latitude and wraps longitude.
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
