/*
 * Binds a list of scenic spots into rows inflated from item_scenic_list, showing each spot's name
 * and a location line made from its province and city names. Views are inflated once per recycled
 * row and reached afterwards through the ViewHolder kept in the row's tag.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.ScenicSpot;

import java.util.ArrayList;
import java.util.List;

public class ScenicListAdapter extends SuiWooBaseAdapter {

    private Context mContext;
    private List<ScenicSpot> mList = new ArrayList<>();
    public ScenicListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            holder = new ViewHolder();
            // Inflating against parent with attachToRoot false keeps the row layout's own layout
            // parameters without adding it to the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scenic_list,parent,false);
            holder.AttractionsName = (TextView) convertView.findViewById(R.id.txt_AttractionsName);
            holder.AttractionsAddress = (TextView)convertView.findViewById(R.id.txt_AttractionsAddress);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ScenicSpot scenic = (ScenicSpot) getItem(position);
        if(scenic!=null){
            if(!TextUtils.isEmpty(scenic.getName())){
                holder.AttractionsName.setText(scenic.getName());
            }
            // The location is province then city, joined with no separator: province "Zhejiang"
            // and city "Hangzhou" give "ZhejiangHangzhou". An empty part is skipped, so a spot
            // with only a city shows just the city, and one with neither shows empty text.
            StringBuffer procince = new StringBuffer("");
            if(!TextUtils.isEmpty(scenic.getProvince_name())){
                procince.append(scenic.getProvince_name());
            }
            if(!TextUtils.isEmpty(scenic.getCity_name())){
                procince.append(scenic.getCity_name());
            }
            holder.AttractionsAddress.setText(procince);
        }
        return convertView;
    }

    private static class ViewHolder{
        TextView AttractionsName;
        TextView AttractionsAddress;

    }
}
