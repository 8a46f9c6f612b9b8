/*
 * Builds the scheme home screen: a title bar with search, a bottom tab bar, an announcement
 * marquee and a list of scheme categories shown as images. onCreate inflates the layout and wires
 * the views, then sends four independent asynchronous POSTs for announcements, categories, a
 * reward and a version check. Each request has its own IOkHttpResponse field, which fills the
 * marquee, fills the adapter, opens a reward dialog or starts an update. The version check is
 * chained: a new-version reply stores the download URL and requests a token, and the httpResponse
 * class then builds an OssService from that token. One shared onClickListener serves the title,
 * the tabs, the reward dialog image and the guide dialog.
 */
package com.lannero.suiwoo.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.activity.profile.AboutDetailsActivity;
import com.lannero.suiwoo.activity.scheme.SchemeListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.base.SuiWooBaseAdapter;
import com.lannero.suiwoo.bean.NotificationBean;
import com.lannero.suiwoo.bean.RewardBean;
import com.lannero.suiwoo.bean.VersionBean;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeType;
import com.lannero.suiwoo.bean.discover.SchemeTypeBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.PackageUtil;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.common.util.WidgetUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialogReward;
import com.lannero.suiwoo.widget.ListViewWithScrollview;
import com.lannero.suiwoo.widget.MarqueeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SchemeActivity extends SuiWooBaseActivity {
	/**
	 * When a result comes back with this request code, onActivityResult resets
	 * Constant.SCHEME_COUNT to zero.
	 */
	private static final int REQUEST_CODE_MSG = 0x000000a;
	private ListViewWithScrollview lvType;
	private PictureAdapter picAdapter;
	private MarqueeView marqueeView;
	private OkHttpUtils okHttpUtils;
	private CommonConfirmDialogReward customDialog;
	/**
	 * Set only by the version callback, just before the token request, and read by httpResponse
	 * when the token reply arrives.
	 */
	private String mAv_app_url;
	private OssService ossService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be inflated here, before any findViewById call in initTitleAndBottom or
		// initView.
		init(R.layout.activity_scheme);

		// Created before any request method below runs, because each of them queues its POST on
		// this instance.
		okHttpUtils = new OkHttpUtils();
		initTitleAndBottom();
		// setListener runs after this because it attaches the item listener to lvType, which is
		// assigned here.
		initView();

		getNotification();
		setListener();

		initSchemeType();
		rewardMoney();

		updateVersion();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// 为了在不同页面继续判断是否有新信息
		if (Constant.MESSAGENUM == 0) {
			Constant.HAVEMESG = 0;
		} else {
			Constant.HAVEMESG = 1;
		}

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void initView() {
		// 推荐
		lvType = (ListViewWithScrollview) findViewById(R.id.gvType);
		// 公告
		marqueeView = (MarqueeView) findViewById(R.id.marquee_view);
		picAdapter = new PictureAdapter(this);
		lvType.setAdapter(picAdapter);
	}

	/**
	 * Title views, bottom tabs, the reward dialog and the guide image all register this listener,
	 * so it tells them apart by view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.left_image:
				finish();
				break;
			case R.id.indicator_circle:
				startActivity(new Intent(SchemeActivity.this,
						CircleActivity.class));
				break;

			case R.id.indicator_partner:
				startActivity(new Intent(SchemeActivity.this,
						DiscoverActivity.class));
				break;
			case R.id.indicator_profile:

				startActivity(new Intent(SchemeActivity.this,
						ProfileActivity.class));

				break;

			// The reward dialog passes this listener to its image, so a tap closes the dialog and
			// then opens AboutDetailsActivity with flag value 4.
			case R.id.iv_image:
				if (null != customDialog && customDialog.isShowing()) {
					customDialog.dismiss();
				}

				Intent secretInt = new Intent(SchemeActivity.this,
						AboutDetailsActivity.class);
				secretInt.setFlags(4);
				startActivity(secretInt);
				break;

			case R.id.layout_query:
			case R.id.title_query:
				startActivity(new Intent(SchemeActivity.this,
						SearchActivity.class).setFlags(RESULT_FIRST_USER));
				break;

			// Recording the class name as guided keeps showGuideView from adding the guide image
			// again on later visits.
			case R.id.dialog_image: // 引导页消失
				if (null != guideDialog && guideDialog.isShowing()) {
					guideDialog.dismiss();
					sp.setIsGuided(getClass().getName());
				}
				break;
			}
		}
	};

	private void rewardMoney() {
		// The default of -1 marks a missing user, so no reward request is sent unless a
		// non-negative id is stored.
		long userId = sp.getPrefLong("userId", -1L);
		if (userId >= 0) {
			RewardBean rewardBean = new RewardBean();
			rewardBean.user_id = userId + "";

			okHttpUtils.enqueueAsyPost(
					"http://api.example/Tourist/Strategy/encourage_user.html",
					FastJsonUtils.toJson(rewardBean), "update version",
					new OkHttpCallBack(this, okHttpResponse));

		}
	}

	/**
	 * The reply goes to versionokHttpResponse; the device id is added only when it is non-empty,
	 * so that field may be left unset.
	 */
	private void updateVersion() {

		VersionBean versionBean = new VersionBean();
		versionBean.setUser_id(SuiWooSharedPreference.getSharedPreference()
				.getPrefLong("userId") + "");
		versionBean.setUser_type("1"); // 固定传1
		versionBean.setVersion_code(PackageUtil.getVersionCode(this) + "");

		versionBean.setModel_type("2");

		String deviceId = SystemUtil.getDeviceId(this);
		if (!TextUtils.isEmpty(deviceId)) {

			versionBean.mac_address = deviceId;
		}

		LogMgr.d("version info==" + FastJsonUtils.toJson(versionBean));

		okHttpUtils
				.enqueueAsyPost("http://api.example/Home/Common/is_new_version.html",
						FastJsonUtils.toJson(versionBean), "update version",
						new OkHttpCallBack(this, versionokHttpResponse));

	}

	private void getNotification() {

		// Announcements are requested only when hasUserInfo() is true; otherwise the marquee is
		// never filled.
		if (hasUserInfo()) {
			NotificationBean notify = new NotificationBean();
			notify.user_id = userId + "";

			okHttpUtils
					.enqueueAsyPost("http://api.example/Home/Common/ad_lst.html",
							FastJsonUtils.toJson(notify), "update version",
							new OkHttpCallBack(this, notificaOkHttpResponse));

		}
	}

	private void initTitleAndBottom() {
		initTitleView();
		titleText.setVisibility(View.GONE);
		rlRightContent.setVisibility(View.GONE);
		titleLeftImage.setVisibility(View.VISIBLE);
		layoutTitleQuery.setVisibility(View.VISIBLE);
		titleLeftImage.setOnClickListener(onClickListener);
		layoutTitleQuery.setOnClickListener(onClickListener);
		titleQuery.setOnClickListener(onClickListener);
		// Because the query view cannot take focus, a tap reaches onClickListener and opens
		// SearchActivity.
		titleQuery.setFocusable(false);

		initBottom();
	}

	private void setListener() {
		indicatorCircle.setOnClickListener(onClickListener);
		indicatorProfile.setOnClickListener(onClickListener);
		indicatorPartner.setOnClickListener(onClickListener);
		lvType.setOnItemClickListener(onTypeItemClickListener);
	}

	/**
	 * The guide image is added once per activity class, until a tap on dialog_image records it as
	 * guided.
	 */
	private void showGuideView(int scheme) {
		if (!sp.activityIsGuided(getClass().getName())) {
			addGuideImage(scheme, onClickListener);
		}
	}

	private void initSchemeType() {
		// The progress bar is shown before the category request, which is posted with an empty
		// body.
		showProgressbar();
		okHttpUtils.enqueueAsyPost(
				"http://api.example/Tourist/Strategy/get_strategy_scene.html", "",
				"scheme type list", new OkHttpCallBack(this, httpResponse));
	}

	IOkHttpResponse httpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {

			// The method returns early when the reply is null or its object prints as an empty
			// string, so the list stays as it was.
			if (null == body
					|| TextUtils.isEmpty(body.getObj().toString())) {
				return;
			}
			String objStr = body.getObj().toString();
			SchemeTypeBean list = FastJsonUtils.fromJson(objStr,
					SchemeTypeBean.class);
			if (null != list) {
				List<SchemeDetailsBean> strategy_lst = list.strategy_lst;
				List<SchemeType> typeList = list.cate_lst;
				// Only cate_lst feeds the list, and lvType is made visible only when that list has
				// at least one category.
				if (null != typeList && typeList.size() > 0) {
					lvType.setVisibility(View.VISIBLE);
					picAdapter.setData(typeList);
				}
			}

		}

		@Override
		public void onResponseFailed() {
		}
	};

	/**
	 * Shows each category as one full-width image whose height comes from the picture's own
	 * width/height ratio.
	 */
	class PictureAdapter extends SuiWooBaseAdapter<SchemeType> {
		private Context context;
		private LayoutInflater inflater;
		private ImageLoader imageLoader;
		private DisplayImageOptions options;

		public PictureAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance();
			// Loading, empty-URI and failed images all show the same default picture. Images are
			// cached in memory and on disc and decoded as RGB_565. resetViewBeforeLoading clears a
			// recycled view before its new image loads.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.mipmap.image_default_picture)
					.showImageForEmptyUri(R.mipmap.image_default_picture)
					.showImageOnFail(R.mipmap.image_default_picture)
					.cacheInMemory(true).resetViewBeforeLoading(true)
					.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}

		@Override
		public int getCount() {
			// Both branches return data.size(), so every category passed to setData gets a row.
			return data.size() == 9 ? 9 : data.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A new row is inflated only when there is no view to recycle; a recycled row gets its
			// ImageView back from the tag.
			if (null == convertView) {
				convertView = inflater.inflate(
						R.layout.item_gridview_scheme_type, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grid_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			SchemeType item = (SchemeType) getItem(position);
			if (null != item) {
				double widthHeight = WidgetUtils.getPicWidthHeight(item
						.cate_pic);
				// The ratio must be positive: with a 1080-pixel screen and a ratio of 2.0 the row
				// is 1080×540. A ratio of zero or less sets no size and requests no image.
				if (0 < widthHeight) {
					int screenWidth = SystemUtil.getScreenWidth(SchemeActivity.this);
					int heigth = (int) (screenWidth / widthHeight);
					ViewGroup.LayoutParams params = holder.image
							.getLayoutParams();
					params.height = heigth;
					params.width = screenWidth;
					holder.image.setLayoutParams(params);

					imageLoader.displayImage(item.cate_pic, holder.image,
							options);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			private ImageView image;
		}

	}

	AdapterView.OnItemClickListener onTypeItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The category's cate_id goes to SchemeListActivity under the "schemetype" extra; a
			// null item is ignored.
			SchemeType item = (SchemeType) picAdapter.getItem(position);
			if (null == item) {
				return;
			}
			startActivity(new Intent(SchemeActivity.this,
					SchemeListActivity.class).putExtra(
					"schemetype", item.cate_id));
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the popup is showing, any key only runs rlClickAction and super is skipped, so the
		// default key handling, back included, does not run.
		if (pouupMenu != null && isPupupShow()) {

			pouupMenu.rlClickAction();
		} else {
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
			}
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE_MSG == requestCode) {
			Constant.SCHEME_COUNT = 0;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Handles the reward reply: a non-empty pic path in the parsed RewardBean opens the reward
	 * dialog.
	 */
	IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");

			if (null == body
					|| TextUtils.isEmpty(body.getObj().toString())) {
				return;
			}
			String objStr = body.getObj().toString();
			if (!TextUtils.isEmpty(objStr)) {
				RewardBean rewardBean = FastJsonUtils
						.fromJson(objStr, RewardBean.class);
				if (null != rewardBean && !TextUtils.isEmpty(rewardBean.pic)) {
					showNoticeDialog(rewardBean.pic);

				}
			}
		}

		@Override
		public void onResponseFailed() {
		}
	};

	public void showNoticeDialog(String path) {
		// The dialog is attached to whichever activity ActivityController reports as current, so
		// nothing is shown when there is none.
		Activity currActivity = ActivityController.getCurrentActivity();
		if (null == currActivity) {
			return;
		}

		if (TextUtils.isEmpty(path)) {
			return;
		}

		customDialog = new CommonConfirmDialogReward(currActivity);
		customDialog.show(path, onClickListener);
	}

	IOkHttpResponse versionokHttpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {

			if (null == body
					|| TextUtils.isEmpty(body.getObj().toString())) {
				return;
			}
			String objStr = body.getObj().toString();
			if (!TextUtils.isEmpty(objStr)) {
				VersionBean versionBean = FastJsonUtils.fromJson(objStr,
						VersionBean.class);

				// Only "1" counts as a new version; the must-upgrade value travels to the token
				// reply through the httpResponse constructor.
				if ("1".equals(versionBean.getIs_new_version())) {
					// 获取更新地址
					mAv_app_url = versionBean.getAv_app_url();
					okHttpUtils.enqueueAsyPost("http://portal.example/swportal/external/alitoken/token",
							"", "", new OkHttpCallBack(SchemeActivity.this,
									new httpResponse(versionBean
											.getIs_must_upt())));
				}

			}
		}

		@Override
		public void onResponseFailed() {

		}
	};

	/**
	 * Second step of the update: it keeps the must-upgrade flag from the version reply until the
	 * token reply arrives.
	 */
	class httpResponse implements IOkHttpResponse {
		String isMustUpgrade;

		httpResponse(String isMustUpgrade) {
			this.isMustUpgrade = isMustUpgrade;
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			String objStr = body.getObj().toString();
			FileBeans mFileBeans = FastJsonUtils.fromJson(objStr,
					FileBeans.class);
			// The parsed FileBeans token, the endpoint and the bucket name build the OssService
			// that performs the update.
			ossService = initOSS(SchemeActivity.this, "file.example",
					"swfile", mFileBeans);
			LogMgr.d("=======mAv_app_url======" + mAv_app_url);
			// Takes the last 11 characters of the stored URL; a 40-character URL gives
			// substring(29, 40). The URL must have at least 11 characters, or substring throws.
			String substring = mAv_app_url.substring(mAv_app_url.length() - 11,
					mAv_app_url.length());
			LogMgr.d("================" + substring);
			ossService.updateVersion(substring, isMustUpgrade);
		}

		@Override
		public void onResponseFailed() {

		}

	}

	IOkHttpResponse notificaOkHttpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			LogMgr.d("******onResponseSuccess");

			if (null == body
					|| TextUtils.isEmpty(body.getObj().toString())) {
				return;
			}
			String objStr = body.getObj().toString();
			LogMgr.d("Login response==obj==" + objStr);
			if (!TextUtils.isEmpty(objStr)) {
				NotificationBean notify = FastJsonUtils.fromJson(objStr,
						NotificationBean.class);
				if (null != notify) {
					// The marquee is shown and started only when the announcement list has
					// entries; otherwise it keeps its layout visibility.
					if (null != notify.lst && notify.lst.size() > 0) {
						marqueeView.setVisibility(View.VISIBLE);
						marqueeView.setImage(true);
						marqueeView.startWithList(notify.lst);
					}
				}
			}
		}

		@Override
		public void onResponseFailed() {

		}
	};

	/**
	 * A push message is handled here by delegating to handleBaseMsg.
	 */
	public void handleSchemeMsg() {
		// 推送之后操作
		handleBaseMsg();
	}
}
