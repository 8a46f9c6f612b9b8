/*
 * Account-binding screen in which click dispatches by view id, opening the phone-number change
 * flow or a binding dialog. No listener is registered in this class.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.GetVerifyCodeActivity;
import com.lannero.suiwoo.widget.BindingAccountDialog;

/**
 * 账号绑定
 */
public class AccountBindingActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account_binding);
	}

	/**
	 * The QQ, WeChat and Weibo cases each build a fresh BindingAccountDialog from the same single
	 * argument, so all three show the same dialog.
	 */
	public void click(View view) {

		switch (view.getId()) {
		case R.id.per_account_back:
			finish();
			break;

		// 修改手机号
		case R.id.txt_account_xiugai:
			// The mode travels as the intent's flags value rather than as an extra, so the
			// receiving screen has to read it with getFlags.
			Intent intent2 = new Intent(this, GetVerifyCodeActivity.class).setFlags(GetVerifyCodeActivity.FLAG_UPDATE_PHONE);
			startActivity(intent2);
			break;

		// qq绑定
		case R.id.txt_qq_bangding:
			BindingAccountDialog dialog = new BindingAccountDialog(this);
			dialog.show();
			break;
		case R.id.txt_weixin_bind:
			BindingAccountDialog dialog2 = new BindingAccountDialog(this);
			dialog2.show();
			break;
		case R.id.txt_weibo_bind:
			BindingAccountDialog dialog3 = new BindingAccountDialog(this);
			dialog3.show();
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
