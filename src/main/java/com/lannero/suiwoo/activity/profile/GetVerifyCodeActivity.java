/*
 * Takes a phone number and an SMS code, then either checks the code and opens the password reset
 * screen (flag 1) or submits a phone number change (flag 2), with the mode read from the launching
 * intent's flags. Requesting a code validates the number, posts it with a type that depends on the
 * mode, and starts a countdown that locks the code button. A text watcher records whether both
 * fields are filled, and only the password path checks that record. A successful phone change logs
 * the user out and finishes with RESULT_OK, and a reset screen that returns RESULT_OK also closes
 * this screen.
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
import android.widget.EditText;
import android.widget.ImageView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.StringUtils;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 获取验证码
 * 修改密码/修改手机号码
 *
 */

public class GetVerifyCodeActivity extends SuiWooBaseActivity {

    private ImageView ivBack;
    private EditText etPhone;
    private EditText etCode;
    private Button btnVerify;
    private Button btnGetCode;

    /**
     * Kept by textWatcher: true only while both trimmed fields are non-empty.
     */
    private boolean isInput;

    /**
     * Both timer callbacks act only while this is true.
     */
    private boolean isDead = true;
    /**
     * Static, so it outlives a single screen: each tick stores the milliseconds left, onFinish
     * restores 60000, and the next timer starts from whatever value was last stored.
     */
    private static long remainingTime = 60000; //获取验证码剩余时间
    /**
     * Stays 0 when the intent flags are not positive; the verify button then does nothing.
     */
    private int flag; //1-修改密码,2-修改手机号码
    private static final int REQUEST_RESET_PWD = 1;
    private boolean isResetSubmit = false;
    private OkHttpUtils httpUtils;
    public static final int FLAG_UPDATE_PWD = 1;
    public static final int FLAG_UPDATE_PHONE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_verify_code);
        initView();
        setListener();
        httpUtils = new OkHttpUtils();
    }

    private void initView() {
        //判断修改密码还是修改手机号码
        if (null != getIntent() && getIntent().getFlags() > 0) {
            flag = getIntent().getFlags();
        }
        ivBack = (ImageView) findViewById(R.id.iv_back);
        etPhone = (EditText) findViewById(R.id.et_login_name);
        etCode = (EditText) findViewById(R.id.et_code);
        btnVerify = (Button) findViewById(R.id.btn_verify);
        btnGetCode = (Button) findViewById(R.id.btn_getcode);
        // Both supported modes relabel the verify button as submit.
        if (FLAG_UPDATE_PWD == flag || FLAG_UPDATE_PHONE == flag) {
            btnVerify.setText(getResources().getString(R.string.title_text_submit));
        }
    }

    private void setListener() {
        ivBack.setOnClickListener(onClickListener);
        btnGetCode.setOnClickListener(onClickListener);
        btnVerify.setOnClickListener(onClickListener);
        etPhone.addTextChangedListener(textWatcher);
        etCode.addTextChangedListener(textWatcher);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.btn_getcode:
                    //get code
                    String mPhone = etPhone.getText().toString().trim();
                    // An empty or malformed number only shows a toast, and no code is requested.
                    if (verifyPhone(mPhone)) {
                        //发送验证码
                        getCode(mPhone);
                    }
                    break;
                case R.id.btn_verify:
                    //verify input
                    if (FLAG_UPDATE_PWD == flag) {
                        // The password path needs both fields filled; the phone path relies on
                        // updatePhone's own checks.
                        if (isInput) {
                            verifyCode();
                        }
                    }
                    if (FLAG_UPDATE_PHONE == flag) {
                        //update phone
                        updatePhone();
                    }
                    break;
            }
        }
    };

    private void getCode(String mPhone) {
        UserRequestBean user = new UserRequestBean();
        user.vcPhone = mPhone;
        if (FLAG_UPDATE_PWD == flag) {
            // The type string depends on the mode; with flag 0 it is left unset.
            user.vcType = "2";
        }
        if (FLAG_UPDATE_PHONE == flag) {
            user.vcType = "3";
        }
        showProgressbar();
        httpUtils.enqueueAsyPost("http://portal.example/swportal/api/captcha/get", FastJsonUtils.toJson(user),
                "getPhoneCode", new OkHttpCallBack(GetVerifyCodeActivity.this, getCodeResponse));
        //定时器构造
        TimeCount time = new TimeCount(remainingTime, 1000);
        time.start(); //开始计时
    }

    IOkHttpResponse getCodeResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            if (null != response) {
                ToastUtils.show(GetVerifyCodeActivity.this,
                        "短信已经发送到手机上，请注意查收");
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    /**
     * 获取验证码计时
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Unlocks the button and restores the full 60000 ms for the next request.
            if (isDead) {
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
                // Saves the time left so a later timer resumes from it; e.g. 45000 ms left shows
                // "45s".
                remainingTime = millisUntilFinished;
                btnGetCode.setBackgroundResource(R.drawable.bg_button_shape_blue_light);
                btnGetCode.setText((millisUntilFinished / 1000) + "s");
            }
        }
    }

    /**
     * Posts the phone number and code only after verifyInput passes.
     */
    private void verifyCode() {
        //校验验证码
        String mPhone = etPhone.getText().toString().trim();
        String mCode = etCode.getText().toString().trim();
        if (verifyInput(mPhone, mCode)) {
            UserRequestBean user = new UserRequestBean();
            user.vcPhone = mPhone;
            user.vcCode = mCode;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://portal.example/swportal/external/authcode/getCheckCode", FastJsonUtils.toJson(user),
                    "user register", new OkHttpCallBack(GetVerifyCodeActivity.this, verifyResponse));
        }
    }

    IOkHttpResponse verifyResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            if (null != response) {
                // On success the label is reset, and in password mode the reset screen opens with
                // the phone number, for a result.
                btnVerify.setText(getResources().getString(R.string.title_text_submit));
                if (FLAG_UPDATE_PWD == flag) {
                    String phone = etPhone.getText().toString().trim();
                    startActivityForResult(new Intent(GetVerifyCodeActivity.this, ResetPasswordActivity.class)
                            .putExtra("phone", phone), REQUEST_RESET_PWD);
                }
            }
        }

        @Override
        public void onResponseFailed() {
            // A failed request only hides the progress bar.
            hideProgressbar();
        }
    };

    private void updatePhone() {
        //调用接口 修改手机号
        long userId = sp.getPrefLong("userId", -1);
        String mPhone = etPhone.getText().toString().trim();
        String mCode = etCode.getText().toString().trim();
        // Needs a stored id above 0 (the default is -1) and valid input; otherwise nothing is
        // sent.
        if (0 < userId && verifyInput(mPhone, mCode)) {
            UserRequestBean user = new UserRequestBean();
            user.userId = "" + userId;
            user.phone = mPhone;
            user.vcAuthCode = mCode;
            showProgressbar();
            httpUtils.enqueueAsyPost("http://portal.example/swportal/external/mine/modifyPhone", FastJsonUtils.toJson(user),
                    "user update phone", new OkHttpCallBack(GetVerifyCodeActivity.this, updatePhoneResponse));
        }
    }

    IOkHttpResponse updatePhoneResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            if (null != response) {
                ToastUtils.show(GetVerifyCodeActivity.this,
                        getResources().getString(R.string.toast_update_phone));
                //退出登录 重新登录
                logout();
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }
    };

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Shared by both fields, so every edit rechecks both and updates the button background
            // and isInput together.
            String username = etPhone.getText().toString().trim();
            String pwd = etCode.getText().toString().trim();
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(pwd)) {
                btnVerify.setBackgroundResource(R.drawable.bg_button_shape_blue);
                isInput = true;
            } else {
                btnVerify.setBackgroundResource(R.drawable.bg_button_disable);
                isInput = false;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_RESET_PWD:
                // Only RESULT_OK from the reset screen closes this one; any other result keeps it
                // open.
                if (RESULT_OK == resultCode) {
                    finish();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Empty and malformed numbers show the same toast; StringUtils.isMobileNO decides the format.
     */
    private boolean verifyPhone(String mPhone) {
        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone));
            return false;
        } else if (!StringUtils.isMobileNO(mPhone)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_phone));
            return false;
        } else {
            return true;
        }
    }

    /**
     * True only when the phone passes verifyPhone and the code is non-empty; the first failing
     * check shows its toast.
     */
    private boolean verifyInput(String mPhone, String mCode) {
        if (verifyPhone(mPhone)) {
            if (TextUtils.isEmpty(mCode)) {
                ToastUtils.show(this, getResources().getString(R.string.toast_input_code));
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
