/*
 * Shows the details of one exchangeable coupon and runs the steps to redeem it. onCreate copies
 * the coupon fields passed as Intent extras into an ExchangeBean. initData posts that bean as JSON
 * and fills the views from the returned ExchangeDetailsBean when the asynchronous callback fires.
 * The exchange button opens a confirm popup that also caches its display strings in static fields;
 * confirming posts the user id and ec_id. OkHttpResponse1 then shows either a success popup built
 * from those cached strings or an insufficient-balance popup linking to WalletActivity. Every
 * popup dims the window to alpha 0.4, and each of its buttons restores it to 1.0.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.Dh_resultBean;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.bean.discover.Conlst;
import com.lannero.suiwoo.bean.discover.ExchangeDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.DateUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.popAlertView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExchangeDetailsActivity extends SuiWooBaseActivity implements View.OnClickListener{

	private OkHttpUtils httpUtils;
	private TextView tv_exchange_apply_date;
	private TextView tv_exchange_apply_address;
	private TextView tv_exchange_apply_know;
	private TextView tv_exchange_apply_name;
	private TextView tv_exchange_deail;
	private TextView tv_exchange_apply;
	private TextView tv_exchange_use;
	private TextView tv_exchange_title_deail;
	private TextView tv_exchange_hint_2;
	private TextView tv_exchange_discount;
	private TextView tv_exchange_title;
	private LinearLayout activity_exchange_details;
	private ImageView iv_exchange_title;
	private RelativeLayout rl_exchange_more;
	private RelativeLayout rl_exchange_phone;
	private Button btn_exchange;
	private ExchangeBean exchangeBean;
	/**
	 * Stays null until the detail request succeeds, which is why the phone row checks it before
	 * reading the contact number.
	 */
	private ExchangeDetailsBean exchangeDetailsBean;
	/**
	 * Holds whichever popup was shown last, since each show method overwrites it. The dismiss
	 * listeners read this field when clicked, so they close the most recently shown popup.
	 */
	private PopupWindow popupWindow;
	/**
	 * These five strings are static, so every instance of this activity shares them.
	 * showPopupWindowDown writes them and showPopupWindowSucces reads them, so the success popup
	 * repeats the text of the last confirm popup opened.
	 */
	private static String tvTitle;
	private static String tvRound;
	private static String tvnum;
	private static String tvTime;
	private static String tvText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initTitle and initView look up views. The views and
		// exchangeBean must both exist before initData, because the request body is the serialized
		// bean and the callback writes into the views.
		init(R.layout.activity_exchange_details);
		initTitle();
		initView();
		exchangeBean = new ExchangeBean();
		// Each extra is copied as a string. start_use_time and end_use_time are later passed to
		// Long.parseLong, so they must hold a whole number of seconds; otherwise the parse throws
		// NumberFormatException.
		exchangeBean.ec_id = getIntent().getStringExtra("ec_id");
		exchangeBean.suiwoo_coil = getIntent().getStringExtra("suiwoo_coil");
		exchangeBean.rmb_coil = getIntent().getStringExtra("rmb_coil");
		exchangeBean.use_condition = getIntent().getStringExtra("use_condition");
		exchangeBean.title = getIntent().getStringExtra("title");
		exchangeBean.start_use_time = getIntent().getStringExtra("start_use_time");
		exchangeBean.end_use_time = getIntent().getStringExtra("end_use_time");
		exchangeBean.use_area = getIntent().getStringExtra("use_area");
		initData();
	}

	private void initView() {
		tv_exchange_title_deail = (TextView) findViewById(R.id.tv_exchange_title_deail);
		// Fake bold draws the glyphs thicker without needing a bold typeface.
		tv_exchange_title_deail.getPaint().setFakeBoldText(true);
		tv_exchange_apply = (TextView) findViewById(R.id.tv_exchange_apply);
		tv_exchange_apply.getPaint().setFakeBoldText(true);
		tv_exchange_apply_name = (TextView) findViewById(R.id.tv_exchange_apply_name);
		tv_exchange_apply_name.getPaint().setFakeBoldText(true);
		tv_exchange_use = (TextView) findViewById(R.id.tv_exchange_use);
		tv_exchange_use.getPaint().setFakeBoldText(true);
		tv_exchange_apply_know = (TextView) findViewById(R.id.tv_exchange_apply_know);
		tv_exchange_apply_date = (TextView) findViewById(R.id.tv_exchange_apply_date);
		tv_exchange_apply_address = (TextView) findViewById(R.id.tv_exchange_apply_address);
		rl_exchange_more = (RelativeLayout) findViewById(R.id.rl_exchange_more);
		rl_exchange_more.setOnClickListener(this);
		rl_exchange_phone = (RelativeLayout) findViewById(R.id.rl_exchange_phone);
		rl_exchange_phone.setOnClickListener(this);
		tv_exchange_deail = (TextView) findViewById(R.id.tv_exchange_deail);
		tv_exchange_hint_2 = (TextView) findViewById(R.id.tv_exchange_hint_2);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_exchange.setOnClickListener(this);
		tv_exchange_discount = (TextView) findViewById(R.id.tv_exchange_discount);
		tv_exchange_title = (TextView) findViewById(R.id.tv_exchange_title);
		iv_exchange_title = (ImageView) findViewById(R.id.iv_exchange_title);
		activity_exchange_details = (LinearLayout) findViewById(R.id.activity_exchange_details);
	}

	private void initTitle() {
		initTitleView();
		// The left title image acts as a back button and simply finishes this activity.
		titleLeftImage.setVisibility(View.VISIBLE);
		titleLeftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@SuppressWarnings({ "unchecked", "deprecation" })
	public void initData() {

		// The whole ExchangeBean, ec_id included, is sent as the JSON body. The response arrives
		// later through OkHttpCallBack, so until then the views keep their layout defaults.
		httpUtils = new OkHttpUtils();
		httpUtils.enqueueAsyPost("http://api.example/Tourist/Exchange/exchange_detail.html", FastJsonUtils.toJson(exchangeBean), "Exange list", new OkHttpCallBack(this, new IOkHttpResponse() {

			@Override
			public void onResponseSuccess(HttpResponseBody body) {
				// Only a non-null body whose obj prints as non-empty text is parsed. On an empty
				// response, or when onResponseFailed fires, nothing on screen changes.
				if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
					String objStr = body.getObj().toString();
					// The default picture serves as placeholder, empty-URI image and failure
					// image. Images are cached in memory and on disk and decoded as RGB_565, which
					// uses two bytes per pixel instead of the four of ARGB_8888.
					options = new DisplayImageOptions.Builder().showStubImage(R.mipmap.image_default_picture).showImageForEmptyUri(R.mipmap.image_default_picture).showImageOnFail(R.mipmap.image_default_picture).cacheInMemory(true).resetViewBeforeLoading(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
					LogMgr.d("exchange list response==obj==" + objStr);
					exchangeDetailsBean = FastJsonUtils.fromJson(objStr, ExchangeDetailsBean.class);
					titleText.setText(exchangeDetailsBean.title);
					
					// conlst mixes entry kinds. The first entry with sc_type 2 supplies the header
					// image URL and the loop stops there; if there is no such entry the image
					// keeps what the layout gave it.
					for (Conlst cn : exchangeDetailsBean.conlst) {
						if (cn.sc_type ==2) {
							imageLoader.displayImage(cn.sc_content, iv_exchange_title, options);
							break;
						}
					}

					tv_exchange_title.setText(exchangeDetailsBean.title);
					tv_exchange_discount.setText(exchangeDetailsBean.discount_range);
					tv_exchange_hint_2.setText(exchangeDetailsBean.use_condition);
					// In the same way, the first entry with sc_type 1 supplies the detail text.
					for (Conlst cn : exchangeDetailsBean.conlst) {
						if (cn.sc_type ==1) {
							tv_exchange_deail.setText(cn.sc_content);
							break;
						}
					}
					tv_exchange_apply_name.setText(exchangeDetailsBean.company_name);
					tv_exchange_apply_address.setText(exchangeDetailsBean.company_address);
					// The validity range comes from the Intent extras, not the response. Each
					// value is in seconds and is multiplied by 1000 to get the milliseconds Date
					// expects, e.g. 60 becomes 60000. Both ends go through dateToString and are
					// joined into one sentence.
					tv_exchange_apply_date.setText(dateToString(new Date(Long.parseLong(exchangeBean.start_use_time) * 1000), "MEDIUM") + "至" + dateToString(new Date(Long.parseLong(exchangeBean.end_use_time) * 1000), "MEDIUM") + "日有效");
					tv_exchange_apply_know.setText(exchangeDetailsBean.use_know);
					System.out.println("aaaa");
				}
			}

			@Override
			public void onResponseFailed() {
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_exchange_more:
			// Opens the full content screen, passing only ec_id as an extra.
			Intent intent = new Intent(this,ExchangeDetailsContentActivity.class);
			intent.putExtra("ec_id", exchangeBean.ec_id);
			startActivity(intent);
			break;
		case R.id.rl_exchange_phone:
			// The phone number exists only once the detail request has succeeded, so a tap before
			// then does nothing.
			if (exchangeDetailsBean == null) break;
			final String LeftText = "取消";
			final String RightText = "呼叫";
			final String TitleText = "拨打"+exchangeDetailsBean.contect_phone;
			final popAlertView popWindow = popAlertView.getInstence(this);
			popWindow.setLeftText(LeftText);
			popWindow.setRightText(RightText);
			popWindow.setTitleText(TitleText);
			popWindow.showAtLocation(activity_exchange_details, Gravity.CENTER, 0, 0);
			popWindow.setLeftTvClick(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
				}
			});
			// The right button dials the number directly with ACTION_CALL. On Android this needs
			// the CALL_PHONE permission; without it startActivity throws SecurityException.
			popWindow.setRightTvClick(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popWindow.dismiss();
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + exchangeDetailsBean.contect_phone));
					startActivity(intent);
				}
			});
			break;
		case R.id.btn_exchange:
			// The confirm popup uses the bean built from the Intent extras rather than the fetched
			// details, so it can open before the detail response arrives.
			showPopupWindowDown(exchangeBean);
			break;
		default:
			break;
		}
	}
	public void showPopupWindowDown(final ExchangeBean exchangeBean) {
		// The popup is anchored to the first child of the activity's content frame, which is the
		// root of the inflated layout.
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.exchange_popup, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the whole activity window behind the popup; every close path sets alpha back to
		// 1.0.
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);
		TextView mCoil=(TextView) popView.findViewById(R.id.dh_ciol);
		TextView mPrince=(TextView) popView.findViewById(R.id.dh_left_prince);
		TextView mRequire=(TextView) popView.findViewById(R.id.dh_require);
		TextView mTitle=(TextView) popView.findViewById(R.id.dh_yhq);
		TextView mTime=(TextView) popView.findViewById(R.id.time);
		TextView mRound=(TextView) popView.findViewById(R.id.round);
		Button mSure=(Button) popView.findViewById(R.id.ture);
		mCoil.setText((exchangeBean.suiwoo_coil));
		mPrince.setText("￥"+(exchangeBean.rmb_coil));
		mRequire.setText((exchangeBean.use_condition));
		mTitle.setText((exchangeBean.title));
		// Uses the same seconds-to-milliseconds conversion as the details screen, but DateUtils
		// formats it as yyyy-MM-dd.
		mTime.setText("有效期限："+(DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000,"yyyy-MM-dd")+"至"+(DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000,"yyyy-MM-dd"))));
		mRound.setText("适用范围："+(exchangeBean.use_area));
		// Caches the same texts in the static fields, because the success popup receives no bean
		// of its own.
		tvTitle=(exchangeBean.title);
		tvTime=("有效期限："+(DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000,"yyyy-MM-dd")+"至"+(DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000,"yyyy-MM-dd"))));
		tvRound="适用范围："+exchangeBean.use_area;
		tvnum="￥"+(exchangeBean.rmb_coil);
		tvText=exchangeBean.use_condition;
		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		// Being focusable lets the popup take input ahead of the window behind it.
		popupWindow.setFocusable(true);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This only queues the redeem request, so the dismiss and alpha reset run at once.
				// When the response arrives, the result popup dims the window again.
				setDataL(exchangeBean.ec_id);
				popupWindow.dismiss();

				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

	}
	private void setDataL(String ec_id) {
		// Reads the stored user id, or -1 when none is stored, and sends it as its decimal string,
		// e.g. -1 becomes "-1".
		userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
		final Dh_resultBean resultBean = new Dh_resultBean();
		resultBean.user_id=""+userId;
		resultBean.ec_id=ec_id;
		httpUtils = new OkHttpUtils();
		httpUtils.enqueueAsyPost("http://api.example/Tourist/Exchange/exchange_user.html", FastJsonUtils.toJson(resultBean), "Exange list", new OkHttpCallBack(this, new OkHttpResponse1(getApplicationContext())));
	
	}

	/**
	 * Handles the redeem response. It is an inner class so it can call this activity's popup
	 * methods directly.
	 */
	class OkHttpResponse1 implements IOkHttpResponse {
		private Context context;

		OkHttpResponse1(Context context) {
			this.context = context;
		}

		@Override
		public void onResponseFailed() {

		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();

				LogMgr.d("exchange list response==obj==" + objStr);
				Dh_resultBean resultBean = FastJsonUtils.fromJson(objStr, Dh_resultBean.class);
				// A null no_money in the parsed result means the exchange went through; any value
				// there leads to the insufficient-balance popup.
				if (resultBean.no_money==null){
					//兑换成功
					showPopupWindowSucces();
				}else {
					//兑换失败
					showPopupWindowFalse();
				}
			}


			}


	}
	/*
* 兑换成功界面
* */
	private void showPopupWindowSucces() {
		// Anchored and dimmed like the confirm popup, but its texts come from the static fields
		// that showPopupWindowDown set.
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		View popView = View.inflate(this, R.layout.exchange_success_popup, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);

		TextView mPrince=(TextView) popView.findViewById(R.id.dh_left_prince);
		TextView mRequire=(TextView) popView.findViewById(R.id.dh_require);
		TextView mTitle=(TextView) popView.findViewById(R.id.dh_yhq);
		TextView mTime=(TextView) popView.findViewById(R.id.time);
		TextView mRound=(TextView) popView.findViewById(R.id.round);
		Button mSure=(Button) popView.findViewById(R.id.ture);
		Button mIntent=(Button) popView.findViewById(R.id.intent);

		mPrince.setText(tvnum);
		mRequire.setText(tvText);
		mTitle.setText(tvTitle);
		mTime.setText(tvTime);
		mRound.setText(tvRound);
		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mIntent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens Dh_Activity, then closes this popup and restores the window's brightness.
				Intent intent=new Intent(ExchangeDetailsActivity.this,Dh_Activity.class);
				startActivity(intent);
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	//查询余额不足
	private void showPopupWindowFalse() {
		View parent = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
		// The failure popup shows no coupon text. Its ture button leads to WalletActivity, while
		// its intent button and the close image only dismiss it.
		View popView = View.inflate(this, R.layout.exchange_false_popup, null);
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.4f;
		getWindow().setAttributes(lp);
		ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);
		Button mSure=(Button) popView.findViewById(R.id.intent);
		Button mChongZ=(Button) popView.findViewById(R.id.ture);
		// 设置好参数之后再show
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		mClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		mChongZ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(ExchangeDetailsActivity.this, WalletActivity.class);
				startActivity(intent);
				popupWindow.dismiss();
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
			}
		});
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	/**
	 * Formats with the fixed yyyy.MM.dd pattern in the default locale and time zone; type does not
	 * change the result.
	 */
	public static  String dateToString(Date date, String type) {
		DateFormat df = new SimpleDateFormat("yyyy.MM.dd");
		return df.format(date);
	}
}
