/*
 * Shows a trip's details screen whose delete text opens a LineDetailsDialog; the back control
 * closes the screen through click().
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.widget.LineDetailsDialog;

/**
 * 行程详情
 * 
 */
public class LineDetailsActivity extends BaseActivity {

	private TextView mViewDelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_line_details);

		mViewDelete = (TextView) findViewById(R.id.text_delete);
		// Each tap builds and shows a new dialog; no dialog is kept in a field.
		mViewDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				LineDetailsDialog detailsDialog = new LineDetailsDialog(
						LineDetailsActivity.this);
				detailsDialog.show();
				
			}
		});
	}

	// 返回键的点击事件
	public void click(View view) {
		// Only the addline_det_back id is handled; views with any other id are ignored.
		switch (view.getId()) {
		case R.id.addline_det_back:
			LineDetailsActivity.this.finish();
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
