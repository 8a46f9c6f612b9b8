/*
 * Builds each day row in code as a centred TextView showing one AttractionList's number, for a
 * popup where the user picks a day.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.AttractionList;

/**
 * 选择添加到第几天的弹出列表，每行显示 AttractionList 的 number（如“第 1 天”）。
 */
public class PopupWindowAdapter extends SuiWooBaseAdapter<AttractionList> {
    private Activity mContext;

    public PopupWindowAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is a bare TextView, so a recycled convertView is the label itself. Only a newly
        // created one needs its gravity and padding set.
        TextView tvNumber = (TextView) convertView;
        if (tvNumber == null) {
            tvNumber = new TextView(mContext);
            tvNumber.setGravity(Gravity.CENTER);
            tvNumber.setPadding(0, 30, 0, 30);
        }
        tvNumber.setText(getItem(position).getNumber());
        return tvNumber;
    }
}
