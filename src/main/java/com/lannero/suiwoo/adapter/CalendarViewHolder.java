/*
 * Inflates one CommonAdapter row, tags the view with this holder and caches views by id so
 * repeated binds avoid findViewById.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds one row of a CommonAdapter and the views already looked up in it.
 */
public class CalendarViewHolder {
    /**
     * Maps view ids to views already found in this row; it fills on first use.
     */
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;

    private CalendarViewHolder(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Tagging the row is what lets get() recover this holder from a recycled view.
        convertView.setTag(this);
    }

    /**
     * A null convertView inflates a new row; otherwise the holder stored on the recycled view is
     * returned.
     */
    public static CalendarViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        if (convertView == null) {
            return new CalendarViewHolder(context, parent, layoutId);
        }
        return (CalendarViewHolder) convertView.getTag();
    }

    public View getConvertView() {
        return convertView;
    }

    /**
     * The first call for an id searches the row and stores the result, and later calls read the
     * cache.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
