/*
 * Feeds a list view of strategy entries (SchemeDetailsBean), binding each entry's author, date,
 * location, category, price, audit state and like status into a recycled row whose child views are
 * cached in a ViewHolder. getView attaches a MyOnCLickListener to the avatar, like, unlike,
 * comment icon and comment count. Like and unlike post an asynchronous request and hand an
 * OkHttpResponse the flag, the row's views, the bean and its position. On success that callback
 * swaps the like icons, adjusts both the shown count and the bean's thumb_count, and passes the
 * bean back through updateData. The flag set by setFlag decides whether paid entries show their
 * audit state.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeCommentListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 达人攻略
 *
 */
public class SchemeListFamousAdapter extends SuiWooBaseAdapter<SchemeDetailsBean> {
	/**
	 * Request code used when starting the comment screen, so the hosting Activity can recognise
	 * that result in onActivityResult.
	 */
	public static final int REQUEST_ADD_COMMENT = 1;
	private Context mContext;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions avatarOptions;
	private OkHttpUtils httpUtils;
	private ImageLoader imageLoader;
	/**
	 * Display mode read by getView. Only FLAG_SHOW_STATE turns on the audit label; any other
	 * value, including the default 0, hides it.
	 */
	private int flag;
	private static final int FLAG_COLLECT = 1;
	private static final int FLAG_UNCOLLECT = 2;
	/**
	 * These constants are passed to OkHttpResponse to select which branch of onResponseSuccess
	 * runs.
	 */
	private static final int FLAG_PRAISE = 3;
	private static final int FLAG_CANCEL_PRAISE = 4;
	public static final int FLAG_SHOW_STATE = 10;

	/**
	 * The context must be a SuiWooBaseActivity, because click handling casts mContext to it and to
	 * Activity.
	 */
	public SchemeListFamousAdapter(Context context) {
		mContext = context;
		imageLoader = ImageLoader.getInstance();
		httpUtils = new OkHttpUtils();
		// 初始化图片的options
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar).showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Item pictures load with the same cache, decode and scaling settings as avatars, but use
		// a different placeholder for the stub, an empty URI and a failed load.
		imageOptions = new DisplayImageOptions.Builder()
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

