/*
 * Checks a phone number by SMS code before handing off to the password reset screen. Requesting a
 * code validates the number, posts it with type "2", and starts a TimeCount that disables the
 * button and shows the seconds left. The code response stores the server's obj as mGetCode.
 * forgotPassword compares the typed code with mGetCode when one was received, then starts
 * ResetPasswordActivity with the phone and code. The countdown time lives in static fields, so it
 * is shared across instances of this screen.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.ResetPasswordActivity;
import com.lannero.suiwoo.bean.user.UserGetCode;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

public class ForgotPasswordActivity extends BaseActivity implements View.OnClickListener {
    private EditText mEditPhone;
    private EditText mEditSmsCode;
    private Button mButtonGetCode;
    private TextView mButtonForgotPassword;
    private ImageView mViewBack;
    private ImageView mViewImageCode;
    private EditText mEditImageCode;
    private LinearLayout mLinearLayoutTransparent;
    /**
     * onTick updates this value and onFinish resets it to 60000. A new timer starts from it, so a
     * timer started before the previous one finished begins from the last remaining value.
     */
    private static long remainingTime = 60 * 1000;//倒计时
    private static long verifyStartTime;//短信验证码最后一次获取的时间
    private static long verifyEndTime;
    /**
     * Both timer callbacks touch the button only while this is true.
     */
    private boolean isDead = true;
    /**
     * The obj string from the code response; it is null until a successful response arrives.
     */
    private String mGetCode;
    private String mPhone;
    private String mCode;
    private OkHttpUtils httpUtils;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        initView();
        httpUtils = new OkHttpUtils();
    }

    private void initView() {
        mLinearLayoutTransparent = (LinearLayout) findViewById(R.id.linear_layout_forgot);
        // Drawable alpha runs from 0 to 255, so 70 leaves the background mostly transparent.
        mLinearLayoutTransparent.getBackground().setAlpha(70);
        mViewBack = (ImageView) findViewById(R.id.forgot_password_back);
        mViewBack.setOnClickListener(this);
        mButtonForgotPassword = (TextView) findViewById(R.id.button_forgot_password);
        mButtonForgotPassword.setOnClickListener(this);
        mButtonGetCode = (Button) findViewById(R.id.forgot_get_code);
        mButtonGetCode.setOnClickListener(this);
        mEditSmsCode = (EditText) findViewById(R.id.forgot_sms_verify);
        // Caps the typed SMS code at 8 characters.
        mEditSmsCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
        mEditPhone = (EditText) findViewById(R.id.forgot_register_phone);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password_back:
                finish();
                break;
            case R.id.forgot_get_code:
                // This local shadows the mPhone field, which only forgotPassword sets.
                String mPhone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (!isMobileNO(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    verifyStartTime = System.currentTimeMillis();

                    UserGetCode user = new UserGetCode();
                    user.setVcPhone(mPhone);
                    user.setVcType("2");

                    showProgressbar();
                    //发送验证码
                    httpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/captcha/get", FastJsonUtils.toJson(user), "getPhoneCode", new OkHttpCallBack(ForgotPasswordActivity.this, getCodeResponse));

                    // The countdown starts as soon as the request is queued, not when it answers.
                    // With a 1000 ms interval the label changes about once a second.
                    TimeCount time = new TimeCount(remainingTime, 1000);
                    time.start();//开始执行
                }
                break;
            case R.id.button_forgot_password:
                forgotPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone first, then the code. If a code was received, a mismatch shows an error and
     * stops; for example, typing 1234 when mGetCode is 5678 stops here. Otherwise it opens the
     * reset screen with both values.
     */
    private void forgotPassword() {
        mPhone = mEditPhone.getText().toString().trim();
        mCode = mEditSmsCode.getText().toString().trim();

        if (TextUtils.isEmpty(mPhone)) {
            ToastUtils.show(ForgotPasswordActivity.this, "请输入手机号码");
        } else if (TextUtils.isEmpty(mCode)) {
            ToastUtils.show(ForgotPasswordActivity.this, "请输入短信验证码");
        } else if (!TextUtils.isEmpty(mGetCode)) {
            if (!mCode.equals(mGetCode)) {
                ToastUtils.show(ForgotPasswordActivity.this, "您输入的验证码不正确，请重新输入");
            } else {
                Intent intent = new Intent(this, ResetPasswordActivity.class);
                intent.putExtra("phone", mPhone);
                intent.putExtra("code", mCode);
                startActivity(intent);

            }

        } else {
            // When no code has been received, for example because the request failed or is still
            // pending, the typed code is passed on without a local comparison.
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("phone", mPhone);
            intent.putExtra("code", mCode);
            startActivity(intent);
        }
    }

    /**
     * On success this stores the returned obj as the expected code and tells the user the SMS was
     * sent; on failure it shows a retry prompt.
     */
    IOkHttpResponse getCodeResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("qqqqqqqqq===" + httpResponseBody.getMsg());
            if (httpResponseBody != null) {
                mGetCode = httpResponseBody.getObj().toString();
                ToastUtils.show(ForgotPasswordActivity.this, "短信已经发送到手机上，请注意查收");

            }
        }

        @Override
        public void onResponseFailed() {
            // The countdown already running keeps the button disabled until it finishes, even
            // after a failure.
            ToastUtils.show(ForgotPasswordActivity.this, "验证码获取失败，请重新获取");
        }
    };


    /**
     * 判断手机号码是否合法
     */
    private boolean isMobileNO(String mobiles) {
        // String.matches needs the whole input to match, so exactly 11 digits pass: 13812345678
        // does, while 138123456789 and 12812345678 don't.
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1,"[3578]"代表第二位可以为3、5、7、8中的一个
        //"\\d{9}"代表后面是可以是0～9的数字，有9位
        if (TextUtils.isEmpty(mobiles))
            return false;
        else
            return mobiles.matches(telRegex);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Locks the get-code button and counts down on it, then re-enables it and restores its label
     * when time runs out.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isDead) {
                remainingTime = 60 * 1000;
                mButtonGetCode.setClickable(true);
                mButtonGetCode.setText("获取验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isDead) {
                mButtonGetCode.setClickable(false);
                remainingTime = millisUntilFinished;
                // Whole seconds are shown by integer division; for example, 45300 ms shows as 45.
                mButtonGetCode.setText((millisUntilFinished / 1000) + "秒后重发");
            }
        }
    }

}
