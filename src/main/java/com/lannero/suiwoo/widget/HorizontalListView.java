/*
 * Lays out every adapter row side by side and scrolls the whole view with scrollTo as the finger
 * drags. The adapter's observer calls rebuild, which replaces all children and resets the scroll
 * to the start. onMeasure and onLayout then size the children and place them left to right,
 * recording the content width that bounds scrolling. One GestureDetector turns touches into
 * scrolling or taps. It is fed from onInterceptTouchEvent, so a drag that begins on a clickable
 * row is taken over, and from onTouchEvent.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A list laid out in one row that scrolls sideways by dragging. All rows are built whenever the
 * adapter's data changes; a tap on a row goes to the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Total width of the rows plus horizontal padding, set in onLayout; onScroll keeps scrollX
     * between 0 and this width minus the view's own width.
     */
    private int mContentWidth;
    /**
     * Set once a drag starts and cleared on each down; onInterceptTouchEvent returns it, so the
     * view takes a gesture from its rows only after movement.
     */
    private boolean mScrolling;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // onDown must return true, or the detector does not report later scroll and tap
                // events for this gesture.
                mScrolling = false;
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mScrolling = true;
                // Example: 900 px of content in a 400 px view gives max 500, so dragging left by
                // 30 (a positive distanceX) from scrollX 490 is clamped to 500. Content narrower
                // than the view gives max 0, so it never moves.
                int max = Math.max(0, mContentWidth - getWidth());
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) distanceX)), 0);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The touch x is in view coordinates; adding scrollX converts it to the children's
                // layout coordinates.
                int x = (int) e.getX() + getScrollX();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight()) {
                        // The child index equals the adapter position, because rebuild adds one
                        // child per position in order.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // The adapter must not be null: it is dereferenced here and in rebuild.
        mAdapter.registerDataSetObserver(mObserver);
        rebuild();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuild() {
        // Old rows are dropped without recycling, and every adapter row is created anew with a
        // null convert view.
        removeAllViewsInLayout();
        // The scroll returns to the start, because the new content width is not known until the
        // next layout.
        scrollTo(0, 0);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View child = mAdapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                // Rows without layout params get wrap-content width and full height.
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            // addViewInLayout does not request a layout for each child; the single requestLayout
            // after the loop covers them all.
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every row gets the same height spec: wrap-content within the height the parent allows,
        // minus vertical padding.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(),
                LayoutParams.WRAP_CONTENT);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A fixed pixel width is measured exactly. Wrap or match widths are measured
            // unspecified, so rows take their natural width and are never squeezed into the view's
            // width.
            int widthSpec = child.getLayoutParams().width >= 0
                    ? MeasureSpec.makeMeasureSpec(child.getLayoutParams().width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(widthSpec, childHeightSpec);
            height = Math.max(height, child.getMeasuredHeight());
        }
        // The view takes the width it is offered; its height is the tallest row plus padding,
        // limited by the parent's spec.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // The right padding is included, so the last row can scroll fully clear of the edge.
        mContentWidth = x + getPaddingRight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A row that takes the touch handles its own tap, so the release is not fed here.
        if (ev.getAction() != MotionEvent.ACTION_UP) {
            mGesture.onTouchEvent(ev);
        }
        // Returns true only after a drag has begun; downs and taps stay with the row under the
        // finger.
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reached when no row took the down, or after interception, so drags and taps on empty
        // space are handled here.
        return mGesture.onTouchEvent(event);
    }
}
