/*
 * Writes each WithYouAt entry's name, age and address into an item_with_you row. The list and
 * layout are handed to CommonAdapter.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.WithYouAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class WithYouAdapter extends CommonAdapter<WithYouAt> {

    public WithYouAdapter(Activity activity, List<WithYouAt> list) {
        super(activity, list, R.layout.item_with_you);
    }

    /**
     * Each getter's value goes straight into setText, and the row's three views are looked up
     * through the holder on every bind.
     */
    @Override
    public void convert(CalendarViewHolder holder, WithYouAt item, int position) {
        ((TextView) holder.getView(R.id.tv_with_name)).setText(item.getWithName());
        ((TextView) holder.getView(R.id.tv_with_age)).setText(item.getWithAge());
        ((TextView) holder.getView(R.id.tv_with_address)).setText(item.getWithAddress());
    }
}
