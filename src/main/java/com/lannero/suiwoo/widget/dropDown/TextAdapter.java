/*
 * Shows each string in a stock single-text row, with a background chosen by whether the row is at
 * the selected position, and handles taps on the rows itself. A tap stores the position, redraws
 * every row so only the new one has the selected background, and then notifies the listener.
 */
package com.lannero.suiwoo.widget.dropDown;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

/**
 * Text rows of a drop-down panel. The selected row gets the selected background, the others the
 * normal one; a tap selects the row and is reported with its position.
 */
public class TextAdapter extends ArrayAdapter<String> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final int selectedDrawable;
    private final int normalDrawable;
    /**
     * -1 means no row is selected, so every row gets the normal background.
     */
    private int selectedPosition = -1;
    /**
     * Stays 0 until setTextSize is called, which leaves the row layout's own size in place.
     */
    private float textSize;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, String[] items, int selectedDrawable, int normalDrawable) {
        this(context, Arrays.asList(items), selectedDrawable, normalDrawable);
    }

    public TextAdapter(Context context, List<String> items, int selectedDrawable, int normalDrawable) {
        super(context, android.R.layout.simple_list_item_1, items);
        this.selectedDrawable = selectedDrawable;
        this.normalDrawable = normalDrawable;
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        textSize = size;
    }

    /**
     * Stores the position without redrawing, which suits setting up the adapter before the list is
     * shown.
     */
    public void setSelectedPositionNoNotify(int position) {
        selectedPosition = position;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The stock layout is a single TextView, so the cast holds. A recycled convertView may
        // carry an old background and listener, which is why both are set on every call.
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (textSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
        view.setBackgroundResource(position == selectedPosition ? selectedDrawable : normalDrawable);
        // Each row gets a listener bound to its own position, replacing any listener left on a
        // recycled view.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }
}
