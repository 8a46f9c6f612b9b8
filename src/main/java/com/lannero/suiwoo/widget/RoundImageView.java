/*
 * Clips the image's drawing by building a path in onDraw and drawing the normal ImageView content
 * inside it. A negative radius means a circle; setRectAdius switches to rounded corners and
 * redraws.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a circle, or to a rounded rectangle once setRectAdius is called.
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    /**
     * -1 marks the round mode, and onDraw checks only radiusX.
     */
    private int radiusX = -1;
    private int radiusY = -1;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Corner radii in pixels; without this call the image is round.
     */
    public void setRectAdius(int rx, int ry) {
        radiusX = rx;
        radiusY = ry;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bounds.set(0, 0, getWidth(), getHeight());
        clip.reset();
        if (radiusX < 0) {
            // Example: a 200 by 120 view gives radius 60 centred at (100, 60), so a wide view
            // loses its sides.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            clip.addCircle(getWidth() / 2f, getHeight() / 2f, r, Path.Direction.CW);
        } else {
            clip.addRoundRect(bounds, radiusX, radiusY, Path.Direction.CW);
        }
        // The canvas is saved and restored around the clip, so the clip does not carry over to
        // later drawing on this canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
