/*
 * Stand-in for AMap 3D map's MapView (com.amap.api:3dmap 8.0.0), whose GL map does not run under
 * Robolectric (see AMap). A plain view holding its AMap: once shown, the map has loaded and its
 * first camera settles (as the SDK's does); drags and taps on it go to the map.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;
    private boolean loaded;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        setBackgroundColor(Color.rgb(0xE8, 0xF0, 0xE0));
    }

    /**
     * Empty here: the map exists from the constructor, while the SDK's MapView must get onCreate
     * before its map works and onDestroy to free it.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public AMap getMap() {
        return map;
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!loaded) {
            loaded = true;
            map.cameraMoved();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return map.onTouch(event);
    }
}
