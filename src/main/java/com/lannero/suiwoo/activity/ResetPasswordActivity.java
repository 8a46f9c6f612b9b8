/*
 * Collects a new password twice and submits it to a server reset endpoint, along with the phone
 * number and verification code carried in the launching Intent. initView reads those extras once
 * at creation, so every reset request sends whatever the previous screen passed. The reset button
 * drives resetPassword, which posts asynchronously and hands the reply to httpResponse. On success
 * the server's message is toasted and the login screen is started.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.bean.user.UserGetCode;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mViewBack;
    private Button mButtonReset;
    private EditText mEditPassword;
    private EditText mEditSurePassword;
    private LinearLayout mLinearLayoutTransparent;

    /**
     * Trimmed text of the two password fields, read again on every reset tap.
     */
    private String mEditPss;
    private String mSurePass;

    /**
     * Filled from the "phone" and "code" extras in initView; null if the launching Intent did not
     * carry them, and sent in that state.
     */
    private String mPhone;
    private String mCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();

    }

    private void initView() {
        mLinearLayoutTransparent = (LinearLayout) findViewById(R.id.reset_password_transparent);
        // An alpha of 70 out of 255 leaves the overlay background roughly 27% opaque.
        mLinearLayoutTransparent.getBackground().setAlpha(70);
        mViewBack = (ImageView) findViewById(R.id.back_reset_password);
        mViewBack.setOnClickListener(this);
        mButtonReset = (Button) findViewById(R.id.reset_password_button);
        mButtonReset.setOnClickListener(this);
        mEditPassword = (EditText) findViewById(R.id.reset_edit_password);
        mEditSurePassword = (EditText) findViewById(R.id.reset_sure_password);

        mPhone = getIntent().getStringExtra("phone");
        mCode = getIntent().getStringExtra("code");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_reset_password:
                finish();
                break;
            case R.id.reset_password_button:
                resetPassword();
                break;
            default:
                break;
        }
    }

    //重置密码
    private void resetPassword() {
        mEditPss = mEditPassword.getText().toString().trim();
        mSurePass = mEditSurePassword.getText().toString().trim();
        // The check runs after trim, so a field holding only spaces counts as empty and only a
        // toast is shown. The server is contacted only when both fields contain text.
        if (TextUtils.isEmpty(mEditPss)){
            ToastUtils.show(this, "请输入新密码");
        }else{
            if (TextUtils.isEmpty(mSurePass)){
                ToastUtils.show(this, "请再次输入新密码");
            }else{
                //访问服务器重置密码
                UserGetCode user = new UserGetCode();
                // The first entry is sent as password and the second as vcVerifyPwd. The phone
                // extra becomes the login name.
                user.setLoginName(mPhone);
                user.setPassword(mEditPss);
                user.setVcCode(mCode);
                user.setVcVerifyPwd(mSurePass);

                // Shown before the request is queued, since the reply arrives later on the
                // callback.
                showProgressbar();

                String url = "http://203.0.113.10:8081/swportal/api/visitor/resetPwd";
                OkHttpUtils httpUtils = new OkHttpUtils();

                // The bean is serialized to JSON as the request body, and the reply is routed
                // through OkHttpCallBack to httpResponse.
                httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(user),
                        "userLogin", new OkHttpCallBack(this, httpResponse));
            }
        }
    }

    //创建回调接口调用
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");

            // Toasts the server's msg and opens LoginActivity. This activity is not finished here,
            // so it stays on the back stack under the login screen.
            ToastUtils.show(ResetPasswordActivity.this, body.getMsg());
            Intent intent = new Intent(ResetPasswordActivity.this,LoginActivity.class);
            startActivity(intent);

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
