/*
 * Writes each YouMessageAt entry's name, info and times into an item_you_message row. The list and
 * layout are handed to CommonAdapter.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.YouMessageAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class YouMessageAdapter extends CommonAdapter<YouMessageAt> {

    public YouMessageAdapter(Activity activity, List<YouMessageAt> list) {
        super(activity, list, R.layout.item_you_message);
    }

    /**
     * Each getter's value goes straight into setText, and the row's three text views are fetched
     * through the holder on every bind.
     */
    @Override
    public void convert(CalendarViewHolder holder, YouMessageAt item, int position) {
        ((TextView) holder.getView(R.id.tv_message_name)).setText(item.getMessageName());
        ((TextView) holder.getView(R.id.tv_message_info)).setText(item.getMessageInfo());
        ((TextView) holder.getView(R.id.tv_message_times)).setText(item.getMessageTimes());
    }
}
