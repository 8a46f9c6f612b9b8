/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/** A plain map: a grey ground with the texts of its overlays, also given as its description. */
public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
        paint.setTextSize(32);
    }

    public BaiduMap getMap() {
        return map;
    }

    void redraw() {
        setContentDescription(TextUtils.join("\n", map.texts));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < map.texts.size(); i++) {
            canvas.drawText(map.texts.get(i), 20, 50 + 40 * i, paint);
        }
    }

    /**
     * These lifecycle calls do nothing in this stub, unlike the Baidu SDK's MapView, which
     * resumes, pauses and frees its map rendering.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
