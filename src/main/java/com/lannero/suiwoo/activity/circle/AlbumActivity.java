/*
 * Shows a grid of images from the static dataList and lets the user toggle them into the shared
 * Bimp.tempSelectBitmap selection, up to showCount items, before returning to the caller. onCreate
 * builds the views, title and listeners, then registers a receiver for the "data.broadcast.action"
 * broadcast that redraws the grid; onDestroy unregisters it. Every toggle goes through
 * onItemClickListener, which edits the shared list, and then handlerUI restyles the count badge
 * and the preview and finish labels. Confirming a non-empty selection returns RESULT_CODE_PIC,
 * while the back image and cancel text return RESULT_OK.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.AlbumGridViewAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;

import java.util.ArrayList;

/**
 * 这个是显示一个文件夹里面的所有图片时的界面
 */
public class AlbumActivity extends SuiWooBaseActivity {
	/**
	 * Result code for a confirmed, non-empty selection, so the caller can tell it apart from the
	 * RESULT_OK that back and cancel return.
	 */
	public static final int RESULT_CODE_PIC = 100;

	private GridView gvPics;// 显示手机里的所有图片的列表控件
	private TextView tvNoPhote;// 没有图片时显示的控件
	/**
	 * Public static so other classes can change the cap; onItemClick compares the size of the
	 * shared selection against it.
	 */
	public static int showCount = 9;//最多可选择的图片数量
	/**
	 * Static and handed to the adapter in initView, so it has to be filled before this screen
	 * starts.
	 */
	public static ArrayList<ImageItem> dataList;// 用来装载数据源的列表
	private AlbumHelper helper;
	public static Bitmap bitmap;
	/**
	 * 控件
	 */
	private TextView tvFinishNum;
	private TextView preview;
	private TextView tvFinish;
	private RelativeLayout layoutPicNum;
	private Intent intent;
	private String folderName;
	/**
	 * Any broadcast with this action redraws the grid against the current shared selection.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			gridImageAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_camera_album);
		// initView has to run before initTitle, which reads the folderName set there, and before
		// setListener, which uses the adapter and views it creates.
		initView();
		initTitle();
		setListener();
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		registerReceiver(broadcastReceiver, filter);
	}

	private void initView() {
		gvPics = (GridView) findViewById(R.id.gv_picture);
		tvNoPhote = (TextView) findViewById(R.id.tv_nophote);
		tvFinishNum = (TextView) findViewById(R.id.tv_pic_num);
		tvFinish = (TextView) findViewById(R.id.tv_finish);
		preview = (TextView) findViewById(R.id.tv_preview);
		layoutPicNum = (RelativeLayout) findViewById(R.id.layout_num);
		// Runs as soon as the bottom-bar views are found, so the bar matches any selection already
		// in the shared static list.
		handlerUI();
		// The launching intent is kept and reused by the preview button to open GalleryActivity,
		// so its extras go along with it.
		intent = getIntent();
		folderName = intent.getStringExtra("folderName");
		helper = AlbumHelper.getHelper();
		helper.init(this);
		// The adapter gets both the image list and the shared selection list, so selection state
		// is read from one place.
		gridImageAdapter = new AlbumGridViewAdapter(this, dataList, Bimp.tempSelectBitmap);
		gvPics.setAdapter(gridImageAdapter);
		// While the adapter is empty, the grid is hidden and tvNoPhote is shown instead.
		gvPics.setEmptyView(tvNoPhote);
		tvFinishNum.setText(""+Bimp.tempSelectBitmap.size());
	}

	private void initTitle() {
		initTitleView();
		titleLeftImage.setVisibility(View.VISIBLE);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(getResources().getString(R.string.title_text_cancel));
		// A missing or empty folderName falls back to the generic photo title.
		if (!TextUtils.isEmpty(folderName)){
			titleText.setText(folderName);
		}else {
			titleText.setText(getResources().getString(R.string.title_activity_phono));
		}
	}


	private void setListener() {
		titleLeftImage.setOnClickListener(onClickListener);
		titleRightText.setOnClickListener(onClickListener);
		preview.setOnClickListener(onClickListener);
		layoutPicNum.setOnClickListener(onClickListener);
		gridImageAdapter.setOnItemClickListener(onItemClickListener);
	}

	/**
	 * 根据已选图片数量刷新底部的数量、预览和完成状态
	 */
	private void handlerUI() {
		// With one or more images selected, the count is shown and preview is clickable; with
		// zero, the count is hidden, preview is not clickable and both labels use the lighter
		// colors.
		if (Bimp.tempSelectBitmap.size() > 0) {
			tvFinishNum.setVisibility(View.VISIBLE);
			tvFinishNum.setText(Bimp.tempSelectBitmap.size() + "");
			preview.setClickable(true);
			preview.setTextColor(getResources().getColor(R.color.text_color_gray));
			tvFinish.setTextColor(getResources().getColor(R.color.common_red_color_light));
		} else {
			tvFinishNum.setVisibility(View.GONE);
			preview.setClickable(false);
			preview.setTextColor(getResources().getColor(R.color.text_color_gray_light));
			tvFinish.setTextColor(getResources().getColor(R.color.common_red_color_lighter));
		}
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_preview: //预览
					// Preview and finish do nothing while the selection is empty, matching the
					// disabled look set in handlerUI.
					if (Bimp.tempSelectBitmap.size() > 0) {
						intent.setClass(AlbumActivity.this, GalleryActivity.class);
						startActivity(intent);
					}
					break;
				case R.id.layout_num: //完成
					if (Bimp.tempSelectBitmap.size() > 0) {
						setResult(RESULT_CODE_PIC);
						finish();
					}
					break;
				// The back image and the cancel text both close with RESULT_OK and leave the
				// shared selection untouched.
				case R.id.left_image:
					setResult(RESULT_OK);
					finish();
					break;
				case R.id.right_text:
					setResult(RESULT_OK);
					finish();
					break;
			}

		}
	};

	private AlbumGridViewAdapter gridImageAdapter;

	/**
	 * 选择图片
	 */
	AlbumGridViewAdapter.OnItemClickListener onItemClickListener = new AlbumGridViewAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(final ToggleButton toggleButton, int position, boolean isChecked, ImageView chooseBt) {
			// At the cap, for example 9 of 9 selected, the toggle is forced off. If the tapped
			// image is already selected, removeOneData drops it and the count goes from 9 to 8.
			// Otherwise the tap was an attempt to add a tenth image, and a toast states the limit.
			if (Bimp.tempSelectBitmap.size() >= showCount) {
				toggleButton.setChecked(false);
				chooseBt.setImageResource(R.mipmap.image_pic_unselect);
				if (!removeOneData(dataList.get(position))) {
					ToastUtils.show(AlbumActivity.this, getResources().getString(R.string.toast_picture_number_front)+ showCount + getResources().getString(R.string.toast_picture_number_behind));
				}
				return;
			}
			if (isChecked) {
				chooseBt.setImageResource(R.mipmap.image_pic_select);
				Bimp.tempSelectBitmap.add(dataList.get(position));
				tvFinishNum.setText(Bimp.tempSelectBitmap.size() + "");
			} else {
				Bimp.tempSelectBitmap.remove(dataList.get(position));
				chooseBt.setImageResource(R.mipmap.image_pic_unselect);
				tvFinishNum.setText(Bimp.tempSelectBitmap.size() + "");
			}
			// After the add or remove above, the bottom bar is restyled from the new selection
			// size.
			handlerUI();
		}
	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode ==KeyEvent.KEYCODE_BACK) {
			// The back key closes the screen without calling setResult, unlike the title buttons.
			finish();
		}
		return false;
	}

	/**
	 * 从已选择图片中移除传进来的图片
	 *
	 * @param item
	 */
	private boolean removeOneData(ImageItem item) {
		// Returns true only when the item was selected; onItemClick uses this to tell a deselect
		// from an over-limit add.
		if (Bimp.tempSelectBitmap.contains(item)) {
			Bimp.tempSelectBitmap.remove(item);
			tvFinishNum.setText(Bimp.tempSelectBitmap.size() + "");
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onRestart() {
		// The bottom bar is refreshed when the screen comes back into view, because the shared
		// static selection can change while this screen is stopped.
		handlerUI();
		super.onRestart();
	}
}
