/*
 * Turns a fixed list of search results into map markers and removes them again. addToMap creates
 * one marker per place and keeps it, and removeFromMap deletes exactly those kept markers.
 * zoomToSpan frames the places from their coordinates, whether or not markers exist.
 */
package com.lannero.suiwoo.widget;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the results of a POI search on an AMap: one marker per place, titled with its name.
 */
public class PoiOverlay {

    private final AMap mAMap;
    private final List<PoiItem> mPois;
    /**
     * Holds only the markers this overlay added, so removal leaves other markers on the map alone;
     * calling addToMap twice adds a second set, and both sets are removed.
     */
    private final ArrayList<Marker> mMarkers = new ArrayList<Marker>();

    public PoiOverlay(AMap amap, List<PoiItem> pois) {
        mAMap = amap;
        mPois = pois;
    }

    public void addToMap() {
        for (PoiItem poi : mPois) {
            mMarkers.add(mAMap.addMarker(new MarkerOptions().position(latLng(poi))
                    .title(poi.getTitle()).snippet(poi.getSnippet())));
        }
    }

    public void removeFromMap() {
        for (Marker marker : mMarkers) {
            marker.remove();
        }
        mMarkers.clear();
    }

    /** Moves the camera so that every place shows. */
    public void zoomToSpan() {
        // With no places there is nothing to frame, so the camera stays where it is.
        if (mPois.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (PoiItem poi : mPois) {
            builder.include(latLng(poi));
        }
        // 5 is the padding in pixels kept between the outermost places and the map's edge.
        mAMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 5));
    }

    private static LatLng latLng(PoiItem poi) {
        LatLonPoint point = poi.getLatLonPoint();
        // Converts the search library's point type into the map library's LatLng.
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
