/*
 * Binds a list of circle posts to list rows and can insert a banner image row after every three
 * posts; it also handles each row's praise, comment, share, delete and picture-preview taps.
 * getView maps a list position to a data index, and loadData fills a ViewHolder from a
 * CircleDetailsBean and attaches the listeners. Most taps go through the inner OnClickListener,
 * which either navigates, opens the emotion keyboard or the delete dialog, or posts a JSON request
 * through OkHttpUtils. The matching HttpResponse then updates the row's views and writes the
 * change back into the bean with updateData or removeData. Banner rows only appear after
 * setBannerList, and the comment flow needs setEmotionFragment.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.PictureBean;
import com.lannero.suiwoo.bean.ShareBean;
import com.lannero.suiwoo.bean.discover.CircleComDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.db.entity.Banner;
import com.lannero.suiwoo.fragment.CircleListFamousFragment;
import com.lannero.suiwoo.widget.ExpandTextView;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 圈子子界面Adapter
 */
public class CircleListFamousAdapter extends SuiWooBaseAdapter<CircleDetailsBean>{

	/**
	 * Request flags travel with each HttpResponse so that onResponseSuccess knows which row update
	 * to apply.
	 */
	private static final int FLAG_PRAISE_CIRCLE = 1;
	private static final int FLAG_CANCEL_PRAISE = 2;
	private static final int FLAG_ADD_COMMENT = 3;
	private static final int FLAG_DEL_CIRCLE = 4;
	/**
	 * TYPE_IMAGE marks banner rows and TYPE_DETAILS marks post rows; ITEM_NUMBER is the number of
	 * posts shown between two banners.
	 */
	private static final int TYPE_IMAGE = 0;
	private static final int TYPE_DETAILS = 1;
	private static final int ITEM_NUMBER = 3;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Supplies the emotion keyboard used for typing comments; it is set from outside through
	 * setEmotionFragment.
	 */
	private EmotionMainFragment emotionFragment;
	/**
	 * Set only when the fragment passed to the constructor is a CircleListFamousFragment; the
	 * first comment tap calls it.
	 */
	private CircleListFamousFragment circleListFamousFragment;
	private Fragment fragment;
	/**
	 * Shared between the tv_delete branch, which creates and shows the dialog, and the confirm and
	 * cancel branches, which dismiss it.
	 */
	private Dialog mBottomDialog;
	public TextView tvContent;
	private OkHttpUtils httpUtils;
	/**
	 * Captured when the send button is pressed; the add-comment response clears it.
	 */
	private EditText etContent;
	private SuiWooSharedPreference sp;
	/**
	 * A single flag for the whole adapter: the first comment tap on any row opens the post
	 * details, and every later tap opens the emotion keyboard instead.
	 */
	private boolean isfirst = true;
	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;
	private static ImageLoader imageLoader;
	/**
	 * Index of the next banner to draw; it advances on every bind of a banner row, so the banner
	 * in a slot follows the order in which rows are bound.
	 */
	private int bannerOrder;
	private int bannerCount;
	private boolean hasBanner = false;
	private boolean hasHeadBanner = false;
	private List<Banner> bannerList = new ArrayList<>();
	/**
	 * Holds the picture URLs for the preview screen and is rebuilt on every picture tap.
	 */
	private List<String> list = new ArrayList<>();

	public CircleListFamousAdapter(Context context, Fragment fragment) {
		mContext = context;
		if (fragment instanceof CircleListFamousFragment) {
			circleListFamousFragment = (CircleListFamousFragment) fragment;
		}
		this.fragment = fragment;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		sp = SuiWooSharedPreference.getSharedPreference();
		httpUtils = new OkHttpUtils();
		// The two option sets differ only in their placeholder image. Both cache in memory and on
		// disk and decode as RGB_565, and resetViewBeforeLoading clears a recycled view's old
		// image before the new one loads.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.image_default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.image_default_avatar)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)// 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.mipmap.image_default_picture)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.image_default_picture)// 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置图片以如何的编码方式显示
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		// Adds one banner slot for every full group of three posts that is followed by another
		// post. Example: 7 posts give 7 + 6/3 = 9 rows, 3 posts give 3 rows with no banner, and 0
		// posts give 0.
		if (hasBanner) {
			return data.size() > 0 ? data.size() + (data.size() - 1) / 3 : 0;
		} else {
			return data.size();
		}
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions and so include banner rows; they are not data indexes.
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two view types make the ListView recycle banner rows and post rows separately, which
		// keeps the tag casts in getView matched to the layout.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// With banners on, every fourth position is a banner row. Example: positions 3, 7 and 11
		// are banners, and all other positions are posts.
		return hasBanner && (position + 1) % (ITEM_NUMBER + 1) == 0 ? TYPE_IMAGE : TYPE_DETAILS;
	}

