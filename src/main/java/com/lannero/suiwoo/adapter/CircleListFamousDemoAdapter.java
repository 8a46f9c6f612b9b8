/*
 * Binds a list of circle posts, optionally inserting one banner image row after every three posts,
 * and drives the like, comment, share and delete actions on each post. getView picks a row type
 * from the position and either shows the next banner or maps the row back to a data index and
 * fills a post row through loadData. The clickable post views share OnClickListener, which
 * dispatches on view id to the delete dialog, the emotion keyboard, the like toggle or the user
 * page. Requests go through OkHttpUtils, and each gets an HttpResponse whose flag decides how the
 * row and its bean are updated. setBannerList must be called to enable banner rows, and
 * setEmotionFragment before comment taps can open the keyboard.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CircleListActivity;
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
import com.lannero.suiwoo.widget.ExpandTextView;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CircleListFamousDemoAdapter extends SuiWooBaseAdapter<CircleDetailsBean> {

	private Context mContext;
	private LayoutInflater inflater;
	private OkHttpUtils httpUtils;
	/**
	 * Flags tell a shared HttpResponse which request it is answering: like, unlike, add comment or
	 * delete.
	 */
	private static final int FLAG_PRAISE_CIRCLE = 1;
	private static final int FLAG_CANCEL_PRAISE = 2;
	private static final int FLAG_ADD_COMMENT = 3;
	private static final int FLAG_DEL_CIRCLE = 4;
	/**
	 * View type ids returned by getItemViewType; both must stay below the count of 2 given by
	 * getViewTypeCount.
	 */
	private static final int TYPE_DETAILS = 1;
	/**
	 * Number of posts shown between two banner rows.
	 */
	private static final int ITEM_NUMBER = 3;
	private static final int TYPE_IMAGE = 0;

	private DisplayImageOptions avatarOptions;
	private DisplayImageOptions imageOptions;
	/**
	 * Static, yet each constructor reassigns it to the ImageLoader singleton, so all instances
	 * share one loader.
	 */
	private static ImageLoader imageLoader;
	private SuiWooSharedPreference sp;
	private Dialog mBottomDialog;
	private EmotionMainFragment emotionFragment;
	public TextView tvContent;
	private EditText etContent;

	/**
	 * Cursor into bannerList for the next banner row to bind; it wraps back to 0 after the last
	 * banner.
	 */
	private int bannerOrder;
	private int bannerCount;
	private boolean hasBanner = false;
	/**
	 * Used only to shift the row number handed to circleDetails by one more.
	 */
	private boolean hasHeadBanner = false;
	private List<Banner> bannerList = new ArrayList<Banner>();

	public CircleListFamousDemoAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		sp = SuiWooSharedPreference.getSharedPreference();
		httpUtils = new OkHttpUtils();
		// The avatar and picture option sets differ only in their placeholder image, used while
		// loading, for an empty URI and on failure.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public int getCount() {
		if (hasBanner) {
			// With banners, n posts give n + (n - 1) / 3 rows, so a banner never ends the list: 3
			// posts give 3 rows, 4 posts give 5 (banner at row 3), and 7 posts give 9.
			return (data.size() > 0) ? (data.size() + (data.size() - 1)
					/ ITEM_NUMBER) : 0;
		} else {
			return data.size();
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two view types keep banner rows and post rows in separate recycle pools, so the tag
		// casts in getView match the recycled view.
		return 2;
	}

	/** 改写此方法，实现方案和方案详细信息在同一个listview中的不同显示样式 **/
	@Override
	public int getItemViewType(int positon) {
		// Converts the row to 1-based so that rows 3, 7, 11 and so on (every fourth) become
		// banners; without banners every row is a post.
		int postion = positon + 1;
		int type = TYPE_DETAILS;
		if (hasBanner) {
			if (postion % (ITEM_NUMBER + 1) == 0) {
				type = TYPE_IMAGE;
			} else {
				type = TYPE_DETAILS;
			}
		}
		return type;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setEmotionFragment(EmotionMainFragment emotionFragment) {
		this.emotionFragment = emotionFragment;
	}

	public void setBannerList(List<Banner> bannerList, boolean hasBanner,
			boolean hasHeadBanner) {
		this.bannerList = bannerList;
		this.hasBanner = hasBanner;
		this.hasHeadBanner = hasHeadBanner;
		// Calls size() on the list, so it must be non-null here; this method does not itself
		// request a redraw.
		bannerCount = bannerList.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {

		// Only the holder matching the row type is filled; the other stays null.
		ViewHolder viewHolder = null;
		ViewHolderImage viewImage = null;
		int type = getItemViewType(position);
		if (view == null) {
			switch (type) {
			case TYPE_IMAGE:
				viewImage = new ViewHolderImage();
				view = inflater.inflate(R.layout.layout_head_circle_img, null);
				viewImage.ivPic = (ImageView) view.findViewById(R.id.iv_top);
				view.setTag(viewImage);
				break;
			case TYPE_DETAILS:
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(mContext).inflate(
						R.layout.item_circle_list, null);
				viewHolder.ivAvatar = (RoundImageView) view
						.findViewById(R.id.img_avatar);
				viewHolder.tvNickname = (TextView) view
						.findViewById(R.id.tv_nickname);
				viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				viewHolder.tvContent = (ExpandTextView) view
						.findViewById(R.id.tv_content);
				viewHolder.tvCommentNum = (TextView) view
						.findViewById(R.id.tv_comment_num);
				viewHolder.tvPraiseNum = (TextView) view
						.findViewById(R.id.tv_praise_num);
				viewHolder.ivPraise = (ImageView) view
						.findViewById(R.id.iv_praise);
				viewHolder.ivCancelPraise = (ImageView) view
						.findViewById(R.id.iv_cancel_praise);
				viewHolder.layoutShare = (ImageView) view
						.findViewById(R.id.layout_share);
				viewHolder.layoutComment = (LinearLayout) view
						.findViewById(R.id.layout_comment);
				viewHolder.layoutPraise = (LinearLayout) view
						.findViewById(R.id.layout_praise);
				viewHolder.ivAuth = (ImageView) view.findViewById(R.id.iv_auth);
				viewHolder.ivHeadPic = (RoundImageView) view
						.findViewById(R.id.iv_head_pic);
				viewHolder.gridView = (GridView) view.findViewById(R.id.grid);
				viewHolder.scrollview = (HorizontalScrollView) view
						.findViewById(R.id.scrollview);
				viewHolder.tvDelete = (TextView) view
						.findViewById(R.id.tv_delete);
				view.setTag(viewHolder);
				break;
			}

		} else {
			// The recycled view comes from the pool for this type, so its tag is the matching
			// holder class.
			switch (type) {
			case TYPE_IMAGE:
				viewImage = (ViewHolderImage) view.getTag();
				break;
			case TYPE_DETAILS:
				viewHolder = (ViewHolder) view.getTag();
				break;
			}
		}

		switch (type) {
		case TYPE_IMAGE:
			// Binds only when a banner is available at the cursor; otherwise the row keeps
			// whatever image it held before.
			if (bannerList != null && bannerCount > 0
					&& bannerOrder < bannerCount
					&& bannerList.get(bannerOrder) != null) {

				Banner banner = bannerList.get(bannerOrder);
				imageLoader.displayImage(banner.pic_url, viewImage.ivPic,
						imageOptions);
				// The cursor advances on each banner bind: with 2 banners it runs 0, 1, 0, and so
				// on.
				if (bannerOrder >= bannerCount - 1) {
					bannerOrder = 0;
				} else {
					bannerOrder++;
				}
				// Tapping the banner opens the details screen for the banner's strategy_id.
				viewImage.ivPic.setOnClickListener(new SchemeClickListener(
						banner.strategy_id));
			}
			break;
		case TYPE_DETAILS:

			int pos = position;
			if (hasBanner) {
				// Subtracts the banner rows above this one to get the data index: row 4 gives 4 -
				// 5/4 = 3, and row 8 gives 8 - 9/4 = 6.
				pos = position - (position + 1) / (ITEM_NUMBER + 1);
			}

			final CircleDetailsBean circle = getItem(pos);
			if (circle != null) {
				// pos indexes the data and is carried into the network callbacks; position is the
				// list row, used for circleDetails.
				loadData(circle, viewHolder, pos, position);
			}
			break;

		}

		return view;
	}

	/** 显示用户数据信息 **/
	private void loadData(final CircleDetailsBean circle,
			final ViewHolder viewHolder, int pos, int position) {
		imageLoader.displayImage(circle.avatar, viewHolder.ivAvatar,
				avatarOptions);
		if (!TextUtils.isEmpty(circle.add_datetime)) {
			// add_datetime holds whole seconds, scaled by 1000 to milliseconds before formatting.
			long beginDate = (long) Long.parseLong(circle.add_datetime) * 1000;
			viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate,
					"yyyy-MM-dd HH:mm"));
		}

		// Falls back to the hx_account when there is no nickname.
		if (TextUtils.isEmpty(circle.nickname)) {
			viewHolder.tvNickname.setText(circle.hx_account);
		} else {
			viewHolder.tvNickname.setText(circle.nickname);
		}

		if (TextUtils.isEmpty(circle.sc_des)) {
			viewHolder.tvContent.setVisibility(View.GONE);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(StringUtils.getEmotionContent(1,
					mContext, viewHolder.tvContent.contentView, circle.sc_des));
			// The expand state is stored on the bean, so a recycled row restores each post's own
			// state through setIsExpand.
			viewHolder.tvContent
					.setOnStateChangeListener(new ExpandTextView.OnStateChangeListener() {
						@Override
						public void onStateChange(boolean isExpand) {
							circle.isExpand = isExpand;
						}
					});
			viewHolder.tvContent.setIsExpand(circle.isExpand);

			if (viewHolder.tvContent.contentView != null) {
				viewHolder.tvContent.contentView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mContext instanceof CircleListActivity) {
									// Passes the list row plus one, or plus two when a head banner
									// is present.
									if (hasHeadBanner) {
										((CircleListActivity) mContext)
												.circleDetails(position + 2);
									} else {
										((CircleListActivity) mContext)
												.circleDetails(position + 1);
									}
								}
							}
						});
			}

		}

		// The first picture fills ivHeadPic; any others go into the horizontally scrolled grid.
		// For example, 3 pictures give a head image plus a grid of 2.
		if (circle.piclst != null && circle.piclst.size() > 0) {
			viewHolder.ivHeadPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(circle.piclst.get(0).pic_url,
					viewHolder.ivHeadPic, imageOptions);

			if (circle.piclst.size() == 1) {
				viewHolder.scrollview.setVisibility(View.GONE);
				viewHolder.gridView.setVisibility(View.GONE);
			} else {
				viewHolder.scrollview.setVisibility(View.VISIBLE);
				viewHolder.gridView.setVisibility(View.VISIBLE);
				List<PictureBean> pics = circle.piclst.subList(1,
						circle.piclst.size());
				setGridView(pics, viewHolder.gridView);
			}

		} else {
			viewHolder.scrollview.setVisibility(View.GONE);
			viewHolder.ivHeadPic.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
		}

		// A missing userId reads as -1, which fails the 0 < userId check.
		long userId = sp.getPrefLong("userId", -1);

		// The delete link appears only when the logged-in user wrote the post, comparing the
		// numeric id with the bean's string user_id.
		if (0 < userId && !TextUtils.isEmpty(circle.user_id)
				&& circle.user_id.equals(userId + "")) {
			viewHolder.tvDelete.setVisibility(View.VISIBLE);
			viewHolder.tvDelete.setOnClickListener(new OnClickListener(
					viewHolder, circle.sc_id, circle.hx_account, pos,
					circle.user_id));
		} else {
			// 复用的条目不能保留他人动态的删除按钮
			viewHolder.tvDelete.setVisibility(View.GONE);
		}

		// Counts show as numbers only when they are positive integers; otherwise the label text
		// shows. The HttpResponse cases later parse these same texts.
		if (StringUtils.isInteger(circle.discuss_count)
				&& Integer.parseInt(circle.discuss_count) > 0) {
			viewHolder.tvCommentNum.setText(circle.discuss_count);
		} else {
			viewHolder.tvCommentNum.setText(mContext.getResources().getString(
					R.string.title_activity_comment));
		}

		if (StringUtils.isInteger(circle.thumbs_count)
				&& Integer.parseInt(circle.thumbs_count) > 0) {
			viewHolder.tvPraiseNum.setText(circle.thumbs_count);
		} else {
			viewHolder.tvPraiseNum.setText(mContext.getResources().getString(
					R.string.text_praise));
		}

		// A non-empty tc_id marks the post as liked by the current user, and exactly one of the
		// two icons is made visible. The layout_praise click reads these visibilities to choose
		// like or unlike.
		if (!TextUtils.isEmpty(circle.tc_id)) {
			viewHolder.ivPraise.setVisibility(View.GONE);
			viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPraise.setVisibility(View.VISIBLE);
			viewHolder.ivCancelPraise.setVisibility(View.GONE);
		}

		String vipGrade = circle.vip_grade;
		// vip_grade "1" and "2" select two badge images; any other value hides the badge.
		if ("1".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
		} else if ("2".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
		} else {
			viewHolder.ivAuth.setVisibility(View.GONE);
		}

		// All four click targets use the same listener class, which tells them apart by view id.
		viewHolder.ivAvatar.setOnClickListener(new OnClickListener(viewHolder,
				circle.sc_id, circle.hx_account, pos, circle.user_id));
		viewHolder.layoutShare.setOnClickListener(new ShareClickListener(
				circle));
		viewHolder.layoutComment.setOnClickListener(new OnClickListener(
				viewHolder, circle.sc_id, circle.hx_account, pos,
				circle.user_id));
		viewHolder.layoutPraise.setOnClickListener(new OnClickListener(
				viewHolder, circle.sc_id, circle.hx_account, pos,
				circle.user_id));

	}

	/**
	 * @param schemes
	 * @param gridView
	 */
	private void setGridView(List<PictureBean> schemes, GridView gridView) {
		// 根据屏幕密度设置每列的宽度
		int size = schemes.size();
		// Each column is 150 dp with 4 dp of extra width per column; at density 2.0, two pictures
		// give a 616 px wide grid with 300 px columns. mContext must be an Activity for this cast.
		int length = 150;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		float density = dm.density;

		int gridviewWidth = (int) (size * (length + 4) * density);
		int itemWidth = (int) (length * density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);

		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth);
		// The spacing of 8 is in pixels, not dp.
		gridView.setHorizontalSpacing(8);
		gridView.setStretchMode(GridView.NO_STRETCH);
		// One column per picture keeps every picture in a single row that the HorizontalScrollView
		// scrolls.
		gridView.setNumColumns(size);
		// A new picture adapter is created on each bind, so a recycled row never shows the
		// previous post's pictures.
		CirclePictureAdapter adapter = new CirclePictureAdapter(mContext);
		gridView.setAdapter(adapter);
		adapter.setData(schemes);
	}

	/** 删除活动对话框 **/
	private Dialog initDelCircleDialog(String cId, int pos) {
		((SuiWooBaseActivity) mContext).initImgDialog(
				new OnClickListener(null, cId, null, pos, null),
				mContext.getResources().getString(R.string.text_del_circle),
				mContext.getResources().getString(R.string.title_text_delete),
				null);
		((SuiWooBaseActivity) mContext).tvContentFirst.setTextSize(13.0f);
		((SuiWooBaseActivity) mContext).tvContentFirst.setTextColor(mContext
				.getResources().getColor(R.color.text_color_gray_light));
		((SuiWooBaseActivity) mContext).tvContentSecond.setTextSize(14.0f);
		((SuiWooBaseActivity) mContext).tvContentSecond.setTextColor(mContext
				.getResources().getColor(R.color.common_red_color_light));
		// The dialog's listener has no holder, so only its btn2 case (delCircle) and its cancel
		// case apply. The returned dialog is the activity's mBottomDialog, which the tv_delete
		// case keeps for later dismissal.
		return ((SuiWooBaseActivity) mContext).mBottomDialog;
	}

	/** 留言 **/
	private void createComment(String cId, String contentStr,
			ViewHolder viewHolder, int pos) {

		long userId = sp.getPrefLong("userId", -1);
		String nickname = sp.getPrefString("nickname");
		String hxAcount = sp.getPrefString("hxAccount");
		// Needs a logged-in user with an hx account; otherwise nothing is sent and no feedback is
		// shown.
		if (0 < userId && !TextUtils.isEmpty(hxAcount)) {
			((SuiWooBaseActivity) mContext).showProgressbar();
			CircleComDetailsBean comment = new CircleComDetailsBean();
			comment.sc_id = cId;// 留言的方案
			comment.des = contentStr;// 留言的内容描述
			comment.user_id = userId + "";// 用户
			comment.user_hx_account = hxAcount;// 环信用户ID
			if (!TextUtils.isEmpty(nickname)) {
				comment.user_nickname = nickname;
			}

			// The answer is handled by HttpResponse with FLAG_ADD_COMMENT, which bumps the comment
			// count on this holder and the bean at pos.
			httpUtils.enqueueAsyPost(
					"http://api.example/Tourist/circle/circle_diss_add.html",
					FastJsonUtils.toJson(comment),
					"add comment",
					new OkHttpCallBack(mContext, new HttpResponse(viewHolder,
							FLAG_ADD_COMMENT, pos)));
		}
	}

	/** 点赞或者取消点赞 **/
	private void praiseCircle(String cId, boolean isPraise,
			ViewHolder viewHolder, int pos) {
		long userId = sp.getPrefLong("userId", -1);
		// Sends nothing without a post id and a logged-in user.
		if (!TextUtils.isEmpty(cId) && 0 < userId) {
			CircleDetailsBean circle = new CircleDetailsBean();
			circle.circle_id = cId;
			circle.user_id = userId + "";
			((SuiWooBaseActivity) mContext).showProgressbar();

			// Like and unlike post to the same address; opt_type "1" or "2" and the response flag
			// are all that differ.
			if (isPraise) {
				circle.opt_type = "1";// 点赞
				httpUtils.enqueueAsyPost(
						"http://api.example/Tourist/Circle/thumbs_count.html",
						FastJsonUtils.toJson(circle),
						"circle list",
						new OkHttpCallBack(mContext, new HttpResponse(
								viewHolder, FLAG_PRAISE_CIRCLE, pos)));
			} else {
				circle.opt_type = "2";// 取消点赞
				httpUtils.enqueueAsyPost(
						"http://api.example/Tourist/Circle/thumbs_count.html",
						FastJsonUtils.toJson(circle),
						"circle list",
						new OkHttpCallBack(mContext, new HttpResponse(
								viewHolder, FLAG_CANCEL_PRAISE, pos)));
			}

		}
	}

	/** 删除活动 **/
	private void delCircle(String cId, int pos) {
		// The holder is null because the FLAG_DEL_CIRCLE case touches no views and only removes
		// the item at pos.
		if (!TextUtils.isEmpty(cId)) {
			CircleDetailsBean circle = new CircleDetailsBean();
			circle.sc_id = cId;
			((SuiWooBaseActivity) mContext).showProgressbar();
			httpUtils.enqueueAsyPost("http://api.example/Tourist/Circle/circle_del.html", FastJsonUtils.toJson(circle),
					"circle list", new OkHttpCallBack(mContext,
									new HttpResponse(null,
									FLAG_DEL_CIRCLE, pos)));
		}

	}

	/**
	 * Holder for a banner row, holding its single image.
	 */
	class ViewHolderImage {
		ImageView ivPic;
	}

	/**
	 * Holder for a post row; OnClickListener and HttpResponse keep references to it to update the
	 * row after a click or a response.
	 */
	class ViewHolder {
		RoundImageView ivAvatar;
		RoundImageView ivHeadPic;
		TextView tvNickname;
		TextView tvTime;
		ExpandTextView tvContent;
		TextView tvCommentNum;
		TextView tvPraiseNum;
		TextView tvDelete;
		ImageView ivAuth;
		ImageView ivPraise;
		ImageView ivCancelPraise;
		ImageView layoutShare;
		GridView gridView;
		HorizontalScrollView scrollview;
		LinearLayout layoutComment;
		LinearLayout layoutPraise;
	}

	/** 点赞、取消点赞、留言、删除的网络处理 **/
	class HttpResponse implements IOkHttpResponse {
		/**
		 * The holder bound when the request was made; it is null for deletes.
		 */
		private ViewHolder viewHolder;
		private int flag;
		private int pos;

		private HttpResponse(ViewHolder viewHolder, int flag, int pos) {
			this.viewHolder = viewHolder;
			this.flag = flag;
			this.pos = pos;
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// Any non-null body counts as success; the case chosen by flag updates both the
			// visible row and the bean, so a later rebind shows the same state.
			if (body != null) {
				switch (flag) {
				case FLAG_PRAISE_CIRCLE:
					viewHolder.ivPraise.setVisibility(View.GONE);
					viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
					// The new count is the shown number plus one, or 1 when the label text is
					// showing: "5" becomes "6".
					int praiseNum = 0;
					String praiseNumStr = viewHolder.tvPraiseNum.getText()
							.toString().trim();
					if (StringUtils.isInteger(praiseNumStr)) {
						praiseNum = Integer.parseInt(viewHolder.tvPraiseNum
								.getText().toString().trim()) + 1;
					} else {
						praiseNum = 1;
					}
					viewHolder.tvPraiseNum.setText(praiseNum + "");

					CircleDetailsBean circle = getItem(pos);
					if (circle != null) {
						// Any non-empty tc_id makes loadData show the liked icon.
						circle.tc_id = "true";
						circle.thumbs_count = praiseNum + "";
						updateData(pos, circle);
					}
					ToastUtils.show(mContext, mContext.getResources()
							.getString(R.string.toast_praise_cir_succ));
					break;
				case FLAG_CANCEL_PRAISE:
					viewHolder.ivPraise.setVisibility(View.VISIBLE);
					viewHolder.ivCancelPraise.setVisibility(View.GONE);
					String praiNumStr = viewHolder.tvPraiseNum.getText()
							.toString().trim();
					String praiNum = "";
					// "5" becomes "4", but "1" or a non-number becomes the label text, so a count
					// of zero is never shown.
					if (StringUtils.isInteger(praiNumStr)
							&& Integer.parseInt(praiNumStr) > 1) {
						praiNum = (Integer.parseInt(praiNumStr) - 1) + "";
					} else {
						praiNum = mContext.getResources().getString(
								R.string.text_praise);
					}
					viewHolder.tvPraiseNum.setText(praiNum);

					CircleDetailsBean circleDetails = getItem(pos);
					if (circleDetails != null) {
						// thumbs_count may now hold the label text, which loadData's isInteger
						// check turns back into the label.
						circleDetails.tc_id = "";
						circleDetails.thumbs_count = praiNum;
						updateData(pos, circleDetails);
					}
					ToastUtils.show(mContext, mContext.getResources()
							.getString(R.string.toast_cancel_praise_cir));
					break;
				case FLAG_ADD_COMMENT:
					String discuessCount = "";
					if (StringUtils.isInteger(viewHolder.tvCommentNum.getText()
							.toString().trim())) {
						// Same rule as likes: the shown count plus one, or "1" when the label is
						// showing.
						discuessCount = (Integer.parseInt(viewHolder.tvCommentNum
								.getText().toString().trim()) + 1) + "";
					} else {
						discuessCount = "1";
					}
					// Clears the keyboard input captured by the bar_btn_send case.
					etContent.setText("");
					viewHolder.tvCommentNum.setText(discuessCount);

					CircleDetailsBean details = getItem(pos);
					details.discuss_count = discuessCount;
					updateData(pos, details);
					ToastUtils.show(mContext, mContext.getResources().getString(
							R.string.toast_create_comment_succ));
					break;
				case FLAG_DEL_CIRCLE:
					ToastUtils.show(mContext, mContext.getResources().getString(
							R.string.toast_del_circle));
					// Removes the item by data index.
					removeData(pos);
					break;
				}

			}
		}

		/**
		 * A failure leaves the row and data unchanged.
		 */
		@Override
		public void onResponseFailed() {
		}
	}

	/**
	 * One listener class serves the post rows, the delete dialog and the keyboard's send button.
	 * It captures the holder, post id, account, data index and user id when created, and switches
	 * on the clicked view id.
	 */
	class OnClickListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private String cId;
		private int pos;
		/**
		 * Holds the trimmed comment text read when the send button is tapped.
		 */
		private String contentStr;
		private boolean isExpand;
		private String hxAccount;
		private String id;

		OnClickListener(ViewHolder viewHolder, String cId, String hxAccount,
				int pos, String id) {
			this.viewHolder = viewHolder;
			this.cId = cId;
			this.pos = pos;
			this.hxAccount = hxAccount;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_delete:
				// Kept in the shared mBottomDialog field so the cancel and btn2 cases can dismiss
				// it.
				mBottomDialog = initDelCircleDialog(cId, pos);
				if (mBottomDialog != null) {
					mBottomDialog.show();
				}
				break;
			// Opens the author's page only when an hx account is known.
			case R.id.img_avatar:
				if (!TextUtils.isEmpty(hxAccount)) {
					((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount,
							id);
				}
				break;
			case R.id.dialog_bottom_list_cancel:
				if (null != mBottomDialog) {
					mBottomDialog.dismiss();
				}
				break;
			case R.id.layout_comment:

				// Shows the keyboard and points its send button at a new listener carrying this
				// post's id, holder and index, so the send comments on the post tapped last.
				if (emotionFragment != null
						&& emotionFragment.mEmotionKeyboard != null) {
					emotionFragment.mEmotionKeyboard.showAllLayout();
					emotionFragment.mEmotionKeyboard
							.setSendOnClickListener(new OnClickListener(
									viewHolder, cId, "", pos, ""));
				}
				break;

			case R.id.bar_btn_send:
				// Reached through the listener installed by the layout_comment case.
				if (emotionFragment.mEmotionKeyboard != null) {
					etContent = emotionFragment.mEmotionKeyboard.etContent;
					if (etContent != null) {
						contentStr = etContent.getText().toString().trim();
						// Empty text only shows a toast and leaves the keyboard open.
						if (TextUtils.isEmpty(contentStr)) {
							ToastUtils.show(mContext, mContext.getResources()
									.getString(R.string.toast_add_comment));
							return;
						}
						if (emotionFragment != null) {
							emotionFragment.mEmotionKeyboard.hideAllLayout();
						}

						if (!TextUtils.isEmpty(cId)) {
							createComment(cId, contentStr, viewHolder, pos);
						}
					}
				}
				break;
			case R.id.layout_praise:

				// Chooses like or unlike from the visible icon; loadData and HttpResponse keep
				// exactly one of them visible.
				if (viewHolder.ivPraise.getVisibility() == View.VISIBLE
						&& View.GONE == viewHolder.ivCancelPraise
								.getVisibility()) {
					praiseCircle(cId, true, viewHolder, pos);
				}

				if (View.GONE == viewHolder.ivPraise.getVisibility()
						&& viewHolder.ivCancelPraise.getVisibility() == View.VISIBLE) {
					praiseCircle(cId, false, viewHolder, pos);
				}

				break;

			case R.id.dialog_bottom_list_btn2:// 删除活动
				if (mBottomDialog != null) {
					mBottomDialog.dismiss();
				}
				// The dialog is dismissed before the request; the list changes only once the
				// response succeeds.
				delCircle(cId, pos);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Opens scheme details for a banner, passing the id under the "schemeid" extra.
	 */
	class SchemeClickListener implements View.OnClickListener {
		String schemeId;

		SchemeClickListener(String id) {
			schemeId = id;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(mContext, SchemeDetailsActivity.class);
			intent.putExtra("schemeid", schemeId);
			mContext.startActivity(intent);
		}
	}

	/**
	 * Fills a ShareBean from the post's text, its link and its first picture, hands it to the
	 * hosting activity and shows that activity's share dialog.
	 */
	class ShareClickListener implements View.OnClickListener {
		CircleDetailsBean circle;

		ShareClickListener(CircleDetailsBean circle) {
			this.circle = circle;
		}

		@Override
		public void onClick(View v) {

			if (emotionFragment != null) {
				// Hides the emotion keyboard first so it does not stay open behind the share
				// dialog.
				emotionFragment.mEmotionKeyboard.hideAllLayout();
			}

			if (circle != null) {
				String sc_des = circle.sc_des;
				String share_link = circle.share_link;
				ShareBean shareBean = new ShareBean();
				shareBean.content = sc_des;
				shareBean.url_link = share_link;
				shareBean.title = mContext.getResources().getString(
						R.string.circle_share_title);
				List<PictureBean> piclst = circle.piclst;
				if (piclst != null && piclst.size() > 0) {
					String pic_url = piclst.get(0).pic_url;
					// The first picture, when there is one, becomes the share thumbnail.
					shareBean.head_pic = pic_url;
				}
				((SuiWooBaseActivity) mContext).setShareBean(shareBean);
				Dialog shareDialog = ((SuiWooBaseActivity) mContext)
						.initShareDialog();
				if (shareDialog != null) {
					shareDialog.show();
				}
			}

		}
	}
}
