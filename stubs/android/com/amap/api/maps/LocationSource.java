/*
 * Stand-in for AMap 3D map's LocationSource (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): what gives the map the own position.
 */
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
