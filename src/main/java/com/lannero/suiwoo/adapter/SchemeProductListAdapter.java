/*
 * Lists one row per key of a product map. Each row shows the key as its title and a nested
 * ListView whose rows come from a new SchemeScenicDetailsAdapter. setMap replaces the map and
 * refreshes; row n is the nth key in the map's iteration order, recomputed on every bind.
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
import com.lannero.suiwoo.common.util.WidgetUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店行程
 */
public class SchemeProductListAdapter extends SuiWooBaseAdapter{

	private Map<String, List<ProductDetailsBean>> proMap = new HashMap<String, List<ProductDetailsBean>>();
	private Context mContext;

	public SchemeProductListAdapter(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * Takes a raw Map without checking its types, and keeps the caller's map by reference.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_product_list, null);
			viewHolder.tvProductType = (TextView) convertView.findViewById(R.id.tv_item_title);
			viewHolder.listViewPro = (ListView) convertView.findViewById(R.id.item_listview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The key array is rebuilt on each bind, so every call copies the whole key set.
		String[] keys = proMap.keySet().toArray(new String[0]);
		String key = keys[position];

		if(!TextUtils.isEmpty(key)){
			viewHolder.tvProductType.setText(key);
			List<ProductDetailsBean> proList = proMap.get(key);
			if(proList != null && proList.size() > 0){
				// A fresh nested adapter is made on every bind.
				// WidgetUtils.setListViewHeightBasedOnChildren is called only after setData, so it
				// works on the filled nested list.
				SchemeScenicDetailsAdapter adapter = new SchemeScenicDetailsAdapter(mContext);
				viewHolder.listViewPro.setAdapter(adapter);
				adapter.setData(proList);
				WidgetUtils.setListViewHeightBasedOnChildren(viewHolder.listViewPro);
			}
		}

		return convertView;
	}

	/**
	 * Caches the title and nested list of one row.
	 */
	final static class ViewHolder {
		TextView tvProductType;
		ListView listViewPro;
	}


}
