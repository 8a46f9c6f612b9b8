/*
 * Shows products grouped under string keys in an expandable list with a floating group header.
 * setData takes the caller's map and copies its key set into keys, and every group lookup indexes
 * that array, so group n is the nth key in the map's iteration order. Child rows show a photo,
 * title, a price formatted to two decimals and a score/review line. notifyDataSetChanged is
 * overridden to expand every group after each refresh. getHeaderState, configureHeader and the
 * group click status pair answer the custom ExpandableListView's header callbacks.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.lannero.suiwoo.widget.ExpandableListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 酒店行程
 */
public class SchemeProductAdapter extends BaseExpandableListAdapter implements ExpandableListView.HeaderAdapter {
	/**
	 * Starts empty; setData swaps in the caller's map rather than copying its entries.
	 */
	private Map<String, List<ProductDetailsBean>> data = new HashMap<String, List<ProductDetailsBean>>();

	/**
	 * Null until setData runs; every getter treats a null or empty array as no groups.
	 */
	private String[] keys;
	private Context context;

	private LayoutInflater inflater;

	public static ImageLoader imageLoader;// 图片异步载入类
	public DisplayImageOptions options;// 配置图片加载及显示选项

	private ExpandableListView listView;

	public SchemeProductAdapter(Context context, ExpandableListView listView) {
		super();
		this.context = context;
		this.listView = listView;
		this.inflater = LayoutInflater.from(this.context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture).showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	/**
	 * 设置数据
	 *
	 * @param data
	 */
	public void setData(Map<String, List<ProductDetailsBean>> data) {
		this.data.clear();
		// The map is held by reference, so later edits to its lists show after a refresh, but keys
		// is fixed at this call, so keys added to the map later are not seen until setData runs
		// again.
		this.data = data;
		/** 将KEY转为数组 */
		this.keys = this.data.keySet().toArray(new String[0]);
		// Runs the override below, which also expands every group.
		notifyDataSetChanged();
	}

	@Override
	public ProductDetailsBean getChild(int groupPosition, int childPosition) {
		// Returns null when there are no keys or the group's list is null or empty; an
		// out-of-range childPosition on a non-empty list still throws from List.get.
		if (this.keys != null && this.keys.length > 0) {
			String currentKey = keys[groupPosition];
			if (this.data.get(currentKey) != null
					&& data.get(currentKey).size() > 0)
				return data.get(currentKey).get(childPosition);
		}
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
							 boolean isLastChild, View convertView, ViewGroup parent) {
		View view;
		if (convertView != null)
			view = convertView;
		else
			view = createChildrenView(R.layout.item_scheme_product_details);
		// No holder is kept, so the child views are looked up on every bind.
		TextView mTitle = (TextView) view.findViewById(R.id.tv_title);
		ImageView mPicture = (ImageView) view.findViewById(R.id.iv_pro_image);
		TextView mComment = (TextView) view.findViewById(R.id.tv_comment);
		TextView mPrice = (TextView) view.findViewById(R.id.tv_pro_price);

		ProductDetailsBean bean = getChild(groupPosition, childPosition);
		if (bean != null) {
			imageLoader.displayImage(bean.photo, mPicture, options);
			mTitle.setText(bean.title);
			// mobile_fan has to parse as a number: "128.5" becomes "￥128.50起", while a null or
			// non-numeric value throws from parseDouble.
			double price = Double.parseDouble(bean.mobile_fan);
			mPrice.setText("￥" + String.format("%.2f", price) + "起");
			// The comment text depends on which fields are present: score "4.5" with score_num
			// "20" gives "4.5分/20点评", only score gives "4.5分", only score_num gives "20点评".
			// Parsing to double turns a score of "4" into "4.0". With neither field, the text is
			// left as is.
			if(!TextUtils.isEmpty(bean.score) && !TextUtils.isEmpty(bean.score_num)){
				mComment.setText(Double.parseDouble(bean.score)+"分/"+bean.score_num+"点评");
			}else if(!TextUtils.isEmpty(bean.score)){
				mComment.setText(Double.parseDouble(bean.score)+"分");
			}else if(!TextUtils.isEmpty(bean.score_num)){
				mComment.setText(bean.score_num+"点评");
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Returns 0 when there are no keys or the group's key maps to a null list.
		if (this.keys != null && this.keys.length > 0) {
			String currKey = keys[groupPosition];
			List<ProductDetailsBean> list = data.get(currKey);
			if (list != null)
				return list.size();
		}
		return 0;
	}

	@Override
	public List<ProductDetailsBean> getGroup(int groupPosition) {
		List<ProductDetailsBean> result = null;
		if (this.keys != null && this.keys.length > 0) {
			String currKey = keys[groupPosition];
			result = data.get(currKey);
		}
		return result;
	}

	@Override
	public int getGroupCount() {
		return (this.keys != null ? this.keys.length : 0);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		View view;
		if (convertView != null)
			view = convertView;
		else
			view = createGroupView();
		TextView mDayNum = (TextView) view.findViewById(R.id.tv_day_num);
		// The group label is the raw key string.
		if (keys != null && keys.length > 0){
			mDayNum.setText(this.keys[groupPosition]);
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

	private View createChildrenView(int res) {
		return this.inflater.inflate(res, null);
	}

	private View createGroupView() {
		return this.inflater.inflate(R.layout.item_scheme_scenic_groupview,
				null);
	}

	/**
	 * Returns 2 for the group's last child, 0 for a collapsed group's own row (childPosition -1),
	 * and 1 otherwise. With 3 children, child 2 gives 2 and child 0 gives 1. With 0 children,
	 * childCount - 1 is -1, so the group row gets 2 whether or not it is expanded.
	 */
	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1)
			return 2;
		else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition))
			return 0;
		else
			return 1;
	}

	@Override
	public void configureHeader(View header, int groupPosition,
								int childPosition, int alpha) {
		// Writes the group's key into the header's groupto view; alpha is not used.
		if (keys != null && keys.length > 0) {
			String groupData = this.keys[groupPosition];
			((TextView) header.findViewById(R.id.groupto)).setText(groupData);
		}

	}

	@Override
	public void headerViewClick() {

	}

	/**
	 * Keyed by group position rather than key, so a status stays with the position when setData
	 * changes the key order.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// Positions never set report 0.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0)
			return groupStatusMap.get(groupPosition);
		else
			return 0;
	}

	@Override
	public void notifyDataSetChanged() {
		// The group count is read from keys, which setData has already replaced, so every new
		// group gets expanded after the base refresh.
		int groupCount = getGroupCount();
		super.notifyDataSetChanged();
		for (int i = 0; i < groupCount; i++) {
			listView.expandGroup(i);
		}
	}
}
