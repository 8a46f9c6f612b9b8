/*
 * Stand-in for BubbleSeekBar (com.xw.repo), which is not served. A small working version: a track
 * from min to max split into sections, filled up to the progress, with a thumb, and a text under
 * each section mark (the section's value, or the text a CustomSectionTextArray gives). The scale
 * is read from the layout attributes bsb_min, bsb_max and bsb_section_count (by name),
 * with the library's defaults 0, 100 and 10. While enabled, dragging or tapping moves the thumb.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

public class BubbleSeekBar extends View {
    private final float min;
    private final float max;
    private final int sectionCount;
    private float progress;
    private SparseArray<String> sectionTexts = new SparseArray<String>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        min = attr(attrs, "bsb_min", 0f);
        max = attr(attrs, "bsb_max", 100f);
        sectionCount = (int) attr(attrs, "bsb_section_count", 10f);
        progress = min;
        for (int i = 0; i <= sectionCount; i++) {
            sectionTexts.put(i, String.valueOf((int) (min + (max - min) * i / sectionCount)));
        }
    }

    private static float attr(AttributeSet attrs, String name, float defaultValue) {
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) {
                // Only plain numbers parse here: a resource reference fails with
                // NumberFormatException, where the library resolves it through its styled
                // attributes.
                return Float.parseFloat(attrs.getAttributeValue(i));
            }
        }
        return defaultValue;
    }

    /** Sets the progress, kept within min and max. */
    public void setProgress(float progress) {
        this.progress = Math.max(min, Math.min(max, progress));
        invalidate();
    }

    public void setCustomSectionTextArray(CustomSectionTextArray customSectionTextArray) {
        sectionTexts = customSectionTextArray.onCustomize(sectionCount, sectionTexts);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (40 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float pad = 16 * density;
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float y = getPaddingTop() + 12 * density;
        float x = left + (right - left) * (progress - min) / (max - min);

        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(0xFF3ECDD6);
        canvas.drawLine(left, y, x, y, paint);

        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i <= sectionCount; i++) {
            float sx = left + (right - left) * i / sectionCount;
            paint.setColor(sx <= x ? 0xFF3ECDD6 : Color.LTGRAY);
            canvas.drawCircle(sx, y, 3 * density, paint);
            String text = sectionTexts.get(i);
            if (text != null) {
                paint.setColor(Color.DKGRAY);
                canvas.drawText(text, sx, y + 20 * density, paint);
            }
        }
        paint.setColor(0xFF3ECDD6);
        canvas.drawCircle(x, y, 7 * density, paint);
    }

    /**
     * Any touch on the view moves the thumb straight to the finger and no progress bubble is
     * shown, whereas the library draws a bubble over the thumb while it is dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float pad = 16 * density;
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        if (right > left) {
            setProgress(min + (max - min) * (event.getX() - left) / (right - left));
        }
        return true;
    }

    public interface CustomSectionTextArray {
        SparseArray<String> onCustomize(int sectionCount, SparseArray<String> array);
    }
}
