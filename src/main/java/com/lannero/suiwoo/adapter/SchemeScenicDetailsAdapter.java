/*
 * Binds one product per row: an optional top picture and description, a title, and a card with
 * photo, price and sold count. The list adapters in this package create it per row and hand it a
 * product list through setData. Tapping the card starts OrderListActivity with the product's
 * detail path and then finishes the current screen, so the Context given to the constructor must
 * be an Activity.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.order.OrderListActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 游记行程
 */
public class SchemeScenicDetailsAdapter extends SuiWooBaseAdapter<ProductDetailsBean> {

	private Context mContext;
	/**
	 * Static and shared by every instance; each constructor call reassigns it to the loader
	 * singleton.
	 */
	public static ImageLoader imageLoader;// 图片异步载入类
	public DisplayImageOptions options;// 配置图片加载及显示选项

	public SchemeScenicDetailsAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture).showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_scenic_details, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.ivTopImage = (ImageView) convertView.findViewById(R.id.iv_scenic_image);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.ivAboutImage = (ImageView) convertView.findViewById(R.id.iv_about_image);
			viewHolder.tvAboutTitle = (TextView) convertView.findViewById(R.id.tv_about_title);
			viewHolder.tvAboutPrice = (TextView) convertView.findViewById(R.id.tv_pro_price);
			viewHolder.tvAboutNumber = (TextView) convertView.findViewById(R.id.tv_about_number);
			viewHolder.layoutAbout = (RelativeLayout) convertView.findViewById(R.id.layout_about);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final ProductDetailsBean details = getItem(position);
		if(details != null){
			// The top picture and description collapse when their fields are empty and are made
			// visible again otherwise, since a recycled row may have hidden them.
			if(TextUtils.isEmpty(details.pro_des_pic)){
				viewHolder.ivTopImage.setVisibility(View.GONE);
			}else{
				viewHolder.ivTopImage.setVisibility(View.VISIBLE);
				imageLoader.displayImage(details.pro_des_pic, viewHolder.ivTopImage, options);
			}
			// The same title fills both the row header and the card.
			viewHolder.tvTitle.setText(details.title);
			viewHolder.tvAboutTitle.setText(details.title);

			if(TextUtils.isEmpty(details.pro_des)){
				viewHolder.tvContent.setVisibility(View.GONE);
			}else{
				viewHolder.tvContent.setVisibility(View.VISIBLE);
				viewHolder.tvContent.setText(details.pro_des);
			}

			imageLoader.displayImage(details.photo, viewHolder.ivAboutImage, options);
			// The price is shown as the raw string, so "128.5" appears as "￥128.5起", with no
			// two-decimal formatting.
			viewHolder.tvAboutPrice.setText("￥"+details.mobile_fan+"起");
			viewHolder.tvAboutNumber.setText("已售" + details.sold_num);
			// A new listener is set on every bind so that it captures this row's details; the
			// final local makes it reachable from the inner class.
			viewHolder.layoutAbout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String pro_detail_path = details.pro_detail_path;
					//游记
					Intent intentLegend= new Intent(mContext, OrderListActivity.class);
					// Passes the fixed value 3 under uriPath, the row's detail path, and a youji
					// marker as extras.
					intentLegend.putExtra("uriPath",3);
					intentLegend.putExtra("detailPath", pro_detail_path);
					intentLegend.putExtra("youji","youji");
					// After starting the new screen the Context is cast to Activity and finished;
					// a non-Activity Context would throw ClassCastException only after the new
					// activity had already been started.
					mContext.startActivity(intentLegend);
					((Activity) mContext).finish();
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches every view of one row so that reuse skips the findViewById lookups.
	 */
	final static class ViewHolder {
		ImageView ivTopImage;
		TextView tvTitle;
		TextView tvContent;
		ImageView ivAboutImage;
		TextView tvAboutTitle;
		TextView tvAboutPrice;
		TextView tvAboutNumber;
		RelativeLayout layoutAbout;

	}


}
