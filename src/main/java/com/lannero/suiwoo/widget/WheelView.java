/*
 * Draws a list of strings as a wheel five rows tall, with the selected entry in the middle. Touch
 * moves shift a pixel offset. Each time the offset passes half a row, the selection steps one
 * entry and the offset is pulled back by a row, so onDraw needs only the index and the offset.
 * Release or cancel drops the offset and reports the middle entry to the listener.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: the chosen entry sits in the middle, larger and darker, with its neighbours
 * above and below. Dragging turns the wheel; on release it settles on the entry in the middle and
 * reports it.
 */
public class WheelView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<String>();
    /**
     * Index of the entry drawn at the centre; setData resets it to 0.
     */
    private int selected;
    /**
     * Pixels the wheel is dragged away from the selected entry's resting place. It stays within
     * half a row, except when the drag pushes past either end of the list.
     */
    private float offset;
    private float lastY;
    private onSelectListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        selected = 0;
        invalidate();
    }

    /** Puts this entry in the middle, without reporting it. */
    public void setSelected(String text) {
        int index = data.indexOf(text);
        if (index >= 0) {
            selected = index;
            offset = 0;
            invalidate();
        }
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float itemHeight() {
        // Five rows fill the view's height, so a 500-pixel view gives 100-pixel rows.
        return getHeight() / 5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        for (int i = 0; i < data.size(); i++) {
            // Entry i sits (i - selected) rows from the centre, shifted by the drag offset. With
            // selected 3, entry 5, 100-pixel rows and no offset, it lands 200 pixels below the
            // centre.
            float y = centerY + (i - selected) * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            // An entry more than two and a half rows from the centre would fall outside the view,
            // so it is not drawn.
            if (distance > 2.5f) {
                continue;
            }
            boolean middle = i == selected;
            paint.setTextSize(itemHeight * (middle ? 0.6f : 0.45f));
            paint.setColor(middle ? Color.parseColor("#30303b") : Color.parseColor("#aaaaaa"));
            // Subtracting half of ascent plus descent centres the glyphs vertically on y instead
            // of putting their baseline there.
            canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                float itemHeight = itemHeight();
                // Each pass moves one entry up. An offset of 160 with 100-pixel rows steps twice
                // (160 to 60 to -40) and stops once it is within half a row or the first entry is
                // reached.
                while (offset > itemHeight / 2 && selected > 0) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The wheel snaps onto the current entry, and the entry is reported on every
                // release, even when the selection did not change.
                offset = 0;
                invalidate();
                if (listener != null && !data.isEmpty()) {
                    listener.onSelect(data.get(selected));
                }
                break;
        }
        // Returning true keeps the move and up events of this gesture coming to this view.
        return true;
    }
}
