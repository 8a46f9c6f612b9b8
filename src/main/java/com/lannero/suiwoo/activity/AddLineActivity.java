/*
 * Add-route screen that only inflates its layout; click closes the screen when the back view is
 * tapped and ignores every other id.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.view.View;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

/** 
 * 
 * 添加路线
 * 
 */
public class AddLineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_line);
	}

	public void click(View view) {
		switch (view.getId()) {

		case R.id.add_line_back:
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
