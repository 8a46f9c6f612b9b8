/*
 * Presents a hub screen whose tiles, title icons and bottom indicators all route through one
 * shared click listener. That listener switches on the clicked view's id and opens the matching
 * screen. onCreate inflates the layout, builds the inherited title and bottom bar, looks up the
 * tiles and then wires them, so every view exists before a listener is attached. Each onResume
 * turns the shared message count in Constant into a 0/1 flag and swaps the title's left icon to
 * match. One tile opens a confirm popup whose call button dials a fixed number, and pressing back
 * with no popup open exits the whole app.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.interest.InterestActivityNew;
import com.lannero.suiwoo.activity.profile.dh_packeage.ExchangeActivity;
import com.lannero.suiwoo.activity.scheme.SchemeMsgListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ActivityController;
import com.lannero.suiwoo.popAlertView;
import com.lannero.suiwoo.widget.RoundImageView;

public class DiscoverActivity extends SuiWooBaseActivity{

	private RoundImageView ivInterest;
	private RoundImageView ivMate;
	private RoundImageView ivFootMark;
	private RoundImageView ivExchange;
	private RoundImageView ivPermission;
	private RoundImageView img_cooperation;
	private RelativeLayout rl_back;
	/**
	 * Request code used when the title's left icon opens the message list.
	 */
	private static final int REQUEST_CODE_MSG = 10;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_discover);
		initTitleAndBottom();
		// initView must run after initTitleAndBottom, since it attaches the listener to
		// titleLeftImage, and before setListener, which uses the tiles it looks up.
		initView();
		setListener();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Any nonzero count, negative included, sets the flag to 1, and only exactly 0 clears it.
		// The flag is rewritten on every resume, so returning from the message list refreshes the
		// icon.
		if(Constant.MESSAGENUM==0){
			Constant.HAVEMESG = 0;
		}else {
			Constant.HAVEMESG = 1;
		}
		handleSchemeMsg();
	}
	
	private void initTitleAndBottom(){
		initTitleView();//init title
		initBottom();//init bottom
		titleText.setText(getResources().getString(R.string.bottom_discover));
		// Made visible because this screen uses the left title image as its message entry point,
		// handled in the left_image case.
		titleLeftImage.setVisibility(View.VISIBLE);
	}
	
	private void initView(){
		ivInterest = (RoundImageView) findViewById(R.id.img_interest);
		ivMate = (RoundImageView) findViewById(R.id.img_mate);
		ivFootMark = (RoundImageView) findViewById(R.id.img_footmark);
		ivExchange = (RoundImageView) findViewById(R.id.img_exchange);
		ivPermission = (RoundImageView) findViewById(R.id.img_permission);
		img_cooperation = (RoundImageView) findViewById(R.id.img_cooperation);
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		titleLeftImage.setOnClickListener(onClickListener);
	}
	
	private void setListener(){
		titleRightImage.setOnClickListener(onClickListener);
		indicatorScheme.setOnClickListener(onClickListener);
		indicatorProfile.setOnClickListener(onClickListener);
		indicatorCircle.setOnClickListener(onClickListener);
		ivInterest.setOnClickListener(onClickListener);
		ivMate.setOnClickListener(onClickListener);
		ivFootMark.setOnClickListener(onClickListener);
		ivExchange.setOnClickListener(onClickListener);
		ivPermission.setOnClickListener(onClickListener);
		img_cooperation.setOnClickListener(onClickListener);
	}
	
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tiles, title icons and bottom indicators share this one listener, and an id without
			// a case does nothing.
			switch (v.getId()) {
				case R.id.img_interest://兴趣
					Intent intent = new Intent(DiscoverActivity.this,SchemeActivity.class);
					startActivity(intent);
					break;
				case R.id.img_mate://搭子
					startActivity(new Intent(DiscoverActivity.this,CircleActivity.class));
					break;
				case R.id.img_footmark://足迹
					startActivity(new Intent(DiscoverActivity.this,PartnerActivity.class));
					break;
				case R.id.img_exchange://交换
					startActivity(new Intent(DiscoverActivity.this,ExchangeActivity.class));
					break;
				case R.id.img_permission://尊贵特权
					startActivity(new Intent(DiscoverActivity.this,VipTqActivity.class));
					break;
				case R.id.img_cooperation:
					String LeftText = "取消";
					String RightText = "呼叫";
					String TitleText = "拨打400 123 4567";
					// The popup's texts are set before it is shown and its button handlers right
					// after, and both handlers dismiss it first.
					final popAlertView popWindow = popAlertView.getInstence(DiscoverActivity.this);
					popWindow.setLeftText(LeftText);
					popWindow.setRightText(RightText);
					popWindow.setTitleText(TitleText);
					popWindow.showAtLocation(rl_back, Gravity.CENTER, 0, 0);

					popWindow.setLeftTvClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
						}
					});
					popWindow.setRightTvClick(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							popWindow.dismiss();
							// ACTION_CALL places the call directly instead of opening the dialer
							// as ACTION_DIAL would.
							Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
							startActivity(intent);
						}
					});
					break;
				case R.id.left_image:
					// Started for a result with REQUEST_CODE_MSG; on return, onResume recomputes
					// the message flag and icon.
					startActivityForResult(new Intent(DiscoverActivity.this,SchemeMsgListActivity.class), REQUEST_CODE_MSG);
					break;
					
				case R.id.indicator_scheme:
					startActivity(new Intent(DiscoverActivity.this,InterestActivityNew.class));
					break;
				case R.id.indicator_circle:
					
					startActivity(new Intent(DiscoverActivity.this,FootMarkActivity.class));
					
					break;

				case R.id.indicator_profile:
					startActivity(new Intent(DiscoverActivity.this,ProfileActivity.class));
					break;
			}
		}
	};

    /** 监听返回键，退出软件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup menu is open, any key closes it through rlClickAction and returns false
        // without reaching super, so the default back handling does not run.
        if (pouupMenu != null && isPupupShow()) {
            pouupMenu.rlClickAction();
            return false;
        } else {
            // Only the first back event (repeat count 0) exits the app; held-key repeats and other
            // keys just fall through to super.
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                ActivityController.exit();// 退出程序
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    public void handleSchemeMsg(){
		// The icon is chosen from HAVEMESG as it stands after handleBaseMsg returns: 1 shows
		// have_message, anything else the plain icon.
		handleBaseMsg();
		if(Constant.HAVEMESG==1){
			titleLeftImage.setImageResource(R.mipmap.have_message);
		}else {
			titleLeftImage.setImageResource(R.mipmap.icon_common_msg);
		}
	}
}
