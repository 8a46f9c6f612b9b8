/*
 * Changes the password of the logged-in user, whose id is read from preferences under "userId".
 * The title's back image and the submit button share one click listener. Submit runs updatePwd,
 * which validates the three fields and then posts the user id, the old password and the new one as
 * JSON. A successful reply shows a toast, logs the user out, returns RESULT_OK and closes the
 * screen.
 */
package com.lannero.suiwoo.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.profile.UserRequestBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

public class UpdatePasswordActivity extends SuiWooBaseActivity
{
    private EditText etOldPwd;
    private EditText etNewPwd;
    private EditText etNewConfirmPwd;
    private Button btnSubmit;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_update_password);
        initTitle();
        initView();
    }

    private void initView()
    {
        etOldPwd = (EditText)findViewById(R.id.et_pwd_old);
        etNewPwd = (EditText)findViewById(R.id.et_pwd_new);
        etNewConfirmPwd = (EditText)findViewById(R.id.et_pwd_new_confirm);
        btnSubmit = (Button)findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(onClickListener);

    }

    private void initTitle()
    {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        // The back image is wired here rather than in initView because initTitleView supplies it.
        titleLeftImage.setOnClickListener(onClickListener);
        titleText.setText(getResources().getString(R.string.title_activity_updatepwd));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.left_image:

                    finish();
                    break;
                case R.id.btn_submit:
                    //提交
                    updatePwd();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 修改密码
     */
    private void updatePwd()
    {
        // -1 is the default for a missing id, and requests go out only for ids above zero.
        // verifyInput runs first, so its toasts appear even when no user is stored, and a valid
        // form with no user sends nothing.
        long userId = sp.getPrefLong("userId", -1L);
        if (verifyInput() && 0 < userId)
        {
            UserRequestBean user = new UserRequestBean();
            user.userId = userId + "";
            // The old password travels in the password field and the new one in vcNewPwd.
            user.password = etOldPwd.getText().toString().trim();
            user.vcNewPwd = etNewPwd.getText().toString().trim();
            LogMgr.d("update pwd request");
            showProgressbar();
            OkHttpUtils httpUtils = new OkHttpUtils();
            httpUtils.enqueueAsyPost("http://portal.example/portal/external/mine/modifyPwd",
                    FastJsonUtils.toJson(user), "update pwd", new OkHttpCallBack(this, httpResponse));
        }

    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(final HttpResponseBody body)
        {
            hideProgressbar();
            // A null body leaves the user logged in and the screen open, with the progress bar
            // already hidden.
            if (body != null)
            {
                ToastUtils.show(UpdatePasswordActivity.this,
                    getResources().getString(R.string.toast_update_pwd_succ));
                // logout runs before finish, so the caller receives RESULT_OK only after the
                // session has been ended.
                logout();
                setResult(RESULT_OK);
                finish();
            }

        }

        @Override
        public void onResponseFailed()
        {
            hideProgressbar();
        }
    };

    /**
     * Checks in a fixed order: the old, new and confirm fields are filled, new equals confirm,
     * then every length is within 6 to 12 after trimming. The first rule that fails shows its
     * toast, and the method returns false.
     */
    private boolean verifyInput()
    {
        boolean result = false;
        String oldPwd = etOldPwd.getText().toString().trim();
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdConfirm = etNewConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(oldPwd))
        {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_oldpwd));
        }
        else if (TextUtils.isEmpty(newPwd))
        {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_newpwd));
        }
        else if (TextUtils.isEmpty(newPwdConfirm))
        {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_confirmpwd));
        }
        else if (!newPwd.equals(newPwdConfirm))
        {
            ToastUtils.show(this, getResources().getString(R.string.toast_confirm_pwd));
        }
        else if (oldPwd.length() < 6 || oldPwd.length() > 12 || newPwd.length() < 6 || newPwd.length() > 12
            || newPwdConfirm.length() < 6 || newPwdConfirm.length() > 12)
        {
            // For example, an old "abcdef" with a new pair "abc12345" passes. An old password of
            // 13 characters fails here even when the new pair matches.
            ToastUtils.show(this, getResources().getString(R.string.toast_input_pwd));
        }
        else
        {
            result = true;
        }
        return result;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
