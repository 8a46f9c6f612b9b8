/*
 * Feeds a list of strategy notification messages, binding each MessageScheme's avatar, a title
 * made of the sender's nickname followed by fun_title, and its timestamp into a recycled row.
 * getView reuses the ViewHolder stored in each row's tag. The image loader is a static field that
 * every construction sets to the shared ImageLoader instance.
 */
package com.lannero.suiwoo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.MessageSchemeBean;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class SchemeMsgListAdapter extends SuiWooBaseAdapter<MessageSchemeBean.MessageScheme>  {
	private Context mContext;
	public DisplayImageOptions avatarOptions;
	public Dialog mBottomDialog;
	public TextView tvContentFirst,tvContentSecond;
	public static ImageLoader imageLoader;
	public SchemeMsgListAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();


		// Avatars use the generic picture placeholder for the stub, an empty URI and a failed
		// load, and are cached in memory and on disk.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture).showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		// The list position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// A row is inflated only when no recycled view is supplied; otherwise its cached
			// ViewHolder is read back from the tag.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_msg, null);
			viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.tvTime =  (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		MessageSchemeBean.MessageScheme scheme = getItem(position);
		if (scheme != null) {
			imageLoader.displayImage(scheme.avatar, viewHolder.ivAvatar, avatarOptions);
			// fun_type and opt_type must be non-null here, since equals is called on them. Every
			// branch produces the same nickname + fun_title text. tvTitle is not set when
			// fun_title is empty or fun_type is neither "1" nor "2".
			if(!TextUtils.isEmpty(scheme.fun_title)){
				if(scheme.fun_type.equals("1")){
					if(scheme.opt_type.equals("1")){
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}else if(scheme.opt_type.equals("2")){
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}else if(scheme.opt_type.equals("3")){
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}else{
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}
				}else if(scheme.fun_type.equals("2")){
					if(scheme.opt_type.equals("1")){
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}else if(scheme.opt_type.equals("3")){
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}else{
						viewHolder.tvTitle.setText(scheme.nickname+scheme.fun_title);
					}
				}

			}
			if(!TextUtils.isEmpty(scheme.add_datetime)){
				// add_datetime holds seconds, so it is multiplied by 1000 to get milliseconds and
				// then formatted to minute precision. For example, "1500000000" becomes
				// 1500000000000 ms.
				long beginDate=Long.parseLong(scheme.add_datetime)*1000;
				viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate,"yyyy-MM-dd HH:mm"));
			}
		}
		return convertView;
	}

	/**
	 * Caches one row's avatar, title and time views, stored in the row's tag.
	 */
	static final class ViewHolder {
		RoundImageView ivAvatar;
		TextView tvTitle;
		TextView tvTime;
	}


}
