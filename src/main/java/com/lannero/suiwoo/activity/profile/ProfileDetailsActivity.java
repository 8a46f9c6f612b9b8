/*
 * Shows and edits the signed-in user's profile: initData fills the rows from saved preferences,
 * each row opens an editor or a bottom dialog, and onActivityResult sends the returned values to
 * local display or to a server update. Sex and location changes go through a POST, and the
 * response object updates the label and preferences. An avatar change takes the longest path:
 * camera or album, system crop, scale and save to a fixed file, upload through ossService, then a
 * main-thread handler posts the new URL and the IM avatar is refreshed. ossService exists only
 * after the token request started in onCreate succeeds, so avatar uploads depend on it.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.CityListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.FileBeans;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.ALiYunPictures.OssService;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.chat.IMChatHelper;
import com.lannero.suiwoo.widget.RoundImageView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 个人资料详情页面
 */
public class ProfileDetailsActivity extends SuiWooBaseActivity {

    // 头像
    private RoundImageView ivAvatar;
    // 昵称
    private TextView tvNickname;
    // 真实姓名
    private TextView tvRealname;
    // 个性签名
    private TextView tvProSignature;

    // 性别
    private TextView tvSex;
    // 居住地址
    private TextView tvAddress;
    // 手机号码
    private TextView tvPhone;

    // 头像布局
    private RelativeLayout layoutAvatar;
    // 昵称布局
    private LinearLayout layoutNickname;
    // 性别布局
    private LinearLayout layoutSex;
    // 居住地址布局
    private LinearLayout layoutAddress;
    // 修改手机号码布局
    private LinearLayout layoutPhone;
    // 更改密码布局
    private LinearLayout layoutUpdatePwd;
    // 手机号码和密码更改布局
    private LinearLayout layoutPlatform;
    // 个性签名布局
    private RelativeLayout layoutSignature;

    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so each must
     * stay distinct from the other codes in this group.
     */
    private final static int REQUEST_CODE_NICKNAME = 10;
    private final static int REQUEST_CODE_REALNAME = 14;
    private final static int REQUEST_CODE_TAKE_PICTURE = 2;
    private final static int REQUEST_CODE_PHOTO_ALBUM = 3;
    private static final int CROP_PHOTO_REQUEST_CODE = 4;
    private final static int REQUEST_CODE_LOCATION = 11;
    private final static int REQUEST_CODE_PHONE = 12;
    private final static int REQUEST_CODE_PWD = 13;
    private final static int REQUEST_CODE_SIGNATURE = 16;

    // 更新密码返回码
    public final static int RESULT_CODE_PWD = 10;

    /**
     * Assigned near the end of onCreate; the token request, the avatar update and the sex and
     * location updates all use this one instance.
     */
    private OkHttpUtils httpUtils;

