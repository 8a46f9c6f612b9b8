/*
 * Binds a list of circle posts to recycled row views, filling avatar, nickname, time, expandable
 * text, pictures or a shared-scheme card, counters, praise state and badge from each
 * CircleDetailsBean. Row clicks go to the inner OnClickListener, which dispatches by view id to
 * praise, comment, delete-confirmation and send actions. Those actions post JSON through
 * OkHttpUtils, and an HttpResponse callback updates the captured row views on success and writes
 * the new values back into the data list through updateData or removeData. The context is cast to
 * SuiWooBaseActivity for dialogs, progress bars and share state. setEmotionFragment must be called
 * before the comment and send actions can reach the emotion keyboard.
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
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.circle.CircleListPersonalActivity;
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
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.ExpandTextView;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.emotion.EmotionKeyboard;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CircleListSelfAdapter extends SuiWooBaseAdapter<CircleDetailsBean> {

	/**
	 * Mode values for the constructor's flag; only FLAG_CIRCLE_MINE makes the avatar clickable in
	 * loadData.
	 */
	public static final int FLAG_CIRCLE_MINE = 1;
	public static final int FLAG_CIRCLE_PERSON = 2;

	/**
	 * Request kinds carried by HttpResponse so one success handler knows which row update to
	 * apply.
	 */
	private static final int FLAG_PRAISE_CIRCLE = 1;
	private static final int FLAG_CANCEL_PRAISE = 2;
	private static final int FLAG_ADD_COMMENT = 3;
	private static final int FLAG_DEL_CIRCLE = 4;

	/**
	 * Static, yet reassigned by every constructor call to the same ImageLoader singleton.
	 */
	private static ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions avatarOptions;
	private EmotionMainFragment emotionFragment;
	private EmotionKeyboard keyboard;

	private OkHttpUtils httpUtils;
	private SuiWooSharedPreference sp;
	private Activity activity;
	private int maxDescripLine = 6;
	private Context mContext;
	private int flag;
	private int gridWidth, picWidth, picCount = 3;
	private boolean hasHeadBanner = false;
	/**
	 * Rebuilt on every header-picture click and passed to the picture pager as the "pics" extra.
	 */
	private List<String> list = new ArrayList<>();
	/**
	 * Captured when a comment is sent so the add-comment success branch can clear the input
	 * afterwards.
	 */
	private EditText etContent;
	/**
	 * Holds the delete-confirmation dialog between the tap on tv_delete and the dialog's own
	 * button clicks, which dismiss it.
	 */
	private Dialog mBottomDialog;

	public CircleListSelfAdapter(Context context, Activity activity, int flag) {
		mContext = context;
		this.flag = flag;
		this.activity = activity;
		imageLoader = ImageLoader.getInstance();
		sp = SuiWooSharedPreference.getSharedPreference();

		gridWidth = SystemUtil.getScreenWidth(mContext);
		// Splits the screen width, less 30 px, into picCount columns; for example, 1080 px gives
		// (1080 - 30) / 3 = 350.
		picWidth = (gridWidth - 30) / picCount;
		httpUtils = new OkHttpUtils();
		// Avatar and picture options differ only in their placeholder image; both cache in memory
		// and on disc and decode as RGB_565 to halve bitmap memory.
		avatarOptions = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar).showImageOnFail(R.mipmap.image_default_avatar)
				.cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture).showImageOnFail(R.mipmap.image_default_picture)
				.cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		// Uses the row position as the id, so ids are not stable across data changes.
		return position;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	public void setBanner(boolean hasHeadBanner) {
		this.hasHeadBanner = hasHeadBanner;
	}
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Standard holder pattern: views are looked up once per inflated row and then reused
		// through the view tag.
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.item_circle_list, null);

			viewHolder.ivAvatar = (RoundImageView) view.findViewById(R.id.img_avatar);
			viewHolder.tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
			viewHolder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			viewHolder.tvContent = (ExpandTextView) view.findViewById(R.id.tv_content);
			viewHolder.tvCommentNum = (TextView) view.findViewById(R.id.tv_comment_num);
			viewHolder.tvPraiseNum = (TextView) view.findViewById(R.id.tv_praise_num);
			viewHolder.ivPraise = (ImageView) view.findViewById(R.id.iv_praise);
			viewHolder.ivCancelPraise = (ImageView) view.findViewById(R.id.iv_cancel_praise);
			viewHolder.layoutShare = (ImageView) view.findViewById(R.id.layout_share);
			viewHolder.layoutComment = (LinearLayout) view.findViewById(R.id.layout_comment);
			viewHolder.layoutPraise = (LinearLayout) view.findViewById(R.id.layout_praise);
			viewHolder.ivAuth = (ImageView) view.findViewById(R.id.iv_auth);
			viewHolder.ivHeadPic = (RoundImageView) view.findViewById(R.id.iv_head_pic);
			viewHolder.fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
			viewHolder.gridView = (GridView) view.findViewById(R.id.grid);
			viewHolder.scrollview = (HorizontalScrollView) view.findViewById(R.id.scrollview);
			viewHolder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
			viewHolder.scheme_share_title = (TextView) view.findViewById(R.id.scheme_share_title);
			viewHolder.scheme_share_content = (TextView) view.findViewById(R.id.scheme_share_content);
			viewHolder.scheme_share_image = (ImageView) view.findViewById(R.id.scheme_share_image);
			viewHolder.scheme_share_ll = (LinearLayout) view.findViewById(R.id.scheme_share_ll);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// When the item is null the row is returned unbound and keeps the content of whatever row
		// it last showed.
		final CircleDetailsBean circle = getItem(position);
		if (circle != null) {
			loadData(circle, viewHolder, position);
		}
		return view;
	}

	/**
	 * Every branch sets visibility explicitly because rows are recycled; skipping a branch would
	 * leave views from another post visible.
	 */
	private void loadData(final CircleDetailsBean circle, final ViewHolder viewHolder, final int pos) {
		// 头像
		imageLoader.displayImage(circle.avatar, viewHolder.ivAvatar,avatarOptions);
		// 时间
		if (!TextUtils.isEmpty(circle.add_datetime)) {
			// add_datetime is treated as seconds and scaled to milliseconds; for example, "100"
			// becomes 100000. A non-numeric value makes Long.parseLong throw.
			long beginDate = Long.parseLong(circle.add_datetime) * 1000;
			viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
		}

		// 昵称
		if (TextUtils.isEmpty(circle.nickname)) {
			// Falls back to hx_account when the post has no nickname.
			viewHolder.tvNickname.setText(circle.hx_account);
		} else {
			viewHolder.tvNickname.setText(circle.nickname);
		}

		// 圈子内容
		if (TextUtils.isEmpty(circle.sc_des)) {
			viewHolder.tvContent.setVisibility(View.GONE);
		} else {
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setText(StringUtils.getEmotionContent(1, mContext, viewHolder.tvContent.contentView, circle.sc_des));
			// 设置内容监听器
			viewHolder.tvContent.setOnStateChangeListener(new ExpandTextView.OnStateChangeListener() {
				@Override
				public void onStateChange(boolean isExpand) {
					circle.isExpand = isExpand;
				}
			});
			// 设置是否展开状态
			viewHolder.tvContent.setIsExpand(circle.isExpand);
			if(viewHolder.tvContent.contentView != null){
				viewHolder.tvContent.contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only acts inside CircleListPersonalActivity, and passes pos + 1 rather
						// than pos to circleDetails; in any other context the tap does nothing.
						if (mContext != null && mContext instanceof CircleListPersonalActivity){
							((CircleListPersonalActivity)mContext).circleDetails(pos + 1);
						}
					}
				});
			}
		}

		// 圈子 图片
		if (circle.piclst != null && circle.piclst.size() > 0) {
			viewHolder.scheme_share_ll.setVisibility(View.GONE);
			viewHolder.fl_image.setVisibility(View.VISIBLE);
			viewHolder.ivHeadPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(circle.piclst.get(0).pic_url, viewHolder.ivHeadPic, options);
			if (circle.piclst.size() == 1) {
				viewHolder.scrollview.setVisibility(View.GONE);
				viewHolder.gridView.setVisibility(View.GONE);
			} else {
				viewHolder.scrollview.setVisibility(View.VISIBLE);
				viewHolder.gridView.setVisibility(View.VISIBLE);
				setGridView(circle.piclst, viewHolder.gridView);
			}
		} else {
			// Without pictures, turn_from == 1 selects the shared-scheme card built from
			// turn_title, turn_text and turn_headpic; any other value hides the card.
			if (circle.turn_from == 1) {
				viewHolder.ivHeadPic.setVisibility(View.GONE);
				viewHolder.scheme_share_ll.setVisibility(View.VISIBLE);
				viewHolder.scheme_share_title.setText(circle.turn_title);
				viewHolder.scheme_share_content.setText(circle.turn_text);
				imageLoader.displayImage(circle.turn_headpic, viewHolder.scheme_share_image, options);

			} else {
				viewHolder.scheme_share_ll.setVisibility(View.GONE);
			}
			viewHolder.scrollview.setVisibility(View.GONE);
			viewHolder.ivHeadPic.setVisibility(View.GONE);
			viewHolder.fl_image.setVisibility(View.GONE);
			viewHolder.gridView.setVisibility(View.GONE);
		}

		// 删除
		long userId = sp.getPrefLong("userId", -1);
		if (0 < userId && !TextUtils.isEmpty(circle.user_id) && circle.user_id.equals("" + userId)) {
			viewHolder.tvDelete.setVisibility(View.VISIBLE);
			viewHolder.tvDelete.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account, pos, circle.user_id));
		} else {
			// INVISIBLE rather than GONE keeps the button's space so the row layout does not
			// shift.
			viewHolder.tvDelete.setVisibility(View.INVISIBLE);
		}

		// 评论个数
		if (StringUtils.isInteger(circle.discuss_count) && 0 < Integer.parseInt(circle.discuss_count)) {
			viewHolder.tvCommentNum.setText(circle.discuss_count);
		} else {
			viewHolder.tvCommentNum.setText(mContext.getResources().getString(R.string.title_activity_comment));
		}
		// 点赞个数
		if (StringUtils.isInteger(circle.thumbs_count) && 0 < Integer.parseInt(circle.thumbs_count)) {
			viewHolder.tvPraiseNum.setText(circle.thumbs_count);
		} else {
			viewHolder.tvPraiseNum.setText(mContext.getResources().getString(R.string.text_praise));
		}

		// 点赞状态
		if (!TextUtils.isEmpty(circle.tc_id)) {
			viewHolder.ivPraise.setVisibility(View.GONE);
			viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPraise.setVisibility(View.VISIBLE);
			viewHolder.ivCancelPraise.setVisibility(View.GONE);
		}
		// 标志用户认证状态
		String vipGrade = circle.vip_grade;
		// vip_grade "1" and "2" pick different badge images; any other value, including null,
		// hides the badge.
		if ("1".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
		}else if("2".equals(vipGrade)){
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
		} else {
			viewHolder.ivAuth.setVisibility(View.GONE);
		}

		// The avatar gets a listener only in FLAG_CIRCLE_MINE mode.
		if (FLAG_CIRCLE_MINE == flag) {
			viewHolder.ivAvatar.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account, pos, circle.user_id));
		}
		// Share uses its own listener, which fills a ShareBean from this post before the dialog
		// opens.
		viewHolder.layoutShare.setOnClickListener(new ShareClickListener(circle));
		// A new listener is made on every bind so it carries this binding's holder, ids and
		// position.
		viewHolder.layoutComment.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account, pos, circle.user_id));
		viewHolder.layoutPraise.setOnClickListener(new OnClickListener(viewHolder, circle.sc_id, circle.hx_account, pos, circle.user_id));

		viewHolder.ivHeadPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Collects every picture URL; position 0 opens the pager at the first picture, and
				// Constant.SAVEPIC is set before the activity starts.
				list = new ArrayList<String>();
				for (int i = 0; i < circle.piclst.size(); i++) {
					list.add(String.valueOf(circle.piclst.get(i).pic_url));
				}

				Intent intent = new Intent(mContext, PicturePageActivity.class);
				intent.putExtra("pics", (Serializable) list);
				intent.putExtra("position", 0);
				Constant.SAVEPIC = 1;
				mContext.startActivity(intent);
			}
		});
		viewHolder.scheme_share_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SchemeDetailsActivity.class);
				// turn_id is an int, so it is converted to text for the "schemeid" extra.
				intent.putExtra("schemeid", Integer.toString(circle.turn_id));
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * 表情控制类
	 * @param emotionFragment
	 */
	public void setEmotionFragment(EmotionMainFragment emotionFragment) {
		this.emotionFragment = emotionFragment;
	}

	/**
	 * Caches one row's child views; the same holder is passed to listeners and HttpResponse so
	 * results update the views directly.
	 */
	static final class ViewHolder {
		RoundImageView ivAvatar;
		TextView tvNickname;
		TextView tvTime;
		ExpandTextView tvContent;
		TextView tvCommentNum;
		TextView tvPraiseNum;
		ImageView ivPraise;
		ImageView ivCancelPraise;
		ImageView layoutShare;
		LinearLayout layoutComment;
		LinearLayout layoutPraise;
		ImageView ivAuth;
		TextView tvDelete;
		RoundImageView ivHeadPic;
		GridView gridView;
		HorizontalScrollView scrollview;
		FrameLayout fl_image;
		TextView scheme_share_title;
		TextView scheme_share_content;
		ImageView scheme_share_image;
		LinearLayout scheme_share_ll;
	}

	/**
	 * Lays the pictures out as one row of size columns inside the horizontal scroll view. Width is
	 * in dp scaled by density; for 3 pictures at density 2 the grid is 3 * 154 * 2 = 924 px, each
	 * column is 300 px and spacing is 8 px.
	 */
	private void setGridView(List<PictureBean> schemes, GridView gridView) {
		int size = schemes.size();
		int gridviewWidth;
		int itemWidth;
		itemWidth = 150;
		int length = 150;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		gridviewWidth = (int) (size * (itemWidth + 4) * density);
		int itemWidth_temp = (int) (length * density);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(params);
		gridView.setColumnWidth(itemWidth_temp);
		gridView.setHorizontalSpacing(8);
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size);
		// A new CirclePictureAdapter is attached on every bind, and setData is called after
		// setAdapter.
		CirclePictureAdapter adapter = new CirclePictureAdapter(mContext);
		gridView.setAdapter(adapter);
		adapter.setData(schemes);
	}

	/**
	 * One handler shared by row views, the delete dialog's buttons and the keyboard send button;
	 * which fields are filled depends on the creator, since the dialog passes a null holder and
	 * the send button passes empty account and id.
	 */
	class OnClickListener implements View.OnClickListener {
		private ViewHolder viewHolder;
		private String cId;
		private int pos;
		private String contentStr;
		private String hxAccount;
		private String id;

		OnClickListener(ViewHolder viewHolder, String cId, String hxAccount, int pos, String id) {
			this.viewHolder = viewHolder;
			this.cId = cId;
			this.pos = pos;
			this.hxAccount = hxAccount;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

				case R.id.img_avatar:
					if (emotionFragment != null){
						emotionFragment.mEmotionKeyboard.hideAllLayout();
					}
					if (!TextUtils.isEmpty(hxAccount)){
						((SuiWooBaseActivity) mContext).userDetailsInfo(hxAccount, id);
					}
					break;
				case R.id.layout_praise:
					if (emotionFragment != null){
						emotionFragment.mEmotionKeyboard.hideAllLayout();
					}
					// Praise or cancel is chosen from which icon is showing; the two icons are
					// kept mutually exclusive, and when both have the same visibility nothing is
					// sent.
					if (View.VISIBLE == viewHolder.ivPraise.getVisibility() && View.GONE == viewHolder.ivCancelPraise.getVisibility()) {
						praiseCircle(cId, true, viewHolder, pos);
					}
					if (View.GONE == viewHolder.ivPraise.getVisibility() && View.VISIBLE == viewHolder.ivCancelPraise.getVisibility()) {
						praiseCircle(cId, false, viewHolder, pos);
					}
					break;
				case R.id.layout_comment:
					if (emotionFragment != null && emotionFragment.mEmotionKeyboard != null){
						emotionFragment.mEmotionKeyboard.showAllLayout();
						// The send button gets a listener tied to this row, so the next send
						// comments on the post whose comment button was tapped last.
						emotionFragment.mEmotionKeyboard.setSendOnClickListener(new OnClickListener(viewHolder, cId, "", pos, ""));
					}
					break;
				case R.id.layout_share: {
					if (emotionFragment != null){
						emotionFragment.mEmotionKeyboard.hideAllLayout();
					}
					Dialog shareDialog = ((SuiWooBaseActivity) mContext).initShareDialog();
					if (shareDialog != null) {
						shareDialog.show();
					}
				}
				break;

				// Reached from the dialog built by initDelCircleDialog, whose listener holds this
				// post's cId and position.
				case R.id.dialog_bottom_list_btn2: // 删除
					if (emotionFragment != null){
						emotionFragment.mEmotionKeyboard.hideAllLayout();
					}
					delCircle(cId, pos);
					if (mBottomDialog != null) {
						mBottomDialog.dismiss();
					}
					break;
				case R.id.dialog_bottom_list_cancel: // 取消
					if (emotionFragment != null){
						emotionFragment.mEmotionKeyboard.hideAllLayout();
					}
					if (mBottomDialog != null) {
						mBottomDialog.dismiss();
					}
					break;

				case R.id.tv_delete:
					// Saved on the adapter so the dialog's delete and cancel branches can dismiss
					// it.
					mBottomDialog = initDelCircleDialog(cId, pos);
					if (null != mBottomDialog) {
						mBottomDialog.show();
					}
					break;

				case R.id.bar_btn_send:
					// Reads the keyboard's input field and keeps it in etContent for clearing
					// after success.
					etContent = emotionFragment.mEmotionKeyboard.etContent;
					if (etContent != null) {
						contentStr = etContent.getText().toString().trim();
						// Input that is empty after trimming shows a toast and sends nothing.
						if (TextUtils.isEmpty(contentStr)) {
							ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_add_comment));
						} else {
							if (!TextUtils.isEmpty(cId)) {
								if (emotionFragment != null){
									emotionFragment.mEmotionKeyboard.hideAllLayout();
								}
								createComment(cId, contentStr, viewHolder, pos);
							}
						}
					}
					break;
			}
		}
	}

	/**
	 * Copies description, share link and first picture into a ShareBean, and stores it on the
	 * activity before the share dialog is built and shown.
	 */
	class ShareClickListener implements View.OnClickListener {

		CircleDetailsBean circle;

		ShareClickListener(CircleDetailsBean circle) {
			this.circle = circle;
		}

		@Override
		public void onClick(View v) {
			if (emotionFragment != null){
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
				// The head picture is left unset when the post has no pictures.
				if (null != piclst && piclst.size() > 0) {
					String pic_url = piclst.get(0).pic_url;
					shareBean.head_pic = pic_url;
				}
				((SuiWooBaseActivity) mContext).setShareBean(shareBean);
				Dialog shareDialog = ((SuiWooBaseActivity) mContext).initShareDialog();
				if (shareDialog != null) {
					shareDialog.show();
				}
			}
		}
	}

	/**
	 * Carries the row holder, request kind and list position from the request to its response; on
	 * success it updates both the captured views and the bean at pos.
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
		public void onResponseSuccess(HttpResponseBody body) {
			// A null body leaves the row unchanged.
			if (null != body) {
				switch (flag) {
					case FLAG_PRAISE_CIRCLE: {
						viewHolder.ivPraise.setVisibility(View.GONE);
						viewHolder.ivCancelPraise.setVisibility(View.VISIBLE);
						// The new count is read back from the TextView: "5" becomes 6, and the
						// label text becomes 1.
						String praiseNumStr = viewHolder.tvPraiseNum.getText().toString().trim();
						int praiseNum;
						if (StringUtils.isInteger(praiseNumStr)) {
							praiseNum = Integer.parseInt(viewHolder.tvPraiseNum.getText().toString().trim()) + 1;
						} else {
							praiseNum = 1;
						}
						viewHolder.tvPraiseNum.setText("" + praiseNum);
						CircleDetailsBean circle = getItem(pos);
						if (null != circle) {
							circle.tc_id = "true";
							circle.thumbs_count = "" + praiseNum;
							updateData(pos, circle);
						}
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_praise_cir_succ));
					}
					break;
					case FLAG_CANCEL_PRAISE: {
						viewHolder.ivPraise.setVisibility(View.VISIBLE);
						viewHolder.ivCancelPraise.setVisibility(View.GONE);
						String praiNumStr = viewHolder.tvPraiseNum.getText().toString().trim();
						String praiNum;
						// Counts above 1 drop by one ("5" becomes "4"); "1" or the label text
						// shows the label, and that label is also stored in thumbs_count, which
						// fails the integer test on the next bind.
						if (StringUtils.isInteger(praiNumStr) && Integer.parseInt(praiNumStr) > 1) {
							praiNum = "" + (Integer.parseInt(praiNumStr) - 1);
						} else {
							praiNum = mContext.getResources().getString(R.string.text_praise);
						}
						viewHolder.tvPraiseNum.setText(praiNum);
						CircleDetailsBean circleDetails = getItem(pos);
						if (null != circleDetails) {
							circleDetails.tc_id = "";
							circleDetails.thumbs_count = praiNum;
							updateData(pos, circleDetails);
						}
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_cancel_praise_cir));
					}
					break;
					case FLAG_ADD_COMMENT: {
						String discuessCount;
						if (StringUtils.isInteger(viewHolder.tvCommentNum.getText().toString().trim())) {
							discuessCount = "" + (Integer.parseInt(viewHolder.tvCommentNum.getText().toString().trim()) + 1);
						} else {
							discuessCount = "1";
						}
						// Clears the input before updating the count so the keyboard is empty for
						// the next comment.
						etContent.setText("");
						viewHolder.tvCommentNum.setText(discuessCount);
						CircleDetailsBean details = getItem(pos);
						details.discuss_count = discuessCount;
						updateData(pos, details);
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_create_comment_succ));
					}
					break;
					case FLAG_DEL_CIRCLE:
						ToastUtils.show(mContext, mContext.getResources().getString(R.string.toast_del_circle));
						// A negative position removes nothing; only the toast is shown.
						if (pos >= 0) {
							removeData(pos);
						}
						break;

					default:
						break;
				}
			}
		}

		@Override
		public void onResponseFailed() {
		}

	}

	/**
	 * Has the activity build its bottom dialog with this adapter's listener (null holder), then
	 * restyles the activity's two text views, which exist only after initImgDialog has run, and
	 * returns the activity's dialog.
	 */
	private Dialog initDelCircleDialog(final String cId, final int pos) {
		((SuiWooBaseActivity) mContext).initImgDialog(new OnClickListener(null, cId, null, pos, null), mContext.getResources().getString(R.string.text_del_circle),
				mContext.getResources().getString(R.string.title_text_delete), null);

		((SuiWooBaseActivity) mContext).tvContentFirst.setTextSize(13);
		((SuiWooBaseActivity) mContext).tvContentFirst.setTextColor(mContext.getResources().getColor(R.color.text_color_gray_light));

		((SuiWooBaseActivity) mContext).tvContentSecond.setTextSize(14);
		((SuiWooBaseActivity) mContext).tvContentSecond.setTextColor(mContext.getResources().getColor(R.color.common_red_color_light));

		return ((SuiWooBaseActivity) mContext).mBottomDialog;
	}

	/**
	 * Posts only when a positive user id and an account are stored; otherwise the call does
	 * nothing. It hides the soft input and shows the progress bar before the request, and the
	 * nickname is added only when one is stored.
	 */
	private void createComment(String cId, String contentStr, ViewHolder viewHolder, int pos) {
		long userId = sp.getPrefLong("userId", -1);
		String nickname = sp.getPrefString("nickname");
		String hxAcount = sp.getPrefString("hxAccount");

		if (0 < userId && !TextUtils.isEmpty(hxAcount)) {
			EmotionKeyboard keyBoard = emotionFragment.mEmotionKeyboard;
			if (keyBoard != null) {
				keyBoard.hideSoftInput();
			}
			((SuiWooBaseActivity) mContext).showProgressbar();
			CircleComDetailsBean comment = new CircleComDetailsBean();
			comment.sc_id = cId;
			comment.des = contentStr;
			comment.user_id = "" + userId;
			comment.user_hx_account = hxAcount;
			if (!TextUtils.isEmpty(nickname)) {
				comment.user_nickname = nickname;
			}
			httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/circle/circle_diss_add.html", FastJsonUtils.toJson(comment), "add comment",
					new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_ADD_COMMENT, pos)));
		}
	}

	/**
	 * Praise and cancel go to the same endpoint, differing only in opt_type "1" or "2" and in the
	 * flag that chooses how success updates the row; the post id goes in circle_id here, not
	 * sc_id.
	 */
	private void praiseCircle(String cId, boolean isPraise, ViewHolder viewHolder, int pos) {
		long userId = sp.getPrefLong("userId", -1);
		if (!TextUtils.isEmpty(cId) && 0 < userId) {
			CircleDetailsBean circle = new CircleDetailsBean();
			circle.circle_id = cId;
			circle.user_id = "" + userId;
			((SuiWooBaseActivity) mContext).showProgressbar();
			if (isPraise) {
				circle.opt_type = "1";
				httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Circle/thumbs_count.html", FastJsonUtils.toJson(circle), "circle list",
						new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_PRAISE_CIRCLE, pos)));
			} else {
				circle.opt_type = "2";
				httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Circle/thumbs_count.html", FastJsonUtils.toJson(circle),
						"circle list", new OkHttpCallBack(mContext, new HttpResponse(viewHolder, FLAG_CANCEL_PRAISE, pos)));
			}
		}
	}

	/**
	 * The response gets a null holder because deletion only removes the item at pos from the data
	 * and shows a toast.
	 */
	private void delCircle(String cId, int pos) {
		if (!TextUtils.isEmpty(cId)) {
			CircleDetailsBean circle = new CircleDetailsBean();
			circle.sc_id = cId;
			((SuiWooBaseActivity) mContext).showProgressbar();
			httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Circle/circle_del.html", FastJsonUtils.toJson(circle), "circle list",
					new OkHttpCallBack(mContext, new HttpResponse(null, FLAG_DEL_CIRCLE, pos)));
		}
	}
}
