/*
 * Shows one footprint's tags as centered, single-line TextViews, one per tag.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.base.SuiWooBaseAdapter;

/**
 * The tags (bq) of one footprint row, a text cell each.
 */
public class FootListBqAdapter extends SuiWooBaseAdapter<String> {
    private final Context mContext;

    public FootListBqAdapter(Context context) {
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled TextView is reused; anything else, or null, gets a new TextView.
        TextView tag = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
        tag.setGravity(Gravity.CENTER);
        tag.setSingleLine();
        tag.setText(getItem(position));
        return tag;
    }
}
