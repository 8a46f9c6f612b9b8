/*
 * Keeps the rows of a BaseAdapter in one list and leaves row views to subclasses; each mutator
 * changes that list and then calls notifyDataSetChanged, so the view redraws after every single
 * change. getCount, getItem and the position-based mutators all index the same list, so a position
 * outside it makes the list throw.
 */
package com.lannero.suiwoo.base;

import android.graphics.Bitmap;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over data; every change redraws the list. Subclasses draw the rows.
 */
public abstract class SuiWooBaseAdapter<T> extends BaseAdapter {
    protected List<T> data = new ArrayList<T>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    /** A row's id is its position. */
    @Override
    public long getItemId(int position) {
        // Because ids follow position, an id names a different item once a row is inserted or
        // removed above it.
        return position;
    }

    /**
     * How a row shows a picture: the placeholder while loading, for none and on failure; cached in
     * memory and on disc, sampled down in RGB_565.
     */
    protected static DisplayImageOptions imageOptions(int placeholder) {
        return new DisplayImageOptions.Builder()
                .showStubImage(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true).resetViewBeforeLoading(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setData(List<T> list) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it show on the next redraw; null becomes an empty list so getCount never fails.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void replaceAllItems(List<T> list) {
        setData(list);
    }

    /**
     * Appends a page.
     */
    public void addData(List<T> list) {
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyDataSetChanged();
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyDataSetChanged();
    }

    public void removeData(int position) {
        // The int argument selects List.remove(int), so this removes by index, not by an equal
        // item.
        data.remove(position);
        notifyDataSetChanged();
    }

    public void updateData(int position, T item) {
        data.set(position, item);
        notifyDataSetChanged();
    }

    public void replaceData(T item, int position) {
        // Same as updateData with the arguments given in the other order.
        updateData(position, item);
    }

    public void cleanData() {
        data.clear();
        notifyDataSetChanged();
    }
}
