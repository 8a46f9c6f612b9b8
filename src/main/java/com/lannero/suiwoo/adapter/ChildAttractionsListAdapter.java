/*
 * Fills list rows for attractions from ProsChildDetails items: a name, a score line, the main
 * photo, a description label and an optional description picture. Each row's description area
 * opens SpotTextDescriptionActivity with the item's mtd_id, description and picture. Rows are
 * recycled through a ViewHolder kept in the row's tag, so getView rebinds a reused row to the
 * current item.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.travel.SpotTextDescriptionActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 景点列表
 */
public class ChildAttractionsListAdapter extends
		SuiWooBaseAdapter<ProsChildDetails> {
	private Context mContext;
	private ImageLoader imageLoader;

	public ChildAttractionsListAdapter(Context mContext) {
		this.mContext = mContext;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * option carries the picture placeholder for the main photo, and options carries the avatar
	 * placeholder for the description picture; getView rebuilds both.
	 */
	private DisplayImageOptions option;
	private DisplayImageOptions options;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_adapter_child_attraction, parent, false);
			viewHolder = new ViewHolder();

			viewHolder.tvAttractionsName = (TextView) convertView
					.findViewById(R.id.tv_attractions_name);
			viewHolder.tvAttractionsNumber = (TextView) convertView
					.findViewById(R.id.tv_attractions_number);

			viewHolder.tvAttractionsPrice = (TextView) convertView
					.findViewById(R.id.tv_editor);
			
			viewHolder.tvAttractionsAddText = (TextView) convertView
					.findViewById(R.id.tv_add_description);

			viewHolder.mImageView = (ImageView) convertView
					.findViewById(R.id.iv_attraction_item);

			viewHolder.mLayoutAddText = (LinearLayout) convertView
					.findViewById(R.id.relative_add_text);
			
			viewHolder.ivHeadPic = (RoundImageView) convertView
					.findViewById(R.id.iv_head_pic);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Copied into finals so the click listener captures this position's values and not those
		// of a later item bound to the recycled row.
		final String mtd_id=this.getItem(position).mtd_id;
		final String pro_des=this.getItem(position).pro_des;
		final String pro_des_pic=this.getItem(position).pro_des_pic;
		viewHolder.mLayoutAddText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,SpotTextDescriptionActivity.class);
				intent.putExtra("mtdId", mtd_id);
				intent.putExtra("des", pro_des);
				intent.putExtra("des_pic", pro_des_pic);
				mContext.startActivity(intent);
			}
		});
		

		// With no description the label shows a prompt to add one; otherwise it shows the
		// description itself.
		if (TextUtils.isEmpty(this.getItem(position).pro_des)) {
			viewHolder.tvAttractionsAddText.setText("添加文字描述");
		} else {
			viewHolder.tvAttractionsAddText
					.setText(this.getItem(position).pro_des);
		}
		viewHolder.tvAttractionsName
				.setText(this.getItem(position).title);
		// Made visible when either a description or a description picture exists.
		if (!TextUtils.isEmpty(this.getItem(position).pro_des) || !TextUtils.isEmpty(pro_des_pic)) {
			viewHolder.tvAttractionsPrice.setVisibility(View.VISIBLE);
		}
		// An empty or "0" score is replaced on the item itself with "10", so the change lasts for
		// later binds. For example, score "" with score_num 5 shows 10分/5点评.
		if(TextUtils.isEmpty(this.getItem(position).score)|| "0".equals(this.getItem(position).score)){
			this.getItem(position).score="10";
		}
		viewHolder.tvAttractionsNumber
				.setText(this.getItem(position).score
						+ "分/" + this.getItem(position).score_num + "点评");
		LogMgr.d("=======this.getItem(position).score======="+this.getItem(position).score);

		imageLoader = ImageLoader.getInstance();
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageLoader.displayImage(this.getItem(position).photo,
				viewHolder.mImageView, option);
		
		// With a description picture, the round image view is shown and loaded with the avatar
		// placeholder.
		if (!TextUtils.isEmpty(pro_des_pic)) {
			viewHolder.ivHeadPic.setVisibility(View.VISIBLE);
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.mipmap.image_default_avatar)
					.showImageForEmptyUri(R.mipmap.image_default_avatar)
					.showImageOnFail(R.mipmap.image_default_avatar)
					.cacheInMemory(true).resetViewBeforeLoading(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

			imageLoader.displayImage(this.getItem(position).pro_des_pic,
					viewHolder.ivHeadPic, options);
		} else {
			// Cancels any load still pending from the item this recycled row showed before, so
			// that image cannot land in a row without a picture. The view is then cleared and
			// hidden.
			imageLoader.cancelDisplayTask(viewHolder.ivHeadPic);
			viewHolder.ivHeadPic.setImageDrawable(null);
			viewHolder.ivHeadPic.setVisibility(View.GONE);
		}

		return convertView;
	}

	private static class ViewHolder {
		private TextView tvAttractionsName;
		private TextView tvAttractionsNumber;
		private TextView tvAttractionsPrice;
		private TextView tvAttractionsAddText;
		private LinearLayout mLayoutAddText;
		private ImageView mImageView;
		private RoundImageView ivHeadPic;
	}
}
