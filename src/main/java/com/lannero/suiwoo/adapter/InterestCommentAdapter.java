/*
 * Binds a list of comments, each row showing avatar, name, VIP badge, time and text, with a nested
 * list of replies below it. getView reuses or inflates a row holder and calls loadData, which
 * builds a ReplyAdapter for the row and stores it in replyAdapters at the row's position. Tapping
 * a reply whose user_id matches the stored userId opens a delete dialog; confirming posts a delete
 * request, and on success the reply is removed from that row's ReplyAdapter. The context is cast
 * to SuiWooBaseActivity for dialogs, progress and user details, so it must be one.
 */
package com.lannero.suiwoo.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.InterestCommentDetailBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.ListViewWithScrollview;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class InterestCommentAdapter extends SuiWooBaseAdapter<InterestCommentDetailBean> {
	private Context context;
	/**
	 * Static, so it is shared by every instance and reassigned from the ImageLoader singleton in
	 * each constructor.
	 */
	private static ImageLoader imageLoader;
	private SuiWooSharedPreference sp;
	private DisplayImageOptions avatarOptions;
	private OkHttpUtils okHttpUtils;

	/**
	 * Indexed by outer row position; the shared reply click listener looks up the right nested
	 * adapter through the position stored in the nested list's tag.
	 */
	List<ReplyAdapter> replyAdapters;

	public InterestCommentAdapter(Context context) {
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		replyAdapters = new ArrayList<ReplyAdapter>();
		sp = SuiWooSharedPreference.getSharedPreference();
		okHttpUtils = new OkHttpUtils();
		// Every avatar load falls back to the default avatar for stub, empty URI and failure;
		// RGB_565 uses two bytes per pixel instead of four.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar).showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar).cacheInMemory(true).resetViewBeforeLoading(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row inflates its views once and caches the holder in the view tag, while a
		// recycled row reuses the cached holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_circle_comment, null);
			viewHolder.ivAvatar = (RoundImageView) convertView.findViewById(R.id.img_avatar);
			viewHolder.tvUser = (TextView) convertView.findViewById(R.id.tv_user);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.ivAuth = (ImageView) convertView.findViewById(R.id.iv_auth);
			viewHolder.commentList = (ListViewWithScrollview) convertView.findViewById(R.id.comment_list);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InterestCommentDetailBean comment = getItem(position);
		// Set on every bind because a recycled row can move to a new position, and the click
		// listener reads this tag to find the parent comment.
		viewHolder.commentList.setTag(position);
		LogMgr.d("-------11111" + comment);
		if (comment != null) {
			loadData(position, comment, viewHolder);
		}
		LogMgr.d("------->--" + convertView);
		return convertView;
	}

	/**
	 * One listener is shared by all nested reply lists, so it tells rows apart only through each
	 * list's tag.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The parent here is the nested list, so position is the reply index within the
			// comment, not the outer row.
			int parentPosition = (Integer) parent.getTag();
			InterestCommentDetailBean comment = getItem(parentPosition);
			List<InterestCommentDetailBean> childs = comment.replay_lst;
			InterestCommentDetailBean child = childs.get(position);

			ReplyAdapter replyAdapter = replyAdapters.get(parentPosition);
			// Without a stored userId the default -1 fails the check; otherwise the id is compared
			// as a decimal string, e.g. 42 becomes "42", so only the reply's author is offered
			// deletion.
			long uId = sp.getPrefLong("userId", -1);
			if (uId >= 0 && comment != null && ("" + uId).equals(child.user_id)) {
				// The dialog is rebuilt per click so its listener captures this reply's id, index
				// and adapter; the activity's dialog is then shown if present.
				initDelCommentDialog(child.sgdr_id, position, replyAdapter);
				if (((SuiWooBaseActivity) context).mBottomDialog != null) {
					((SuiWooBaseActivity) context).mBottomDialog.show();
				}
				LogMgr.d("--");
			}
		}
	};

	/**
	 * Renders one comment's replies; its data is supplied through setData from loadData.
	 */
	private class ReplyAdapter extends SuiWooBaseAdapter<InterestCommentDetailBean> {

		public ReplyAdapter() {

		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_scheme_comment_reply, null);
				viewHolder.tvSchemeContent = (TextView) convertView.findViewById(R.id.tv_scheme_content);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_scheme_name);
				viewHolder.img_avatar_rep = (RoundImageView) convertView.findViewById(R.id.img_avatar_rep);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			InterestCommentDetailBean scheme = getItem(position);
			if (scheme != null) {
				// 回复的
				if (!TextUtils.isEmpty(scheme.nickname) && !TextUtils.isEmpty(scheme.des)) {
					viewHolder.tvName.setText(scheme.nickname + "：");
				} else if (!TextUtils.isEmpty(scheme.hx_account) && !TextUtils.isEmpty(scheme.des)) {
					viewHolder.tvName.setText(scheme.hx_account + "：");
				}

				viewHolder.tvSchemeContent.setText(
						StringUtils.getEmotionContent(1, context, viewHolder.tvSchemeContent, scheme.des));

				imageLoader.displayImage(scheme.avatar, viewHolder.img_avatar_rep, avatarOptions);

			}
			return convertView;
		}

		final class ViewHolder {
			TextView tvName;
			TextView tvSchemeContent;
			RoundImageView img_avatar_rep;
		}
	}

	static final class ViewHolder {
		RoundImageView ivAvatar;
		TextView tvUser;
		TextView tvTime;
		TextView tvContent;
		ImageView ivAuth;
		ListViewWithScrollview commentList;
	}

	public Dialog mBottomDialog;
	public TextView tvContentFirst;
	public TextView tvContentSecond;

	/**
	 * Builds the dialog through the hosting activity, then styles the activity's two content
	 * views: the first grey at 13, the second red at 14.
	 */
	private void initDelCommentDialog(String id, int pos, ReplyAdapter replyAdapter) {
		mBottomDialog = ((SuiWooBaseActivity) context).initImgDialog(true,
				new OnCommnetClickListener(id, pos, replyAdapter),
				context.getResources().getString(R.string.text_del_comment),
				context.getResources().getString(R.string.title_text_delete), null);
		tvContentFirst = ((SuiWooBaseActivity) context).tvContentFirst;
		tvContentSecond = ((SuiWooBaseActivity) context).tvContentSecond;
		tvContentFirst.setTextSize(13.0f);
		tvContentFirst.setTextColor(context.getResources().getColor(R.color.text_color_gray_light));
		tvContentSecond.setTextSize(14.0f);
		tvContentSecond.setTextColor(context.getResources().getColor(R.color.common_red_color_light));

	}

	/**
	 * Captures which reply to delete; cancel only dismisses, the second button dismisses and sends
	 * the delete, and any other view id is ignored.
	 */
	class OnCommnetClickListener implements View.OnClickListener {
		private String id;
		private int pos;
		private ReplyAdapter replyAdapter;

		OnCommnetClickListener(String id, int pos, ReplyAdapter replyAdapter) {
			this.id = id;
			this.pos = pos;
			this.replyAdapter = replyAdapter;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.dialog_bottom_list_cancel:
				mBottomDialog.dismiss();
				break;
			case R.id.dialog_bottom_list_btn2:
				mBottomDialog.dismiss();
				delComment(id, pos, replyAdapter);
				break;
			default:
				break;
			}
		}
	}

	private void delComment(String comId, int pos, ReplyAdapter replyAdapter) {
		// An empty id sends nothing and shows no progress bar.
		if (!TextUtils.isEmpty(comId)) {
			InterestCommentDetailBean comment = new InterestCommentDetailBean();
			comment.id = comId;
			// The request body is this bean serialized as JSON, carrying the reply id and
			// operation type "2".
			comment.opt_type = "2";
			((SuiWooBaseActivity) context).showProgressbar();
			okHttpUtils.enqueueAsyPost("http://api.example/Tourist/Strategygather/sg_diss_del.html",
					FastJsonUtils.toJson(comment), "del comment",
					new OkHttpCallBack(context, new HttpResponse(pos, replyAdapter)));
		}
	}

	/**
	 * Reports the delete result; failure only shows a toast, success shows a toast and removes the
	 * reply from its adapter.
	 */
	class HttpResponse implements IOkHttpResponse {
		private int pos = -1;
		private ReplyAdapter replyAdapter;

		HttpResponse(int pos, ReplyAdapter replyAdapter) {
			this.pos = pos;
			this.replyAdapter = replyAdapter;
		}

		@Override
		public void onResponseFailed() {
			ToastUtils.show(context, context.getResources().getString(R.string.toast_del_comment_fail));
		}

		@Override
		public void onResponseSuccess(HttpResponseBody response) {
			LogMgr.d("******onResponseSuccess");
			ToastUtils.show(context, context.getResources().getString(R.string.toast_del_comment));
			// pos defaults to -1, so removal happens only when a real index was passed in.
			if (pos >= 0) {
				replyAdapter.removeData(pos);
			}
		}
	}

	// Keeps one reply adapter per comment position, replacing it when the row is bound again
	private void putReplyAdapter(int position, ReplyAdapter adapter) {
		// With three stored adapters, position 1 is replaced in place, while position 5 first
		// appends nulls at 3 and 4 and then the adapter at 5.
		if (position < replyAdapters.size()) {
			replyAdapters.set(position, adapter);
		} else {
			// Positions not bound yet are filled with null so the adapter lands at its own index.
			while (replyAdapters.size() < position) {
				replyAdapters.add(null);
			}
			replyAdapters.add(adapter);
		}
	}

	private void loadData(final int position, final InterestCommentDetailBean comment, final ViewHolder viewHolder) {
		LogMgr.d("------->-:-" + viewHolder.ivAvatar + "   " + avatarOptions);
		// The avatar loads asynchronously with the shared options, so a failed or empty URL shows
		// the default avatar.
		imageLoader.displayImage(comment.avatar, viewHolder.ivAvatar, avatarOptions);
		// Shows nickname, falling back to hx_account when the nickname is empty.
		if (TextUtils.isEmpty(comment.nickname)) {
			viewHolder.tvUser.setText(comment.hx_account);
		} else {
			viewHolder.tvUser.setText(comment.nickname);
		}
		StringBuffer sb = new StringBuffer();

		List<InterestCommentDetailBean> childs = comment.replay_lst;
		viewHolder.tvContent.setText(
				StringUtils.getEmotionContent(1, context, viewHolder.tvContent, comment.des));

		// A fresh ReplyAdapter is made on each bind and registered before its data is set, so a
		// click always finds the adapter currently attached to the list.
		if (childs != null && childs.size() > 0) {
			viewHolder.commentList.setVisibility(View.GONE);
			viewHolder.commentList.setVisibility(View.VISIBLE);
			ReplyAdapter adapter = new ReplyAdapter();
			viewHolder.commentList.setAdapter(adapter);
			putReplyAdapter(position, adapter);
			viewHolder.commentList.setOnItemClickListener(onItemClickListener);
			adapter.setData(childs);
		} else {
			// An empty adapter is still stored so later positions stay aligned with their index in
			// replyAdapters.
			viewHolder.commentList.setVisibility(View.GONE);
			putReplyAdapter(position, new ReplyAdapter());
		}
		String vipGrade = comment.vip_grade;

		// Grade "1" and grade "2" each show their own badge; any other value, including null,
		// hides it.
		if ("1".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth);
		} else if ("2".equals(vipGrade)) {
			viewHolder.ivAuth.setVisibility(View.VISIBLE);
			viewHolder.ivAuth.setImageResource(R.mipmap.image_auth_blue);
		} else {
			viewHolder.ivAuth.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(comment.add_datetime)) {
			// add_datetime is read as seconds and multiplied to milliseconds, e.g. "1500000000"
			// becomes 1500000000000; a non-numeric value throws NumberFormatException, and an
			// empty one leaves the time text as it was.
			long beginDate = Long.parseLong(comment.add_datetime) * 1000;
			viewHolder.tvTime.setText(DateUtils.transformLongToStr(beginDate, "yyyy-MM-dd HH:mm"));
		}

		// Each bind attaches a new listener carrying this comment's account and id, replacing the
		// one from the row's earlier use.
		viewHolder.ivAvatar.setOnClickListener(new onClickListener(comment.hx_account, comment.user_id));

	}

	class onClickListener implements View.OnClickListener {
		private String hxAccount;
		private String id;

		private onClickListener(String hxAccount, String id) {
			this.hxAccount = hxAccount;
			this.id = id;
		}

		@Override
		public void onClick(View v) {
			// Opens user details only when the comment has an hx_account.
			if (!TextUtils.isEmpty(hxAccount)) {
				((SuiWooBaseActivity) context).userDetailsInfo(hxAccount, id);
			}
		}

	}

}
