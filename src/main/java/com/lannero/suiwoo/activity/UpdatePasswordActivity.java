/*
 * Lets a logged-in user change the password by posting the phone number and the old and new
 * passwords from the screen to a remote endpoint. A confirm click reads the stored user id, fills
 * a UserAlterPas, shows a progress bar and sends it as JSON asynchronously. The httpResponse
 * callback hides the progress bar and, on a non-null body, sends the user to LoginActivity and
 * closes this screen.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.user.UserAlterPas;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 修改密码

 */

public class UpdatePasswordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mViewBack;
    private Button mButtonAlter;

    private EditText mEditPhone;
    private EditText mEditOldPassword;
    private EditText mEditNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_password);
        initView();
    }

    /**
     * Only the back image and the confirm button get this activity as click listener; the three
     * text fields are just read on confirm.
     */
    private void initView() {
        mViewBack = (ImageView) findViewById(R.id.alter_pass_back);
        mViewBack.setOnClickListener(this);
        mButtonAlter = (Button) findViewById(R.id.button_alter_sure);
        mButtonAlter.setOnClickListener(this);
        mEditPhone = (EditText) findViewById(R.id.edit_phone_alter);
        mEditOldPassword = (EditText) findViewById(R.id.edit_old_password);
        mEditNewPassword = (EditText) findViewById(R.id.edit_new_password);
    }

    @Override

    public void onClick(View view) {
        switch (view.getId()){
            case R.id.alter_pass_back:
               finish();
                break;
            case R.id.button_alter_sure:
                int flag = 0;
                // A stored uuid of 0 or below leaves flag at 0, so the click does nothing and
                // shows no message.
                long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("uuid");
                if(0<userId){
                    flag = 1;
                }

                if(1 == flag){
                    // Values are trimmed but otherwise sent as entered, empty strings included.
                    String loginPhone =  mEditPhone.getText().toString().trim();
                    String oldPwd =  mEditOldPassword.getText().toString().trim();
                    String newPwd =  mEditNewPassword.getText().toString().trim();

                    UserAlterPas userAlterPas = new UserAlterPas();
                    userAlterPas.setUserId(userId);
                    userAlterPas.setPassword(newPwd);
                    // The user type is always the string "1" for this request.
                    userAlterPas.setUserType("1");
                    userAlterPas.setVcOldPwd(oldPwd);
                    userAlterPas.setLoginName(loginPhone);

                    // Shown before the post; both paths of httpResponse hide it again.
                    showProgressbar();

                    OkHttpUtils okHttpUtils = new OkHttpUtils();
                    okHttpUtils.enqueueAsyPost("http://203.0.113.10:8081/swportal/api/visitor/modifyPwd", FastJsonUtils.toJson(userAlterPas), "update pwd", new OkHttpCallBack(this,httpResponse));
                }
                break;
        }
    }

    /**
     * Created with the activity and handed to a new OkHttpCallBack on each confirm click.
     */
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            hideProgressbar();
            // A null body only hides the progress bar and leaves the user here; any non-null body
            // is treated as success without its contents being checked.
            if(null != responseBody){
                ToastUtils.show(UpdatePasswordActivity.this,  "您修改密码成功，请重新登陆");
                Intent intent = new Intent(UpdatePasswordActivity.this, LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the login screen does not
                // return here.
                finish();
            }

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
