/*
 * Shows hot search titles as single-line, centred TextViews made in code. The flag fixed at
 * construction decides which bean type every item is cast to.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;

/**
 * 热门搜索：每格显示一个热门攻略或搭子的标题。
 * flag is SearchActivity.FLAG_SEARCH_SCHEME (items are SchemeDetailsBean) or
 * SearchActivity.FLAG_SEARCH_MATE (items are MateDetailsBean).
 */
public class SchemeHotAdapter extends SuiWooBaseAdapter {
    private Activity mContext;
    private int flag;

    public SchemeHotAdapter(Activity context, int flag) {
        this.mContext = context;
        this.flag = flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are already set-up TextViews, so only a fresh one gets gravity, single
        // line and padding.
        TextView tvTitle = (TextView) convertView;
        if (tvTitle == null) {
            tvTitle = new TextView(mContext);
            tvTitle.setGravity(Gravity.CENTER);
            tvTitle.setSingleLine(true);
            tvTitle.setPadding(10, 20, 10, 20);
        }
        // Any flag other than FLAG_SEARCH_MATE is treated as schemes. The item list must therefore
        // hold only the bean type that matches the flag, or the cast throws ClassCastException.
        if (SearchActivity.FLAG_SEARCH_MATE == flag) {
            tvTitle.setText(((MateDetailsBean) getItem(position)).title);
        } else {
            tvTitle.setText(((SchemeDetailsBean) getItem(position)).title);
        }
        return tvTitle;
    }
}
