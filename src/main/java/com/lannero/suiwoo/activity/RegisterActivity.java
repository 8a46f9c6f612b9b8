/*
 * Registers a new user by phone number. The user requests an SMS code, fills in a password and the
 * code, and on submission the code's age is checked locally before a registration request is sent.
 * A successful registration immediately triggers a phone login with the same phone and password,
 * and a successful login parses the returned User and hands it to the IM user manager. Those
 * callbacks read the phone and password fields set in register(). A one-second CountDownTimer
 * throttles the resend button, and its remaining time is kept in a static field.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.user.User;
import com.lannero.suiwoo.bean.user.UserGetCode;
import com.lannero.suiwoo.bean.user.UserRegister;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.widget.CodeUtils;

/**
 * @desc:注册
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private Button mButtonGetCode, mButtonRegister;
    private ImageView mViewBack, mViewImageCode, mViewEyes;
    private EditText mEditPhone, mEditPassword, mEditPhoneCode, mEditImageCode;
    private LinearLayout mLinearLayoutTransparent;
    private CodeUtils mCodeUtils;
    private String mPhone, mPassword, mCode, mCodeBack;
    private OkHttpUtils httpUtils;
    /**
     * Static, so the time of the last code request outlives this screen within the process; it
     * stays 0 if no code was ever requested, which makes any submission look expired.
     */
    private static long verifyStartTime;
    private static long verifyEndTime;
    /**
     * Milliseconds left on the resend countdown. It is static and updated on every tick, so a new
     * request starts from the leftover value: leaving with 42 s left makes the next request start
     * a 42000 ms countdown. It is reset to 60000 when a countdown finishes.
     */
    private static long remainingTime = 60 * 1000;
    private boolean isDead = true;
    private static final int CALLBACK_FLAG_GETCODE = 0X01;
    private static final int CALLBACK_FLAG_REGISTER = 0X02;
    private Boolean isHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
        mCodeUtils = CodeUtils.getInstance();
        httpUtils = new OkHttpUtils();
    }

    private void initView() {
        mLinearLayoutTransparent = findViewById(R.id.linear_layout_transparent);
        // Drawable alpha runs 0 to 255, so 70 leaves the backdrop roughly 27 percent opaque.
        mLinearLayoutTransparent.getBackground().setAlpha(70);
        mViewBack = findViewById(R.id.image_back_reg);
        mViewBack.setOnClickListener(this);
        mButtonGetCode = findViewById(R.id.reg_get_cade);
        mButtonGetCode.setOnClickListener(this);
        mButtonRegister = findViewById(R.id.reg_button_register);
        mButtonRegister.setOnClickListener(this);
        mEditPhone = findViewById(R.id.edit_phone);
        mEditPhoneCode = findViewById(R.id.reg_txt_cade);
        mEditPassword = findViewById(R.id.reg_password);
        // Caps typing at 12 characters, matching the upper bound verifyInput checks after
        // trimming.
        mEditPassword.setFilters(new InputFilter[] {new InputFilter.LengthFilter(12)});
        mViewEyes = findViewById(R.id.image_eyes);
        mViewEyes.setOnClickListener(this);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            if (isDead) {
                // Restores the full minute so the next request counts down from the start, and
                // re-enables the button.
                remainingTime = 60000;
                mButtonGetCode.setClickable(true);
                mButtonGetCode.setText("获取验证码");
            }
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
            if (isDead) {
                mButtonGetCode.setClickable(false);
                remainingTime = millisUntilFinished;
                // Integer division shows whole seconds, so 41500 ms left reads as 41.
                mButtonGetCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back_reg:
                finish();
                break;
            case R.id.reg_get_cade:
                // This local shadows the mPhone field, so requesting a code does not set the phone
                // that the login callbacks later read.
                String mPhone = mEditPhone.getText().toString().trim();
                if (TextUtils.isEmpty(mPhone)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (! isMobileNO(mPhone)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Opens the five-minute window that verifyInput checks; it is taken when the
                // request is sent, not when the request succeeds.
                verifyStartTime = System.currentTimeMillis();
                UserGetCode user = new UserGetCode();
                user.setVcPhone(mPhone);
                user.setVcType("1");
                LogMgr.d("********************===="+FastJsonUtils.toJson(user));
                httpUtils.enqueueAsyPost("http://203.0.113.10:8081/portal/api/captcha/get", FastJsonUtils.toJson(user), "getPhoneCode", new OkHttpCallBack(this, getCodeResponse));
                // The countdown starts as soon as the request is queued, without waiting for the
                // reply, so it runs whatever the outcome.
                TimeCount time = new TimeCount(remainingTime, 1000);
                time.start();
                break;
            case R.id.image_eyes:
                // 显示或者隐藏密码
                if (isHidden) {
                    // isHidden true means the text is masked now, so this branch reveals it and
                    // swaps the icon; the flag flips after either branch.
                    mEditPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mViewEyes.setBackgroundResource(R.mipmap.eyes1);
                } else {
                    mEditPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mViewEyes.setBackgroundResource(R.mipmap.eyes);
                }
                isHidden = !isHidden;
                mEditPassword.postInvalidate();
                // 切换后将EditText光标置于末尾
                CharSequence charSequence = mEditPassword.getText();
                if (charSequence instanceof Spannable) {
                    Spannable spanText = (Spannable) charSequence;
                    Selection.setSelection(spanText, charSequence.length());
                }
                break;
            case R.id.reg_button_register:
                register();
                break;
            default:
                break;
        }
    }

    private void register() {
        // Kept in fields rather than locals because registerResponse and loginHttpResponse read
        // them after their requests return.
        mPhone = mEditPhone.getText().toString().trim();
        mPassword = mEditPassword.getText().toString().trim();
        mCode = mEditPhoneCode.getText().toString().trim();
        if (verifyInput(mPhone, mPassword, mCode)) {
            UserRegister user = new UserRegister();
            user.setLoginName(mPhone);
            user.setVcPassword(mPassword);
            user.setVcCode(mCode);
            // The progress bar stays up through the registration request, and registerResponse
            // hides it on either outcome.
            showProgressbar();
            httpUtils.enqueueAsyPost("http://203.0.113.10:8081/portal/api/visitor/phonereg", FastJsonUtils.toJson(user), "userregister", new OkHttpCallBack(this, registerResponse));
        }
    }

    private boolean verifyInput(String mPhone, String mPassword, String mCode) {
        // Checks run in order and stop at the first failure, so only one toast appears; for
        // example, an empty password with a bad phone reports the password. The method returns
        // true only when every check passes.
        boolean result = false;
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassword)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mCode)) {
            Toast.makeText(this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
        } else if (! isMobileNO(mPhone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if ((mPassword.length() < 6 || mPassword.length() > 12)) {
            Toast.makeText(this, "请输入6-12位的密码", Toast.LENGTH_SHORT).show();
        } else {
            verifyEndTime = System.currentTimeMillis();
            // 短信验证码5分钟内有效
            if ((verifyEndTime - verifyStartTime) > 300000L) {
                Toast.makeText(this, "您输入的短信验证码已失效，请重新获取", Toast.LENGTH_SHORT).show();
            } else {
                // The phone already passed isMobileNO above, so this yields true.
                result = isMobileNO(mPhone);
            }
        }
        return result;
    }

    private boolean isMobileNO(String mobiles) {
        String telRegex = "[1][3578]\\d{9}";//"[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中一个，"\\d{9}"代表后面是可以是0～9的数字，有9位
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            // matches() requires the whole string to fit, so "13812345678" passes, while
            // "12812345678" or a 12-digit number fails.
            return mobiles.matches(telRegex);
        }
    }

    IOkHttpResponse getCodeResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Any non-null body counts as sent, without its content being inspected, and a failure
            // shows nothing.
            if (body != null) {
                ToastUtils.show(RegisterActivity.this, "短信已经发送到手机上，请注意查收");
            }
        }

        @Override
        public void onResponseFailed() {

        }
    };

    IOkHttpResponse registerResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            hideProgressbar();
            if (body != null) {
                // The UserGetCode bean is reused as the login body, carrying the phone and
                // password captured in register(); the user type and login type are both sent as
                // "1".
                UserGetCode user = new UserGetCode();
                user.setLoginName(mPhone);
                user.setPassword(mPassword);
                user.setUserType("1");
                user.setVcLoginType("1");
                httpUtils.enqueueAsyPost("http://203.0.113.10:8081/portal/api/visitor/phonelogin", FastJsonUtils.toJson(user), "userLogin", new OkHttpCallBack(RegisterActivity.this, loginHttpResponse));
            }
        }

        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }
    };

    IOkHttpResponse loginHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The login result is acted on only when the body's obj renders to a non-empty string
            // that parses into a User.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

                    String objStr = body.getObj().toString();

                if (!TextUtils.isEmpty(objStr)) {
                    User responseUser = FastJsonUtils.fromJson(objStr, User.class);
                    if (responseUser != null) {
                        // Login platform 1 is set on the parsed user before it goes to the IM
                        // login, which uses the same phone and password as the new account.
                        responseUser.setLoginPlatform(1);
                        IMUserManager.getInstance().login(mPhone, mPassword, new UserManagerListener(RegisterActivity.this, responseUser));
                    }
                }

            }

        }

        @Override
        public void onResponseFailed() {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
