/*
 * Fills each row of item_build_group_chat with an entry's name, age and address through
 * CommonAdapter.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.BuildChatAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class BuildGroupChatAdapter extends CommonAdapter<BuildChatAt> {

    public BuildGroupChatAdapter(Activity activity, List<BuildChatAt> list) {
        super(activity, list, R.layout.item_build_group_chat);
    }

    /**
     * Views are fetched through the holder's cache, so each id is found only once per row view.
     */
    @Override
    public void convert(CalendarViewHolder holder, BuildChatAt item, int position) {
        ((TextView) holder.getView(R.id.tv_chat_name)).setText(item.getChatName());
        ((TextView) holder.getView(R.id.tv_chat_age)).setText(item.getChatAge());
        ((TextView) holder.getView(R.id.tv_chat_address)).setText(item.getChatAddress());
    }
}
