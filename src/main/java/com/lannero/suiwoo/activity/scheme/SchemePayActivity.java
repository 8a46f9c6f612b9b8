/*
 * Shows a scheme's author and title and sends a payment for it, either a fixed price or a reward
 * amount the user picks. onCreate binds views and listeners, then initData reads the launching
 * intent; its flags decide the mode. In reward mode, amounts "1" to "9" are shown as tags, and
 * onSelectListener keeps the selected positions in selectSet. The pay button calls payScheme,
 * which posts the amount; httpResponse then finishes with RESULT_OK, or opens an
 * insufficient-funds dialog. That dialog's positive button calls getWallet, whose response opens
 * WalletActivity.
 */
package com.lannero.suiwoo.activity.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.adapter.TagAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.PayBean;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.TagFlowLayout;
import com.lannero.suiwoo.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SchemePayActivity extends SuiWooBaseActivity {

	/**
	 * Compared with the launching intent's flags (getFlags), not with an extra; any other flag
	 * value means reward mode.
	 */
	public static final int FLAG_PAY = 1;

	private TextView tvName, tvTitle, tvLocation, tvType, tvPayPrice,tvTip;
	private ImageView payImage;
	private RoundImageView ivAvatar;
	private Button btnPay;
	private TagAdapter tagAdapter;
	private TagFlowLayout mFlowLayout;
	private EditText etComment;

	private CommonConfirmDialog customDialog;
	private WalletBean wallet;
	private List<String> priceList = new ArrayList<String>();
	/**
	 * Positions into priceList, replaced on every selection callback; null until the user first
	 * selects a tag.
	 */
	private Set<Integer> selectSet;
	private String price, showName, avatar, schemeTitle, hxAccount, id,
			schemeId, stPostion, stType, headTitlePic;
	private int flag;
	/**
	 * Set by initData and read by payScheme to choose where the amount comes from.
	 */
	private boolean needPay;
	private OkHttpUtils okHttpUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The later calls must keep this order: initView fills the fields that initData writes to,
		// and setListener needs the title views created by initTitle.
		init(R.layout.activity_scheme_pay);
		initView();
		initTitle();
		setListener();
		initData();
	}

	private void initView() {
		tvName = (TextView) findViewById(R.id.tv_nickname);
		tvTitle = (TextView) findViewById(R.id.tv_title); // 攻略标题
		tvLocation = (TextView) findViewById(R.id.pay_location);
		tvType = (TextView) findViewById(R.id.pay_title);
		payImage = (ImageView) findViewById(R.id.iv_pay_image);
		ivAvatar = (RoundImageView) findViewById(R.id.img_personal_avatar);
		btnPay = (Button) findViewById(R.id.btn_pay);
		tvTip = (TextView) findViewById(R.id.tv_pay_text);
		mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
		tvPayPrice = (TextView) findViewById(R.id.label_pay);
		etComment = (EditText) findViewById(R.id.et_comment);
		// Set to one, so the single element setTags reads from selectSet is the user's whole
		// choice.
		mFlowLayout.setMaxSelectCount(1);
	}

	private void initTitle() {
		initTitleView();
		titleText.setText(getResources().getString(R.string.scheme_text_reward));
		titleLeftImage.setVisibility(View.VISIBLE);
	}

	private void setListener() {
		titleLeftImage.setOnClickListener(onClickListener);
		ivAvatar.setOnClickListener(onClickListener);
		btnPay.setOnClickListener(onClickListener);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// The caller's intent flags double as the mode selector, e.g. flags 1 selects
			// fixed-price payment.
			flag = intent.getFlags();
			schemeId = intent.getStringExtra("schemeid");
			showName = intent.getStringExtra("nickname");
			avatar = intent.getStringExtra("avatar");
			schemeTitle = intent.getStringExtra("title");
			hxAccount = intent.getStringExtra("hxAccount");
			id = intent.getStringExtra("id");
			price = intent.getStringExtra("price");
			stPostion = intent.getStringExtra("citynames");
			stType = intent.getStringExtra("tvTitle");
			headTitlePic = intent.getStringExtra("headTitlePic");
			// The null check keeps the prefixed label from ending in the text "null" when the
			// extra is absent.
			if (stType == null) {
				tvType.setText("");
			} else {
				tvType.setText("六境." + stType);
			}
			if (stPostion == null) {
				tvLocation.setText("");
			} else {
				tvLocation.setText(stPostion);
			}
			// Pay mode shows the fixed price and hides the amount tags and the tip.
			if (FLAG_PAY == flag) {
				needPay = true;
				tvPayPrice.setVisibility(View.VISIBLE);
				tvPayPrice
						.setText(StringUtils.subZeroAndDot(price) + "币");
				tvPayPrice.setSelected(true);
				mFlowLayout.setVisibility(View.GONE);
				tvTip.setVisibility(View.GONE);
				btnPay.setText(getResources().getString(R.string.scheme_text_pay));
			} else {
				needPay = false;
				btnPay.setText(getResources().getString(R.string.scheme_award));
				tvPayPrice.setVisibility(View.GONE);
				// Adds "1" through "9", so tag position p holds amount p+1, e.g. position 0 is
				// "1".
				for (int i = 1; i < 10; i++) {
					priceList.add("" + i);
				}
				initLavelView();
			}
		}
		// Runs even when the intent is null, so every extra is then still null here.
		imageLoader.displayImage(avatar, ivAvatar, options);
		imageLoader.displayImage(headTitlePic, payImage, options);
		tvName.setText(showName);
		tvTitle.setText("\"" + schemeTitle + "\"");
	}

	private void payScheme() {
		String payPrice;
		// Reward mode: with no tag selected, setTags returns "", and the method shows a toast and
		// returns before any request.
		if (!needPay) {
			payPrice = setTags();
			if (TextUtils.isEmpty(payPrice)) {
				ToastUtils.show(SchemePayActivity.this, getResources()
						.getString(R.string.toast_scheme_price));
				return;
			}
		} else {
			payPrice = StringUtils.subZeroAndDot(price);
		}
		// In pay mode an empty price skips the request without a message.
		if (!TextUtils.isEmpty(payPrice)) {
			okHttpUtils = new OkHttpUtils();
			showProgressbar();
			SchemeListBean scheme = new SchemeListBean();
			// Falls back to -1 when no id is stored; the value is also kept in the userId field,
			// which createComment reuses.
			userId = sp.getPrefLong("userId",-1L);
			scheme.user_id = "" + userId;
			scheme.s_id = schemeId;
			scheme.coil = payPrice;
			// The server's answer is handled by httpResponse.
			okHttpUtils.enqueueAsyPost(
					"http://api.app.example/Tourist/Strategy/pay_strategy.html",
					FastJsonUtils.toJson(scheme), "mete label list",
					new OkHttpCallBack(SchemePayActivity.this, httpResponse));
		}
	}

	/**
	 * 攻略创建评论
	 * 
	 */
	private void createComment(String content) {
		// Uses the okHttpUtils field and the userId field, which are only set in payScheme, so
		// payScheme must run first.
		hiddenInputMethod();
		CommentDetailsBean comment = new CommentDetailsBean();
		comment.user_id = "" + userId;
		comment.des = content;
		// No request is sent without a scheme id; the result goes to commentHttpResponse.
		if (!TextUtils.isEmpty(schemeId)) {
			comment.strategy_id = schemeId;
			LogMgr.e(FastJsonUtils.toJson(comment));
			okHttpUtils
					.enqueueAsyPost(
							"http://api.app.example/Tourist/Strategy/strategy_discuss.html",
							FastJsonUtils
							.toJson(comment), "add comment",
							new OkHttpCallBack(SchemePayActivity.this,
									commentHttpResponse));
		}
	}

	private void initLavelView() {
		if (null != priceList && priceList.size() > 0) {
			// Each tag is inflated from the item layout, shows its amount with the 币 suffix, and
			// starts gray.
			tagAdapter = new TagAdapter<String>(priceList) {

				@Override
				public View getView(XCFlowLayout parent, int position,
						String label) {
					View layout = LayoutInflater.from(SchemePayActivity.this)
							.inflate(R.layout.item_label_scheme_pay,
									mFlowLayout, false);
					TextView textView = (TextView) layout
							.findViewById(R.id.label_name);
					textView.setText(label + "币");
					textView.setTextColor(getResources().getColor(
							R.color.gray_normal));
					if (needPay) {
						textView.setTextColor(getResources().getColor(
								R.color.btn_white_normal));
						textView.setSelected(true);
					}
					return layout;
				}
			};
			mFlowLayout.setAdapter(tagAdapter);
			mFlowLayout.setOnTagClickListener(tagClickListener);
			mFlowLayout.setOnSelectListener(onSelectListener);
		}
	}

	/**
	 * 获取选中的打赏金额，未选中时返回空串
	 */
	private String setTags() {
		// Returns the amount at the first selected position, e.g. selectSet {2} gives "3"; returns
		// "" when nothing is selected.
		if (null != selectSet && selectSet.size() >= 1) {
			Iterator<Integer> iterator = selectSet.iterator();
			if (iterator.hasNext()) {
				Integer id = iterator.next();
				return priceList.get(id);
			}
		}
		return "";
	}

	/**
	 * One listener serves the title back button, the avatar, the pay button and the buttons of the
	 * dialog from showPayDialog, dispatching on view id.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left_image:
				finish();
				break;
			case R.id.img_personal_avatar:
				userDetailsInfo(hxAccount, id);
				break;
			case R.id.btn_pay:
				payScheme();
				break;
			// Closes the dialog first, then fetches the wallet total, which leads to
			// WalletActivity.
			case R.id.positiveButton:
				if (customDialog != null && customDialog.isShowing()) {
					customDialog.dismiss();
				}
				getWallet();
				break;
			case R.id.negativeButton:
			case R.id.iv_close:
				if (customDialog != null && customDialog.isShowing()) {
					customDialog.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};

	IOkHttpResponse commentHttpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody httpResponseBody) {
			// On a parsed comment, puts its sd_id into the launching intent under "schemeId" and
			// sets result code 10 without finishing.
			if (null != httpResponseBody
					&& !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
				String obj = httpResponseBody.getObj().toString();
				LogMgr.d("comment list response==obj==" + obj);
				CommentDetailsBean commentDetailsBean = FastJsonUtils
						.fromJson(obj, CommentDetailsBean.class);
				if (null != commentDetailsBean) {
					Intent mIntent = getIntent();
					mIntent.putExtra("schemeId", commentDetailsBean.sd_id);
					setResult(10, mIntent);
				}
			}
		}

		@Override
		public void onResponseFailed() {
			// Makes the title's right text clickable again after a failed post.
			titleRightText.setClickable(true);
		}
	};

	IOkHttpResponse httpResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody httpResponseBody) {
			// Only no_money equal to "1" keeps the screen open with the dialog; any other success,
			// including an empty or unparsed body, sets RESULT_OK and finishes.
			if (null != httpResponseBody
					&& !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
				String obj = httpResponseBody.getObj().toString();
				LogMgr.d("scheme details response==obj==" + obj);
				PayBean pay = FastJsonUtils.fromJson(obj,
						PayBean.class);
				if (null != pay) {
					if ("1".equals(pay.no_money)) {
						showPayDialog();
						return;
					}
				}
			}
			setResult(Activity.RESULT_OK);
			finish();
		}

		// A failed payment leaves the screen as it is, so the user can press pay again.
		@Override
		public void onResponseFailed() {
		}
	};

	TagFlowLayout.OnTagClickListener tagClickListener = new TagFlowLayout.OnTagClickListener() {
		@Override
		public boolean onTagClick(View view, int position, XCFlowLayout parent) {
			// Returns true for every tag click; the chosen amount is taken from onSelectListener.
			return true;
		}
	};

	TagFlowLayout.OnSelectListener onSelectListener = new TagFlowLayout.OnSelectListener() {
		@Override
		public void onSelected(Set<Integer> selectPosSet) {
			// Keeps the layout's selected set; setTags reads it when pay is pressed.
			selectSet = selectPosSet;
		}
	};

	private void showPayDialog() {
		// Passes onClickListener to the dialog, so its buttons reach the positiveButton,
		// negativeButton and iv_close cases.
		customDialog = new CommonConfirmDialog(this);
		customDialog.setCancelable(true);
		customDialog.show(-1, null, getResources()
				.getString(R.string.text_no_money), getResources()
				.getString(R.string.text_to_pay), getResources()
				.getString(R.string.title_text_cancel), true, onClickListener);
	}

	private void getWallet() {
		// Reads the stored user id here instead of the userId field, with its own OkHttpUtils
		// instance.
		long userId = sp.getPrefLong("userId");
		OkHttpUtils httpUtils = new OkHttpUtils();
		WalletBean userDetails = new WalletBean();
		userDetails.user_id = "" + userId;
		httpUtils.enqueueAsyPost(
				"http://api.app.example//Tourist/Strategy/get_make_totall.html",
				FastJsonUtils
				.toJson(userDetails), "", new OkHttpCallBack(
				SchemePayActivity.this, httpResponse1));
	}

	IOkHttpResponse httpResponse1 = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody httpResponseBody) {
			// Parses the wallet, then opens WalletActivity with flags 10 and the countm total as
			// an extra.
			if (null != httpResponseBody
					&& !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
				String obj = httpResponseBody.getObj().toString();
				wallet = FastJsonUtils.fromJson(obj,
						WalletBean.class);
				Intent mIntent = new Intent(SchemePayActivity.this,
						WalletActivity.class).setFlags(10);
				mIntent.putExtra("countm", wallet.countm);
				startActivity(mIntent);
			}
		}

		@Override
		public void onResponseFailed() {
		}
	};
}
