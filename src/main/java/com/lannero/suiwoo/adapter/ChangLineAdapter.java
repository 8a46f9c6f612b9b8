package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ChangYongLineAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class ChangLineAdapter extends SuiWooBaseAdapter<ChangYongLineAt> {
    private final Activity activity;

    public ChangLineAdapter(Activity activity, List<ChangYongLineAt> list) {
        this.activity = activity;
        this.data = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_chang_line, parent, false);
        }
        ChangYongLineAt item = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_line_time)).setText(item.getTime());
        ((TextView) convertView.findViewById(R.id.tv_line_end)).setText(item.getEndAddress());
        return convertView;
    }
}
