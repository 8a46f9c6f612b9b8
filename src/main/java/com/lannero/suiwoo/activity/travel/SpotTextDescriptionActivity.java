/*
 * Lets the user write a text description for a custom-tour spot, optionally attach one picture
 * from the camera or gallery, and post both to the server. onCreate fills the form from intent
 * extras and starts an async token request. A successful token response builds ossService, so
 * uploading a picture depends on that response having arrived. When a new local picture is chosen,
 * publishing first uploads it through OSS. The upload callback then sends FLAG_UPDATE_PIC to the
 * handler, which calls publish. Without a new picture, publish runs at once. mRealFilePath and
 * mPicPath carry the chosen picture between the picker result, the upload and the post.
 */
package com.lannero.suiwoo.activity.travel;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.line.ProsChildDetails;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 *定制旅游之景点文字描述Activity
 */
public class SpotTextDescriptionActivity extends SuiWooBaseActivity {
	private EditText mEditSubmit; //编辑框
	private ImageView mViewPicture; //添加图片
	private ImageView ivPicture; //二级界面图片
	private String mtdId; //mtd_id,发表时随POST请求上传
	/**
	 * Remote URL of the picture already saved for this spot, from the "des_pic" extra; publish
	 * falls back to it when no new local picture was chosen.
	 */
	private String mDes_pic;
	/**
	 * Picture URL sent as pro_des_pic; uploadImg sets it to the file host plus the OSS object key,
	 * otherwise publish copies mDes_pic into it.
	 */
	private String mPicPath;
	private OkHttpUtils httpUtils;
	private OssService ossService;
	private Dialog mImgDialog;
	/**
	 * Set by createPicFileDir; every camera capture writes to the same takePhoto.png, so each new
	 * photo overwrites the previous one.
	 */
	private File mTakePictrueDir;
	private File mTakePictrueFile;
	/**
	 * Local path of the newly chosen picture; a non-empty value means publishing must upload it
	 * first.
	 */
	private String mRealFilePath;
	private static final int FLAG_UPDATE_PIC = 1;
	private String mStrPath;
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
	private static final int REQUEST_CODE_PHOTO_ALBUM = 3;
	private String avatarFilePath;
	/**
	 * One listener serves the title buttons, the add-picture icon and the three buttons inside the
	 * picker dialog, dispatching on view id.
	 */
	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				//返回
				case R.id.left_image:
					finish();
					break;
				//发表文字定制设置
				case R.id.right_text:
	              // With a new local picture, publish is deferred until the OSS upload succeeds
	              // and the handler runs it.
	              if (!TextUtils.isEmpty(mRealFilePath)) {
	            	  uploadImg(mRealFilePath);
				   }
	              else {
	            	  publish();
	              }
	             
