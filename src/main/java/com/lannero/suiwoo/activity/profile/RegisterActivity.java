/*
 * Signs up a new user with phone, nickname, SMS code and password, and logs the new account into
 * the IM service on success. Editing any of the four fields reruns textWatcher, which sets
 * isInput. A register click then runs the full validation, including the agreement checkbox, and
 * posts the request, and registerResponse parses the returned user. Requesting a code posts the
 * phone and starts a TimeCount that counts the get-code button down once per second, sharing the
 * static remainingTime with later timers.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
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
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;

/**
 * 注册
 */
public class RegisterActivity extends SuiWooBaseActivity {
    private ImageView ivBack;
    private EditText etPhone, etNickName, etCode, etPwd;
    private CheckBox cbAgree;
    private Button btnGetCode, btnRegister;
    private TextView tvAgree;
    /**
     * Gates TimeCount's updates: ticks and finish change the button only while this is true.
     */
    private boolean isDead = true;

    private OkHttpUtils httpUtils;
    /**
     * True only when all four fields are non-blank after trimming; textWatcher sets it and the
     * register click checks it before calling register().
     */
    private boolean isInput;
    /**
     * Static, so it outlives this activity instance; each tick stores the milliseconds left and
     * onFinish restores 60000, and getCode uses this value as the next countdown length.
     */
    private static long remainingTime = 60000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        setListener();
        httpUtils = new OkHttpUtils();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_login_name);
        etCode = (EditText) findViewById(R.id.et_code);
        etPwd = (EditText) findViewById(R.id.et_pwd);
        btnRegister = (Button) findViewById(R.id.btn_reg);
        btnGetCode = (Button) findViewById(R.id.btn_getcode);
        cbAgree = (CheckBox) findViewById(R.id.cb_agree);
        tvAgree = (TextView) findViewById(R.id.tv_agree);
        etNickName = (EditText) findViewById(R.id.et_nick_name);
    }

    private void setListener() {
        ivBack.setOnClickListener(onClickListener);
        btnGetCode.setOnClickListener(onClickListener);
        btnRegister.setOnClickListener(onClickListener);
        tvAgree.setOnClickListener(onClickListener);
        cbAgree.setOnCheckedChangeListener(onCheckedChangeListener);

        etPhone.addTextChangedListener(textWatcher);
        etPwd.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
        etNickName.addTextChangedListener(textWatcher);
    }

    /**
     * Get-code validates only the phone before asking for a code; register runs only when isInput
     * is set; the agreement text opens AboutDetailsActivity with a fixed flag.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_getcode:
                    String mPhone = etPhone.getText().toString().trim();
                    if (verifyPhone(mPhone)) {
                        getCode(mPhone);
                    }
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_reg:
                    if (isInput) {
                        register();
                    }
                    break;
                case R.id.tv_agree:
                    startActivity(new Intent(RegisterActivity.this, AboutDetailsActivity.class).setFlags(3));
                    break;
            }
        }
    };

    /**
     * Only recolors the register button; verifyInput enforces the checked state separately.
     */
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                btnRegister.setBackgroundResource(R.drawable.bg_button_shape_blue);
            } else {
                btnRegister.setBackgroundResource(R.drawable.bg_button_disable);
            }
        }
    };


    /**
     * Logs the code reply and tells the user by toast that the SMS was sent; the reply's content
     * is not otherwise inspected.
     */
    IOkHttpResponse getCodeResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if (body != null) {
                LogMgr.d("get code response===" + body.getObj().toString());
                ToastUtils.show(RegisterActivity.this, "短信已经发送到手机上，请注意查收");
            }

        }
    };


    /**
     * Hides the progress bar on failure and on success alike. On success the obj string is parsed
     * into UserResponseBean, and when its user is present the account logs into the IM service
     * with hxAccount as both account arguments, as the login screen does.
     */
    IOkHttpResponse registerResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            hideProgressbar();

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            hideProgressbar();
            if (body != null) {
                LogMgr.d("register response===" + body.getObj().toString());
                String resObj = body.getObj().toString();
                if(!TextUtils.isEmpty(resObj)){
                    UserResponseBean user = FastJsonUtils.fromJson(resObj,UserResponseBean.class);
                    UserProfileDetails userDetails = user.user;
                    if (userDetails != null) {
                        IMUserManager.getInstance().login(userDetails.hxAccount, userDetails.hxAccount,
                                new UserManagerListener(RegisterActivity.this, userDetails));
                    }
                }
            }


        }
    };


    /**
     * Sends the phone with a fixed code type and starts the countdown together with the request,
     * without waiting for the reply; the countdown length is whatever remainingTime holds, 60000
     * ms unless an earlier timer left a smaller value.
     */
    private void getCode(String mPhone) {
        UserRequestBean user = new UserRequestBean();
        user.vcPhone = mPhone;
        user.vcType = "1";
        showProgressbar();
        httpUtils.enqueueAsyPost("https://portal.example/portal/api/captcha/get", FastJsonUtils.toJson(user), "getPhoneCode", new OkHttpCallBack(this, getCodeResponse));
        TimeCount time = new TimeCount(remainingTime, 1000);
        time.start();
    }

    /**
     * Trimmed field values go through verifyInput. Only when it passes is a JSON UserRequestBean
     * posted, carrying the nickname, phone, password, code and a fixed identity value, with the
     * reply routed to registerResponse.
     */
    private void register() {
        String mPhone = etPhone.getText().toString().trim();
        String mCode = etCode.getText().toString().trim();
        String mPassword = etPwd.getText().toString().trim();
        String mNickName = etNickName.getText().toString().trim();
        if (verifyInput(mPhone, mPassword,mCode,mNickName)) {
            UserRequestBean user = new UserRequestBean();
            user.nickname = mNickName;
            user.phone = mPhone;
            user.password = mPassword;
            user.vcAuthCode = mCode;
            user.identity = "1";
            LogMgr.d("reg=====reg=" + mPhone);

            showProgressbar();
            httpUtils.enqueueAsyPost("https://portal.example/portal/external/entrance/getRegistered", FastJsonUtils.toJson(user), "user register", new OkHttpCallBack(this, registerResponse));
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        // Rereads all four fields on every edit, so a single blank or whitespace-only field keeps
        // isInput false and the button in its disabled look.
        @Override
        public void afterTextChanged(Editable s) {
            String username = etPhone.getText().toString().trim();
            String pwd = etPwd.getText().toString().trim();
            String nickname = etNickName.getText().toString().trim();
            String code = etCode.getText().toString().trim();

            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(nickname)
                    && !TextUtils.isEmpty(code)) {
                btnRegister.setBackgroundResource(R.drawable.bg_button_shape_blue);
                isInput = true;
            } else {
                btnRegister.setBackgroundResource(R.drawable.bg_button_disable);
                isInput = false;
            }
        }
    };

    /**
     * Shows the same phone toast whether the number is empty or rejected by
     * StringUtils.isMobileNO.
     */
    private boolean verifyPhone(String mPhone) {
        boolean isPhone = false;
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone));
        } else if (!StringUtils.isMobileNO(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone));
        } else
            isPhone = true;
        return isPhone;
    }

    /**
     * Runs the checks in a fixed order and stops at the first failure, so at most one toast
     * appears. The order is phone, nickname present, password present, code present, password
     * length 6 to 12, nickname at most 10 characters, then the agreement box. E.g. a 4-character
     * password with an empty code reports the code first.
     */
    private boolean verifyInput(String mPhone, String mPassword,String mCode,String mNickName) {
        boolean success = false;
        if (verifyPhone(mPhone)) {
            if (TextUtils.isEmpty(mNickName)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_nick_name));
            } else if (TextUtils.isEmpty(mPassword)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_pwd));
            }else if (TextUtils.isEmpty(mCode)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_code));
            }else if (mPassword.length() < 6 || mPassword.length() > 12) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_pwd));
            }else if(mNickName.length()>10){
                ToastUtils.show(this, getResources().getString(R.string.toast_input_nick_num));
            } else {
                if (!cbAgree.isChecked()) {
                    ToastUtils.show(this, getResources().getString(R.string.toast_agree));
                } else {
                    success = true;
                }
            }
        }
        return success;
    }


    /**
     * Counts down from the given total in the 1000 ms steps passed by getCode, disabling the
     * get-code button and showing whole seconds left, then re-enabling it.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            if (isDead) {
                // Resets the shared length so the next request counts a full 60 seconds again.
                remainingTime = 60000;
                btnGetCode.setClickable(true);
                btnGetCode.setBackgroundResource(R.drawable.bg_button_shape_blue);
                btnGetCode.setText(getResources().getString(R.string.text_get_code));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isDead) {
                btnGetCode.setClickable(false);
                // Stored in the static field so that getCode starts any later timer from the time
                // left rather than from 60000.
                remainingTime = millisUntilFinished;
                btnGetCode.setBackgroundResource(R.drawable.bg_button_shape_blue_light);
                // Integer division truncates the milliseconds; e.g. 59420 left shows "59s".
                btnGetCode.setText((millisUntilFinished / 1000) + "s");
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
