/*
 * Feeds a custom ExpandableListView whose groups are AreaBean entries and whose children are each
 * group's areas list. setData replaces the list and resets a per-group status map, and the list
 * widget reads and writes that map through setGroupClickStatus and getGroupClickStatus.
 * getHeaderState and configureHeader serve the widget's pinned header, which shows the current
 * group's name. getPositionForSection maps an index letter to the first group whose pinyin initial
 * matches.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.AreaBean;
import com.lannero.suiwoo.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 国家的适配器
 */
public class CityExpandableAdapter extends BaseExpandableListAdapter implements ExpandableListView.HeaderAdapter {
    private Context context;
    private List<AreaBean> data = new ArrayList<AreaBean>();
    private ExpandableListView listView;
    private LayoutInflater inflater;
    /**
     * Per-group status keyed by group index; setData seeds every group with 0 and the widget
     * updates entries through setGroupClickStatus.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();


    public CityExpandableAdapter(Context context, ExpandableListView listView) {
        this.context = context;
        this.listView = listView;
        inflater = LayoutInflater.from(this.context);
    }

    /**
     * 初始化数据源并初始化分组状态
     */
    public void setData(List<AreaBean> areas) {
        // The previous list is emptied before the reference is swapped for the caller's list, and
        // only indexes 0 to size-1 of the status map are reset.
        data.clear();
        data = areas;
        for (int i = 0; i < data.size(); i++) {
            groupStatusMap.put(i, 0);
        }
        notifyDataSetChanged();
    }

    /**
     * 索引值与选项的对应
     */
    public int getPositionForSection(int section) {
        // Returns the first group whose pinyin initial, uppercased, equals the section code; e.g.
        // section 'B' (66) matches "b…", and no match returns -1.
        int index = -1;
        for (int i = 0; i < getGroupCount(); i++) {
            String sortStr = data.get(i).getPingying_first_char();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 获取数据源
     */
    public List<AreaBean> getData() {
        // An empty data set reports null rather than an empty list.
        return data != null && data.size() > 0 ? data : null;
    }

    @Override
    public AreaBean getChild(int groupPosition, int childPosition) {
        // Returns null when the group or the child at that index is null; an out-of-range index
        // still throws from List.get.
        final AreaBean city = data.get(groupPosition);
        return city != null
                && city.areas.get(childPosition) != null ? city.areas
                .get(childPosition) : null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = createChildrenView();
        }
        final TextView text = (TextView) view.findViewById(R.id.tv_countryname);
        final AreaBean country = getChild(groupPosition, childPosition);
        text.setText(country.name);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Negative positions yield 0 children instead of indexing the list.
        if (groupPosition >= 0) {
            final AreaBean city = data.get(groupPosition);
            return city != null ? city.areas.size() : 0;
        }
        return 0;
    }

    @Override
    public List<AreaBean> getGroup(int groupPosition) {
        final AreaBean city = data.get(groupPosition);
        // Gives the group's child list, or null when the group, its list, or the list contents are
        // missing.
        return city != null && city.areas != null && city.areas.size() > 0 ? city.areas : null;
    }

    @Override
    public int getGroupCount() {
        // The null check keeps the count at 0 if setData was given null.
        return data != null ? data.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if (convertView != null) {
            view = convertView;
        } else {
            view = createGroupView();
        }
        final TextView letterText = (TextView) view.findViewById(R.id.txt_firstletter);
        final TextView text = (TextView) view.findViewById(R.id.txt_city_name);

        final AreaBean city = data.get(groupPosition);
        if (city != null) {
            // The first-letter label is always hidden, so group rows show only the name.
            letterText.setVisibility(View.GONE);
            text.setText(city.name);
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.item_country_list, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.item_area_list, null);
    }

    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // With 3 children, child 2 returns 2; a collapsed group's own row (child -1) returns 0;
        // anything else returns 1. A group with no children gives childCount-1 = -1, so its group
        // row returns 2 before the collapsed check runs.
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
        // The header shows the group's name only when the group entry is non-null; otherwise it
        // keeps its previous text.
        if (data.get(groupPosition) != null) {
            final String groupData = data.get(groupPosition).name;
            final TextView groupto = (TextView) header.findViewById(R.id.groupto);
            groupto.setText(groupData);
        }

    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Stores the status the list widget reports for a group, overwriting the value setData
        // seeded.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.keyAt(groupPosition) >= 0 ? groupStatusMap.get(groupPosition) : 0;
    }

    @Override
    public void headerViewClick() {

    }
}
