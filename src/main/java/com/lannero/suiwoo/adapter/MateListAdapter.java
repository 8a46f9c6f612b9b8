/*
 * Binds companion-trip items to rows of item_mate_list, showing the title image, the organizer's
 * picture, the destination, the start date, a "by" line, a combined category and title, and a grid
 * of member avatars. Each bind gives the member grid a new ImageAdapter holding at most the first
 * five group_users. ImageAdapter builds its round image views in code and, on tap, opens user
 * details through the host SuiWooBaseActivity.
 */
package com.lannero.suiwoo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.utils.MyUtil;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MateListAdapter extends SuiWooBaseAdapter<MateDetailsBean> {

	private Context mContext;
	/**
	 * Static and reassigned to the library singleton by each constructor; ImageAdapter reads it to
	 * load member avatars.
	 */
	public static ImageLoader imageLoader;
	public DisplayImageOptions imageOptions;
	public DisplayImageOptions avatarOptions;

	public MateListAdapter(Context context) {
		this.mContext = context;

		imageLoader = ImageLoader.getInstance();
		// Member avatars use these options, with the default avatar shown while loading, for an
		// empty URI and on failure.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar)
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();

		// The title image and the organizer picture use these options, which fall back to the
		// default picture instead of the default avatar.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture) // 加载开始默认的图片
				.showImageForEmptyUri(R.mipmap.image_default_picture) // URI没有图片的情况下
				.showImageOnFail(R.mipmap.image_default_picture) // 加载失败下的图片
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static final class ViewHolder {
		TextView tvMatePosition;// 目的地
		TextView tvMateTime;// 时间
		TextView tvjoinMate;// 参加人
		ImageView ivMateImage;// 图
		ImageView ivHeadPic;// 头像
		TextView tvMateListTitle; // 标题
		TextView tvBy;
		GridViewWithScrollview gvMember; // 成员集合
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_mate_list, null);
			viewHolder.gvMember = (GridViewWithScrollview) convertView
					.findViewById(R.id.member_gridview);
			viewHolder.tvMatePosition = (TextView) convertView
					.findViewById(R.id.tv_mate_address);
			viewHolder.tvMateTime = (TextView) convertView
					.findViewById(R.id.tv_mate_date);
			viewHolder.tvjoinMate = (TextView) convertView
					.findViewById(R.id.tv_join_mate);
			viewHolder.ivMateImage = (ImageView) convertView
					.findViewById(R.id.iv_mate_image);
			viewHolder.tvMateListTitle = (TextView) convertView
					.findViewById(R.id.tv_mate_list_title);
			viewHolder.ivHeadPic = (ImageView) convertView
					.findViewById(R.id.img_personal_avatar);

			viewHolder.tvBy = (TextView) convertView.findViewById(R.id.tv_by);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		MateDetailsBean mate = getItem(position);

		if (mate != null) {
			imageLoader.displayImage(mate.head_pic_url, viewHolder.ivMateImage,
					imageOptions);// 标题图片
			imageLoader.displayImage(mate.cuser_head_pic_url,
					viewHolder.ivHeadPic, imageOptions);// 发起人头像

			// City and county are joined with no separator, e.g. "A" and "B" give "AB"; the text
			// is empty when both are missing.
			StringBuffer posStr = new StringBuffer("");
			if (!TextUtils.isEmpty(mate.position_go_cityname)) {
				posStr.append(mate.position_go_cityname);
			}
			if (!TextUtils.isEmpty(mate.position_go_countyname)) {
				posStr.append(mate.position_go_countyname);
			}
			viewHolder.tvMatePosition.setText(posStr);// 地址

			// play_start_datetime must hold numeric seconds; it is scaled to milliseconds and
			// shown as a date only, and null or non-numeric text makes Long.parseLong throw.
			long beginDate = Long.parseLong(mate.play_start_datetime) * 1000;
			viewHolder.tvMateTime.setText(DateUtils.transformLongToStr(
					beginDate, "yyyy-MM-dd"));

			// The concatenation yields two spaces after "by", e.g. "by  Lee".
			viewHolder.tvBy.setText("by " +
					" " + mate.cuser_nickname);

			String title = "";
			// Both parts give "category - title", e.g. "Hiking - Weekend"; with only one present
			// that part alone is shown, and with neither the title is empty.
			if (!TextUtils.isEmpty(mate.cate_name)
					&& !TextUtils.isEmpty(mate.title)) {
				title = mate.cate_name + " - " + mate.title;
			} else if (!TextUtils.isEmpty(mate.cate_name)) {
				title = mate.cate_name;
			} else if (!TextUtils.isEmpty(mate.title)) {
				title = mate.title;
			}
			viewHolder.tvMateListTitle.setText(title);
			LogMgr.d("=======mate.title======" + mate.title);

			// The field keeps only the most recently made adapter, while each grid holds its own
			// through setAdapter.
			adaptar = new ImageAdapter(mContext);
			viewHolder.gvMember.setAdapter(adaptar);

			List<UserDetails> userList = mate.group_users;
			if (userList != null && userList.size() > 0) {
				// Shows no more than five avatars: with eight members, the first five are copied
				// into a new list, leaving group_users itself unchanged.
				if (userList.size() <= 5) {
					adaptar.setData(userList);
				} else {
					List<UserDetails> userListAll = new ArrayList<UserDetails>();
					for (int i = 0; i < 5; i++) {
						userListAll.add(userList.get(i));
					}
					adaptar.setData(userListAll);
				}
			}
		}
		return convertView;
	}

	private ImageAdapter adaptar;

	/**
	 * Supplies the member grid with round avatar views, reusing a recycled view when one is given.
	 */
	class ImageAdapter extends SuiWooBaseAdapter<UserDetails> {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			RoundImageView imageView;
			if (convertView == null) {
				imageView = new RoundImageView(mContext);
				// Sizes are given in dp and converted through MyUtil.dip2px: a 23dp square cell
				// with 17dp corner radii, cropped to fill.
				imageView.setRectAdius(MyUtil.dip2px(mContext, 17),
						MyUtil.dip2px(mContext, 17));
				imageView.setLayoutParams(new AbsListView.LayoutParams(
						MyUtil.dip2px(mContext, 23),
						MyUtil.dip2px(mContext, 23)));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				imageView = (RoundImageView) convertView;
			}
			final UserDetails user = getItem(position);
			if (user != null) {
				imageLoader.displayImage(user.avatar, imageView, avatarOptions);
				// A new listener is set on each bind so that it captures the current user; it
				// opens details only when hx_account is non-empty.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!TextUtils.isEmpty(user.hx_account)) {
							((SuiWooBaseActivity) mContext).userDetailsInfo(
									user.hx_account, user.user_id);
						}
					}
				});
			}
			return imageView;
		}
	}

}
