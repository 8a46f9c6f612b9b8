/*
 * Builds one child view per adapter item inside the flow layout and keeps the selected positions
 * in an ordered set. setAdapter registers this view as the adapter's change listener, clears the
 * selection and builds the tags. Each later data change rebuilds them through onChanged. A tag's
 * click first notifies the tag-click listener, then doSelect updates the set and the view's
 * selected state and reports the set.
 */
package com.lannero.suiwoo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lannero.suiwoo.adapter.TagAdapter;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A flow of tags built by a TagAdapter. Tapping a tag selects it (the tag view is set selected,
 * so its selector shows it) or, when selected, deselects it. With a max count of 1 a tap moves the
 * selection; with a higher max, taps beyond it are ignored; -1 (the default) has no limit. Every
 * change is reported with the set of selected positions.
 */
public class TagFlowLayout extends XCFlowLayout implements TagAdapter.OnDataChangedListener {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, XCFlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter mTagAdapter;
    private int mSelectedMax = -1;
    /**
     * Insertion-ordered, so listeners see positions in the order they were picked. The same set
     * object is passed to listeners, so later taps change what they hold.
     */
    private final Set<Integer> mSelectedView = new LinkedHashSet<Integer>();
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mOnTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    public void setMaxSelectCount(int count) {
        mSelectedMax = count;
    }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        mTagAdapter.setOnDataChangedListener(this);
        mSelectedView.clear();
        // Cleared before the build, so positions from the old adapter are not marked.
        onChanged();
    }

    /** Rebuilds the tags from the adapter; selections within the new count stay. */
    @Override
    @SuppressWarnings("unchecked")
    public void onChanged() {
        removeAllViews();
        for (Iterator<Integer> it = mSelectedView.iterator(); it.hasNext(); ) {
            // Example: with {2, 5} selected and the count dropping to 4, 5 is removed and 2 stays,
            // so its new tag shows as selected.
            if (it.next() >= mTagAdapter.getCount()) {
                it.remove();
            }
        }
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            addView(tagView);
            // Each tag view is made fresh, so its selected state comes only from the set.
            tagView.setSelected(mSelectedView.contains(i));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTagClickListener != null) {
                        // The listener's return value is ignored; selection follows either way.
                        mOnTagClickListener.onTagClick(tagView, position, TagFlowLayout.this);
                    }
                    doSelect(tagView, position);
                }
            });
        }
    }

    private void doSelect(View tagView, int position) {
        if (mSelectedView.contains(position)) {
            // A tap on a selected tag always deselects it, even when the max is 1.
            mSelectedView.remove(position);
            tagView.setSelected(false);
        } else if (mSelectedMax == 1 && mSelectedView.size() == 1) {
            int old = mSelectedView.iterator().next();
            // The child index equals the position, because onChanged adds tags in position order.
            getChildAt(old).setSelected(false);
            mSelectedView.clear();
            mSelectedView.add(position);
            tagView.setSelected(true);
        } else if (mSelectedMax < 0 || mSelectedView.size() < mSelectedMax) {
            mSelectedView.add(position);
            tagView.setSelected(true);
        } else {
            return;
        }
        if (mOnSelectListener != null) {
            mOnSelectListener.onSelected(mSelectedView);
        }
    }
}
