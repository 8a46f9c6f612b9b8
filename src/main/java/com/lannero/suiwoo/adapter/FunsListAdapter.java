/*
 * Shows a list of users with a follow button, in one of two modes chosen by setFlag: 1 for the
 * fans page and 2 for user search. getView binds each row's avatar, name, follow label and icon,
 * then attaches a click listener tied to that row. A click goes to followUser or cancelFollow,
 * which post the viewer's id and the target's id asynchronously while a progress bar is shown.
 * HttpResponse hides the bar and, on success, either updates the row's us_id or removes the row
 * and reports the new count back to the activity. The context must be a SuiWooBaseActivity, and in
 * fans mode a FunsListActivity.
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
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.FunsListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.profile.UserDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.RoundImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 粉丝页面适配器
 * 
 */
public class FunsListAdapter extends SuiWooBaseAdapter<UserDetails> {

	/**
	 * Operation codes handed to HttpResponse, so one callback class can tell a follow reply from
	 * an unfollow reply.
	 */
	private static final int FLAG_FOLLOW_FRIEND = 2;

	private static final int FLAG_UNFOLLOW_FRIEND = 3;

	private DisplayImageOptions avatarOptions;

	/**
	 * Static, but each constructor sets it to the ImageLoader singleton, so every instance shares
	 * the same loader.
	 */
	private static ImageLoader imageLoader;

	private OkHttpUtils httpUtils;

	private SuiWooSharedPreference sp;

	// 1表示粉丝页面进入，2表示用户搜索页面进入
	private int flag;

	private Context mContext;

