/*
 * Lets the user write text, attach up to nine pictures and publish them as a circle post. The
 * picture selection lives in the shared static list Bimp.tempSelectBitmap: the camera result adds
 * to it, other screens may change it, and refresh() redraws the grid from it. An upload token is
 * requested as the screen opens, and its reply builds ossService with ossCallback as the upload
 * listener. Publishing uploads the pictures one at a time, with each success in ossCallback
 * starting the next. After the last one it passes the collected file URLs through handler to
 * createCircle, whose reply re-enables the publish button and, on success, clears the selection
 * and closes the screen.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.PictureAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.FileBean;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.lannero.suiwoo.widget.uploadPictures.Bimp;
import com.lannero.suiwoo.widget.uploadPictures.ImageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：新增圈子界面
 */
public class CreateCircleActivity extends SuiWooBaseActivity
		implements KeyboardChangeListener.KeyBoardListener{

	private EditText etContent;
	private GridViewWithScrollview gvPics;
	private ImageView ivAddPic;
	private PictureAdapter adapter;
	private LinearLayout layoutAll;            // 最外层的根布局
	/**
	 * Set in initView to the decoded add-picture icon.
	 */
	public static Bitmap bimap;
	private final static int REQUEST_CODE_TAKE_PICTURE = 1;// 拍照
	private final static int REQUEST_CODE_CHOOSE_PICTURE = 2;// 相册
	/**
	 * 是否同步到最佳朋友圈
	 */
	private CheckBox cbSync;
	/**
	 * Number of pictures to upload in the current publish, fixed when it starts; ossCallback
	 * compares imgCount against it.
	 */
	private int picCount;
	/**
	 * Count of uploads that have finished successfully in the current publish.
	 */
	private int imgCount;
	private OkHttpUtils httpUtils;
	/**
	 * Null until the token request succeeds; updatePics will not upload pictures while it is null.
	 */
	private OssService ossService;
	private EmotionMainFragment emotionMainFragment;
	private KeyboardChangeListener mKeyboardChangeListener;
	/**
	 * Index of the next picture in pics to upload; uploadPic advances it only when it actually
	 * starts an upload.
	 */
	private int imageCount = 0;
	/**
	 * Once updatePics runs, this is the same list object as Bimp.tempSelectBitmap, not a copy.
	 */
	List<ImageItem> pics;
	/**
	 * URLs of the pictures sent so far, in upload order; a new list is made at the start of each
	 * publish with pictures, and it is passed to createCircle when all uploads are done.
	 */
	List<FileBean> files = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_circle_create);
		// Order matters: setListener attaches listeners to views that initTitle and initView look
		// up.
		initTitle();
		initView();
		setListener();

		// Must follow initView, because the fragment is bound to etContent and layoutAll, which
		// are null before it runs.
		initEmotionMainFragment();
	}


	private void initView() {
		etContent = (EditText) findViewById(R.id.et_content);
		gvPics = (GridViewWithScrollview) findViewById(R.id.gv_pics);
		//展示添加图片按钮
		ivAddPic = (ImageView) findViewById(R.id.iv_add_pic);
		layoutAll = (LinearLayout) findViewById(R.id.layout_content);
		cbSync = (CheckBox) findViewById(R.id.cb_agree);

		sp.getPrefString("vipGrade");

		//关闭输入法键盘
		InputMethodManager im = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(etContent.getWindowToken(), 0);

		bimap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_add_picture2);
		int size = Bimp.tempSelectBitmap.size();
		// Item宽
		int itemWidth = 100;

		// 设置Gridview组件的布局：多列数、列间距、行间距
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;

		// 1.计算gridView的宽度
		int gridviewWidth = (int) (size * (itemWidth + 4) * density);
		itemWidth = (int) (itemWidth * density);
		// 2.设置gridView的布局参数：宽度、列数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gvPics.setLayoutParams(params);
		gvPics.setColumnWidth(itemWidth);
		gvPics.setHorizontalSpacing(5);
		gvPics.setStretchMode(GridView.NO_STRETCH);
		gvPics.setNumColumns(size);
		adapter = new PictureAdapter(this);
		gvPics.setAdapter(adapter);

		//初始化图片选择按钮dialog
		initImgDialog(onClickListener, null, null, null);
		httpUtils = new OkHttpUtils();
		// Requested as soon as the screen opens so that ossService is usually built before the
		// user taps publish; the reply goes to httpFileResponse.
		httpUtils.enqueueAsyPost("http://api.example/portal/external/alitoken/token", "", "", new OkHttpCallBack(this, httpFileResponse));

	}

	public void initEmotionMainFragment() {
		//构建传递参数
		Bundle bundle = new Bundle();
		bundle.putInt("showBarType", 1);

		//创建fragment实例并绑定主内容编辑框
		emotionMainFragment = new EmotionMainFragment();
		emotionMainFragment.bindContentView(etContent);
		emotionMainFragment.bindEditView(etContent);
		emotionMainFragment.bindShowKeyboard(etContent);
		emotionMainFragment.bindHideKeyboard(layoutAll);
		//把参数传递给Fragment
		emotionMainFragment.setArguments(bundle);
		//输入框高度变化监听
		mKeyboardChangeListener = new KeyboardChangeListener(this);
		// This activity receives onKeyboardChange through this listener.
		mKeyboardChangeListener.setKeyBoardListener(this);

		//替换fragment
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
		transaction.commit();
		// Runs the replace now rather than later on the main loop, so the fragment is attached by
		// the time onCreate returns.
		fm.executePendingTransactions();
	}




	/**
	 * Resizes the picture row to the current shared selection and feeds it to the adapter; with
	 * density 3.0 and two pictures the grid is 2 × 80 × 3 = 480 px wide, with 240 px columns.
	 */
	private void refresh() {
		if (Bimp.tempSelectBitmap.size() > 0) {
			int size = Bimp.tempSelectBitmap.size();
			// Item宽
			int itemWidth = 80;

			// 设置Gridview组件的布局：多列数、列间距、行间距
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			float density = dm.density;

			// 1.计算gridView的宽度
			int gridviewWidth = (int) (size * itemWidth  * density);
			itemWidth = (int) (itemWidth * density);
			// 2.设置gridView的布局参数：宽度、列数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			gvPics.setLayoutParams(params);
			gvPics.setColumnWidth(itemWidth);
			gvPics.setStretchMode(GridView.NO_STRETCH);
			gvPics.setNumColumns(size);

			adapter.setData(Bimp.tempSelectBitmap);
		} else {
			// An empty selection clears the adapter without resizing, so the grid keeps its
			// previous layout parameters.
			adapter.cleanData();
		}

		// Nine is the picture limit; the camera result checks the same bound before adding a
		// picture.
		if (9 == Bimp.tempSelectBitmap.size()) {
			ivAddPic.setVisibility(View.GONE);
		} else {
			ivAddPic.setVisibility(View.VISIBLE);
		}
	}




	private void initTitle() {
		initTitleView();
		// Left acts as cancel and right as publish; both reach onClickListener by their ids
		// left_text and right_text.
		titleRightText.setVisibility(View.VISIBLE);
		titleLeftText.setVisibility(View.VISIBLE);
		titleLeftText.setText(getResources().getString(R.string.title_text_cancel));
		titleRightText.setText(getResources().getString(R.string.line_text_publish));
		titleText.setText(getResources().getString(R.string.title_add_circle));
	}

	private void setListener() {
		titleLeftText.setOnClickListener(onClickListener);
		titleRightText.setOnClickListener(onClickListener);
		gvPics.setOnItemClickListener(onItemClickListener);
		ivAddPic.setOnClickListener(onClickListener);
		cbSync.setOnCheckedChangeListener(onCheckedChangeListener);
	}

	/**
	 * Opens GalleryActivity at the tapped index; changes made there appear through the refresh in
	 * onRestart.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 查看大图页面
			Intent intent = new Intent(CreateCircleActivity.this, GalleryActivity.class);
			intent.putExtra("position", position);
			startActivity(intent);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Handles both the title buttons and the bottom dialog's buttons, which share this
			// listener.
			switch (v.getId()) {
				case R.id.iv_add_pic:
					if (null != emotionMainFragment) {
						//隐藏表情
						emotionMainFragment.mEmotionKeyboard.hideAllLayout();
					}

					//显示dialog
					if (null != mBottomDialog) {
						mBottomDialog.show();
					}
					break;
				case R.id.right_text:

					if (emotionMainFragment != null) {
						emotionMainFragment.mEmotionKeyboard.hideAllLayout();
					}
					// Publishing starts here; updatePics checks the user and the input before
					// anything is sent.
					updatePics();
					break;
				case R.id.left_text:

					if (emotionMainFragment != null) {
						emotionMainFragment.mEmotionKeyboard.hideAllLayout();
					}
					// Cancelling drops the shared selection so the next new post starts with no
					// pictures.
					Bimp.tempSelectBitmap.clear();
					finish();
					break;
				case R.id.dialog_bottom_list_btn1:
					//隐藏dialog
					mBottomDialog.dismiss();
					//拍照
					takePhoto();
					break;
				case R.id.dialog_bottom_list_btn2:
					//隐藏dialog
					mBottomDialog.dismiss();
					//查看图片
					Intent intent = new Intent(CreateCircleActivity.this, ImageFileActivity.class);
					// ImageFileActivity reports a changed selection with result code 100, which
					// onActivityResult handles.
					startActivityForResult(intent, REQUEST_CODE_CHOOSE_PICTURE);
					break;

				case R.id.dialog_bottom_list_cancel: // 关闭Dialog
					mBottomDialog.dismiss();
					break;
			}
		}
	};

	CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		}
	};

	/**
	 * 点击拍照
	 */
	public void takePhoto() {
		// With no output location given, the camera returns only a small bitmap in the "data"
		// extra, which onActivityResult reads.
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(openCameraIntent, REQUEST_CODE_TAKE_PICTURE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// GalleryActivity may have deleted pictures from the shared selection meanwhile.
		refresh();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	IOkHttpResponse httpFileResponse = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody response) {
			// Only a reply whose object text is non-empty builds the upload service; a failed or
			// empty reply leaves ossService null, so a publish with pictures reports failure.
			if (response != null && !TextUtils.isEmpty(response.getObj().toString())) {
				String objStr = response.getObj().toString();
				// 解析string为object
				FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
				// The parsed token beans go to initOSS with the host and bucket name, and every
				// upload result arrives at ossCallback.
				ossService = initOSS(CreateCircleActivity.this,
						"files.example", "example-bucket", mFileBeans, ossCallback);
			}
		}

		@Override
		public void onResponseFailed() {

		}
	};


	/***
	 * 更新图像数据
	 */
	private void updatePics() {
		if (!hasUserInfo()) {
			return;
		}
		//读取输入文本内容
		String content = etContent.getText().toString().trim();
		pics = Bimp.tempSelectBitmap;
		// Publishing needs text or at least one picture; the toast is shown only when both are
		// missing.
		if (TextUtils.isEmpty(content) && (null == pics || pics.size() <= 0)) {
			ToastUtils.show(this, getResources().getString(R.string.toast_circle_input));
			return;
		}

		showProgressbar();
		// Blocks a second publish while one is running. The end of the publish, failed or not,
		// makes it clickable again.
		titleRightText.setClickable(false);
		if (null != pics && pics.size() > 0) {
			picCount = pics.size();
			if (null != ossService) {
				files = new ArrayList<>();
				imageCount = 0; // 索引标识
				imgCount = 0; // 已上传成功的数量
				// Only the first picture is started here; ossCallback chains the rest, so the
				// pictures go up strictly one after another.
				ImageItem img = pics.get(imageCount);
				uploadPic(img);
			} else {
				// No upload token yet, so nothing can go up: the publish ends here and can be tried again.
				hideProgressbar();
				titleRightText.setClickable(true);
				ToastUtils.show(this, "发表圈子失败，请重新发送!");
			}
		} else {
			// A text-only post skips uploading and goes straight to the server with no files.
			createCircle(content, null);
		}
	}

	/**
	 * Each success counts one finished upload and then either starts the next picture or, after
	 * the last one, posts message 1 to handler. With three pictures, the uploads of 0, 1 and 2
	 * move imageCount to 3 while imgCount climbs 1, 2, 3; at 3 it equals picCount, so the post is
	 * sent.
	 */
	OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback =
			new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
				@Override
				public void onSuccess(PutObjectRequest ossRequest, PutObjectResult ossResult) {
					LogMgr.d("upload pic onSuccess");
					imgCount++;
					if (picCount == imgCount) {
						// Sent through handler so that createCircle runs on the thread that
						// created handler, the main thread, where etContent can be read.
						handler.sendEmptyMessage(1);
						// 清空缓存目录
						FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
					} else {
						// imageCount already points past the picture just uploaded, so this is the
						// next one.
						uploadPic(pics.get(imageCount));
					}
				}

				@Override
				public void onFailure(PutObjectRequest ossRequest,
									  ClientException clientExcepion, ServiceException serviceException) {
					// A failure ends the sequence. No later picture is uploaded and the collected
					// files are not sent; publish can be tapped again.
					hideProgressbar();
					titleRightText.setClickable(true);
					ToastUtils.show(CreateCircleActivity.this, "发表圈子失败，请重新发送!");
					if (clientExcepion != null) {
						// 本地异常如网络异常
						clientExcepion.printStackTrace();
						ToastUtils.show(CreateCircleActivity.this, clientExcepion.toString());
					}
					if (serviceException != null) {
						// 服务异常
						Log.e("ErrorCode", serviceException.getErrorCode());
						Log.e("RequestId", serviceException.getRequestId());
						Log.e("HostId", serviceException.getHostId());
						Log.e("RawMessage", serviceException.getRawMessage());
						ToastUtils.show(CreateCircleActivity.this, serviceException.toString());
					}
				}
			};


	/**
	 * Created as the activity is built on the main thread, so its messages are handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (1 == msg.what) {
				String content = etContent.getText().toString().trim();
				// The text is read again at this point, so edits made during the uploads are
				// included.
				createCircle(content, files);
			}
		}
	};


	/**
	 * Starts one upload and records its URL; a picture whose local path or derived key is empty is
	 * skipped, with no upload started and imageCount not advanced.
	 */
	private void uploadPic(ImageItem img) {
		if (null != img) {
			String imgPath = img.getImagePath();
			// The value from getPicPath is the key passed to asyncUploadImage, and it is also
			// appended to the stored URL below.
			String path = getPicPath(imgPath);
			if (!TextUtils.isEmpty(imgPath) && !TextUtils.isEmpty(path)) {

				FileBean file = new FileBean();
				// 上传图片
				ossService.asyncUploadImage(path, imgPath);
				imageCount++;
				// 记录图片地址
				file.filepath = "http://files.example/" + path;

				files.add(file);
			}
		}
	}

	/***
	 * 发表圈子
	 */
	private void createCircle(String content, List<FileBean> files) {
		// A new OkHttpUtils replaces the one used for the token request.
		httpUtils = new OkHttpUtils();

		CircleDetailsBean circle = new CircleDetailsBean();
		circle.user_id = "" + userId;
		if (!TextUtils.isEmpty(content)) {
			// The description and files are set only when present, so a picture-only or text-only
			// post leaves the other field unset.
			circle.sc_des = content;
		}
		if (null != files && files.size() > 0) {
			circle.files = files;
		}
		circle.is_famous = "1";
		LogMgr.e("circle===" + FastJsonUtils.toJson(circle));

		// The server's reply goes to response below.
		httpUtils.enqueueAsyPost("http://tourist.example/Tourist/circle/circle_add.html", FastJsonUtils.toJson(circle), "add circle", new OkHttpCallBack(CreateCircleActivity.this, response));
	}

	IOkHttpResponse response = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody response) {
			// Re-enabled before the reply is checked, so publish can be tapped again whatever the
			// outcome.
			titleRightText.setClickable(true);
			// Only a non-empty reply object counts as success: the caller gets RESULT_OK, the
			// shared selection is cleared and the screen closes; otherwise the screen stays open
			// with no message.
			if (response != null && !TextUtils.isEmpty(response.getObj().toString())) {
				ToastUtils.show(CreateCircleActivity.this, getResources().getString(R.string.toast_create_circle_succ));
				setResult(RESULT_OK);
				Bimp.tempSelectBitmap.clear();
				finish();
			}
		}

		@Override
		public void onResponseFailed() {
			titleRightText.setClickable(true);
			ToastUtils.show(CreateCircleActivity.this, "发表圈子失败，请重新发送!");
		}
	};

	/***
	 * 拍照及选择图片之后的回调
	 *
	 * @param requestCode 请求码
	 * @param resultCode  结果码，选择图片返回100
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE://相机
				// The camera result is ignored once nine pictures are selected or when the camera
				// was cancelled.
				if (Bimp.tempSelectBitmap.size() < 9 && resultCode == RESULT_OK) {
					//名字
					String fileName = String.valueOf(System.currentTimeMillis());//取时间命名
					Bitmap bm = (Bitmap) data.getExtras().get("data");//data是返回的一个Bitmap
					// The bitmap is saved under the time-based name, and the item path below is
					// built from the same directory and name with ".jpg" added; uploadPic later
					// reads this path.
					FileUtils.saveBitmap(bm, fileName, Constant.APP_IMAGE_PATH);
					ImageItem takePhoto = new ImageItem();
					takePhoto.setBitmap(bm);
					takePhoto.setImagePath(Constant.APP_IMAGE_PATH + fileName + ".jpg");
					Bimp.tempSelectBitmap.add(takePhoto);
					refresh();
				}
				break;
			case REQUEST_CODE_CHOOSE_PICTURE://相册
				// 100 is the code ImageFileActivity passes back after a selection; any other code
				// leaves the grid as it is.
				if (100 == resultCode) {
					refresh();
				}
				break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 监听键盘
	 *
	 * @param isShow
	 * @param keyboardHeight
	 */
	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
		LogMgr.d( "onKeyboardChange() called with: isShow = [" + isShow + "], keyboardHeight = [" + keyboardHeight + "]");

		if (emotionMainFragment != null) {
			// Panels are closed only when the keyboard goes away; a keyboard opening changes
			// nothing here.
			if (!isShow && null != emotionMainFragment.mEmotionKeyboard) {
				//如果是切换键盘的状态，不要隐藏所有图标
				if (!emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
					emotionMainFragment.mEmotionKeyboard.hideAllLayout();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back clears the shared selection as the cancel button does, then the default
			// handling closes the screen.
			Bimp.tempSelectBitmap.clear();
		}
		return super.onKeyDown(keyCode, event);
	}
}
