/*
 * Shows the signed-in user's profile screen and routes taps to other screens. onCreate looks up
 * the views, sets up the bottom bar and attaches one shared click listener. Each onResume refills
 * the name, avatar, signature and badge from stored preferences. It also posts a request for
 * counts, whose callback fills the collect, fans, footprint and wallet labels and caches values
 * later passed to child screens. Some screens are opened with request codes, so onActivityResult
 * can close this screen or update the followed count.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.circle.CircleListPersonalActivity;
import com.lannero.suiwoo.activity.im.ConversationListActivity;
import com.lannero.suiwoo.activity.im.GroupListActivity;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.mate.MateListActivity;
import com.lannero.suiwoo.activity.order.OrderListActivity;
import com.lannero.suiwoo.activity.profile.FunsListActivity;
import com.lannero.suiwoo.activity.profile.ProfileDetailsActivity;
import com.lannero.suiwoo.activity.profile.SettingActivity;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.activity.profile.dh_packeage.Dh_Activity;
import com.lannero.suiwoo.activity.profile.dh_packeage.TenantExchangeActivity;
import com.lannero.suiwoo.activity.scheme.FootListActivity;
import com.lannero.suiwoo.activity.scheme.MineSchemeActivity;
import com.lannero.suiwoo.activity.scheme.mycollection.SchemeListCollectActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.RoundImageView;

public class ProfileActivity extends SuiWooBaseActivity
{
	private TextView tvNickname;
	private TextView tvHxAccount;
	private TextView tvCollect;
	private TextView tvFuns;
	private TextView tvFoot;
	private TextView mWallet;
	private TextView tvSignature;

	private ImageView ivAuth;

	private LinearLayout layoutFriend;
	private LinearLayout layoutCollect;
	private LinearLayout layoutTravel;
	private LinearLayout layoutMyCircle;
	private LinearLayout layoutBusiness;
	private LinearLayout layoutMoney;
	private LinearLayout layoutMyScheme;
	private LinearLayout layoutFollow;
	private LinearLayout layoutFuns;
	private LinearLayout layoutFoot;
	private LinearLayout layoutWallet;
	private LinearLayout layoutFocus;
	private LinearLayout layoutDh;
	private LinearLayout layoutTeanet;
	
	/**
	 * Last viewcount from the counts response; null until the first successful response, and sent
	 * as the "footcount" extra when the footprint row is tapped.
	 */
	private String footCount;

	/**
	 * Starts at "-1", so WalletActivity receives "-1" as countm if the wallet row is tapped before
	 * any counts response has arrived; each successful response replaces it.
	 */
	private String mCountm = "-1";

    private ImageView ivSetting;

    private  RoundImageView ivAvatar;

	// 个人资料请求
	private static final int REQUEST_CODE_DETAILS = 1;
	// 退出登录请求
	private static final int REQUEST_CODE_SETTING = 2;
	// 我收藏的
	private static final int REQUEST_CODE_FOLLOW = 3;
	// 我的粉丝刷新
	private static final int REQUEST_CODE_FUNS = 4;
	
	/**
	 * Callback for getWallet's request; a failure does nothing, so the labels keep whatever they
	 * showed before.
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse(){

		@Override
		public void onResponseFailed() {
			
		}

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// The response object is turned into a string and parsed by FastJsonUtils into a
			// WalletBean; an empty string skips the update entirely.
			if(body != null&&!TextUtils.isEmpty(body.getObj().toString()))
			{
				String objStr = body.getObj().toString();
				WalletBean wallet = FastJsonUtils.fromJson(objStr, WalletBean.class);
				if(wallet!=null)
				{
					// The bean's count fields are set directly as label text, so the server's
					// string values appear exactly as sent.
					tvCollect.setText(wallet.solicitudecount);
					tvFuns.setText(wallet.followcount);
					tvFoot.setText(wallet.viewcount);

					// Cached here so the footprint row's click can pass the same count the label
					// shows.
					footCount = wallet.viewcount;
					
					// Cached so a later wallet tap forwards the newest balance rather than the
					// initial "-1".
					mCountm = wallet.countm;
					LogMgr.d("=======countm=====" + mCountm);
					mWallet.setText(mCountm);
				}
				
			}			
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// setListener has to run after initView, because it attaches to the fields that initView
		// looks up; called earlier, those fields would still be null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile);
		initView();
		initTitleAndBottom();
		setListener();
	}

	@Override
	public void onResume()
	{
		// Runs on every return to this screen, so edits made in ProfileDetailsActivity show up and
		// the counts are refetched. The counts arrive asynchronously through httpResponse, so
		// those labels update some time after resume.
		super.onResume();
		initData();
		getWallet();
	}
	
	//获取钱包信息
	private void getWallet()
	{
		// The id is sent as a decimal string by concatenating it onto an empty string.
		long userId = sp.getPrefLong("userId");

		OkHttpUtils httpUtils = new OkHttpUtils();
		WalletBean userDetails = new WalletBean();
		userDetails.user_id = "" + userId;
		
		// Posts a JSON body from a WalletBean in which only user_id is set; OkHttpCallBack wraps
		// httpResponse together with this activity.
		httpUtils.enqueueAsyPost(
				"http://travel.example//Tourist/Strategy/get_make_totall.html",
				FastJsonUtils.toJson(userDetails), "", new OkHttpCallBack(
						ProfileActivity.this, httpResponse));
		
		
	}

	private void initView()
	{
		ivSetting = (ImageView) findViewById(R.id.iv_setting);
		ivAvatar = (RoundImageView) findViewById(R.id.img_personal_avatar);
		
		tvNickname = (TextView) findViewById(R.id.tv_nickname);
		tvHxAccount = (TextView) findViewById(R.id.tv_hx_account);
		tvCollect = (TextView) findViewById(R.id.tv_collect);
		tvFuns = (TextView) findViewById(R.id.tv_funs);
		tvFoot = (TextView) findViewById(R.id.tv_foot);

		layoutFriend = (LinearLayout) findViewById(R.id.layout_frident);
		layoutCollect = (LinearLayout) findViewById(R.id.layout_group);
		layoutTravel = (LinearLayout) findViewById(R.id.layout_my_travel);
		layoutMyCircle = (LinearLayout) findViewById(R.id.layout_my_circle);
		layoutBusiness = (LinearLayout) findViewById(R.id.layout_business);
		layoutMoney = (LinearLayout) findViewById(R.id.layout_money);
		layoutMyScheme = (LinearLayout) findViewById(R.id.layout_my_scheme);
		layoutFollow = (LinearLayout) findViewById(R.id.layout_collect);
		layoutFuns = (LinearLayout) findViewById(R.id.layout_funs);
		layoutFoot = (LinearLayout) findViewById(R.id.layout_foot);
		layoutWallet = (LinearLayout) findViewById(R.id.layout_wallet);
		layoutDh = (LinearLayout) findViewById(R.id.layout_dh);
		layoutTeanet = (LinearLayout) findViewById(R.id.layout_teanet);

		ivAuth = (ImageView) findViewById(R.id.iv_auth);
		
		// specialRight defaults to false. Only when it is true are the business and money rows
		// made visible here; otherwise they keep the visibility set in the layout.
		boolean  isSpecialRight= sp.getPrefBoolean("specialRight",false);
		
		if(isSpecialRight )
		{
		layoutBusiness.setVisibility(View.VISIBLE);
		layoutMoney.setVisibility(View.VISIBLE);
		}

		layoutFocus = (LinearLayout) findViewById(R.id.layout_focus_on_strategy);
		mWallet = (TextView) findViewById(R.id.tv_wallet);
		tvSignature = (TextView) findViewById(R.id.tv_signature);
	}

	private void initData()
	{
		String avatar = sp.getPrefString("userAvatar");
		String nickname = sp.getPrefString("nickname");
		sp.getPrefString("username");
		String hxAccount = sp.getPrefString("hxAccount");
		String vipGrade = sp.getPrefString("vipGrade");
		String signature  = sp.getPrefString("signture");
		//如果是vip给头顶部显示认证图标
		if("1".equals(vipGrade))
		{
			ivAuth.setVisibility(View.VISIBLE);
			ivAuth.setImageResource(R.mipmap.image_auth);
		}else if("2".equals(vipGrade))
		{
			ivAuth.setVisibility(View.VISIBLE);
			ivAuth.setImageResource(R.mipmap.image_auth_blue);
		}else{
			ivAuth.setVisibility(View.GONE);
		}

		// When the avatar is empty, no load is started and the view keeps its current image.
		if (!TextUtils.isEmpty(avatar))
		{
			imageLoader.displayImage(avatar, ivAvatar, options);
		}
		// An empty or null nickname shows a placeholder string instead.
		if (TextUtils.isEmpty(nickname))
		{
			tvNickname.setText(getResources().getString(R.string.text_location_not_set));
		}
		else
		{
			tvNickname.setText(nickname);
		}
		// Unlike nickname and signature, an empty account leaves the label unchanged, with no
		// placeholder.
		if (!TextUtils.isEmpty(hxAccount))
		{
			tvHxAccount.setText(hxAccount);
		}
		
		if(TextUtils.isEmpty(signature))
		{
			tvSignature.setText(getResources().getString(R.string.text_location_not_set_signature));
		}else
		{
			tvSignature.setText(signature);
		}

	}

	private void initTitleAndBottom()
	{
		initBottom();
	}

	private void setListener()
	{
		ivSetting.setOnClickListener(onClickListener);
		ivAvatar.setOnClickListener(onClickListener);

		// These bottom indicator views come from the base activity and share the same listener as
		// the page rows.
		indicatorCircle.setOnClickListener(onClickListener);
		indicatorProfile.setOnClickListener(onClickListener);
		indicatorScheme.setOnClickListener(onClickListener);
		indicatorPartner.setOnClickListener(onClickListener);

		layoutFriend.setOnClickListener(onClickListener);
		layoutCollect.setOnClickListener(onClickListener);
		layoutTravel.setOnClickListener(onClickListener);
		layoutMyCircle.setOnClickListener(onClickListener);
		layoutBusiness.setOnClickListener(onClickListener);
		layoutMoney.setOnClickListener(onClickListener);
		layoutFocus.setOnClickListener(onClickListener);
		layoutMyScheme.setOnClickListener(onClickListener);
		layoutMoney.setOnClickListener(onClickListener);
		layoutFollow.setOnClickListener(onClickListener);
		layoutFuns.setOnClickListener(onClickListener);
		layoutFoot.setOnClickListener(onClickListener);
		layoutWallet.setOnClickListener(onClickListener);
		layoutDh.setOnClickListener(onClickListener);
		layoutTeanet.setOnClickListener(onClickListener);
	}

	/**
	 * Dispatches on the clicked view's id. Only the avatar, settings, followed and fans entries
	 * use request codes, so only those can send a result back to onActivityResult.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Intent intent;
			switch (v.getId())
			{
				case R.id.img_personal_avatar:
					intent = new Intent(ProfileActivity.this, ProfileDetailsActivity.class);
					startActivityForResult(intent, REQUEST_CODE_DETAILS);
					break;
				case R.id.layout_wallet:
					intent = new Intent(ProfileActivity.this, WalletActivity.class);
					intent.putExtra("countm", mCountm);
					startActivity(intent);
					break;
				case R.id.iv_setting:
					Intent settingIntent = new Intent(ProfileActivity.this, SettingActivity.class);
					startActivityForResult(settingIntent, REQUEST_CODE_SETTING);
					break;
				case R.id.layout_frident://我的好友
				{
                    intent = new Intent(ProfileActivity.this, ConversationListActivity.class);
					startActivity(intent);
				}
					break;
				case R.id.layout_group:
					startActivity(new Intent(ProfileActivity.this, GroupListActivity.class));
					break;
				case R.id.layout_my_scheme:
					startActivity(new Intent(ProfileActivity.this, MineSchemeActivity.class));
					break;
				case R.id.layout_my_travel://我的旅伴
					startActivity(new Intent(ProfileActivity.this, MateListActivity.class).setFlags(1));
					break;
				case R.id.layout_my_circle:
				{
					// The default is -1, so the circle screen opens only when a non-negative
					// userId is stored. It is passed as the string extra "userid".
					long  userId = sp.getPrefLong("userId", -1);
					if(0<=userId)
						startActivity(new Intent(ProfileActivity.this, CircleListPersonalActivity.class).putExtra("userid",""+userId));
				}
					break;
				case R.id.layout_focus_on_strategy://收藏的攻略
					startActivity(new Intent(ProfileActivity.this, SchemeListCollectActivity.class));
					break;
				case R.id.layout_collect://我关注的
					// The followed list and the fans list both open FunsListActivity, told apart
					// by setFlags, which is 1 here and 2 for fans, and by separate request codes.
					startActivityForResult(new Intent(ProfileActivity.this, FunsListActivity.class).setFlags(1), REQUEST_CODE_FOLLOW);
					break;
				case R.id.layout_funs://我的粉丝
					startActivityForResult(new Intent(ProfileActivity.this, FunsListActivity.class).setFlags(2), REQUEST_CODE_FUNS);
					break;
				case R.id.layout_foot:
					startActivity(new Intent(ProfileActivity.this,FootListActivity.class).putExtra("footcount", footCount));
					break;
				case R.id.layout_dh:
				{
                    intent = new Intent(ProfileActivity.this, Dh_Activity.class);
					startActivity(intent);
				}	
				break;
				case R.id.layout_teanet:
				{
					intent = new Intent(ProfileActivity.this,TenantExchangeActivity.class);
					startActivity(intent);
				}
					break;
				// 商家中心
				case R.id.layout_business:
				{
					intent = new Intent(ProfileActivity.this, OrderListActivity.class);
					// The business and money rows open the same OrderListActivity, told apart only
					// by uriPath, which is 11 here and 13 for the money row.
					intent.putExtra("uriPath", 11);
					startActivity(intent);
				}
					break;
				case R.id.layout_money:
				{
					intent = new Intent(ProfileActivity.this, OrderListActivity.class);
					intent.putExtra("uriPath", 13);
					startActivity(intent);
				}
					break;
				case R.id.indicator_scheme:
					startActivity(new Intent(ProfileActivity.this, InterestActivityNew.class));
					break;
				case R.id.indicator_circle:
					startActivity(new Intent(ProfileActivity.this, FootMarkActivity.class));
					break;
				case R.id.indicator_partner:
					startActivity(new Intent(ProfileActivity.this, DiscoverActivity.class));
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		// A cancelled result returns here without reaching super.onActivityResult.
		if (resultCode == RESULT_CANCELED)
		{
			return;
		}

		if (REQUEST_CODE_DETAILS == requestCode)
		{
			// Result code 10 from the details screen closes this screen.
			if (10 == resultCode)
			{
				finish();
			}
		}

		if (REQUEST_CODE_SETTING == requestCode)
		{
			// RESULT_OK from settings also closes this screen.
			if (RESULT_OK == resultCode)
			{
				finish();
			}
		}
		if (REQUEST_CODE_FOLLOW == requestCode)
		{
			// Only result 100 replaces the collect label with the returned "followcount" extra.
			// The fans request code has no branch, so its results only reach super.
			if (100 == resultCode)
			{
				tvCollect.setText(data.getStringExtra("followcount"));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// While the popup menu is showing, the key press goes to pouupMenu.rlClickAction() and
		// false is returned without calling super, so the back handling below is skipped.
		if (pouupMenu != null && isPupupShow())
		{
			pouupMenu.rlClickAction();
			return false;
		}

		// A repeat count of 0 limits this to the first press, so holding the key down does not
		// call ActivityController.exit() repeatedly; the event still goes on to super afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			ActivityController.exit();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
}
