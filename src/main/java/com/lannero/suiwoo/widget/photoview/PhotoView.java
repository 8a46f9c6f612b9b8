/*
 * Lets an ImageView zoom and pan its picture, but only after enable() has installed a
 * ScaleGestureDetector; until then every touch goes straight to ImageView. The first pinch copies
 * the view's current fitted image matrix, records its x scale as the lower bound and switches the
 * view to MATRIX scale type. From then on, pinches scale the shared matrix and one-finger drags
 * translate it. onTouchEvent hands each event to the detector first and tracks the last finger
 * position for panning. If a pinch or drag took place, it turns the closing UP into a CANCEL so
 * that no click fires.
 */
package com.lannero.suiwoo.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that, once enable() is called, zooms with two fingers (from its fitted size up to four
 * times) and pans with one finger while zoomed. A plain tap still clicks.
 */
public class PhotoView extends ImageView {

    /**
     * Multiplied by baseScale, this gives the upper zoom bound.
     */
    private static final float MAX_SCALE = 4f;

    /**
     * The one matrix that every zoom and pan edits and then sets back on the view; values is
     * scratch space for reading its entries.
     */
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private ScaleGestureDetector scaleDetector;
    /**
     * X scale of the fitted image, taken once on the first pinch; zoom never goes below it.
     */
    private float baseScale;
    private float lastX, lastY;
    /**
     * True once the current touch sequence had a second finger or a pan, so its UP must not count
     * as a click.
     */
    private boolean gestured;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Only the first pinch copies the fitted matrix; later pinches keep building on
                // the zoomed one.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    matrix.getValues(values);
                    baseScale = values[Matrix.MSCALE_X];
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.getValues(values);
                float scale = values[Matrix.MSCALE_X];
                // Clamps the new scale between base and four times base. For example, base 0.5,
                // current 1.8 and factor 1.2 give 2.16, which is clamped to 2.0.
                float target = Math.max(baseScale, Math.min(baseScale * MAX_SCALE, scale * detector.getScaleFactor()));
                // Scaling by the ratio target/scale (2.0/1.8 in that example) about the focus
                // point keeps the spot under the fingers still.
                matrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        // The detector sees every event first, so isInProgress is already current when ACTION_MOVE
        // is checked below.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                gestured = false;
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                gestured = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on from the finger that stays.
                int stay = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(stay);
                lastY = event.getY(stay);
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only in matrix mode, with one finger and no pinch running. lastX/lastY are
                // updated in every case, so the first move after a pinch does not jump.
                if (getScaleType() == ScaleType.MATRIX && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                    gestured = true;
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // A copy with ACTION_CANCEL clears the pressed state in ImageView without performing a
        // click. The copy was obtained, so it is recycled.
        if (gestured && event.getActionMasked() == MotionEvent.ACTION_UP) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