	/**
	 * The context is cast to SuiWooBaseActivity on every request and reply, and to
	 * FunsListActivity on an unfollow reply in fans mode, so it must be such an activity.
	 */
	public FunsListAdapter(Context context) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		httpUtils = new OkHttpUtils();
		sp = SuiWooSharedPreference.getSharedPreference();
		// The default avatar shows while loading, for empty URLs and on failure. RGB_565 and
		// in-sample scaling keep decoded bitmaps small, and resetting the view first stops a
		// recycled row from briefly showing the previous user's picture.
		avatarOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_avatar)
				.showImageForEmptyUri(R.mipmap.image_default_avatar)
				.showImageOnFail(R.mipmap.image_default_avatar).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();

	}

	@Override
	public long getItemId(int position) {
		// Rows have no stable ids; the position itself serves as the id.
		return position;
	}

	/**
	 * 
	 * @param flag
	 *            1表示粉丝页面，2表示用户搜索页面
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Each row view is inflated once and its children are cached in a ViewHolder tag, so a
		// recycled convertView skips the findViewById lookups.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_funs_list, null);
			viewHolder.ivAvatar = (RoundImageView) convertView
					.findViewById(R.id.img_avatar);
			viewHolder.tvNickname = (TextView) convertView
					.findViewById(R.id.tv_nickname);
			viewHolder.tvFollow = (TextView) convertView
					.findViewById(R.id.tv_follow);
			viewHolder.ivFollow = (ImageView) convertView
					.findViewById(R.id.iv_follow);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final UserDetails user = getItem(position);
		// When the item is null, nothing is rebound, and the recycled view keeps its earlier
		// content and listener.
		if (user != null) {
			imageLoader.displayImage(user.avatar, viewHolder.ivAvatar,
					avatarOptions);

			// Falls back to hx_account when the nickname is empty or null.
			if (TextUtils.isEmpty(user.nickname)) {
				viewHolder.tvNickname.setText(user.hx_account);
			} else {
				viewHolder.tvNickname.setText(user.nickname);
			}

			// 粉丝列表
			if (1 == this.flag) {
				// In fans mode the label always reads cancel-follow; a non-empty us_id only
				// chooses between the two icons.
				viewHolder.tvFollow.setText(mContext.getResources().getString(
						R.string.text_cancel_follow));

				if (!TextUtils.isEmpty(user.us_id)) {
					viewHolder.ivFollow.setImageResource(R.mipmap.image_followed_each);
				} else {
					viewHolder.ivFollow.setImageResource(R.mipmap.image_follow);
				}
			}

			// 用户搜索
			if (2 == this.flag) {
				// In search mode a non-empty us_id means the viewer follows this user, so it
				// drives both the label and the icon. With a flag other than 1 or 2 neither block
				// runs, and the label and icon are left as they were.
				if (!TextUtils.isEmpty(user.us_id)) {
					viewHolder.tvFollow.setText(mContext.getResources()
							.getString(R.string.text_cancel_follow));
				} else {
					viewHolder.tvFollow.setText(mContext.getResources()
							.getString(R.string.text_follow_str));
				}

				if (!TextUtils.isEmpty(user.us_id)) {
					viewHolder.ivFollow.setImageResource(R.mipmap.image_followed_each);
				} else {
					viewHolder.ivFollow.setImageResource(R.mipmap.image_followed);
				}
			}

			// A new listener on each bind captures this row's position and user, so a recycled
			// view acts on the user it now shows.
			viewHolder.tvFollow.setOnClickListener(new OnClickListener(position,
					user));
		}
		return convertView;
	}

	/**
	 * Click handler for one row; it reads the adapter's flag at click time, not at bind time.
	 */
	class OnClickListener implements android.view.View.OnClickListener {

		private int pos;

		private UserDetails user;

		OnClickListener(int pos, UserDetails user) {
			this.pos = pos;
			this.user = user;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_follow:
				// 取消关注
				if (1 == FunsListAdapter.this.flag) {
					cancelFollow(pos, user);
				}
				// 关注取消关注切换
				if (2 == FunsListAdapter.this.flag && user != null) {
					if (!TextUtils.isEmpty(user.us_id)) {
						cancelFollow(pos, user);
					} else {
						followUser(pos, user);
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 关注用户
	 */
	private void followUser(int pos, UserDetails user) {
		// The -1 default marks a missing login id. A request goes out only when the id is at least
		// 0 and the target's user_id is non-empty; otherwise the click does nothing and no
		// progress bar appears.
		long userId = sp.getPrefLong("userId", -1);
		String friendId = user.user_id;
		if (!TextUtils.isEmpty(friendId) && 0 <= userId) {
			UserRequestBean userBean = new UserRequestBean();
			userBean.followUserId = friendId;
			// The id is sent as a string, so 42 becomes "42".
			userBean.userId = userId + "";
			((SuiWooBaseActivity) (mContext)).showProgressbar();
			// The progress bar stays up until HttpResponse hides it on either outcome. The
			// position and user travel with the callback so the reply updates the right row.
			httpUtils.enqueueAsyPost("https://portal.example/portal/external/mine/getPoint",
					FastJsonUtils.toJson(userBean), "user search",
					new OkHttpCallBack(mContext, new HttpResponse(
							FLAG_FOLLOW_FRIEND, pos, user)));
		}
	}

	/**
	 * 取消关注
	 */
	private void cancelFollow(int pos, UserDetails user) {
		// Same guards and payload as followUser; only the endpoint and the FLAG_UNFOLLOW_FRIEND
		// code differ.
		long userId = sp.getPrefLong("userId", -1);
		String friendId = user.user_id;
		if (!TextUtils.isEmpty(friendId) && 0 <= userId) {
			UserRequestBean userBean = new UserRequestBean();
			userBean.followUserId = friendId;
			userBean.userId = userId + "";
			((SuiWooBaseActivity) (mContext)).showProgressbar();
			httpUtils.enqueueAsyPost("https://portal.example/portal/external/mine/getRemovePoint",
					FastJsonUtils.toJson(userBean), "user search",
					new OkHttpCallBack(mContext, new HttpResponse(
							FLAG_UNFOLLOW_FRIEND, pos, user)));
		}
	}

	/**
	 * Reply handler that carries the operation code and the row it applies to.
	 */
	class HttpResponse implements IOkHttpResponse {

		int httpFlag;

		private int pos;

		private UserDetails user;

		HttpResponse(int flag, int pos, UserDetails user) {
			this.httpFlag = flag;
			this.pos = pos;
			this.user = user;
		}

		@Override
		public void onResponseFailed() {
			((SuiWooBaseActivity) (mContext)).hideProgressbar();
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			((SuiWooBaseActivity) (mContext)).hideProgressbar();
			// A null body hides the progress bar but shows no toast and changes no data.
			if (body != null) {
				switch (this.httpFlag) {
				case FLAG_FOLLOW_FRIEND:
					ToastUtils.show(mContext,
							((Activity) (mContext)).getResources().getString(
									R.string.toast_follow_friend));
					if (user != null) {
						// Setting us_id to a non-empty value makes the next getView show the
						// followed label and icon.
						user.us_id = "1";
						updateData(pos, user);
					}
					break;
				// 取消关注
				case FLAG_UNFOLLOW_FRIEND:
					ToastUtils.show(mContext,
							((Activity) (mContext)).getResources().getString(
									R.string.toast_unfollow_friend));
					// 粉丝列表，刷新关注数目
					if (1 == FunsListAdapter.this.flag) {
						// The unfollowed user's row is dropped before the count is read. With 5
						// rows, the title then ends "(4)", and followcount 4 goes back to the
						// caller with result code 100.
						removeData(pos);

						((FunsListActivity) (mContext)).titleText
								.setText(mContext.getResources().getString(
										R.string.text_follow)
										+ "("
										+ FunsListAdapter.this.getCount() + ")");
						Intent intent = ((FunsListActivity) (mContext))
								.getIntent();
						intent.putExtra("followcount",
								FunsListAdapter.this.getCount());
						((FunsListActivity) (mContext)).setResult(100, intent);
					}

					// 用户搜索页,取消关注
					if (2 == FunsListAdapter.this.flag && user != null) {
						// Clearing us_id returns the search row to the follow label and icon.
						user.us_id = null;
						updateData(pos, user);
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Caches one row's child views so rebinding avoids repeated lookups.
	 */
	final static class ViewHolder {
		RoundImageView ivAvatar;
		TextView tvNickname;
		TextView tvFollow;
		ImageView ivFollow;
	}
}
