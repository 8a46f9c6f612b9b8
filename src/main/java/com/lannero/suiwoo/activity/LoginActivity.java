/*
 * Lets a user sign in by phone number with either a password or an SMS code, chosen through a
 * radio group that sets loginTypeFlag and swaps the visible fields; in code mode the password box
 * holds the code. Requesting a code records verifyStartTime and starts a TimeCount that locks the
 * code button for up to a minute, and a later code login is refused once five minutes have passed.
 * login() validates the input and posts a UserGetCode to the server. OkHttpResponse then passes
 * the returned User to IMUserManager to sign in to chat. The WeChat icon starts Umeng
 * authorization instead.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.user.User;
import com.lannero.suiwoo.bean.user.UserGetCode;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.support.umeng.UmengLoginManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values of loginTypeFlag. Each login copies its value into OkHttpResponse, so the reply is
     * handled for the mode that was in effect when the request was sent.
     */
    private static final int LOGIN_TYPE_ACCOUNT = 1;//普通登陆
    private static final int LOGIN_TYPE_VERIFY_CODE = 2;//验证码登陆

    /**
     * Click counter for the login_phone text; whether it is odd or even decides whether the code
     * fields are shown.
     */
    public int count = 0;
    boolean isFirstIn = false;

    /**
     * Static, so the time of the last code request outlives this activity within the process. It
     * is still 0 if no code was requested, which makes any code login count as expired.
     */
    private static long verifyStartTime;
    private static long verifyEndTime;

    private RadioButton mRadioButton;
    private RadioButton mRadioPassWord;
    private Button mButtonResister;
    private RadioGroup mRadioGroup;

    private TextView mTvVerifyCode;
    private RelativeLayout mLayout;
    private View mView;
    /**
     * Static countdown length in ms, starting at 60,000. onTick lowers it, onFinish restores
     * 60,000, and getVerifyCode passes the current value to each new TimeCount.
     */
    private static long remainingtime = 60 * 1000;// 剩余的时间
    /**
     * While true, the timer callbacks update the code button; it starts true.
     */
    private boolean isDead = true;// 默认设置页面一进来验证码不是不可点击的状态
    private TextView mPhoneLogin;
    private ImageView ivWechat, ivQQ, ivSinaWeibo, ivBack;
    private Button mButtonLogin;//登录按钮
    private EditText mEditTextPhone;//手机号
    private EditText mEditTextPassword;//密码
    private TextView mViewForgotPassword;//忘记密码按钮
    private String mPhone;
    private String mPassword;

    private UmengLoginManager loginManager;

    private OkHttpUtils httpUtils;

    /**
     * Defaults to account login, to match the radio button checked in onCreate.
     */
    private int loginTypeFlag = LOGIN_TYPE_ACCOUNT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setListener();
        // Checked before the change listener is attached, so the listener does not run for this
        // first state; the default of loginTypeFlag already matches it.
        mRadioButton.setChecked(true);
        //微信，qq，微博第三方登录manager
        loginManager = UmengLoginManager.getInstance(this);
        httpUtils = new OkHttpUtils();

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                /**
                 * 登陆切换
                 */
                //个人账号登陆
                if (arg1 == mRadioButton.getId()) {
                    // Account mode hides the code button and its row and restores the password
                    // hint.
                    loginTypeFlag = LOGIN_TYPE_ACCOUNT;
                    mTvVerifyCode.setVisibility(View.GONE);
                    mLayout.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    mPhoneLogin.setVisibility(View.VISIBLE);
                    mEditTextPassword.setHint(new SpannableString("密码"));
                }
                //验证码动态登录
                if (arg1 == mRadioPassWord.getId()) {
                    // Code mode reuses mEditTextPassword for the SMS code, which login() then
                    // sends as vcCode.
                    loginTypeFlag = LOGIN_TYPE_VERIFY_CODE;
                    mTvVerifyCode.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    mPhoneLogin.setVisibility(View.GONE);
                    mEditTextPassword.setHint(new SpannableString("验证码"));
                }
            }
        });

    }

    private void initView() {

        mRadioButton = (RadioButton) findViewById(R.id.radio_zhanghao);
        mRadioPassWord = (RadioButton) findViewById(R.id.radio_dongtai);
        mButtonResister = (Button) findViewById(R.id.resister);
        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);

        mTvVerifyCode = (TextView) findViewById(R.id.text_yzm);
        mLayout = (RelativeLayout) findViewById(R.id.relativelayout);
        mView = (View) findViewById(R.id.view);

        mPhoneLogin = (TextView) findViewById(R.id.login_phone);
        ivWechat = (ImageView) findViewById(R.id.iv_wechat_login);
        ivQQ = (ImageView) findViewById(R.id.iv_qq_login);
        ivSinaWeibo = (ImageView) findViewById(R.id.iv_sina_login);
        ivBack = (ImageView) findViewById(R.id.login_back);

        mButtonLogin = (Button) findViewById(R.id.login_button);
        mEditTextPhone = (EditText) findViewById(R.id.edit_login_phone);
        mEditTextPassword = (EditText) findViewById(R.id.edit_login_password);
        mViewForgotPassword = (TextView) findViewById(R.id.forgot_password_txt);
    }

    //设置监听
    private void setListener() {
        ivWechat.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivSinaWeibo.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mPhoneLogin.setOnClickListener(this);
        mButtonResister.setOnClickListener(this);
        mButtonLogin.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        mViewForgotPassword.setOnClickListener(this);
        mTvVerifyCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_back:
                finish();
                break;
            case R.id.text_yzm://获取验证码
                getVerifyCode();
                break;
            case R.id.login_phone://国际手机号相关
                // Odd counts show the code button and its row, and even counts hide them: the
                // first tap makes count 1 and shows them. This does not change loginTypeFlag.
                count++;
                if (count % 2 == 0) {
                    mTvVerifyCode.setVisibility(View.GONE);
                    mLayout.setVisibility(View.GONE);
                    mView.setVisibility(View.GONE);
                    mPhoneLogin.setText("国际手机号登陆");
                } else {
                    mTvVerifyCode.setVisibility(View.VISIBLE);
                    mLayout.setVisibility(View.VISIBLE);
                    mView.setVisibility(View.VISIBLE);
                    mPhoneLogin.setText("普通登陆");
                }
                break;
            case R.id.forgot_password_txt://忘记密码
                startActivity(new Intent(LoginActivity.this, ForgotPasswordActivity.class));
                break;
            case R.id.login_button:
                login(loginTypeFlag);//登录
                break;
            case R.id.resister:
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
                break;
            case R.id.iv_wechat_login://使用微信登陆
                // Umeng authorization starts and this screen closes at once, without waiting here
                // for the result.
                loginManager.auth(SHARE_MEDIA.WEIXIN);
                this.finish();
                break;
        }
    }

    /**
     * 登录
     */
    private void login(int loginTypeFlag) {
        // These are stored in fields because OkHttpResponse later uses mPhone for the chat login,
        // and in account mode uses mPassword as the stored password.
        mPhone = mEditTextPhone.getText().toString().trim();
        mPassword = mEditTextPassword.getText().toString().trim();
        if (!verifyInput(mPhone, mPassword, loginTypeFlag)) {
            return;
        }
        UserGetCode user = new UserGetCode();
        user.setLoginName(mPhone);//设置名字
        user.setUserType("1");//设置用户类型
        // Account mode sends vcLoginType "1" with the password. Code mode sends vcLoginType "2",
        // the code as vcCode and vcType "3", the same vcType used when the code was requested.
        if (LOGIN_TYPE_ACCOUNT == loginTypeFlag) {
            user.setVcLoginType("1");
            user.setPassword(mPassword);
        }
        if (LOGIN_TYPE_VERIFY_CODE == loginTypeFlag) {
            user.setVcCode(mPassword);
            user.setVcLoginType("2");
            user.setVcType("3");
        }
        //设置需要提交给服务器的信息
        showProgressbar();
        httpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/visitor/phonelogin",
                FastJsonUtils.toJson(user), "userLogin", new OkHttpCallBack(this, new OkHttpResponse(loginTypeFlag)));
    }

    /**
     * 验证手机格式
     *
     * @param mobiles
     * @return
     */
    private boolean isMobileNO(String mobiles) {
        // For example "13812345678" matches, while "12812345678" fails on the second digit and a
        // 10-digit number fails on length.
        String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        } else {
            return mobiles.matches(telRegex);
        }
    }

    //获取验证信息
    private boolean verifyInput(String phone, String password, int loginTypeFlag) {
        // 判断输入框中是否有输入内容
        if (TextUtils.isEmpty(phone)) {
            // The first failing check shows its toast and the method reaches return false. The
            // checks run in this order: empty phone, empty password or code, phone format, then
            // length (6 to 12 characters for a password, exactly 6 for a code).
            Toast.makeText(LoginActivity.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(password)) {
            if (LOGIN_TYPE_VERIFY_CODE == loginTypeFlag) {
                Toast.makeText(LoginActivity.this, "请输入短信验证码", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
            }
        } else if (!isMobileNO(phone)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (LOGIN_TYPE_ACCOUNT == loginTypeFlag && (password.length() < 6 || password.length() > 12)) {
            Toast.makeText(LoginActivity.this, "请输入6-12位的密码", Toast.LENGTH_SHORT).show();
        } else if (LOGIN_TYPE_VERIFY_CODE == loginTypeFlag && password.length() != 6) {
            Toast.makeText(LoginActivity.this, "请输入6位的短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            //短信登录的验证
            if (LOGIN_TYPE_VERIFY_CODE == loginTypeFlag) {
                // If the code was requested at time t and login is tried at t + 300,001 ms, the
                // difference exceeds 5 × 60 × 1000 and the login is refused.
                verifyEndTime = System.currentTimeMillis();
                if ((verifyEndTime - verifyStartTime) > 5 * 60 * 1000) {
                    Toast.makeText(LoginActivity.this, "您输入的短信验证码已失效，请重新获取", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            // The phone format was already checked above, so this returns true here.
            return isMobileNO(phone);
        }
        return false;
    }

    /*
     * 获取验证码
     */
    private void getVerifyCode() {
        // This is a local variable, so a code request does not update the mPhone field.
        String mPhone = mEditTextPhone.getText().toString().trim();
        // 判断输入框中是否有输入内容
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
        } else if (!isMobileNO(mPhone)) {
            Toast.makeText(LoginActivity.this, "请输入正确的手机号",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Recorded before the request is sent, so the five-minute expiry counts from the tap,
            // whether or not the SMS arrives.
            verifyStartTime = System.currentTimeMillis();

            UserGetCode user = new UserGetCode();//创建新的User类对象
            user.setVcPhone(mPhone);//设置电话
            user.setVcType("3");//设置类型
            httpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/captcha/get", FastJsonUtils.toJson(user),
                    "login  getPhoneCode", new OkHttpCallBack(this, getCodeResponse));
            //验证码计时器
            TimeCount time = new TimeCount(remainingtime, 1000);
            time.start();
        }

    }

    //取得验证码的
    IOkHttpResponse getCodeResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            // Only a non-null body triggers the confirmation toast.
            if (response != null) {
                ToastUtils.show(LoginActivity.this, "短信已经发送到手机上，请注意查收");
            }
        }

        @Override
        public void onResponseFailed() {
            ToastUtils.show(LoginActivity.this, "验证码获取失败，请重新获取");
        }
    };

    //验证键的时间倒计时
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the full 60,000 ms and makes the button clickable again so a new code can
            // be requested.
            if (isDead) {
                remainingtime = 60 * 1000;
                mTvVerifyCode.setClickable(true);
                mTvVerifyCode.setText("获取验证码");
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the button and saves the time left: for example, millisUntilFinished of 42,500
            // shows "42秒后重发" and stores 42,500 in remainingtime.
            if (isDead) {
                mTvVerifyCode.setClickable(false);
                remainingtime = millisUntilFinished;
                mTvVerifyCode.setText(millisUntilFinished / 1000 + "秒后重发");
            }
        }
    }


    /**
     * Handles the login reply for the mode captured at construction, because the activity's
     * loginTypeFlag may change before the reply arrives.
     */
    class OkHttpResponse implements IOkHttpResponse {

        private int loginTypeFlag;

        public OkHttpResponse(int loginTypeFlag) {
            this.loginTypeFlag = loginTypeFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            // An empty body or an empty obj string ends handling without a message.
            if (response == null || TextUtils.isEmpty(response.getObj().toString())) {
                return;
            }
            String objStr = response.getObj().toString();

            // 返回的用户数据含有密码，不写入日志
            LogMgr.d("Login response==obj== received");
            //需要解析Json格式的数据，返回User类型
            if (!TextUtils.isEmpty(objStr)) {
                User responseUser = FastJsonUtils.fromJson(objStr, User.class);
                if (responseUser != null) {
                    // In account mode the typed password replaces vcPwd in the parsed user; in
                    // code mode the vcPwd sent back by the server is kept. Either value goes to
                    // IMUserManager together with mPhone, and UserManagerListener receives the
                    // user.
                    if (LOGIN_TYPE_ACCOUNT == loginTypeFlag) {
                        responseUser.setVcPwd(mPassword);
                    }
                    responseUser.setLoginPlatform(1);
                    IMUserManager.getInstance().login(mPhone, responseUser.getVcPwd(), new UserManagerListener(LoginActivity.this, responseUser));
                }
            }
        }

        @Override
        public void onResponseFailed() {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
