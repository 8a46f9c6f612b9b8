package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.BuildChatAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class BuildGroupChatAdapter extends SuiWooBaseAdapter<BuildChatAt> {
    private final Activity activity;

    public BuildGroupChatAdapter(Activity activity, List<BuildChatAt> list) {
        this.activity = activity;
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_build_group_chat, parent, false);
        }
        BuildChatAt item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_chat_name)).setText(item.getChatName());
        ((TextView) convertView.findViewById(R.id.tv_chat_age)).setText(item.getChatAge());
        ((TextView) convertView.findViewById(R.id.tv_chat_address)).setText(item.getChatAddress());
        return convertView;
    }
}
