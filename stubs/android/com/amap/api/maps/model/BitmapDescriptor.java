/*
 * Stand-in for AMap 3D map's BitmapDescriptor (com.amap.api:3dmap), whose map does not run under
 * Robolectric (see AMap): a marker's picture.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
