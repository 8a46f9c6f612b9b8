/*
 * Stand-in for AMap 3D map's AMap (com.amap.api:3dmap 8.0.0). The served map needs its GL engine:
 * under Robolectric it gives an AMap object, but moveCamera does not move the camera, no camera
 * or marker callback ever fires and added markers are not kept. This map keeps its camera (target
 * and zoom), moves it on moveCamera and on a drag of its MapView, then tells the camera listener
 * (onCameraChange, and onCameraChangeFinish once the move has settled, on the main thread), keeps
 * the markers added until they are removed or the map is cleared, and passes a tap on a marker to
 * the marker listener, or else to the map click listener. Screen points follow a plain
 * equirectangular projection: 256 * 2^zoom pixels for 360 degrees, the camera target in the
 * middle of the view. There is no own position (no location fix reaches the map).
 */
package com.amap.api.maps;

import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public final class AMap {
    private static final float TOUCH_SLOP = 8;
    private static final float MARKER_RADIUS = 30;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    /** The SDK's own start: Beijing at zoom 10. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.92421106207774, 116.39786327434547), 10, 0, 0);
    private LocationSource locationSource;
    private boolean locating;
    private int myLocationType;
    private MyLocationStyle myLocationStyle;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapClickListener;
    private boolean settling;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean dragging;

    AMap(MapView view) {
        this.view = view;
    }

    static float clampZoom(float zoom) {
        return Math.max(3, Math.min(19, zoom));
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Showing the own position asks the location source to start. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && !locating && locationSource != null) {
            locating = true;
            // Locations the source reports are dropped, and disabling never calls deactivate,
            // whereas the SDK draws each fix as the own position and deactivates the source when
            // the own position is turned off.
            locationSource.activate(location -> {
            });
        }
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.change.apply(camera, view.getWidth(), view.getHeight());
        cameraMoved();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    /** The camera has moved: the listener hears of it now and of its end once it settles. */
    void cameraMoved() {
        if (cameraListener != null) {
            cameraListener.onCameraChange(camera);
        }
        if (!settling) {
            settling = true;
            view.post(() -> {
                settling = false;
                if (cameraListener != null) {
                    cameraListener.onCameraChangeFinish(camera);
                }
            });
        }
    }

    private double pixelsPerDegree() {
        return 256 * Math.pow(2, camera.zoom) / 360;
    }

    /** A drag pans the camera; a tap hits the marker under it, or the map. */
    boolean onTouch(MotionEvent event) {
        // Only one-finger drags and taps are handled, whatever the UiSettings flags say; the SDK
        // also zooms on pinch and double tap and rotates on a twist when those gestures are
        // enabled.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > TOUCH_SLOP) {
                    dragging = true;
                }
                if (dragging) {
                    double ppd = pixelsPerDegree();
                    LatLng t = camera.target;
                    camera = new CameraPosition(new LatLng(t.latitude + (event.getY() - lastY) / ppd,
                            t.longitude - (event.getX() - lastX) / ppd), camera.zoom, camera.tilt, camera.bearing);
                    lastX = event.getX();
                    lastY = event.getY();
                    if (cameraListener != null) {
                        cameraListener.onCameraChange(camera);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    cameraMoved();
                } else {
                    tap(event.getX(), event.getY());
                }
                return true;
            default:
                return true;
        }
    }

    private void tap(float x, float y) {
        double ppd = pixelsPerDegree();
        float cx = view.getWidth() / 2f;
        float cy = view.getHeight() / 2f;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            double mx = cx + (marker.getPosition().longitude - camera.target.longitude) * ppd;
            double my = cy - (marker.getPosition().latitude - camera.target.latitude) * ppd;
            // Any tap within 30 pixels of the marker's point counts as a hit and the icon plays no
            // part, whereas the SDK tests the area that the marker's icon covers.
            if (Math.hypot(mx - x, my - y) <= MARKER_RADIUS) {
                if (markerListener == null || !markerListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
                return;
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(new LatLng(camera.target.latitude - (y - cy) / ppd,
                    camera.target.longitude + (x - cx) / ppd));
        }
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }
}
