/*
 * Lets a user set a new password for the phone number passed in the launching intent's "phone"
 * extra. Both text fields feed one TextWatcher, which switches the submit button's background and
 * the isInput flag. A submit click goes through updatePwd, which checks the intent and
 * verifyInput, then posts the phone and trimmed password as JSON. The async reply lands in
 * httpResponse, which hides the progress bar and, on a non-null body, returns RESULT_OK and closes
 * the screen.
 */
package com.lannero.suiwoo.activity.profile;

import android.os.Bundle;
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
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

public class ResetPasswordActivity extends SuiWooBaseActivity
{

    private ImageView ivBack;
    private EditText etNewPwd;
    private EditText etNewConfirmPwd;
    private Button btnSubmit;

    /**
     * True only while both password fields hold non-blank text after trimming. textWatcher keeps
     * it current and the submit click reads it, so an empty form never reaches updatePwd.
     */
    private boolean isInput;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView()
    {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        etNewPwd = (EditText)findViewById(R.id.et_pwd_new);
        etNewConfirmPwd = (EditText)findViewById(R.id.et_pwd_new_confirm);
        btnSubmit = (Button)findViewById(R.id.btn_submit);

        ivBack.setOnClickListener(onClickListener);
        btnSubmit.setOnClickListener(onClickListener);

        // One watcher serves both fields, so editing either one recomputes the state from both.
        etNewPwd.addTextChangedListener(textWatcher);
        etNewConfirmPwd.addTextChangedListener(textWatcher);

    }


    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v)
        {
            switch (v.getId())
            {
                case R.id.iv_back:
                    finish();
                    break;
                // A click while isInput is false does nothing, so the gray background is the only
                // feedback.
                case R.id.btn_submit:
                    //提交
                    if (isInput)
                    {
                        updatePwd();
                    }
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
        // Without a non-empty "phone" extra there is no account to reset, so the method returns
        // silently, with no toast and no request.
        if (getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("phone")))
        {
            return;
        }

        if (verifyInput())
        {
            String phone = getIntent().getStringExtra("phone");
            UserRequestBean user = new UserRequestBean();
            user.phone = phone;
            // Only the new-password field is sent, because after verifyInput the confirm field
            // holds the same trimmed text.
            user.password = etNewPwd.getText().toString().trim();
            LogMgr.d("update pwd request");
            showProgressbar();
            OkHttpUtils httpUtils = new OkHttpUtils();
            httpUtils.enqueueAsyPost("http://portal.example/portal/external/entrance/getRetrievePwd",
                FastJsonUtils.toJson(user), "reset pwd", new OkHttpCallBack(this, httpResponse));
        }
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(final HttpResponseBody body)
        {
            hideProgressbar();
            // A null body is not treated as success: the progress bar is gone but the screen stays
            // open with no message.
            if (body != null)
            {
                ToastUtils.show(ResetPasswordActivity.this,
                    getResources().getString(R.string.toast_reset_pwd_succ));
                // RESULT_OK tells the launching screen the password was changed before this one
                // closes.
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

    TextWatcher textWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count)
        {

        }

        @Override
        public void afterTextChanged(final Editable s)
        {
            // Both fields are read on every change, whichever one fired, and trimmed first, so a
            // field of only spaces counts as empty.
            String pwd = etNewPwd.getText().toString().trim();
            String pwdConfirm = etNewConfirmPwd.getText().toString().trim();
            if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm))
            {
                btnSubmit.setBackgroundResource(R.drawable.bg_button_disable);
                isInput = false;
            }
            else
            {
                btnSubmit.setBackgroundResource(R.drawable.bg_button_shape_blue);
                isInput = true;
            }
        }
    };

    /**
     * Returns true only when both fields are filled, equal and 6 to 12 characters long after
     * trimming. Otherwise it shows a toast for the first rule that fails and returns false.
     */
    private boolean verifyInput()
    {
        boolean result = false;
        String newPwd = etNewPwd.getText().toString().trim();
        String newPwdConfirm = etNewConfirmPwd.getText().toString().trim();
        if (TextUtils.isEmpty(newPwd))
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
        else if (newPwd.length() < 6 || newPwd.length() > 12 || newPwdConfirm.length() < 6
            || newPwdConfirm.length() > 12)
        {
            // By this branch the two strings are equal, so the bounds act on one length: 5
            // characters such as "abc12" fails, 6 such as "abc123" passes, and 13 fails.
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
