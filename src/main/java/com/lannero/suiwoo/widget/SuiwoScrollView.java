/*
 * Forwards every scroll change to one optional listener after ScrollView has handled it, passing
 * only the new top offset.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical scroll position whenever it changes.
 */
public class SuiwoScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public SuiwoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // t is the new scrollY in pixels; the horizontal and old values are dropped. This runs
            // for scrolls by code and for flings too, not only for drags.
            onScrollListener.onScroll(t);
        }
    }
}
