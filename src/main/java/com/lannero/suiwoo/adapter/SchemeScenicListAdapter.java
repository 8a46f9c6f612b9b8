/*
 * Lists one row per day key of a product map. Each row has a day title and a nested ListView bound
 * through a new SchemeScenicDetailsAdapter. Keys must be integer strings, because the title parses
 * each key. Row n is the nth key in the map's iteration order, which for a HashMap need not match
 * numeric day order.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.lannero.suiwoo.common.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 游记行程
 */
public class SchemeScenicListAdapter extends SuiWooBaseAdapter{

	private Map<String, List<ProductDetailsBean>> proMap = new HashMap<String, List<ProductDetailsBean>>();
	private Context mContext;

	public SchemeScenicListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Takes a raw Map without checking its types, and holds the caller's map by reference.
	 */
	public void setMap(Map proMap){
		this.proMap = proMap;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		return proMap.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_scenic_list, null);
			viewHolder.tvScenicDayNum = (TextView) convertView.findViewById(R.id.tv_item_title);
			viewHolder.listViewScenic = (ListView) convertView.findViewById(R.id.item_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The key array is rebuilt on every bind, so positions follow the map's current iteration
		// order.
		String[] keys = proMap.keySet().toArray(new String[0]);
		String key = keys[position];

		if(!TextUtils.isEmpty(key)){
			// A key of "2" gives 第 + StringUtils.formatIntToString(2) + 天; a non-numeric key
			// throws NumberFormatException from parseInt.
			viewHolder.tvScenicDayNum.setText("第"+ StringUtils.formatIntToString(Integer.parseInt(key))+"天");
			List<ProductDetailsBean> proList = proMap.get(key);
			if(proList != null && proList.size() > 0){
				// Unlike the product list adapter, this one creates the nested adapter without
				// resizing the nested list afterwards.
				SchemeScenicDetailsAdapter adapter = new SchemeScenicDetailsAdapter(mContext);
				viewHolder.listViewScenic.setAdapter(adapter);
				adapter.setData(proList);
			}
		}

		return convertView;
	}

	/**
	 * Caches the day title and nested list of one row.
	 */
	final static class ViewHolder {
		TextView tvScenicDayNum;
		ListView listViewScenic;
	}


}