    /**
     * Fixed camera output file inside the avatar folder under Constant.APP_FILE_PATH; the camera
     * writes here and the crop step reads it back through a file Uri.
     */
    private File mTakePictrueFile;
    /**
     * Holds both the camera file and the cropped upload file; the camera and album actions create
     * it with FileUtils.createPicFileDir before use.
     */
    private File mTakePictrueDir;
    private String avatarFilePath;
    /**
     * Public URL of the latest upload, built in uploadImg before the upload starts and read later
     * by updateAvatar once OSS reports success.
     */
    private String avatarPath;
    /**
     * Null until the token reply arrives and initOSS builds it; uploadImg checks for null and does
     * not upload without it.
     */
    private OssService ossService;
    /**
     * Message code the OSS success callback sends to handler so that updateAvatar runs on the main
     * thread.
     */
    private static final int FLAG_UPDATE_AVATAR = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_profile_details);
        initTitle();
        initView();
        // Must follow initView, since it attaches listeners to the views that initView looked up;
        // a null field here would throw.
        setListener();
        initData();


        httpUtils = new OkHttpUtils();

        // Requests upload credentials with an empty body; httpFileResponse turns the reply into
        // ossService, so avatar uploads only work after this succeeds.
        httpUtils.enqueueAsyPost(
                "https://portal.example/portal/external/alitoken/token",
                "",
                "",
                new OkHttpCallBack(ProfileDetailsActivity.this, httpFileResponse));


    }

    /**
     * 初始化View控件
     */
    private void initView() {
        layoutAvatar = (RelativeLayout) findViewById(R.id.layout_avatar);
        layoutNickname = (LinearLayout) findViewById(R.id.layout_nickname);
        layoutSex = (LinearLayout) findViewById(R.id.layout_sex);
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        layoutPhone = (LinearLayout) findViewById(R.id.layout_phone);
        layoutUpdatePwd = (LinearLayout) findViewById(R.id.layout_update_pwd);
        layoutPlatform = (LinearLayout) findViewById(R.id.layout_phone_pwd);

        ivAvatar = (RoundImageView)findViewById(R.id.iv_avatar);
        tvNickname = (TextView)findViewById(R.id.tv_nickname);
        tvRealname =(TextView)findViewById(R.id.tv_realname);
        tvSex = (TextView)findViewById(R.id.tv_sex);
        tvAddress = (TextView)findViewById(R.id.tv_address);
        tvPhone = (TextView)findViewById(R.id.tv_phone);

        // Only builds File objects; nothing is created on disk here.
        mTakePictrueDir = new File(Constant.APP_FILE_PATH + "avatar");
        mTakePictrueFile = new File(mTakePictrueDir, "takePhoto.png");

        layoutSignature = (RelativeLayout) findViewById(R.id.layout_signature);
        tvProSignature = (TextView)findViewById(R.id.tv_pro_signature);

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_profile));
    }

    /**
     * 设置页面监听事件
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        layoutAvatar.setOnClickListener(onClickListener);
        layoutNickname.setOnClickListener(onClickListener);
        layoutSex.setOnClickListener(onClickListener);
        layoutAddress.setOnClickListener(onClickListener);
        layoutPhone.setOnClickListener(onClickListener);
        layoutUpdatePwd.setOnClickListener(onClickListener);
        layoutSignature.setOnClickListener(onClickListener);
        tvRealname.setOnClickListener(onClickListener);
    }

    /**
     * 初始化页面数据
     */
    private void initData() {

        // All values come from preferences; loginPlatform defaults to 1, so a missing value is
        // handled like phone login below.
        int loginPlatform = sp.getPrefInteger("loginPlatform", 1);
        final String avatar = sp.getPrefString("userAvatar");
        String nickname = sp.getPrefString("nickname");
        tvRealname.setText(sp.getPrefString("username"));
        String sex = sp.getPrefString("userSex");
        String location = sp.getPrefString("location");
        String hxAccount = sp.getPrefString("hxAccount");
        String phone = sp.getPrefString("userPhone");
        String signature = sp.getPrefString("signture");

        if (!TextUtils.isEmpty(avatar)) {
            imageLoader.displayImage(avatar, ivAvatar, options);
        }
        // Falls back to the IM account name when no nickname is saved.
        if(TextUtils.isEmpty(nickname)){
            tvNickname.setText(hxAccount);
        }else {
            tvNickname.setText(nickname);
        }

        if(!TextUtils.isEmpty(signature)){
            tvProSignature.setText(signature);
        }else{
            // An empty signature reuses the location-not-set string, shown in the hint color.
            tvProSignature.setText(getResources().getString(R.string.text_location_not_set));
            tvProSignature.setTextColor(getResources().getColor(R.color.text_color_hint));
        }
        // Turning the stored code into display text is left to UserProfileDetails.
        tvSex.setText(UserProfileDetails.getUserSex(sex));
        if(!TextUtils.isEmpty(location)){
            tvAddress.setText(location);
        }else {
            tvAddress.setText(getResources().getString(R.string.text_location_not_set));
            tvAddress.setTextColor(getResources().getColor(R.color.text_color_hint));
        }

        // 使用手机号码方式登录时显示手机号（中间四位隐藏）
        if (1 == loginPlatform) {
            if (!TextUtils.isEmpty(phone)) {
               // Masks the middle four of the first run of eleven digits: 13812345678 becomes
               // 138****5678; a number with no such run is shown unchanged.
               String phoneStr =  phone.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
                    tvPhone.setText(phoneStr);
            }else{
                tvPhone.setText(getResources().getString(R.string.text_phone_not_set));
                tvPhone.setTextColor(getResources().getColor(R.color.text_color_hint));
            }
        } else if (2 == loginPlatform) {
            // 其他登录平台隐藏手机号码和密码布局
            layoutPlatform.setVisibility(View.GONE);
        }
    }

    /**
     * 缩放并保存剪切后的照片，然后上传
     *
     * @param data
     */
    private void saveImage(Intent data) {
        // The crop intent asked for return-data, so the cropped image arrives as a Bitmap extra
        // rather than as a file.
        Bitmap bitmap = data.getParcelableExtra("data");
        Bitmap resizeBmp = null;

        // Side length is 100 density-scaled pixels: at density 3.0 this gives 300 by 300, the same
        // size cropPhoto requests.
        int targetWidth = (int) (100 * getScreenDensity());
        int targetHeight = (int) (100 * getScreenDensity());
        resizeBmp = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);

        FileOutputStream outStream = null;
        String imgName = "user_img_cropPhoto.png";

        // Fixed name, overwritten on every change; UpdateAvatarResponse later reads this same file
        // for the IM avatar, so the two names must match.
        File headImgName = new File(mTakePictrueDir, imgName);
        try {
            outStream = new FileOutputStream(headImgName);
            resizeBmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception e) {
            }
            // Both bitmaps are freed once written; the upload works from the saved file, not from
            // memory.
            if (resizeBmp != null && bitmap != null) {
                resizeBmp.recycle();
                bitmap.recycle();
            }
        }

        // Runs after the finally block whatever the write outcome, passing the absolute path of
        // the saved file.
        uploadImg(headImgName.getAbsolutePath());

    }

    /**
     * Shows the progress bar, derives the object key with getPicPath and records the public URL in
     * avatarPath, then uploads on a new thread; the result lands in ossCallback, which hides the
     * bar. When ossService is not ready or either path is empty, the bar is hidden at once and
     * nothing is sent.
     */
    private void uploadImg(final String fileDir) {
        showProgressbar();
        final String path = getPicPath(fileDir);
        // Set before the upload result is known; updateAvatar only sends it after the success
        // message arrives through handler.
        avatarPath = "http://files.example/" + path;

        if(ossService != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(fileDir)){

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    ossService.asyncUploadImage(path, fileDir);

                }
            }.start();

        } else {
            hideProgressbar();
        }


    }


    /**
     * 更新修改头像
     */
    private void updateAvatar() {
        // userId defaults to -1, so without a saved id the guard skips the request.
        long lUserId = sp.getPrefLong("userId", -1);
        if(!TextUtils.isEmpty(avatarPath) && lUserId > 0) {
            UserRequestBean user = new UserRequestBean();
            user.userId = "" + lUserId;
            user.avatar = avatarPath;
            // The response object gets the URL by value, so a later upload that changes avatarPath
            // does not change what this response displays.
            httpUtils.enqueueAsyPost("https://portal.example/portal/external/mine/modifyPhoto",
                    FastJsonUtils.toJson(user), "update avatar", new OkHttpCallBack(this, new UpdateAvatarResponse(avatarPath)));

        }
    }
    /**
     * 更新修改位置
     */
    private void setLocation(long cityId, String cityName) {
        // The label and preference are only updated in UpdateLocationResponse, after the server
        // replies; the city id goes to the server but is not stored locally.
        long lUserId = sp.getPrefLong("userId", -1);
        if(lUserId > 0) {
            UserRequestBean user = new UserRequestBean();
            user.userId = "" + lUserId;
            user.resideZone = cityName;
            user.servicePositionCityid = "" + cityId;
            httpUtils.enqueueAsyPost("https://portal.example/portal/external/mine/modifyLocation",
                    FastJsonUtils.toJson(user), "update location", new OkHttpCallBack(this, new UpdateLocationResponse(cityName)));

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results skip the whole switch for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 拍照
                case REQUEST_CODE_TAKE_PICTURE:
                    // The camera wrote to mTakePictrueFile through EXTRA_OUTPUT, so the crop reads
                    // from that file rather than from data.
                    cropPhoto(Uri.fromFile(mTakePictrueFile));
                    break;
                // 本地相册
                case REQUEST_CODE_PHOTO_ALBUM:

                    // The Throwable catch covers a null data or a crop activity that cannot start;
                    // in both cases the avatar change stops here.
                    try {
                        cropPhoto(data.getData());

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    break;
                case CROP_PHOTO_REQUEST_CODE:
                    // 保存剪切图片
                    if (data != null) {
                        saveImage(data);
                    }

                    break;
                case REQUEST_CODE_NICKNAME:
                    if(RESULT_OK == resultCode){
                        String nickname = data.getStringExtra("nickname");

                        if(!TextUtils.isEmpty(nickname)){
                            tvNickname.setText(nickname);
                            // Only the label changes here; anything further with the new nickname
                            // is left to syncNickname.
                            syncNickname(nickname);
                        }
                    }

                    break;
                case REQUEST_CODE_REALNAME:
                    if(RESULT_OK == resultCode) {
                        String realname = data.getStringExtra("realname");
                        if(!TextUtils.isEmpty(realname)){
                            tvRealname.setText(realname);
                            // The real name is shown and saved to preferences; no request is sent
                            // from this class.
                            sp.setPrefString("username", realname);
                        }
                    }

                    break;
                // 返回地址
                case REQUEST_CODE_LOCATION:

                    long cityId = data.getLongExtra("cityid",-1);
                    String cityName = data.getStringExtra("cityname");
                    // A missing city id defaults to -1 and is rejected; returning here also skips
                    // the super call at the end of the method.
                    if(cityId < 0 || TextUtils.isEmpty(cityName)){
                        return;
                    }
                    // The address label is not touched yet; UpdateLocationResponse changes it on
                    // success.
                    setLocation(cityId, cityName);
                    break;
                // 修改手机号码后关闭页面
                case REQUEST_CODE_PHONE:
                    if (resultCode == RESULT_OK) {
                        finish();
                    }

                    break;
                // 修改密码后返回结果并关闭页面
                case REQUEST_CODE_PWD:
                    if (RESULT_OK == resultCode) {
                        // Reports the password change to the caller through RESULT_CODE_PWD before
                        // closing.
                        setResult(RESULT_CODE_PWD);
                        finish();

                    }
                    break;
                // 设置个性签名
                case REQUEST_CODE_SIGNATURE:
                    if(RESULT_OK == resultCode){
                        String signature = data.getStringExtra("signature");
                        if(!TextUtils.isEmpty(signature)){
                            tvProSignature.setText(signature);
                            // Switches from the hint color initData may have set to the normal
                            // text color; no preference or request is written here.
                            tvProSignature.setTextColor(getResources().getColor(R.color.common_title_txt));
                        }

                    }

                    break;
                default:

                    break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 剪切照片
     *
     * @param uri
     */
    public void cropPhoto(Uri uri) {

        // Same density-scaled square as saveImage, so the later scaling keeps this size.
        int targetWidth = (int) (100 * getScreenDensity());
        int targetHeight = (int) (100 * getScreenDensity());

        // Requests a 1:1 crop; return-data asks for the result as a Bitmap extra, which saveImage
        // reads under CROP_PHOTO_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", targetWidth);
        intent.putExtra("outputY", targetHeight);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
    }

    /**
     * Handles the sex dialog: the first button sends code "1" and the second code "2", the two
     * codes OkHttpResponse stores.
     */
    View.OnClickListener sexonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.dialog_bottom_list_btn1:
                    mBottomDialog.dismiss();

                    changeSex("1");
                    break;
                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();
                    changeSex("2");
                    break;
                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * 修改用户性别
     */
    private void changeSex(String sex) {

        // Read without a default, so the guard requires a positive id; the progress bar is shown
        // only when a request is actually sent.
        long l_userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        if(0 < l_userId && !TextUtils.isEmpty(sex)){
            UserRequestBean user = new UserRequestBean();
            user.userId = "" + l_userId;
            user.gender = sex;
            showProgressbar();
            httpUtils.enqueueAsyPost("https://portal.example/portal/external/mine/modifySex",
                    FastJsonUtils.toJson(user), "update sex", new OkHttpCallBack(this, new OkHttpResponse(sex)));
        }

    }

    /**
     * Shared by the title button, every profile row and the avatar dialog, whose two button ids
     * fall into the camera and album cases below.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_avatar:
                    // Passing this listener makes the dialog buttons arrive in this same switch,
                    // where btn1 means camera and btn2 means album.
                    initImgDialog(onClickListener, null, null, null);
                    mBottomDialog.show();

                    break;
                case R.id.layout_nickname:

                    Intent nicknameIntent = new Intent(ProfileDetailsActivity.this, UpdateProfileActivity.class)
                                                    .setFlags(1);
                    // The result comes back under REQUEST_CODE_NICKNAME with the new value in the
                    // nickname extra.
                    startActivityForResult(nicknameIntent, REQUEST_CODE_NICKNAME);
                    break;
                case R.id.tv_realname:
                    startActivityForResult(new Intent(ProfileDetailsActivity.this, UpdateProfileActivity.class)
                            .setFlags(UpdateProfileActivity.FLAG_SET_REALNAME), REQUEST_CODE_REALNAME);
                    break;
                case R.id.layout_signature:

                    Intent signatureIntent = new Intent(ProfileDetailsActivity.this, UpdateProfileActivity.class)
                                            .setFlags(4);
                    startActivityForResult(signatureIntent, REQUEST_CODE_SIGNATURE);
                    break;
                case R.id.layout_sex:
                    // Same dialog builder, but sexonClickListener receives the clicks, so the same
                    // button ids choose a sex here instead of a photo source.
                    initImgDialog(sexonClickListener, "男", "女", null);
                    if (mBottomDialog != null) {
                        mBottomDialog.show();
                    }

                    break;
                case R.id.layout_address:
                    startActivityForResult(new Intent(ProfileDetailsActivity.this, CityListActivity.class).setFlags(1),
                            REQUEST_CODE_LOCATION);
                    break;
                case R.id.layout_phone:
                    // A successful phone change closes this page from onActivityResult.
                    startActivityForResult(new Intent(ProfileDetailsActivity.this, GetVerifyCodeActivity.class).setFlags(GetVerifyCodeActivity.FLAG_UPDATE_PHONE),
                            REQUEST_CODE_PHONE);
                    break;
                case R.id.layout_update_pwd:
                    Intent updateIntent = new Intent(ProfileDetailsActivity.this, UpdatePasswordActivity.class);
                    startActivityForResult(updateIntent, REQUEST_CODE_PWD);
                    break;
                case R.id.dialog_bottom_list_btn1:
                    // 拍照

                    mBottomDialog.dismiss();

                    // Creates the avatar folder first; a false result stops here with a toast, so
                    // the camera is never given a target in a missing folder.
                    boolean isSDCardExist = FileUtils.createPicFileDir(Constant.APP_FILE_PATH+ "avatar");

                    if(!isSDCardExist){
                        ToastUtils.show(getApplicationContext(),"SD卡不存在或内存不可用");
                        return;
                    }

                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes the full image to the fixed file;
                    // REQUEST_CODE_TAKE_PICTURE then crops from it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePictrueFile));
                    startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);


                    break;

                case R.id.dialog_bottom_list_btn2:
                    mBottomDialog.dismiss();

                    boolean isSDCardExist1 = FileUtils.createPicFileDir(Constant.APP_FILE_PATH+ "avatar");

                    if(!isSDCardExist1){
                        ToastUtils.show(getApplicationContext(),"SD卡不存在或内存不可用");
                        return;
                    }
                    // 从相册选择
                    Intent photoAlbumIntent = new Intent(Intent.ACTION_PICK);
                    // The album result carries the picked Uri in data, which the crop step reads.
                    photoAlbumIntent.setType("image/*");

                    photoAlbumIntent.putExtra("return-data", true);
                    startActivityForResult(photoAlbumIntent, REQUEST_CODE_PHOTO_ALBUM);

                    break;

                case R.id.dialog_bottom_list_cancel:
                    mBottomDialog.dismiss();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Parses the token reply into FileBeans and builds ossService with ossCallback; a failed
     * request leaves ossService null, so uploadImg will not upload.
     */
    IOkHttpResponse httpFileResponse = new IOkHttpResponse(){

        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {

            // A blank object string leaves ossService unset.
            if (null != result && !TextUtils.isEmpty(result.getObj().toString())) {

                String objStr = result.getObj().toString();
                FileBeans mFileBeans = FastJsonUtils.fromJson(objStr, FileBeans.class);
                // ossCallback is handed to initOSS so that upload completions reach this activity.
                ossService = initOSS(ProfileDetailsActivity.this, "files.example", "swfile", mFileBeans, ossCallback);
            }
        }
    };

    OSSCompletedCallback<PutObjectRequest, PutObjectResult> ossCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

        @Override
        public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            LogMgr.d("upload pic onSuccess");
            hideProgressbar();
            // The upload runs off the main thread, so updateAvatar is reached through handler
            // rather than called here.
            handler.sendEmptyMessage(FLAG_UPDATE_AVATAR);
            //发送完清空压缩缓存数据
            FileUtils.clearFiles(Constant.APP_IMAGE_COMPRESS);
        }

        @Override
        public void onFailure(PutObjectRequest request,
                              ClientException clientExcepion,
                              ServiceException serviceException) {
            hideProgressbar();
            // Re-enables the title's right text after a failed upload.
            titleRightText.setClickable(true);

            if (clientExcepion != null) {
                // 本地异常如网络异常等
                clientExcepion.printStackTrace();

                // Local and service errors are each shown in their raw toString form; when both
                // are set, two toasts appear.
                ToastUtils.show(ProfileDetailsActivity.this, clientExcepion.toString());
            }

            if (serviceException != null) {
                // 服务异常

                LogMgr.e("ErrorCode", serviceException.getErrorCode());
                LogMgr.e("RequestId", serviceException.getRequestId());
                LogMgr.e("HostId", serviceException.getHostId());
                LogMgr.e("RawMessage", serviceException.getRawMessage());

                ToastUtils.show(ProfileDetailsActivity.this, serviceException.toString());

            }
        }
    };

    /**
     * Created while the activity is constructed, so it runs on the main looper; updateAvatar
     * therefore touches the views and httpUtils from the main thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(FLAG_UPDATE_AVATAR == msg.what){
                updateAvatar();
            }
        }
    };

    /**
     * Handles the sex update reply; it keeps the code that was sent, because the reply body is not
     * read.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private String sex;
        public OkHttpResponse(String sex){
            this.sex = sex;
        }
        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            if(null != result){
                ToastUtils.show(ProfileDetailsActivity.this,getResources().getString(R.string.toast_update_sex_succ));

                // Only "1" and "2" are saved to preferences; any other code shows the unset label
                // without storing anything.
                if(!TextUtils.isEmpty(sex)){
                    if("1".equals(sex)){
                        tvSex.setText("男");
                        tvSex.setTextColor(getResources().getColor(R.color.common_title_txt));
                        sp.setPrefString("userSex", sex);
                    }else if("2".equals(sex)){
                        tvSex.setText("女");
                        tvSex.setTextColor(getResources().getColor(R.color.common_title_txt));
                        sp.setPrefString("userSex", sex);
                    }else{
                        tvSex.setText("未设置");
                        tvSex.setTextColor(getResources().getColor(R.color.text_color_hint));
                    }
                }

            }
        }
    }

    /**
     * On success shows the city name and saves it as location, which initData reads next time;
     * failures change nothing.
     */
    class UpdateLocationResponse implements IOkHttpResponse {
        private String cityName;
        private UpdateLocationResponse(String cityName){
            this.cityName = cityName;
        }
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {

            // The toast appears for any successful response, since result itself is not inspected.
            ToastUtils.show(ProfileDetailsActivity.this,getResources().getString(R.string.toast_update_location_succ));
            if(!TextUtils.isEmpty(cityName)){
                tvAddress.setText(cityName);
                tvAddress.setTextColor(getResources().getColor(R.color.common_title_txt));
                sp.setPrefString("location", cityName);
            }
        }
    }
    /**
     * After the server accepts the new URL, shows it, saves it as userAvatar for initData, and
     * sends the cropped image bytes to the IM profile.
     */
    class UpdateAvatarResponse implements IOkHttpResponse {
        private String avatarUrl;

        private UpdateAvatarResponse(String avatar){
            this.avatarUrl = avatar;
        }

        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            if(!TextUtils.isEmpty(avatarUrl)){
                imageLoader.displayImage(avatarUrl, ivAvatar, options);
                ToastUtils.show(ProfileDetailsActivity.this,getResources().getString(R.string.toast_update_avatar_succ));
                sp.setPrefString("userAvatar", avatarUrl);

                // This reads the cropped upload file. If it can't be read, the IM
                // avatar is left unchanged.
                final byte[] picByte = FileUtils.getBytes(new File(mTakePictrueDir, "user_img_cropPhoto.png").getPath());

                if(picByte != null) {
                    // The IM upload runs on its own thread so the response callback is not blocked
                    // by it.
                    new Thread() {
                        @Override
                        public void run() {
                            IMChatHelper.getInstance().getUserProfileManager().uploadUserAvatar(picByte);
                            super.run();
                        }
                    }.start();

                }
            }
        }
    }

}