	public void setFlag(int flag){
		this.flag = flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A row is inflated only when no recycled view is supplied. The ViewHolder stored as its
		// tag spares the findViewById lookups when the row is reused.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_scheme_list, null);
			// 头像
			viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
			// 名称
			viewHolder.tvSchemeTitle = (TextView) convertView.findViewById(R.id.tv_scheme_nickname);
			// 攻略晒出时间
			viewHolder.tvSchemeTime = (TextView) convertView.findViewById(R.id.tv_scheme_time);
			// 具体攻略主点图片（地图）
			viewHolder.ivSchemePosition = (ImageView) convertView.findViewById(R.id.iv_scheme_position);
			// 具体攻略主点名称
			viewHolder.tvSchemePosition = (TextView) convertView.findViewById(R.id.tv_scheme_position);
			// 攻略说明
			viewHolder.tvSchemeContent = (TextView) convertView.findViewById(R.id.tv_scheme_content);
			// 攻略点赞数
			viewHolder.tvSchemePraiseNum = (TextView) convertView.findViewById(R.id.tv_praise_num);
			// 攻略评论数
			viewHolder.tvSchemeCommentNum = (TextView) convertView.findViewById(R.id.tv_comment_num);
			// 攻略收费型，显示价格
			viewHolder.tvSchemePay = (TextView) convertView.findViewById(R.id.tv_pay);
			// 攻略主图
			viewHolder.ivSchemeImage = (ImageView) convertView.findViewById(R.id.iv_scheme_image);
			// 攻略点赞按钮
			viewHolder.ivSchemePraise = (ImageView) convertView.findViewById(R.id.iv_praise);
			// 取消攻略点赞按钮
			viewHolder.ivSchemeCancelPraise = (ImageView) convertView.findViewById(R.id.iv_cancel_praise);
			// 攻略评论按钮
			viewHolder.ivSchemeComment = (ImageView) convertView.findViewById(R.id.iv_comment);
			//攻略标签
			viewHolder.tvCate = (TextView) convertView.findViewById(R.id.tv_cate);
			//头像旁边的认证图标
			viewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);
			viewHolder.tvAudit = (TextView) convertView.findViewById(R.id.tv_audit);
			viewHolder.layoutAudit = (LinearLayout) convertView.findViewById(R.id.layout_audit);
			viewHolder.layoutPay = (LinearLayout) convertView.findViewById(R.id.layout_pay);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SchemeDetailsBean scheme = getItem(position);
		// Visibility is set in both branches of the location, category, price, like and badge
		// checks, because a recycled row keeps whatever the previous entry left there.
		if (scheme != null) {
			imageLoader.displayImage(scheme.user_head_pic, viewHolder.ivAvatar, avatarOptions);
			imageLoader.displayImage(scheme.head_pic, viewHolder.ivSchemeImage, imageOptions);
			// Falls back to the chat account name when the nickname is null or empty.
			if(TextUtils.isEmpty(scheme.user_nickname)){
				viewHolder.tvSchemeTitle.setText(scheme.user_hx_account);
			}else{
				viewHolder.tvSchemeTitle.setText(scheme.user_nickname);
			}
			if(!TextUtils.isEmpty(scheme.add_datatime)){
				// add_datatime holds seconds and is scaled to milliseconds before formatting. For
				// example, "1500000000" becomes 1500000000000 ms, which is then shown as
				// yyyy-MM-dd.
				viewHolder.tvSchemeTime.setText(DateUtils.transformLongToStr(Long.parseLong(scheme.add_datatime)*1000,"yyyy-MM-dd"));
			}
			// city_names takes precedence over area_names. When both are empty, the pin icon is
			// hidden and the text is cleared.
			if (!TextUtils.isEmpty(scheme.city_names)) {
				viewHolder.ivSchemePosition.setVisibility(View.VISIBLE);
				viewHolder.tvSchemePosition.setText(scheme.city_names);
			}else if (!TextUtils.isEmpty(scheme.area_names)) {
				viewHolder.ivSchemePosition.setVisibility(View.VISIBLE);
				viewHolder.tvSchemePosition.setText(scheme.area_names);
			}else{
				viewHolder.ivSchemePosition.setVisibility(View.GONE);
				viewHolder.tvSchemePosition.setText("");
			}
			// The audit row appears only when the adapter is in FLAG_SHOW_STATE mode and the entry
			// is paid (pay_type "1"). State "2" shows the in-progress text, "1" shows the
			// not-passed text, and any other non-empty state hides the row.
			if(FLAG_SHOW_STATE==flag && "1".equals(scheme.pay_type)){
				if(!TextUtils.isEmpty(scheme.state)){
					String state = scheme.state;//攻略状态判断 2进行中 1未通过
					if("2".equals(state)){
						viewHolder.layoutAudit.setVisibility(View.VISIBLE);
						viewHolder.tvAudit.setVisibility(View.VISIBLE);
						viewHolder.tvAudit.setText(mContext.getResources().getString(R.string.scheme_state_ing));
					}
					else if("1".equals(state)){
						viewHolder.layoutAudit.setVisibility(View.VISIBLE);
						viewHolder.tvAudit.setVisibility(View.VISIBLE);
						viewHolder.tvAudit.setText(mContext.getResources().getString(R.string.scheme_state_not));
					}
					else{
						viewHolder.layoutAudit.setVisibility(View.GONE);
					}
				}
			}else{
				viewHolder.layoutAudit.setVisibility(View.GONE);
			}
			if(!TextUtils.isEmpty(scheme.cate_name)){
				viewHolder.tvCate.setVisibility(View.VISIBLE);
				viewHolder.tvCate.setText("六境."+scheme.cate_name);
			}else{
				viewHolder.tvCate.setVisibility(View.GONE);
			}
			viewHolder.tvSchemeContent.setText(scheme.title);
			viewHolder.tvSchemePraiseNum.setText(scheme.thumb_count);
			viewHolder.tvSchemeCommentNum.setText(scheme.discuss_count);
			viewHolder.tvSchemeContent.setText(scheme.title);
			viewHolder.tvSchemePraiseNum.setText(scheme.thumb_count);
			viewHolder.tvSchemeCommentNum.setText(scheme.discuss_count);
			if("1".equals(scheme.pay_type)){
				viewHolder.layoutPay.setVisibility(View.VISIBLE);
				// pay_money goes through StringUtils.subZeroAndDot before the currency suffix is
				// appended.
				String price = StringUtils.subZeroAndDot(scheme.pay_money);
				viewHolder.tvSchemePay.setText(price+"币");
			}else{
				viewHolder.layoutPay.setVisibility(View.GONE);
			}
			/**********设置点赞布局*****************************************/
			if ("1".equals(scheme.thumbs)) {// 已赞
				// thumbs "1" means the current user has already liked the entry, so only the
				// cancel icon shows. Otherwise only the like icon shows, so exactly one of the two
				// is visible.
				viewHolder.ivSchemePraise.setVisibility(View.GONE);
				viewHolder.ivSchemeCancelPraise.setVisibility(View.VISIBLE);
			} else {// 未赞
				viewHolder.ivSchemePraise.setVisibility(View.VISIBLE);
				viewHolder.ivSchemeCancelPraise.setVisibility(View.GONE);
			}
			String vipGrade = scheme.user_vip_grade;
			// Grades "1" and "2" pick two different badge images; any other value, or null, hides
			// the badge.
			if("1".equals(vipGrade)){
				viewHolder.ivAuth.setVisibility(View.VISIBLE);
				viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
			}else if("2".equals(vipGrade)){
				viewHolder.ivAuth.setVisibility(View.VISIBLE);
				viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
			}else{
				viewHolder.ivAuth.setVisibility(View.GONE);
			}
			// New listeners are built on every bind so they capture this entry and position rather
			// than those of an earlier entry that used the same row. Only the avatar listener
			// receives the chat account and user id; the others pass null because they never read
			// them.
			viewHolder.ivAvatar.setOnClickListener(new MyOnCLickListener(scheme, position,scheme.user_hx_account,scheme.user_id,viewHolder));
			viewHolder.ivSchemePraise.setOnClickListener(new MyOnCLickListener(scheme, position,null,null,viewHolder));
			viewHolder.ivSchemeCancelPraise.setOnClickListener(new MyOnCLickListener(scheme, position,null,null,viewHolder));
			viewHolder.ivSchemeComment.setOnClickListener(new MyOnCLickListener(scheme, position,null,null,viewHolder));
			viewHolder.tvSchemeCommentNum.setOnClickListener(new MyOnCLickListener(scheme, position,null,null,viewHolder));
		}
		return convertView;
	}

	/**
	 * Caches one inflated row's child views. There is one instance per row, kept in the row's tag.
	 */
	static final class ViewHolder {
		RoundImageView ivAvatar;
		ImageView ivSchemeImage;
		ImageView ivSchemePosition;
		ImageView ivSchemePraise;
		ImageView ivSchemeCancelPraise;
		ImageView ivSchemeComment;
		ImageView ivAuth;
		TextView tvSchemePosition;
		TextView tvSchemeTitle;
		TextView tvSchemeTime;
		TextView tvSchemeContent;
		TextView tvSchemePraiseNum;
		TextView tvSchemeCommentNum;
		TextView tvSchemePay;
		TextView tvCate;
		LinearLayout layoutAudit;
		LinearLayout layoutPay;
		TextView tvAudit;
	}
	/**
	 * A single listener class serves the avatar, like, unlike, comment icon and comment count,
	 * branching on the clicked view's id.
	 */
	private class MyOnCLickListener implements View.OnClickListener {
		String id;
		SchemeDetailsBean scheme;
		int pos;
		String hxAccount;
		String infoId;
		ViewHolder viewHolder;
		MyOnCLickListener(SchemeDetailsBean scheme, int pos,String hxAccount,String infoId,ViewHolder viewHolder) {
			this.scheme = scheme;
			// The entry id is read at construction, so scheme must be non-null; getView only
			// builds listeners inside its null check.
			this.id = this.scheme.s_id;
			this.viewHolder  = viewHolder;
			this.hxAccount = hxAccount;
			this.pos = pos;
			this.infoId = infoId;
		}
		@Override
		public void onClick(View v) {
			long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
			// Ignores the click when the entry has no id, or when no user id is stored (the
			// preference read defaults to -1).
			if (TextUtils.isEmpty(id) || 0 > userId) {
				return;
			}
			SchemeListBean schemeList = new SchemeListBean();
			switch (v.getId()) {
			case R.id.img_avatar:
				// Opens the author's profile through the host activity, but only when a chat
				// account is present.
				if(!TextUtils.isEmpty(hxAccount)){
					((SuiWooBaseActivity)mContext).userDetailsInfo(hxAccount,infoId);
				}
				break;
			case R.id.iv_praise://点赞
				schemeList.pro_id = id;
				schemeList.user_id = userId + "";
				// The like icon is made unclickable while the request is in flight, so repeated
				// taps send no further requests. The success callback makes it clickable again.
				viewHolder.ivSchemePraise.setClickable(false);
				((SuiWooBaseActivity) mContext).showProgressbar();
				// opt_type "1" asks the shared endpoint to add a like; the cancel branch sends "2"
				// to the same endpoint.
				schemeList.opt_type = "1";
				httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Strategy/thumbs_and_collect.html",FastJsonUtils.toJson(schemeList), "scheme list",new OkHttpCallBack(mContext, new OkHttpResponse(FLAG_PRAISE,viewHolder,scheme,pos)));
				break;
			case R.id.iv_cancel_praise://取消点赞
				schemeList.pro_id = id;
				schemeList.user_id = userId + "";
				viewHolder.ivSchemeCancelPraise.setClickable(false);
				((SuiWooBaseActivity) mContext).showProgressbar();
				schemeList.opt_type = "2";
				httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Strategy/thumbs_and_collect.html",FastJsonUtils.toJson(schemeList), "scheme list",new OkHttpCallBack(mContext, new OkHttpResponse(FLAG_CANCEL_PRAISE,viewHolder,scheme,pos)));
				break;
			case R.id.iv_comment://评论
			// The comment icon and the comment count both open this entry's comment list, started
			// for a result under REQUEST_ADD_COMMENT.
			case R.id.tv_comment_num:
				Intent intent = new Intent(mContext, SchemeCommentListActivity.class).putExtra("schemeid", id);
				((Activity)mContext).startActivityForResult(intent, REQUEST_ADD_COMMENT);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Carries the flag, row views, bean and position captured at click time, so the asynchronous
	 * result updates that row and that bean.
	 */
	class OkHttpResponse implements IOkHttpResponse{
		private int flag;
		private ViewHolder viewHolder;
		private SchemeDetailsBean scheme;
		private int pos;
		OkHttpResponse(int flag,ViewHolder viewHolder,SchemeDetailsBean scheme,int pos){
			this.flag = flag;
			this.viewHolder = viewHolder;
			this.scheme = scheme;
			this.pos = pos;
		}
		@Override
		public void onResponseSuccess(HttpResponseBody response) {
			String toastStr = "";
			if(FLAG_PRAISE==this.flag){
				this.viewHolder.ivSchemePraise.setClickable(true);
				this.viewHolder.ivSchemePraise.setVisibility(View.GONE);
				this.viewHolder.ivSchemeCancelPraise.setVisibility(View.VISIBLE);
				// The shown count is parsed from the TextView's own text and incremented, for
				// example "7" becomes "8". The bean's thumb_count is incremented separately so
				// that a later rebind shows the same number.
				this.viewHolder.tvSchemePraiseNum.setText(Integer.parseInt(this.viewHolder.tvSchemePraiseNum.getText().toString().trim())+1+"");
				toastStr = mContext.getResources().getString(R.string.toast_praise_succ);
				scheme.thumbs = "1";
				scheme.thumb_count = (Integer.parseInt(this.scheme.thumb_count) + 1)+"";
				// Passes the modified bean back under its original position.
				updateData(this.pos, this.scheme);
			}
			if(FLAG_CANCEL_PRAISE==this.flag){
				this.viewHolder.ivSchemeCancelPraise.setClickable(true);
				this.viewHolder.ivSchemePraise.setVisibility(View.VISIBLE);
				this.viewHolder.ivSchemeCancelPraise.setVisibility(View.GONE);
				int praiseNum = Integer.parseInt(this.viewHolder.tvSchemePraiseNum.getText().toString().trim());
				// Counts are kept from going below zero. The shown count is decremented only when
				// it is positive, and a thumb_count of 0 or less is set to "0" (for example, "0"
				// stays "0").
				if(0 < praiseNum){
					this.viewHolder.tvSchemePraiseNum.setText(Integer.parseInt(this.viewHolder.tvSchemePraiseNum.getText().toString().trim())-1+"");
				}
				toastStr = mContext.getResources().getString(R.string.toast_cancel_praise);
				scheme.thumbs = "0";
				if(0 < Integer.parseInt(this.scheme.thumb_count)){
					scheme.thumb_count = (Integer.parseInt(this.scheme.thumb_count) - 1)+"";
				}else{
					scheme.thumb_count = "0";
				}
				updateData(this.pos, this.scheme);
			}
			ToastUtils.show(mContext, toastStr);
		}
		@Override
		public void onResponseFailed() {

		}
	}

}
