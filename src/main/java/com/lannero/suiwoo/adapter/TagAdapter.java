/*
 * Holds the tag data for a flow layout and reports changes to a single listener. addData appends
 * and notifies by itself, while direct edits to a list passed in need an explicit
 * notifyDataChanged. Subclasses build each tag's view.
 */
package com.lannero.suiwoo.adapter;

import android.view.View;

import com.lannero.suiwoo.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Data and views of a TagFlowLayout: one tag view per item. The list given is kept, so callers
 * may change it and call notifyDataChanged().
 */
public abstract class TagAdapter<T> {

    /** Told when the data changed; TagFlowLayout rebuilds its tags. */
    public interface OnDataChangedListener {
        void onChanged();
    }

    private final List<T> mTagDatas;
    private OnDataChangedListener mOnDataChangedListener;

    public TagAdapter(List<T> datas) {
        mTagDatas = datas;
    }

    public TagAdapter(T[] datas) {
        // The array is copied into an ArrayList because Arrays.asList returns a fixed-size list,
        // and addData would fail on it.
        mTagDatas = new ArrayList<T>(Arrays.asList(datas));
    }

    public abstract View getView(XCFlowLayout parent, int position, T t);

    public int getCount() {
        // A null list counts as empty here, but getItem and addData still need a non-null list.
        return mTagDatas == null ? 0 : mTagDatas.size();
    }

    public T getItem(int position) {
        return mTagDatas.get(position);
    }

    public void addData(T t) {
        mTagDatas.add(t);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        // Until a listener is set, changes are not reported anywhere.
        if (mOnDataChangedListener != null) {
            mOnDataChangedListener.onChanged();
        }
    }

    public void setOnDataChangedListener(OnDataChangedListener listener) {
        mOnDataChangedListener = listener;
    }
}
