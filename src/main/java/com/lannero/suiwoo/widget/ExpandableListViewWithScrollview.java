/*
 * Measures the expandable list against a huge AT_MOST height, so it grows to show every expanded
 * row and the enclosing scroll view does the scrolling. Its HeaderAdapter declares the same header
 * calls as ExpandableListView's, without the click callback.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An expandable list that shows all its rows, for use inside a scroll view.
 */
public class ExpandableListViewWithScrollview extends android.widget.ExpandableListView {

    /**
     * Header states as in ExpandableListView.HeaderAdapter: 0 gone, 1 visible, 2 pushed up.
     */
    public interface HeaderAdapter {
        int getHeaderState(int groupPosition, int childPosition);

        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void setGroupClickStatus(int groupPosition, int status);

        int getGroupClickStatus(int groupPosition);
    }

    public ExpandableListViewWithScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size a MeasureSpec's 30 size bits can
        // hold. With AT_MOST the list measures all its rows and reports their total height instead
        // of a scrolling window.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