	public void setEmotionFragment(EmotionMainFragment emotionFragment) {
		this.emotionFragment = emotionFragment;
	}

	/**
	 * bannerList must not be null, because its size is read at once. Nothing here refreshes the
	 * list, so the caller has to trigger a redraw for the change to show.
	 */
	public void setBannerList(List<Banner> bannerList, boolean hasBanner, boolean hasHeadBanner) {
		this.bannerList = bannerList;
		this.hasBanner = hasBanner;
		this.hasHeadBanner = hasHeadBanner;
		this.bannerCount = bannerList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the row type is filled; the other stays null.
		ViewHolder viewHolder = null;
		ViewHolderImage viewImage = null;
		int type = getItemViewType(position);
		// A fresh view is inflated and tagged with its holder; a recycled view returns the holder
		// stored in its tag.
		if (convertView == null) {
			switch (type) {
				case TYPE_DETAILS:
					viewHolder = new ViewHolder();
					convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_list, null);
					viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
					viewHolder.tvNickname = (TextView) convertView.findViewById(R.id.tv_nickname);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tvContent = (ExpandTextView) convertView.findViewById(R.id.tv_content);
					viewHolder.tvCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
					viewHolder.tvPraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
					viewHolder.ivPraise = (ImageView) convertView.findViewById(R.id.iv_praise);
					viewHolder.ivCancelPraise = (ImageView) convertView.findViewById(R.id.iv_cancel_praise);
					viewHolder.layoutShare = (ImageView) convertView.findViewById(R.id.layout_share);
					viewHolder.layoutComment = (LinearLayout) convertView.findViewById(R.id.layout_comment);
					viewHolder.layoutPraise = (LinearLayout) convertView.findViewById(R.id.layout_praise);
					viewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);
					viewHolder.ivHeadPic = (RoundImageView) convertView.findViewById(R.id.iv_head_pic);
					viewHolder.fl_image = (FrameLayout) convertView.findViewById(R.id.fl_image);
					viewHolder.gridView = (GridView) convertView.findViewById(R.id.grid);
					viewHolder.scrollview = (HorizontalScrollView) convertView.findViewById(R.id.scrollview);
					viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
					viewHolder.scheme_share_title = (TextView) convertView.findViewById(R.id.scheme_share_title);
					viewHolder.scheme_share_content = (TextView) convertView.findViewById(R.id.scheme_share_content);
					viewHolder.scheme_share_image = (ImageView) convertView.findViewById(R.id.scheme_share_image);
					viewHolder.scheme_share_ll = (LinearLayout) convertView.findViewById(R.id.scheme_share_ll);
					convertView.setTag(viewHolder);
					break;
				case TYPE_IMAGE:
					viewImage = new ViewHolderImage();
					convertView = inflater.inflate(R.layout.layout_head_circle_img, null);
					viewImage.ivPic = (ImageView) convertView.findViewById(R.id.iv_top);
					convertView.setTag(viewImage);
					break;
			}
		} else {
			switch (type) {
				case TYPE_DETAILS:
					viewHolder = (ViewHolder) convertView.getTag();
					break;
				case TYPE_IMAGE:
					viewImage = (ViewHolderImage) convertView.getTag();
					break;
			}
		}
		switch (type) {
			case TYPE_DETAILS:
				int pos = position;
				// Removes the banner rows that come before this position. Example: position 8
				// gives 8 - 9/4 = 6, and position 4 gives 4 - 5/4 = 3.
				if (hasBanner) {
					pos = position - (position + 1) / (ITEM_NUMBER + 1);
				}
				final CircleDetailsBean circle = getItem(pos);
				// Binding is skipped when there is no bean at the mapped index.
				if (circle != null) {
					loadData(circle,viewHolder,pos,position);
				}
				break;
			case TYPE_IMAGE:
				// A banner is drawn only when the list is non-empty, bannerOrder is in range and
				// the entry is not null.
				if (null != bannerList && bannerCount > 0 && bannerOrder < bannerCount && null != bannerList.get(bannerOrder)) {
					final Banner banner = bannerList.get(bannerOrder);
					imageLoader.displayImage(banner.pic_url, viewImage.ivPic, imageOptions);
					// Wraps around after the last banner. Example: with 3 banners the order runs
					// 0, 1, 2, 0, 1 and so on.
					if (bannerOrder >= bannerCount-1) {
						bannerOrder = 0;
					} else {
						bannerOrder++;
					}
					// A banner tap opens the scheme details for the banner's strategy_id.
					viewImage.ivPic.setOnClickListener(new SchemeClickListener(banner.strategy_id));
				}
				break;
		}
		return convertView;
	}

	/**
	 * 加载数据的方法
	 * @param circle 每条item对应成的实体类——CircleDetailsBean对象
	 * @param viewHolder 每条item View的控件的集合
	 * @param pos 每条item对应的数据位置
	 * @param position 每条item对应的position
	 */
	private void loadData(CircleDetailsBean circle,ViewHolder viewHolder,int pos,int position){

		// The avatar uses avatarOptions, so a missing or failed avatar falls back to the default
		// avatar image.
		imageLoader.displayImage(circle.avatar, viewHolder.ivAvatar, avatarOptions);// 通过ImageLoder类加载图片,即头像显示
		if (!TextUtils.isEmpty(circle.add_datetime)) {
			// add_datetime holds seconds and is multiplied by 1000 to get milliseconds. Example:
			// "1500000000" becomes 1500000000000 before formatting. A non-numeric value would make
			// parseLong throw.
			long beginDate = Long.parseLong(circle.add_datetime) * 1000;
			viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));// 通过日期转换格式显示时间
		}
		if (TextUtils.isEmpty(circle.nickname)) {// 如果从网络接受的昵称为空，就显示环信的账号,否则显示网络昵称
			viewHolder.tvNickname.setText(circle.hx_account);
		} else {
			viewHolder.tvNickname.setText(circle.nickname);
		}
		if (TextUtils.isEmpty(circle.sc_des)) {// 如果从网络接受的圈子内容字段为空，文本显示框不可见，隐藏
			viewHolder.tvContent.setVisibility(View.GONE);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);// 显示圈子内容字段
			viewHolder.tvContent.setText(StringUtils.getEmotionContent(1, mContext, viewHolder.tvContent.contentView,
					circle.sc_des));
			// The expand state is saved in the bean so that a recycled row can restore it through
			// setIsExpand below.
			viewHolder.tvContent.setOnStateChangeListener(new ExpandTextView.OnStateChangeListener() {
				@Override
				public void onStateChange(boolean isExpand) {
					// 把伸缩状态存入到圈子实体中
					circle.isExpand = isExpand;
				}
			});
			viewHolder.tvContent.setIsExpand(circle.isExpand);// 获得每条item文本显示框的伸缩状态
			if (viewHolder.tvContent.contentView != null) {

			}

		}


		// A row shows one of three layouts: the picture block, the scheme-share block (turn_from 1
		// and no pictures), or neither.
		if (circle.piclst != null && circle.piclst.size() > 0) {// 如果piclst存在,并且piclst个数多余0
			viewHolder.scheme_share_ll.setVisibility(View.GONE);// 有图片时隐藏攻略分享
			viewHolder.fl_image.setVisibility(View.VISIBLE);
			viewHolder.ivHeadPic.setVisibility(View.VISIBLE);
			if (circle.piclst.get(0).pic_url != null) {
				imageLoader.displayImage(circle.piclst.get(0).pic_url,
						viewHolder.ivHeadPic, imageOptions);// 通过ImageLoder类加载图片,即圈子图片显示,用第一张图片
			} else {
				viewHolder.ivHeadPic.setVisibility(View.GONE);
			}
			// With one picture only the large head image is shown. With more pictures the
			// scrolling grid is also shown, and it holds every picture, including the first.
			if (circle.piclst.size() == 1) {
				viewHolder.scrollview.setVisibility(View.GONE);
				viewHolder.gridView.setVisibility(View.GONE);
			} else {
				viewHolder.scrollview.setVisibility(View.VISIBLE);
				viewHolder.gridView.setVisibility(View.VISIBLE);
				setGridView(circle.piclst, viewHolder.gridView);// 图标的长度随图片的个数而调节
			}

		} else {
			if (circle.turn_from == 1) {// 攻略分享时为1
				// 攻略分享时除了显示攻略标题和内容,其他View都得隐藏
				viewHolder.ivHeadPic.setVisibility(View.GONE);
				viewHolder.scheme_share_ll.setVisibility(View.VISIBLE);
				viewHolder.scheme_share_title.setText(circle.turn_title);
				viewHolder.scheme_share_content.setText(circle.turn_text);

				imageLoader.displayImage(circle.turn_headpic,
						viewHolder.scheme_share_image, imageOptions);// 网络加载攻略图片
			} else {
				viewHolder.scheme_share_ll.setVisibility(View.GONE);
			}
			// 圈子中没有图片 和 攻略分享时的操作
			// 隐藏图片，九宫格
			viewHolder.scrollview.setVisibility(View.GONE);
			viewHolder.ivHeadPic.setVisibility(View.GONE);
			viewHolder.fl_image.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);

		}

		// 判断当前用户是否和该条圈子用户ID相同的逻辑
		long userId = sp.getPrefLong("userId", -1);
		if (0 < userId && !TextUtils.isEmpty(circle.user_id) && circle.user_id.equals("" + userId)) {
			viewHolder.tvDelete.setVisibility(View.VISIBLE);// 如果相同，就把删除条目显示为可见
			viewHolder.tvDelete.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account,
					circle.user_id, pos));
		} else {
			// INVISIBLE, not GONE, keeps the button's space in the row layout.
			viewHolder.tvDelete.setVisibility(View.INVISIBLE);
		}

		// Shows the number only for a positive integer string; "0", empty or non-numeric values
		// show the label text instead. The praise count below follows the same rule.
		if (StringUtils.isInteger(circle.discuss_count) && Integer.parseInt(circle.discuss_count) > 0) {
			viewHolder.tvCommentNum.setText(circle.discuss_count);
		} else {
			viewHolder.tvCommentNum.setText(mContext.getResources().getString(R.string.title_activity_comment));
		}
		if (StringUtils.isInteger(circle.thumbs_count) && Integer.parseInt(circle.thumbs_count) > 0) {
			viewHolder.tvPraiseNum.setText(circle.thumbs_count);
		} else {
			viewHolder.tvPraiseNum.setText(mContext.getResources().getString(R.string.text_praise));
		}

		// A non-empty tc_id marks a post the current user has praised. The praise response sets it
		// to "true" and the cancel response sets it to "".
		if (!TextUtils.isEmpty(circle.tc_id)) {
			viewHolder.ivPraise.setVisibility(View.GONE);
			viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPraise.setVisibility(View.VISIBLE);
			viewHolder.ivCancelPraise.setVisibility(View.GONE);
		}
		String vipGrade = circle.vip_grade;
		// Only vip_grade "1" and "2" show a badge, each with its own icon; any other value, null
		// included, hides the badge.
		if ("1".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
		} else if ("2".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
		} else {
			viewHolder.ivAuth.setVisibility(View.GONE);
		}
		//以下为圈子列表的item中的事件监听部分
		viewHolder.ivAvatar.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account,
				circle.user_id, pos));
		viewHolder.layoutShare.setOnClickListener(new ShareClickListener(circle));
		// Avatar, comment and praise taps share one listener class, which tells them apart by view
		// id; each gets the post's id and data index.
		viewHolder.layoutComment.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account,
				circle.user_id, pos));
		viewHolder.layoutPraise.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account,
				circle.user_id, pos));
		// The preview always opens at the first picture and is given every picture URL of the
		// post.
		viewHolder.ivHeadPic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//预览图片
				list = new ArrayList<String>();
				for (int i = 0; i < circle.piclst.size(); i++) {
					list.add(String.valueOf(circle.piclst.get(i).pic_url));
				}
				Intent intent = new Intent(mContext, PicturePageActivity.class);
				intent.putExtra("pics", (Serializable)list);
				intent.putExtra("position", 0);
				Constant.SAVEPIC = 1;
				mContext.startActivity(intent);
			}
		});
		viewHolder.scheme_share_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SchemeDetailsActivity.class);
				// turn_id is converted to text so it can travel in the same "schemeid" extra that
				// banner taps use.
				intent.putExtra("schemeid", Integer.toString(circle.turn_id));
				mContext.startActivity(intent);
			}
		});
	}


	/**
	 * Builds a ShareBean from the post and hands it to the hosting activity, which shows its share
	 * dialog; mContext must be a SuiWooBaseActivity.
	 */
	class ShareClickListener implements View.OnClickListener {
		CircleDetailsBean circle;
		ShareClickListener(CircleDetailsBean circle){
			this.circle = circle;
		}

		@Override
		public void onClick(View v) {
			// Hides the emotion keyboard first so that it does not stay open under the share
			// dialog.
			if (emotionFragment != null) {
				emotionFragment.mEmotionKeyboard.hideAllLayout();
			}
			if (circle != null) {
				String sc_des = circle.sc_des;
				String share_link = circle.share_link;
				ShareBean shareBean = new ShareBean();
				shareBean.content = sc_des;
				shareBean.url_link = share_link;
				shareBean.title = mContext.getResources().getString(R.string.circle_share_title);
				List<PictureBean> piclst = circle.piclst;
				// The first picture becomes the share image; a post without pictures leaves
				// head_pic unset.
				if (piclst != null && piclst.size() > 0) {
					String pic_url = piclst.get(0).pic_url;
					shareBean.head_pic = pic_url;
				}
				((SuiWooBaseActivity) mContext).setShareBean(shareBean);
				Dialog shareDialog = ((SuiWooBaseActivity) mContext).initShareDialog();
				// The activity may return no dialog, in which case nothing is shown.
				if (shareDialog != null) {
					shareDialog.show();
				}
			}
		}
	}

	/**
	 * Opens SchemeDetailsActivity with the given id as text, for banner taps.
	 */
	class SchemeClickListener implements View.OnClickListener {
		 String schemeId;
		SchemeClickListener(String id){
			this.schemeId = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SchemeDetailsActivity.class);
			intent.putExtra("schemeid", schemeId);
			mContext.startActivity(intent);
		}
	}

	/**
	 * 设置GridView的宽度,布局等(我的圈子中还是那个listView的Item上的GridView)
	 * @param schemes
	 * @param gridView
	 */
	private void setGridView(List<PictureBean> schemes, GridView gridView) {
		// Lays all pictures out in a single row, one column per picture, inside the horizontal
		// scroll view.
		final int NUM_COLUMN = schemes.size();
		final int ITEM_SIZE = 150;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		// Allows 154 dp per column against a 150 dp column width. Example: 3 pictures at density 2
		// give a grid 924 px wide with 300 px columns.
		int allWidth = (int) (154 * NUM_COLUMN * (density));
		int itemWidth = (int) (ITEM_SIZE * (density));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(allWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		// 设置GirdView列宽
		gridView.setColumnWidth(itemWidth);
		// 设置横向间距
		gridView.setHorizontalSpacing(8);
		// NO_STRETCH keeps the columns at a fixed width, so a grid wider than the screen scrolls
		// rather than squeezing its columns.
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(NUM_COLUMN);
		// 创建并设置适配器
		CirclePictureAdapter adapter = new CirclePictureAdapter(mContext);
		gridView.setAdapter(adapter);
		adapter.setData(schemes);
	}

	/**
	 * 删除圈子
	 *
	 * @param cId
	 * @return
	 */
	private Dialog initDelCircleDialog(String cId, int pos) {
		((SuiWooBaseActivity) mContext).initImgDialog(new OnClickListener(null, cId, null, null, pos),
				mContext.getResources().getString(R.string.text_del_circle),
				mContext.getResources().getString(R.string.title_text_delete), null);
		((SuiWooBaseActivity) mContext).tvContentFirst.setTextSize(13);
		((SuiWooBaseActivity) mContext).tvContentFirst.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));
		((SuiWooBaseActivity) mContext).tvContentSecond.setTextSize(14);
		((SuiWooBaseActivity) mContext).tvContentSecond.setTextColor(mContext.getResources().getColor(R.color.common_red_color_light));
		// Returns the dialog that the activity built. Its buttons call back into OnClickListener,
		// which handles the confirm id (dialog_bottom_list_btn2) and the cancel id; that listener
		// carries no ViewHolder because deleting only removes data.
		return ((SuiWooBaseActivity) mContext).mBottomDialog;
	}

	/**
	 * 创建评论
	 *
	 * @param cId
	 * @param contentStr
	 */
	private void createComment(String cId, String contentStr, ViewHolder viewHolder, int pos) {
		// A comment is sent only for a stored user id greater than 0 and a non-empty hxAccount;
		// otherwise the call does nothing, with no message.
		long userId = sp.getPrefLong("userId", -1);
		String nickname = sp.getPrefString("nickname");
		String hxAcount = sp.getPrefString("hxAccount");
		if (0 < userId && !TextUtils.isEmpty(hxAcount)) {
			((SuiWooBaseActivity) mContext).showProgressbar();
			CircleComDetailsBean comment = new CircleComDetailsBean();
			comment.sc_id = cId;
			comment.des = contentStr;
			comment.user_id = "" + userId;
			comment.user_hx_account = hxAcount;
			// The nickname is attached only when one is stored.
			if (!TextUtils.isEmpty(nickname)) {
				comment.user_nickname = nickname;
			}
			String url = "http://api.circle-travel.example/Tourist/circle/circle_diss_add.html";
			// FLAG_ADD_COMMENT makes the response raise the row's comment count and clear the
			// input.
			httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(comment), "add comment", new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_ADD_COMMENT, pos)));
		}
	}

	/**
	 * 点赞圈子
	 *
	 * @param cId
	 * @param isPraise
	 */
	private void praiseCircle(String cId, boolean isPraise, ViewHolder viewHolder, int pos) {
		// Needs a non-empty post id and a stored user id greater than 0. Praise and cancel post to
		// the same endpoint and differ only in opt_type, "1" to praise and "2" to cancel.
		long userId = sp.getPrefLong("userId", -1);
		if (!TextUtils.isEmpty(cId) && 0 < userId) {
			CircleDetailsBean circle = new CircleDetailsBean();
			// The post id goes in circle_id here, while delete and comment requests put it in
			// sc_id.
			circle.circle_id = cId;
			circle.user_id = "" + userId;
			((SuiWooBaseActivity) mContext).showProgressbar();
			if (isPraise) {
				circle.opt_type = "1";
				String url = "http://api.circle-travel.example/Tourist/Circle/thumbs_count.html";
				httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_PRAISE_CIRCLE, pos)));
			} else {
				circle.opt_type = "2";
				String url = "http://api.circle-travel.example/Tourist/Circle/thumbs_count.html";
				httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_CANCEL_PRAISE, pos)));
			}
		}
	}

	/**
	 * 删除当前圈子
	 *
	 * @param cId
	 */
	private void delCircle(String cId, int pos) {
		// An empty id does nothing. The request carries no ViewHolder, because the response only
		// removes the item at pos.
		if (!TextUtils.isEmpty(cId)) {
			CircleDetailsBean circle = new CircleDetailsBean();
			circle.sc_id = cId;
			((SuiWooBaseActivity) mContext).showProgressbar();
			String url = "http://api.circle-travel.example/Tourist/Circle/circle_del.html";
			httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(mContext, new HttpResponse(null, FLAG_DEL_CIRCLE, pos)));
		}
	}

	/**
	 * One listener class serves many views: row avatar, praise, comment and delete taps, the
	 * delete dialog's buttons and the keyboard's send button. Each instance keeps the post id,
	 * account, user id and data index it was built with.
	 */
	class OnClickListener implements View.OnClickListener {

		private ViewHolder viewHolder;
		private String cId;
		private String hxAccount;
		private String id;
		private int pos;
		private String contentStr;
		private boolean isExpand;

		/**
		 * contentStr is filled later, when the send button is pressed; isExpand is never set here.
		 */
		OnClickListener(ViewHolder viewHolder, String cId, String hxAccount, String id, int pos) {
			this.viewHolder = viewHolder;
			this.cId = cId;
			this.pos = pos;
			this.hxAccount = hxAccount;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// The id of the tapped view picks the action, so a single instance attached to several
			// views behaves differently for each.
			switch (v.getId()) {
				case R.id.img_avatar:
					// Opens the user's details only when the post has an hx account.
					if (!TextUtils.isEmpty(hxAccount)) {
						((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, id);
					}
					break;
				case R.id.layout_praise:
					// The visible icon serves as the praise state. The request is asynchronous, so
					// the first branch changes no visibility before the second check runs, and
					// only one request is sent.
					if (viewHolder.ivPraise.getVisibility() == View.VISIBLE && View.GONE == viewHolder.ivCancelPraise.getVisibility()) {
						praiseCircle(cId, true, viewHolder, pos);
					}
					if (View.GONE == viewHolder.ivPraise.getVisibility() && viewHolder.ivCancelPraise.getVisibility() == View.VISIBLE) {
						praiseCircle(cId, false, viewHolder, pos);
					}
					break;
				case R.id.layout_comment:
					// Example: data index 6 with banners gives 6 + 6/3 + 1 = 9, that is list
					// position 8 plus one header row.
					if (isfirst) {
						// circleDetails takes the list position: the banner rows before the post and the list's header row count
						circleListFamousFragment.circleDetails(pos + (hasBanner ? pos / ITEM_NUMBER : 0) + 1);
						isfirst = false;
					} else {
						if (emotionFragment != null) {
							if (emotionFragment.mEmotionKeyboard != null) {
								emotionFragment.mEmotionKeyboard.showAllLayout();
								// The send button gets a new listener bound to this post's id and
								// index; the account fields are left empty because sending does
								// not use them.
								emotionFragment.mEmotionKeyboard.setSendOnClickListener(new OnClickListener(viewHolder, cId, "", "", pos));
							}
						}
					}
					break;
				// Confirming in the delete dialog dismisses it before sending the delete request.
				case R.id.dialog_bottom_list_btn2:
					// 删除圈子
					if (mBottomDialog != null) {
						mBottomDialog.dismiss();
					}
					delCircle(cId, pos);
					break;
				case R.id.dialog_bottom_list_cancel:
					// 取消
					if (mBottomDialog != null) {
						mBottomDialog.dismiss();
					}
					break;
				// Builds the confirmation dialog and keeps it in mBottomDialog so the dialog's
				// buttons can dismiss it later.
				case R.id.tv_delete:
					mBottomDialog = initDelCircleDialog(cId, pos);
					if (mBottomDialog != null) {
						mBottomDialog.show();
					}
					break;
				// Reads the trimmed input; empty text only shows a toast, and otherwise the
				// keyboard is hidden before the comment is sent.
				case R.id.bar_btn_send:
					if (emotionFragment.mEmotionKeyboard != null) {
						etContent = emotionFragment.mEmotionKeyboard.etContent;
						if (etContent != null) {
							contentStr = etContent.getText().toString().trim();
							if (TextUtils.isEmpty(contentStr)) {
								ToastUtils.show(mContext, mContext
										.getResources().getString(R.string.toast_add_comment));
							} else {
								if (emotionFragment != null) {
									emotionFragment.mEmotionKeyboard.hideAllLayout();
								}
								if (!TextUtils.isEmpty(cId)) {// 如果圈子的ID不为空
									createComment(cId, contentStr, viewHolder, pos);// 创建评论信息
								}
							}
						}
					}
					break;

			}
		}
	}

	/**
	 * Carries the row holder, the request flag and the data index so that a successful reply can
	 * update the right row and its bean.
	 */
	class HttpResponse implements IOkHttpResponse {

		private ViewHolder viewHolder;
		private int flag;
		private int pos;

		private HttpResponse(ViewHolder viewHolder, int flag, int pos) {
			this.viewHolder = viewHolder;
			this.flag = flag;
			this.pos = pos;
		}

		@Override
		public void onResponseSuccess(HttpResponseBody rb) {
			// A null response body changes nothing.
			if (rb != null) {
				switch (flag) {
					case FLAG_PRAISE_CIRCLE:
						viewHolder.ivPraise.setVisibility(View.GONE);
						viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
						int praiseNum;
						// Adds one to the shown count, or starts at 1 when the text is the label.
						// Example: "5" becomes 6.
						String praiseNumStr = viewHolder.tvPraiseNum.getText().toString().trim();
						if (StringUtils.isInteger(praiseNumStr)) {
							praiseNum = Integer.parseInt(viewHolder.tvPraiseNum.getText().toString().trim()) + 1;
						} else {
							praiseNum = 1;
						}
						viewHolder.tvPraiseNum.setText(praiseNum + "");

						// pos is a data index, so getItem needs no banner adjustment; the bean is
						// updated so that recycled rows redraw the new count.
						CircleDetailsBean circle = getItem(pos);
						if (circle != null) {
							circle.tc_id = "true";
							circle.thumbs_count = praiseNum + "";
							updateData(pos, circle);
						}
						ToastUtils.show(mContext, mContext.getResources().getString(
								R.string.toast_praise_cir_succ));
						break;
					case FLAG_CANCEL_PRAISE:
						viewHolder.ivPraise.setVisibility(View.VISIBLE);
						viewHolder.ivCancelPraise.setVisibility(View.GONE);
						String praiNumStr = viewHolder.tvPraiseNum.getText().toString().trim();
						String praiNum;
						// Subtracts one only when the count is above 1. Example: "5" becomes "4",
						// while "1" returns to the praise label.
						if (StringUtils.isInteger(praiNumStr) && Integer.parseInt(praiNumStr) > 1) {
							praiNum = (Integer.parseInt(praiNumStr) - 1) + "";
						} else {
							praiNum = mContext.getResources().getString(R.string.text_praise);
						}
						viewHolder.tvPraiseNum.setText(praiNum);

						CircleDetailsBean circleDetails = getItem(pos);
						if (circleDetails != null) {
							circleDetails.tc_id = "";
							circleDetails.thumbs_count = praiNum;
							updateData(pos, circleDetails);
						}
						ToastUtils.show(mContext, mContext.getResources().getString(
								R.string.toast_cancel_praise_cir));
						break;
					case FLAG_ADD_COMMENT:
						String discuessCount;
						// Adds one to the shown comment count, or shows 1 when the label was
						// there. Example: "3" becomes "4".
						String numStr = viewHolder.tvCommentNum.getText().toString().trim();
						if (StringUtils.isInteger(numStr)) {
							discuessCount = (Integer.parseInt(viewHolder.tvCommentNum.getText().toString().trim()) + 1) + "";
						} else {
							discuessCount = 1 + "";
						}
						// Clears the keyboard's input field that was captured when the send button
						// was pressed.
						etContent.setText("");
						viewHolder.tvCommentNum.setText(discuessCount);

						CircleDetailsBean details = getItem(pos);
						details.discuss_count = discuessCount;
						updateData(pos, details);

						ToastUtils.show(mContext, mContext.getResources().getString(
								R.string.toast_create_comment_succ));
						break;
					case FLAG_DEL_CIRCLE:
						// Removes the post at its data index; getCount then recalculates the
						// banner slots.
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_del_circle));
						removeData(pos);
						break;
				}
			}
		}

		/**
		 * This handler does nothing on failure, so the views and the data stay as they were.
		 */
		@Override
		public void onResponseFailed() {
		}
	}

	/**
	 * Holds the single image view of a banner row.
	 */
	class ViewHolderImage {
		ImageView ivPic;
	}

	/**
	 * Caches the view lookups of a post row so that recycled rows skip findViewById.
	 */
	class ViewHolder {
		RoundImageView ivAvatar;
		TextView tvNickname;
		TextView tvTime;
		ExpandTextView tvContent;
		TextView tvCommentNum;
		TextView tvPraiseNum;
		TextView tvDelete;

		ImageView layoutShare;
		ImageView ivPraise;
		ImageView ivCancelPraise;
		LinearLayout layoutComment;
		LinearLayout layoutPraise;

		ImageView ivAuth;
		RoundImageView ivHeadPic;
		LinearLayout scheme_share_ll;
		TextView scheme_share_title;
		TextView scheme_share_content;
		ImageView scheme_share_image;
		GridView gridView;
		FrameLayout fl_image;
		HorizontalScrollView scrollview;
	}
}
