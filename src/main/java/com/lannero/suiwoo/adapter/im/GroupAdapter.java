/*
 * Shows each chat group's name and member count in rows recycled through a ViewHolder tag, so each
 * row's views are found once.
 */
package com.lannero.suiwoo.adapter.im;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hyphenate.chat.EMGroup;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;

/**
 * 群组列表：群名称和成员人数。
 */
public class GroupAdapter extends SuiWooBaseAdapter<EMGroup> {
    private Activity mContext;

    public GroupAdapter(Activity context) {
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated and its two TextViews are cached in the tag. A recycled row
        // reads them back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_new_group, parent, false);
            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tv_group_name);
            holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_member_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EMGroup group = getItem(position);
        holder.tvGroupName.setText(group.getGroupName());
        // The count is the size of the group's member list, formatted into text_group_member_num.
        // A list of five members gives that string with 5.
        holder.tvMemberNum.setText(mContext.getString(R.string.text_group_member_num, group.getMembers().size()));
        return convertView;
    }

    static final class ViewHolder {
        TextView tvGroupName;
        TextView tvMemberNum;
    }
}
