/*
 * Fills each item_chang_line row with an entry's time and end address through CommonAdapter.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.ChangYongLineAt;

import java.util.List;

/**
 * The rows of the list its screen fills.
 */
public class ChangLineAdapter extends CommonAdapter<ChangYongLineAt> {

    public ChangLineAdapter(Activity activity, List<ChangYongLineAt> list) {
        super(activity, list, R.layout.item_chang_line);
    }

    /**
     * Only the time and the end address are shown for each entry.
     */
    @Override
    public void convert(CalendarViewHolder holder, ChangYongLineAt item, int position) {
        ((TextView) holder.getView(R.id.tv_line_time)).setText(item.getTime());
        ((TextView) holder.getView(R.id.tv_line_end)).setText(item.getEndAddress());
    }
}
