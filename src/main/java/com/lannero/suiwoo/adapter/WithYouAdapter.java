package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.WithYouAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class WithYouAdapter extends SuiWooBaseAdapter<WithYouAt> {
    private final Activity activity;

    public WithYouAdapter(Activity activity, List<WithYouAt> list) {
        this.activity = activity;
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_with_you, parent, false);
        }
        WithYouAt item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_with_name)).setText(item.getWithName());
        ((TextView) convertView.findViewById(R.id.tv_with_age)).setText(item.getWithAge());
        ((TextView) convertView.findViewById(R.id.tv_with_address)).setText(item.getWithAddress());
        return convertView;
    }
}
