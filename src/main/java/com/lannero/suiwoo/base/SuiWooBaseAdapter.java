package com.lannero.suiwoo.base;

import android.widget.BaseAdapter;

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
        return position;
    }

    public List<T> getData() {
        return data;
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setData(List<T> list) {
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
        data.remove(position);
        notifyDataSetChanged();
    }

    public void updateData(int position, T item) {
        data.set(position, item);
        notifyDataSetChanged();
    }

    public void replaceData(T item, int position) {
        updateData(position, item);
    }

    public void cleanData() {
        data.clear();
        notifyDataSetChanged();
    }
}
