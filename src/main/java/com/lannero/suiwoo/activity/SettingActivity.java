/*
 * Settings screen with back, an About page, and logout. Logout posts the stored user id to a
 * server endpoint. Only when that post succeeds does it log out of the IM session through
 * IMUserManager, using a UserManagerListener tied to this activity.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.user.UserExit;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.support.im.IMUserManager;
import com.lannero.suiwoo.support.im.UserManagerListener;
import com.lannero.suiwoo.widget.SexDialog;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    private TextView mViewExit;
    private ImageView mViewBack;
    private RelativeLayout mLayoutAbout;
    /**
     * Assigned in onCreate after init has wired the click listeners. Clicks are only delivered
     * after onCreate returns, so onClick always sees this field set.
     */
    private SuiWooSharedPreference sp;
    private SexDialog sexDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();

        sp = SuiWooSharedPreference.getSharedPreference();
        sexDialog = new SexDialog(this);
    }

    private void init() {
        mViewExit = (TextView) findViewById(R.id.per_exit);
        mViewExit.setOnClickListener(this);
        mViewBack = (ImageView) findViewById(R.id.per_back_img);
        mViewBack.setOnClickListener(this);
        mLayoutAbout = (RelativeLayout) findViewById(R.id.relativeLayout_about);
        mLayoutAbout.setOnClickListener(this);
    }

    // 处理点击事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.per_back_img:
                finish();
                break;
            case R.id.relativeLayout_about:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.per_exit:
                //退出登录注销JPush消息推送账号
                long userId = sp.getPrefLong("uuid");

                UserExit user = new UserExit();
                user.setUserId(userId+"");
                user.setUserType("1");

                OkHttpUtils httpUtils = new OkHttpUtils();
                // The UserExit bean is sent as a JSON body, and the reply reaches okHttpResponse
                // through OkHttpCallBack.
                httpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/jpush/deleteJPush", FastJsonUtils.toJson(user)
                        , "clean registerid", new OkHttpCallBack(SettingActivity.this,okHttpResponse));
                break;
            default:
                break;
        }
    }

    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // The IM logout runs only after the server post succeeds. If the post fails, the IM
            // session and this screen stay as they are.
            IMUserManager.getInstance().logout(new UserManagerListener(SettingActivity.this));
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
