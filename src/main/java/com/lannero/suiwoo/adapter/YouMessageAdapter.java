package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.YouMessageAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class YouMessageAdapter extends SuiWooBaseAdapter<YouMessageAt> {
    private final Activity activity;

    public YouMessageAdapter(Activity activity, List<YouMessageAt> list) {
        this.activity = activity;
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_you_message, parent, false);
        }
        YouMessageAt item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_message_name)).setText(item.getMessageName());
        ((TextView) convertView.findViewById(R.id.tv_message_info)).setText(item.getMessageInfo());
        ((TextView) convertView.findViewById(R.id.tv_message_times)).setText(item.getMessageTimes());
        return convertView;
    }
}
