/*
 * Shows address results as rows with the feature name and the first address line, and puts a check
 * mark on the one selected row. selectPosition starts at 0, so the first row is marked until
 * setSelection is called. setSelection does not refresh the list, so the caller must trigger a
 * redraw.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.location.Address;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;

import java.util.List;

public class BaiduMapAdatper extends CommonAdapter<Address> {

	private int selectPosition;

	public BaiduMapAdatper(Context context, List<Address> datas, int layoutId) {
		super(context, datas, layoutId);
	}

	@Override
	public void convert(final CalendarViewHolder holder, Address theAddress,
			int position) {
		TextView name = ((TextView) holder
				.getView(R.id.adapter_baidumap_location_name));
		TextView address = ((TextView) holder
				.getView(R.id.adapter_baidumap_location_address));
		ImageView checked = ((ImageView) holder
				.getView(R.id.adapter_baidumap_location_checked));
		if (position == selectPosition) {
			checked.setVisibility(View.VISIBLE);
		} else {
			checked.setVisibility(View.GONE);
		}
		name.setText(theAddress.getFeatureName());
		address.setText(theAddress.getAddressLine(0));

	}

	public void setSelection(int position) {
		this.selectPosition = position;
	}
	
	/**
	 * Replaces the contents of the inherited list in place and redraws.
	 */
	public void relaceAllItems(List<Address> list) {
		datas.clear();
		datas.addAll(list);
		notifyDataSetChanged();
	}
}
