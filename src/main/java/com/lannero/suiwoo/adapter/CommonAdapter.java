/*
 * Base for single-layout list adapters: getView obtains a CalendarViewHolder, which inflates a new
 * row or reuses a recycled one, then passes the holder, item and position to the subclass's
 * convert. Items are read straight from the list passed in.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows all use one layout; subclasses fill a row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    /**
     * The list is held by reference, so callers edit it and then call notifyDataSetChanged.
     */
    protected List<T> datas;
    protected int layoutId;

    public CommonAdapter(Context context, List<T> datas, int layoutId) {
        this.mContext = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public T getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A holder is inflated only when no recycled view is given; otherwise the tagged holder is
        // reused.
        CalendarViewHolder holder = CalendarViewHolder.get(mContext, convertView, parent, layoutId);
        convert(holder, getItem(position), position);
        return holder.getConvertView();
    }

    /**
     * Must set every view the row shows, since recycled rows keep their previous contents.
     */
    public abstract void convert(CalendarViewHolder holder, T item, int position);
}