					break;
			// 选择图片
				case R.id.iv_add_picture:
					mImgDialog.show();
					break;
				// 拍照
				case R.id.dialog_bottom_list_btn1:
					mImgDialog.dismiss();
					// createPicFileDir must succeed first because it assigns mTakePictrueFile,
					// which the capture intent uses as its output target.
					boolean isAvailable = createPicFileDir(true);
					if (!isAvailable) {
						ToastUtils
								.show(getApplicationContext(), "SD卡不存在或内存不可用");
						return;
					}
					File file = new File(Constant.APP_IMAGE_PATH);
					// mkdir creates only the last path level, so this assumes the parent of
					// APP_IMAGE_PATH already exists.
					if (!file.exists()) {
						file.mkdir();
					}
					Intent intent = new Intent(
							MediaStore.ACTION_IMAGE_CAPTURE);
					// The camera writes into this file, so onActivityResult reads the path from
					// mTakePictrueFile rather than from the returned intent.
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(mTakePictrueFile));
					startActivityForResult(intent,
							REQUEST_CODE_TAKE_PICTURE);
					break;
				// 相册
				case R.id.dialog_bottom_list_btn2:
					mImgDialog.dismiss();
					boolean isAvailable1 = createPicFileDir(false);
					if (!isAvailable1) {
						ToastUtils
								.show(getApplicationContext(), "SD卡不存在或内存不可用");
						return;
					}
					Intent intent1 = new Intent(Intent.ACTION_PICK);
					intent1.setType("image/*");
					intent1.putExtra("return-data", true);
					startActivityForResult(intent1,
							REQUEST_CODE_PHOTO_ALBUM);
					break;
				// 取消
				case R.id.dialog_bottom_list_cancel:
					mImgDialog.dismiss();
					break;
					
				default:
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init(R.layout.activity_spot_text_description);
		httpUtils = new OkHttpUtils();
		// mtdId identifies the spot in the post; des and des_pic prefill the form when editing an
		// existing description.
		mtdId = getIntent().getStringExtra("mtdId");
		String des = getIntent().getStringExtra("des");
		mDes_pic = getIntent().getStringExtra("des_pic");
		initView();
		initTitle();
		setListener();
        if (!TextUtils.isEmpty(des)) {
        	mEditSubmit.setText(des);
        	
        }
        // The old picture is only displayed here; publish picks it up through mDes_pic when
        // nothing new is chosen.
        if (!TextUtils.isEmpty(mDes_pic)) {
        	imageLoader.displayImage(mDes_pic, ivPicture, imageOptions);
        }
        // Token request whose reply is handled by httpFileResponse, which creates ossService.
        httpUtils.enqueueAsyPost("http://portal.example/swportal/external/alitoken/token", "", "", new OkHttpCallBack(this, httpFileResponse));
	}
	
	/**
	 * 初始化title
	 */
	private void initTitle() {
		initTitleView();
		titleText.setText(R.string.line_txt_description);
		titleLeftImage.setVisibility(View.VISIBLE);
		titleRightText.setVisibility(View.VISIBLE);
		titleRightText.setText(R.string.line_text_publish);
	}
	/**
	 * 添加监听
	 */
	private void setListener() {
		titleLeftImage.setOnClickListener(mOnClickListener);
		titleRightText.setOnClickListener(mOnClickListener);
		mViewPicture.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Runs before setListener because setListener needs mViewPicture; the dialog buttons get their
	 * listeners inside initImgDialog.
	 */
	private void initView() {
		mEditSubmit = (EditText) findViewById(R.id.edit_text_description);
		mViewPicture = (ImageView) findViewById(R.id.iv_add_picture);
		ivPicture = (ImageView) findViewById(R.id.iv_picture_icon);
		initImgDialog();
	}
	
	/**
	 * 发送请求
	 */
	private void publish() {
			String edit = mEditSubmit.getText().toString();
			if (edit != null) {
				// Only when no new file exists does the old remote picture become mPicPath; after
				// an upload, uploadImg has already set it.
				if (TextUtils.isEmpty(mRealFilePath)) {
					mPicPath = mDes_pic;
				}
			}
			// With neither text nor picture there is nothing to post, so the request is skipped.
			if (TextUtils.isEmpty(edit) && TextUtils.isEmpty(mPicPath) ) {
				ToastUtils.show(SpotTextDescriptionActivity.this, " ");
				return;
			}
			ProsChildDetails spotDetils = new ProsChildDetails();
			spotDetils.mtd_id = mtdId;
			if (edit != null)
			spotDetils.pro_des = edit; // description		
			// pro_des_pic is left unset when there was neither an old nor a new picture.
			if (mPicPath != null)
			spotDetils.pro_des_pic = mPicPath;
			showProgressbar();
			// The response goes to httpResponse, which closes the screen on success.
			httpUtils.enqueueAsyPost("http://api.example/Tourist/Mytrav/my_trav_dayp_uptdes.html", FastJsonUtils.toJson(spotDetils), "", new OkHttpCallBack(this, httpResponse));
	}

	/**
	 * Success shows a toast and finishes the activity; a failure leaves the screen open with no
	 * message.
	 */
	IOkHttpResponse httpResponse = new IOkHttpResponse() {
		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			ToastUtils.show(SpotTextDescriptionActivity.this, "发表成功");
			finish();
		}
		@Override
		public void onResponseFailed() {
			
		}
	};
	
	/**
	 * Builds the bottom picker dialog; its y offset is the display height and its width matches
	 * the parent, so it appears along the bottom edge with the slide animation style.
	 */
	private void initImgDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_bottom_list,
				null);
		view.findViewById(R.id.dialog_bottom_list_btn1).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.dialog_bottom_list_cancel).setOnClickListener(
				mOnClickListener);
		view.findViewById(R.id.dialog_bottom_list_btn2).setOnClickListener(
				mOnClickListener);
		mImgDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		mImgDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mImgDialog.getWindow();
		window.setWindowAnimations(R.style.bottom_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		mImgDialog.onWindowAttributesChanged(wl);
	}
	
	
	/**
	 * 方法描述：createPicFileDir方法, 创建头像文件夹
	 */
	public boolean createPicFileDir(boolean isTake) {
		boolean isAvailable = false;
		if (!FileUtils.externalMemoryAvailable()) {
			return false;
		}
		mTakePictrueDir = new File(Constant.APP_FILE_PATH
				+ "avatar");
		try {
			if (!mTakePictrueDir.exists()) {
				isAvailable = mTakePictrueDir.mkdirs();
			} else {
				isAvailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isAvailable) {
			mTakePictrueFile = new File(mTakePictrueDir, "takePhoto.png");
			LogMgr.d("EditUserInfoActivity",
					"==>EditUserInfoActivity::createPicFileDir()::picture path::"
							+ mTakePictrueFile.getAbsolutePath());
		}
		return isAvailable;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Cancelled or failed picks leave the previous mRealFilePath untouched.
		if (resultCode == RESULT_OK) {
			Uri url;
			switch (requestCode) {
			case REQUEST_CODE_TAKE_PICTURE: // 拍摄的照片
				mRealFilePath = mTakePictrueFile.getAbsolutePath();
				if (!TextUtils.isEmpty(mRealFilePath)) {
					ImageLoader.getInstance().displayImage("file://" + mRealFilePath, ivPicture);
				} else {
					// Returning here skips super.onActivityResult for an OK result that yields no
					// path.
					return;
				}
				 	break;
			case REQUEST_CODE_PHOTO_ALBUM: // 直接从相册获取
				// The gallery returns a Uri; getRealFilePath turns it into a file path that the
				// uploader can read.
				url = data.getData();
				mRealFilePath = getRealFilePath(this, url);
				if (!TextUtils.isEmpty(mRealFilePath)) {
					ImageLoader.getInstance().displayImage("file://" + mRealFilePath, ivPicture);
				} else {
					return;
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 通过uri获取文件的绝对路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getRealFilePath(final Context context, final Uri uri) {
		if (null == uri)
			return null;
		final String scheme = uri.getScheme();
		String data = null;
		if (scheme == null)
			data = uri.getPath();
		else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			data = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { ImageColumns.DATA }, null, null, null);
			if (null != cursor) {
				if (cursor.moveToFirst()) {
					int index = cursor.getColumnIndex(ImageColumns.DATA);
					if (index > -1) {
						data = cursor.getString(index);
					}
				}
				cursor.close();
			}
		}
		return data;
	}
	
	/**
	 * 上传图片
	 * 
	 * @param picPath 本地图片路径
	 */
	private void uploadImg(String picPath) {
		// The same object key names the upload and forms the URL later sent to the server.
		String uploadPic = getPicPath(picPath);
		ossService.asyncUploadImage(uploadPic, picPath);

		// mPicPath is assigned as soon as the async upload starts, so it is ready when the success
		// callback triggers publish.
		mPicPath = "http://file.example/" + uploadPic;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	IOkHttpResponse httpFileResponse = new IOkHttpResponse() {

		@Override
		public void onResponseSuccess(HttpResponseBody body) {
			// The token payload is parsed into FileBeans and handed to initOSS together with
			// ossCallback, so later uploads report back to ossCallback.
			if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
				String objStr = body.getObj().toString();
				FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
				ossService = initOSS(SpotTextDescriptionActivity.this,
						"file.example", "swfile", mFileBeans, ossCallback);
			}

		}

		@Override
		public void onResponseFailed() {
			
		}

	};
	
	OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		@Override
		public void onSuccess(PutObjectRequest ossRequest,
				PutObjectResult ossResult) {
			hideProgressbar();
			LogMgr.d("upload pic onSuccess");
			// Publishing goes through the handler so that it runs on the thread owning the handler
			// rather than on the upload callback's thread.
			handler.sendEmptyMessage(FLAG_UPDATE_PIC);

			// Removes the files in the compressed-image folder once the upload has succeeded.
			FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
		}

		@Override
		public void onFailure(PutObjectRequest ossRequest,
				ClientException clientExcepion, ServiceException serviceException) {
			hideProgressbar();
			// On failure no publish happens, and the exception text is shown to the user.
			titleRightText.setClickable(true);
			// 请求异常
			if (clientExcepion != null) {
				// 本地异常如网络异常等
				clientExcepion.printStackTrace();
				ToastUtils.show(SpotTextDescriptionActivity.this,
						clientExcepion.toString());
			}
			if (serviceException != null) {
				// 服务异常
				ToastUtils.show(SpotTextDescriptionActivity.this,
						serviceException.toString());
			}
		}
	};
	
	/**
	 * 在异步请求线程处理UI的handler
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 图片上传完成后发表
			case FLAG_UPDATE_PIC:
				publish();
				break;
			}
		}
	};


	
}
