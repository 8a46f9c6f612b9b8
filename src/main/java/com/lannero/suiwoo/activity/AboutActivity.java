/*
 * Shows the app's about screen: it inflates the layout, registers the back arrow and the Sina and
 * WeChat rows with one click listener, and fills the version label with the installed app's
 * version name.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.common.util.PackageUtil;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 返回
	 */
	private ImageView mViewBack;

	/**
	 * 新浪微博
	 */
	private LinearLayout mLinearSina;

	/**
	 * 微信公众号
	 */
	private LinearLayout mLinearWeiXin;
	/**
	 * Filled from PackageUtil in initView; it keeps the layout's own text when that version name
	 * is empty.
	 */
	private TextView tvVersion;//app版本


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tvVersion=(TextView)findViewById(R.id.tv_app_version);
		mViewBack = (ImageView) findViewById(R.id.personal_about_back);
		mViewBack.setOnClickListener(this);
		mLinearSina = (LinearLayout) findViewById(R.id.linear_layout_sina);
		mLinearSina.setOnClickListener(this);
		mLinearWeiXin = (LinearLayout) findViewById(R.id.linear_layout_weixin);
		mLinearWeiXin.setOnClickListener(this);

		String appVersion= PackageUtil.getAppVersionName();
		// A null or empty version name leaves the label untouched, so the layout's default text
		// shows.
		if(!TextUtils.isEmpty(appVersion)){
			tvVersion.setText(appVersion);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow has an action, closing this screen; ids from the other registered
		// rows fall to the default case.
		switch (v.getId()) {
		case R.id.personal_about_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
