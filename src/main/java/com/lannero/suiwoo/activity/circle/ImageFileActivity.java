/*
 * Shows a grid of picture folders through ImageFolderAdapter, with a cancel button in the title
 * bar. Results that arrive with request code 100 are passed back to this screen's caller before it
 * closes.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ImageFolderAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

/**
 * 功能描述：选择图片的文件夹路径
 */

public class ImageFileActivity extends SuiWooBaseActivity {

	private GridView gridView;
	private ImageFolderAdapter folderAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init(R.layout.activity_image_file);
		initTitle();

		gridView = (GridView) findViewById(R.id.fileGridView);
		folderAdapter = new ImageFolderAdapter(this);
		gridView.setAdapter(folderAdapter);
	}

	private void initTitle() {
		initTitleView();
		// Only a right-hand cancel is shown; it finishes without setting a result, so the caller
		// sees RESULT_CANCELED.
		titleLeftImage.setVisibility(View.GONE);
		titleRightText.setVisibility(View.VISIBLE);
		titleText.setText(getResources().getString(R.string.title_text_phono));
		titleRightText.setText(getResources().getString(R.string.title_text_cancel));
		titleRightText.setOnClickListener(onClickListener);
	}


	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			//点击事件
			ImageFileActivity.this.finish();
		}
	};

	/***
	 * 选择图片之后的回调
	 *
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child screen leaves this one open so the user can pick another folder.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// RESULT_OK (-1) and 100 are passed through unchanged, and CreateCircleActivity reacts
		// only to 100; any other code still closes this screen without setting a result.
		if (100 == requestCode) {
			if (-1 == resultCode) {
				this.setResult(RESULT_OK);
			}

			if (100 == resultCode) {
				this.setResult(100);
			}

			this.finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
