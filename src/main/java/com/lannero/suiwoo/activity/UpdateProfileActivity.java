/*
 * Lets the signed-in user edit nickname, gender and phone, and replace their avatar. initData
 * fills the form from the "userinfo" extra and records the original values. updateProfile compares
 * the form with those values and posts one JSON update only when something changed; httpResponse
 * then stores the results in shared preferences. For the avatar, the bottom dialog starts the
 * camera or the gallery, onActivityResult sends the image through the crop activity, saves the
 * cropped bitmap as a PNG, and uploadImg sends it. updateAvatarResponse then shows the returned
 * URL and pushes the image bytes to the chat profile.
 */
package com.lannero.suiwoo.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.user.ResponseUser;
import com.lannero.suiwoo.bean.user.UserMessage;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.FileUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.fragment.PersonalFragment;
import com.lannero.suiwoo.support.im.chat.DemoHelper;
import com.lannero.suiwoo.widget.RoundImageView;
import com.lannero.suiwoo.widget.SexDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;

public class UpdateProfileActivity extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Request codes that let onActivityResult tell the camera, gallery and crop results apart.
     */
    private final static int REQUEST_CODE_TAKE_PICTURE = 2;
    private final static int REQUEST_CODE_PHOTO_ALBUM = 3;
    private final static int CROP_PHOTO_REQUEST_CODE = 4;
    /**
     * 结果编码：取消
     */
    public final static int RESULT_CODE_CANCEL = 10;


    private Dialog mImgDialog;
    /**
     * Avatar folder set by createPicFileDir; the crop step writes its output here, so it must be
     * set before any crop result arrives.
     */
    private File mTakePictrueDir;
    /**
     * Camera output file that the capture intent writes to and that cropPhoto then reads.
     */
    private File mTakePictrueFile;

    private LinearLayout rlNickname;
    private LinearLayout rlSex;
    private LinearLayout rlPhone;
    private RelativeLayout rlAvatar;
    private EditText etNickname;
    private EditText etPhone;
    private RoundImageView ivAvatar;
    private TextView etSex;
    private SexDialog sexDialog;
    private String avatarName;
    private OkHttpUtils httpUtils;
    /**
     * URL returned by the last successful avatar upload; it stays empty until an upload succeeds
     * in this screen.
     */
    private String avatarUrl;
    /**
     * Nickname as loaded from the intent, used as the baseline for change detection.
     */
    private String defaultNickName = "";
    private String updateNickName = "";
    private SuiWooSharedPreference sp;
    private UserMessage user;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * Gender code of the last known saved value: "1" for 男, "2" for 女, empty if unknown.
     */
    private String userSex = "";
    /**
     * Gender code to send with the current save; it is copied into userSex only when the server
     * accepts the update.
     */
    private String pendingSex = "";
    private String userPhone = "";
    /**
     * Per-field change flags; updateProfile resets them to true and clears each one whose value
     * matches its baseline.
     */
    private boolean isUpdateNickname = true;
    private boolean isUpdateSex = true;
    private boolean isUpdatePhone = true;
    /**
     * Local path of the uploaded cropped image, read again after a successful upload to get the
     * bytes for the chat profile.
     */
    private String avatarFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        user = new UserMessage();
        sp = SuiWooSharedPreference.getSharedPreference();
        httpUtils = new OkHttpUtils();
        imageLoader = ImageLoader.getInstance();
        // Every stub, empty-URI and failure case shows the default avatar, and the view is reset
        // first, so a stale image never stays while a new URL loads.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.default_avatar)
                .showImageForEmptyUri(R.mipmap.default_avatar)
                .showImageOnFail(R.mipmap.default_avatar)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .cacheOnDisc(true).build();
        initView();
        initData();
    }


    private void initView() {
        sexDialog = new SexDialog(this);
        rlAvatar = (RelativeLayout) findViewById(R.id.rl_avatar);
        rlNickname = (LinearLayout) findViewById(R.id.rl_nickname);
        rlSex = (LinearLayout) findViewById(R.id.rl_sex);
        rlPhone = (LinearLayout) findViewById(R.id.rl_phone);
        etNickname = (EditText) findViewById(R.id.et_nickname);
        etSex = (TextView) findViewById(R.id.et_sex);
        etPhone = (EditText) findViewById(R.id.et_phone);
        ivAvatar = (RoundImageView) findViewById(R.id.avatar);
        rlAvatar.setOnClickListener(this);
        rlNickname.setOnClickListener(this);
        rlSex.setOnClickListener(this);
        rlPhone.setOnClickListener(this);
        etNickname.setOnClickListener(this);
        etPhone.setOnClickListener(this);
        initImgDialog();
    }

    private void initData(){
        Intent intent = getIntent();
        // Without the extra, the form stays empty and every baseline stays "", so any value the
        // user enters counts as a change.
        if (intent != null && intent.getSerializableExtra("userinfo") != null) {
            ResponseUser user = (ResponseUser) intent.getSerializableExtra("userinfo");
            if (!TextUtils.isEmpty(user.getAvatar())) {
                imageLoader.displayImage(user.getAvatar(), ivAvatar, options);
            }
            if (!TextUtils.isEmpty(user.getPhone())) {
                etPhone.setText(user.getPhone());
                // Moves the cursor to the end of the preset text.
                setSelection(etPhone.getText());
                userPhone = user.getPhone();
            }
            if (!TextUtils.isEmpty(user.getNickname())) {
                defaultNickName = user.getNickname();
                etNickname.setText(user.getNickname());
                setSelection(etNickname.getText());
            }
            if (!TextUtils.isEmpty(user.getGender())) {
                etSex.setText(user.getGender());
                // Turns the displayed gender label into the code the server uses; any other label
                // leaves userSex empty.
                if("男".equals(user.getGender())){
                    userSex = "1";
                }
                if("女".equals(user.getGender())){
                    userSex = "2";
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns the new avatar URL to the caller only when an upload succeeded here;
            // otherwise the screen just closes with no result set.
            case R.id.alter_cancel_txt:
                if (!TextUtils.isEmpty(avatarUrl)) {
                    Intent intent = new Intent(this, PersonalFragment.class);
                    intent.putExtra("avatarUrl", avatarUrl);
                    setResult(RESULT_CODE_CANCEL, intent);
                }
                finish();
                break;
            case R.id.txt_data_save:
                updateProfile();
                break;
            case R.id.rl_avatar:
                mImgDialog.show();
                break;
            case R.id.rl_nickname:
            case R.id.et_nickname:
                setSelection(etNickname.getText());
                break;
            case R.id.rl_sex:
                sexDialog.show();
                break;
            case R.id.rl_phone:
            case R.id.et_phone:
                setSelection(etPhone.getText());
                break;
            case R.id.dialog_bottom_list_btn1:
                mImgDialog.dismiss();
                // true means a camera capture; it also prepares mTakePictrueFile, which
                // EXTRA_OUTPUT below must point to.
                boolean isAvailable = createPicFileDir(true);
                if (!isAvailable) {
                    ToastUtils.show(getApplicationContext(), "SD卡不存在或内存不可用");
                    return;
                }
                Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTakePictrueFile));
                startActivityForResult(imageCaptureIntent, REQUEST_CODE_TAKE_PICTURE);
                break;
            case R.id.dialog_bottom_list_btn2:
                mImgDialog.dismiss();
                // The gallery path needs no output file, but it still calls this so that
                // mTakePictrueDir is set for the crop result.
                isAvailable = createPicFileDir(false);
                if (!isAvailable) {
                    ToastUtils.show(getApplicationContext(), "SD卡不存在或内存不可用");
                    return;
                }
                Intent photoAlAmIntent = new Intent(Intent.ACTION_PICK);
                photoAlAmIntent.setType("image/*");
                photoAlAmIntent.putExtra("return-data", true);
                startActivityForResult(photoAlAmIntent, REQUEST_CODE_PHOTO_ALBUM);
                break;
            case R.id.dialog_bottom_list_cancel:
                mImgDialog.dismiss();
                break;
            default:
                break;
        }
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpBaseBody) {
            hideProgressbar();
            ToastUtils.show(UpdateProfileActivity.this, "修改信息成功");
            // Saves the trimmed form values as the new local profile, and moves pendingSex into
            // userSex so the next save compares against what the server now holds.
            updateNickName = etNickname.getText().toString().trim();
            sp.setPrefString("userPhone", etPhone.getText().toString().trim());
            userSex = pendingSex;
            sp.setPrefString("userSex", userSex);
            if(!TextUtils.isEmpty(avatarUrl)){
                user.setHeadurl(avatarUrl);
            }
            // The nickname is pushed to the chat profile on a background thread, and only when it
            // differs from the value loaded at start.
            if(!defaultNickName.equals(updateNickName)){
                sp.setPrefString("nickname", updateNickName);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        DemoHelper.getInstance().getUserProfileManager()
                                .updateCurrentUserNickName(updateNickName);
                    }
                }.start();
            }
        }
    };

    private void updateProfile() {
        // Nothing happens without a positive stored uuid, because the request is keyed on it.
        if (0 < sp.getPrefLong("uuid")) {
            long uuid = sp.getPrefLong("uuid");
            isUpdateNickname = true;
            isUpdateSex = true;
            isUpdatePhone = true;
            // Assume the gender is unchanged unless the label check below finds a different one.
            pendingSex = userSex;
            // The phone number is required and must pass isMobileNO before any change check runs.
            if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
                ToastUtils.show(UpdateProfileActivity.this, "请您输入手机号");
            }else if(!isMobileNO(etPhone.getText().toString().trim())){
                ToastUtils.show(UpdateProfileActivity.this, "请您输入正确的手机号");
            }else {
                // Nickname counts as unchanged when both the field and the baseline are empty, or
                // when both are present and equal. For example, baseline "Tom" and field "Tom "
                // trims to equal, so the flag is cleared.
                if (!TextUtils.isEmpty(etNickname.getText().toString().trim())
                        && !TextUtils.isEmpty(defaultNickName)){
                    if(defaultNickName.equals(etNickname.getText().toString().trim())){
                        isUpdateNickname = false;
                    }
                }else if (TextUtils.isEmpty(etNickname.getText().toString().trim())
                        && TextUtils.isEmpty(defaultNickName)){
                    isUpdateNickname = false;
                }
                // If the label is empty, this check is skipped and isUpdateSex stays true.
                // Example: userSex "1" with label "女" gives sexStr "2", which differs, so
                // pendingSex becomes "2" and the flag stays set.
                if (!TextUtils.isEmpty(etSex.getText().toString().trim())) {
                    String sexStr = "";
                    if("男".equals(etSex.getText().toString().trim())){
                        sexStr = "1";
                    }
                    if("女".equals(etSex.getText().toString().trim())){
                        sexStr = "2";
                    }
                    if((!TextUtils.isEmpty(sexStr) && !TextUtils.isEmpty(userSex))
                            && userSex.equals(sexStr)){
                        isUpdateSex = false;
                    } else if((TextUtils.isEmpty(sexStr)
                            && TextUtils.isEmpty(userSex))){
                        isUpdateSex = false;
                    } else {
                        pendingSex = sexStr;
                    }
                }
                // Same equal-or-both-empty test as the nickname, against the phone loaded at
                // start.
                if (!TextUtils.isEmpty(etPhone.getText().toString().trim())
                        && !TextUtils.isEmpty(userPhone)){
                    if(userPhone.equals(etPhone.getText().toString().trim())){
                        isUpdatePhone = false;
                    }
                }else if (TextUtils.isEmpty(etPhone.getText().toString().trim())
                        && TextUtils.isEmpty(userPhone)){
                    isUpdatePhone = false;
                }
                if(isUpdateNickname || isUpdateSex || isUpdatePhone){
                    // The body carries every non-empty field, not only the changed ones;
                    // pendingSex still holds the old code when the gender did not change.
                    UserMessage userMsg = new UserMessage();
                    if (!TextUtils.isEmpty(etNickname.getText().toString().trim())) {
                        userMsg.setNickname(etNickname.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(etPhone.getText().toString().trim())) {
                        userMsg.setPhone(etPhone.getText().toString().trim());
                    }
                    if (!TextUtils.isEmpty(pendingSex)) {
                        userMsg.setGender(pendingSex);
                    }
                    userMsg.setUserId(uuid);
                    LogMgr.d("UUUUUUU" + FastJsonUtils.toJson(userMsg));
                    // The progress bar is shown before the asynchronous post, and both
                    // httpResponse callbacks hide it.
                    showProgressbar();
                    httpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/visitor/updateMessage",
                            FastJsonUtils.toJson(userMsg), "update info",
                            new OkHttpCallBack(this, httpResponse));
                }
            }
        }
    }

    private void initImgDialog() {
        // Builds a bottom sheet whose three buttons call onClick in this activity: camera, gallery
        // and cancel.
        View contentView = getLayoutInflater().inflate(R.layout.dialog_bottom_list, null);
        contentView.findViewById(R.id.dialog_bottom_list_btn1).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_bottom_list_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.dialog_bottom_list_btn2).setOnClickListener(this);
        mImgDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        mImgDialog.setContentView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = mImgDialog.getWindow();
        window.setWindowAnimations(R.style.bottom_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog to the bottom edge, and
        // onWindowAttributesChanged applies the edited attributes.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mImgDialog.onWindowAttributesChanged(wl);
    }

    /**
     * Returns true only when external storage is available and the avatar folder exists or could
     * be created; exceptions give false. The camera file is named only on success, and isTake does
     * not change what is done.
     */
    public boolean createPicFileDir(boolean isTake) {
        boolean isAvailable = false;
        if (FileUtils.externalMemoryAvailable()) {
            mTakePictrueDir = new File(Constant.APP_FILE_PATH + "avatar");

            try {
                if (!mTakePictrueDir.exists()) {
                    if (mTakePictrueDir.mkdirs()) {
                        isAvailable = true;
                    }
                } else {
                    isAvailable = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isAvailable) {
                mTakePictrueFile = new File(mTakePictrueDir, "takePhoto.png");
                LogMgr.d("EditUserInfoActivity",
                        "==>EditUserInfoActivity::createPicFileDir()::picture path::" + mTakePictrueFile.getAbsolutePath());
            }

        }
        return isAvailable;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so the flow stops at whichever step the user
        // left.
        if (resultCode == RESULT_OK) {
            Uri uri;
            switch (requestCode) {
                case REQUEST_CODE_TAKE_PICTURE:
                    uri = Uri.fromFile(mTakePictrueFile);
                    cropPhoto(uri);
                    break;
                case REQUEST_CODE_PHOTO_ALBUM:
                    try {
                        // A gallery result without data throws here, and the error is printed
                        // instead of passed on.
                        uri = data.getData();
                        cropPhoto(uri);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    break;
                case CROP_PHOTO_REQUEST_CODE:
                    try {
                        Bitmap bitmap = (Bitmap) data.getParcelableExtra("data");
                        // Scales to 100 times the screen density on each side; for example, a
                        // density of 2.0 gives 200×200 pixels.
                        Bitmap bitmapTemp = Bitmap.createScaledBitmap(bitmap, (int) (100 * getScreenDensity()),
                                (int) (100 * getScreenDensity()),
                                true);
                        // createScaledBitmap can return the same object when no scaling is needed,
                        // so the source is recycled only when it is a separate bitmap.
                        if (bitmapTemp != bitmap) {
                            bitmap.recycle();
                        }
                        String filePath = null;
                        avatarName = "user_img_cropPhoto.png";
                        FileOutputStream fos = null;
                        // The cropped image always overwrites the same file in the avatar folder.
                        File file = new File(mTakePictrueDir, avatarName);
                        try {
                            fos = new FileOutputStream(file);
                            bitmapTemp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (Exception e) {
                                }
                            }
                            if (bitmapTemp != null) {
                                bitmapTemp.recycle();
                            }
                        }
                        // The stream is closed and the bitmap recycled before the path is handed
                        // to the upload.
                        filePath = file.getAbsolutePath();
                        uploadImg(filePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪
     */
    public void cropPhoto(Uri uri) {
        // Asks the crop activity for a square image of the same density-scaled size that
        // onActivityResult scales to, returned inline as "data".
        int zoom = (int) (100 * getScreenDensity());
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("outputX", zoom);
        intent.putExtra("outputY", zoom);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_PHOTO_REQUEST_CODE);
    }

    private void uploadImg(String fileDir) {
        if (!TextUtils.isEmpty(fileDir)) {
            // The path is recorded before the request so that the success callback can read the
            // same file back.
            avatarFilePath = fileDir;
            LogMgr.d("upLoadImgupfileDir==" + fileDir);
            httpUtils.uploadFile("http://203.0.113.10:8081/swportal/api/upload/ParserUploadFile", new File(fileDir),
                    new OkHttpCallBack(this, updateAvatarResponse));
        }
    }

    IOkHttpResponse updateAvatarResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            ToastUtils.show(UpdateProfileActivity.this, "更新头像失败");
        }

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            // Treats the response object's string form as the new avatar URL, then updates the
            // view, the saved preference and the chat avatar.
            if (httpResponseBody != null &&
                    !TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                avatarUrl = httpResponseBody.getObj().toString();
                user.setHeadurl(avatarUrl);
                imageLoader.displayImage(avatarUrl, ivAvatar, options);
                ToastUtils.show(UpdateProfileActivity.this, "更新头像成功");
                sp.setPrefString("userAvatar", avatarUrl);
                // The file is read on the callback's thread, and only the chat upload runs on the
                // new thread.
                final byte[] picByte = FileUtils.getBytes(avatarFilePath);
                new Thread() {
                    @Override
                    public void run() {
                        DemoHelper.getInstance().getUserProfileManager().uploadUserAvatar(picByte);
                        super.run();
                    }
                }.start();
            }
        }
    };

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int id = group.getCheckedRadioButtonId();
        // Sets the visible label, which is what updateProfile reads, then closes the dialog; the
        // gender on user is not used by the save request.
        if (R.id.rb_male == id) {
            user.setGender("1");
            etSex.setText("男");
        }
        if (R.id.rb_female == id) {
            user.setGender("2");
            etSex.setText("女");
        }
        sexDialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Moves the cursor to the end of the text so that editing continues after the existing
     * characters.
     */
    private void setSelection(Editable editText) {
        Spannable spstr2 = editText;
        if (spstr2 instanceof Spannable) {
            Spannable spanText2 = (Spannable) spstr2;
            Selection.setSelection(spanText2, spstr2.length());
        }
    }

    private boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits starting with 1 and then 3, 5, 7 or 8. For example,
        // "13812345678" matches and "12812345678" does not.
        String telRegex = "[1][3578]\\d{9}";
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }
}
