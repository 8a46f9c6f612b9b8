/*
 * Keeps a pinned group header drawn over the list. The header view is measured and placed along
 * with the list. After every layout and every scroll, configureHeaderView asks the adapter, if it
 * implements HeaderAdapter, what state the first visible row's group is in, and then places the
 * header at the top or slides it up. dispatchDraw paints the header after the rows, so it covers
 * them. An ACTION_UP inside the header becomes headerViewClick, and the list gets a cancel
 * instead.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;

/**
 * An expandable list whose current group stays pinned at the top as a header view. The adapter
 * tells the header state of each row: 0 gone, 1 visible, 2 pushed up by the next group.
 */
public class ExpandableListView extends android.widget.ExpandableListView implements AbsListView.OnScrollListener {

    /**
     * Implemented by the list's adapter; setAdapter picks it up only through instanceof, and
     * without it configureHeaderView does nothing.
     */
    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        int getHeaderState(int groupPosition, int childPosition);

        /**
         * alpha is an opacity from 0 to 255; this list always passes 255.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);

        void headerViewClick();
    }

    private View headerView;
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;
    private HeaderAdapter headerAdapter;

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The list listens to its own scrolling, so the header is reconfigured for every new first
        // visible item.
        setOnScrollListener(this);
    }

    public void setHeaderView(View view) {
        headerView = view;
        if (view != null) {
            // The header is never added as a child; it gets list layout params only so
            // measureChild can measure it at full width with wrapped height.
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // Any other adapter clears headerAdapter, so configureHeaderView returns early and leaves
        // headerVisible as it last was.
        headerAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured after the list, so its size is known before onLayout places it at the top.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            headerView.layout(0, 0, headerWidth, headerHeight);
            // Re-run after every layout, because a layout can move rows without any scroll event.
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * Shows, hides or pushes up the header for the row at the given flat position.
     */
    public void configureHeaderView(int position) {
        if (headerView == null || headerAdapter == null) {
            return;
        }
        // A flat position counts group and child rows together. Unpacking it gives the group and
        // the child index, which is -1 on a group row. The group is negative for positions that
        // are neither, such as list header or footer rows, and then the header is hidden.
        long packed = getExpandableListPosition(position);
        int group = getPackedPositionGroup(packed);
        int child = getPackedPositionChild(packed);
        if (group < 0) {
            headerVisible = false;
            return;
        }
        switch (headerAdapter.getHeaderState(group, child)) {
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                headerAdapter.configureHeader(headerView, group, child, 255);
                // Laid out again only when an earlier pushed-up state left it above the top.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                // The first visible row's bottom shows how far the next group has come up; with no
                // rows the header stays fully shown.
                int bottom = first == null ? headerHeight : first.getBottom();
                // Example: with a 60 px header and the first row's bottom at 40, y is -20, so the
                // header spans -20 to 40 and its lower edge meets the next group's row; at a
                // bottom of 60 or more, y stays 0.
                int y = bottom < headerHeight ? bottom - headerHeight : 0;
                headerAdapter.configureHeader(headerView, group, child, 255);
                headerView.layout(0, y, headerWidth, headerHeight + y);
                headerVisible = true;
                break;
            default:
                headerVisible = false;
                break;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the rows so it lies over them; since headerView is not a child, this is
            // the only place it is painted.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (headerVisible && ev.getAction() == MotionEvent.ACTION_UP
                && ev.getY() <= headerView.getBottom() && ev.getX() <= headerWidth) {
            headerAdapter.headerViewClick();
            // The list still receives a cancelled copy of the release, so it drops its pressed
            // state and does not also click the row under the header.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            // obtain takes the event from a pool, so the copy is handed back once it has been
            // used.
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView(firstVisibleItem);
    }
}
