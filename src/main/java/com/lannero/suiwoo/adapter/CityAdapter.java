/*
 * Lists areas grouped by the first letter of their pinyin, showing the letter above the first row
 * of each group. The list must already be sorted by that letter, because both the header logic and
 * getPositionForSection scan in list order. Subclasses reuse all of this by inheritance.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.AreaBean;

import java.util.List;

/**
 * 城市列表：按拼音首字母分组，每组第一行显示字母。
 * The list is expected sorted by PinyinComparator; getPositionForSection serves the SideBar.
 */
public class CityAdapter extends SuiWooBaseAdapter<AreaBean> {
    protected Activity mContext;

    public CityAdapter(Activity context) {
        this.mContext = context;
    }

    public CityAdapter(List<AreaBean> list, Activity context) {
        this(context);
        if (list != null) {
            // A null list leaves the base class's data untouched.
            data = list;
        }
    }

    /**
     * Shows a filtered list.
     */
    public void updateListView(List<AreaBean> list) {
        setData(list);
    }

    /**
     * Position of the first row whose letter is section, or -1 if none.
     */
    public int getPositionForSection(char section) {
        // A linear scan from the top; for letters A, A, B, C, section 'B' returns 2 and 'Z'
        // returns -1.
        for (int i = 0; i < getCount(); i++) {
            if (letterOf(getItem(i)) == section) {
                return i;
            }
        }
        return -1;
    }

    private char letterOf(AreaBean area) {
        // The initial is upper-cased first, so 'b' and 'B' land in the same group.
        return area.getPingying_first_char().toUpperCase().charAt(0);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_city, parent, false);
            holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AreaBean area = getItem(position);
        char letter = letterOf(area);
        // 每组第一行显示字母
        if (position == 0 || letterOf(getItem(position - 1)) != letter) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(String.valueOf(letter));
        } else {
            // Hidden explicitly, since a recycled row may still show a header from its last use.
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(area.getName());
        return convertView;
    }

    static final class ViewHolder {
        TextView tvLetter;
        TextView tvName;
    }
}
