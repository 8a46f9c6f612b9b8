/*
 * Signs a user in by phone and password or through third-party authorization, and can hand off to
 * registration. Typing in either field runs textWatcher, which sets isInput and recolors the login
 * button. A click on that button then validates the trimmed input and posts it asynchronously, and
 * loginResponse parses the returned user and logs that user into the IM service through
 * IMUserManager. onCreate must create httpUtils before initRecord, which posts a device access
 * record as soon as the screen opens. Registration is started for a result so that a successful
 * sign-up closes this screen too.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.RecordBean;
import com.lannero.suiwoo.bean.profile.UserProfileDetails;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.bean.profile.UserResponseBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.SystemUtil;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.support.umeng.UmengLoginManager;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录
 */
public class LoginActivity extends SuiWooBaseActivity {
    private EditText etUsername, etPwd;
    private TextView tvForgetPwd, tvRegister;
    private Button btnLogin;
    private ImageView ivLoginQQ, ivLoginWechat;
    private String mPhone, mPassword;

    private static final int REQUEST_CODE_REG = 1;
    /**
     * True only while both fields hold non-blank text after trimming; textWatcher keeps it current
     * and the login click checks it before calling login().
     */
    private boolean isInput;

    private OkHttpUtils httpUtils;
    private UmengLoginManager loginManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();
        // Must be assigned before initRecord() below, which posts through it; moving that call
        // above this line would dereference a null field.
        httpUtils = new OkHttpUtils();

        loginManager = UmengLoginManager.getInstance(this);

        initRecord();
    }

    private void initView() {
        etUsername = (EditText) findViewById(R.id.et_login_name);
        etPwd = (EditText) findViewById(R.id.et_login_pwd);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        btnLogin = (Button) findViewById(R.id.btn_login);
        ivLoginQQ = (ImageView) findViewById(R.id.iv_login_qq);
        ivLoginWechat = (ImageView) findViewById(R.id.iv_login_wechat);
    }

    private void setListener() {
        btnLogin.setOnClickListener(onClickListener);
        ivLoginQQ.setOnClickListener(onClickListener);
        ivLoginWechat.setOnClickListener(onClickListener);
        tvForgetPwd.setOnClickListener(onClickListener);
        tvRegister.setOnClickListener(onClickListener);

        etUsername.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
    }


    /**
     * Dispatches clicks by view id: forgot-password opens GetVerifyCodeActivity with a fixed flag,
     * register waits for a result under REQUEST_CODE_REG, login runs only when isInput is set, and
     * the two icons start third-party authorization through loginManager.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_forget_pwd:
                    startActivity(new Intent(LoginActivity.this, GetVerifyCodeActivity.class).setFlags(1));
                    break;
                case R.id.tv_register:
                    startActivityForResult(new Intent(LoginActivity.this, RegisterActivity.class), REQUEST_CODE_REG);
                    break;
                case R.id.btn_login:
                    if (isInput) {
                        login();
                    }

                    break;
                case R.id.iv_login_qq:
                    loginManager.auth(SHARE_MEDIA.QQ);
                    break;
                case R.id.iv_login_wechat:
                    loginManager.auth(SHARE_MEDIA.WEIXIN);
                    break;
            }
        }
    };

    /**
     * Reads and trims both fields, then posts a JSON UserRequestBean only if verifyInput passes;
     * the phone, the password and a fixed identity value are sent, and OkHttpCallBack routes the
     * reply to loginResponse.
     */
    private void login() {
        mPhone = etUsername.getText().toString().trim();
        mPassword = etPwd.getText().toString().trim();
        if (verifyInput(mPhone, mPassword)) {
            UserRequestBean user = new UserRequestBean();
            user.phone = mPhone;
            user.password = mPassword;
            user.identity = "1";
            LogMgr.d("login request==" + mPhone);
            showProgressbar();
            httpUtils.enqueueAsyPost("https://portal.example/portal/external/entrance/getLogin", FastJsonUtils.toJson(user), "user login", new OkHttpCallBack(this, loginResponse));

        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UMShareAPI first, whatever the request code, so that third-party
        // authorization started by loginManager can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_REG:
                // When RegisterActivity reports RESULT_OK, this screen closes as well rather than
                // remaining underneath it.
                if (RegisterActivity.RESULT_OK == resultCode) {
                    finish();
                }
                break;

        }
    }


    /**
     * Handles the login reply: the body's obj is turned into a string and parsed into
     * UserResponseBean. When its user field is present, it logs into the IM service with hxAccount
     * passed as both account arguments, and UserManagerListener receives this activity and the
     * parsed details.
     */
    IOkHttpResponse loginResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            if (body != null) {
                if (!TextUtils.isEmpty(body.getObj().toString())) {
                    String objStr = body.getObj().toString();
                    LogMgr.d("Login response==obj==" + objStr);
                    if (!TextUtils.isEmpty(objStr)) {
                        UserResponseBean user = FastJsonUtils.fromJson(objStr, UserResponseBean.class);
                        UserProfileDetails userDetails = user.user;
                        if (userDetails != null) {
                            IMUserManager.getInstance().login(userDetails.hxAccount, userDetails.hxAccount,
                                    new UserManagerListener(LoginActivity.this, userDetails));
                        }
                    }
                }
            }
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Runs after every edit in either field and rereads both, so the result depends on the
        // current pair rather than on the field that changed; e.g. "138" with "   " counts as
        // incomplete because the password trims to nothing.
        @Override
        public void afterTextChanged(Editable s) {
            String username = etUsername.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();

            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                btnLogin.setBackgroundResource(R.drawable.bg_button_shape_blue);
                isInput = true;
            } else {
                btnLogin.setBackgroundResource(R.drawable.bg_button_disable);
                isInput = false;
            }
        }


    };

    /**
     * Returns true only for a non-empty number accepted by StringUtils.isMobileNO, with a
     * different toast for the empty case and the malformed case.
     */
    private boolean verifyPhone(String mPhone) {
        boolean success = false;
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone));
        } else if (!StringUtils.isMobileNO(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone_right));
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Checks the phone first and only then the password, so at most one toast is shown; the
     * password must be 6 to 12 characters inclusive, so a 5-character password is rejected and a
     * 12-character one passes.
     */
    private boolean verifyInput(String mPhone, String mPassword) {
        boolean success = false;
        if (verifyPhone(mPhone)) {
            if (TextUtils.isEmpty(mPassword)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_pwd));
            } else if (mPassword.length() < 6 || mPassword.length() > 12) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_pwd));
            } else {
                success = true;
            }
        }
        return success;
    }

    /**
     * 上传记录
     */
    private void initRecord() {
        // Builds an access record keyed by the device id with fixed type values and posts it with
        // no response handler, so this class ignores its outcome; when SystemUtil returns an empty
        // id, nothing is sent.
        RecordBean mRecord = new RecordBean();
        String deviceId = SystemUtil.getDeviceId(this);
        if (!TextUtils.isEmpty(deviceId)) {
            mRecord.a_type = "2";
            mRecord.model_type = "2";
            mRecord.mac_address = deviceId;
            LogMgr.e("record===record===record===" + FastJsonUtils.toJson(mRecord));
            httpUtils.enqueueAsyPost("http://ops.example/Home/Common/access_record.html", FastJsonUtils.toJson(mRecord), "record list", new OkHttpCallBack(this, null));
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
