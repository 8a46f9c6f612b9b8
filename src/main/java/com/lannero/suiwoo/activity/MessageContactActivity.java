/*
 * Displays the message contact layout; onCreate only inflates it and onDestroy only defers to
 * BaseActivity.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

/**
 * 通讯中的联系人显示
 * 
 */
public class MessageContactActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_contact);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
