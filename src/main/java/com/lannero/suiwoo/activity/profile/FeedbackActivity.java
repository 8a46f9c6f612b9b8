/*
 * Sends the typed feedback text, with the stored user id, to the server and closes the screen on
 * success. onCreate builds the title before the view, and one click listener handles both the back
 * image and the submit button. commitFeedback checks the stored id and the input, shows the
 * progress bar and posts asynchronously. httpResponse hides the progress bar whichever way the
 * request ends.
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
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 意见反馈
 */
public class FeedbackActivity extends SuiWooBaseActivity {

    private EditText etContent;

    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_feedback);
        initTitle();
        initView();
    }

    private void initView(){
        etContent = (EditText)findViewById(R.id.et_content);
        btnSubmit = (Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(onClickListener);
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_activity_feedback));
        titleLeftImage.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    FeedbackActivity.this.finish();
                    break;
                case R.id.btn_submit:
                    commitFeedback();
                    break;
            }
        }
    };

    /**
     * 提交反馈
     */
    private void commitFeedback() {
        // The preference defaults to -1 when no id is stored, so the check fails and the tap does
        // nothing, without any message; an id of 0 passes.
        long userId = sp.getPrefLong("userId",-1L);
        if(0 <= userId){
            // Because of the trim, input made only of spaces counts as empty and gets the prompt
            // toast instead of being sent.
            String content = etContent.getText().toString().trim();
            if(TextUtils.isEmpty(content)){
                ToastUtils.show(this,getResources().getString(R.string.toast_input_feedback));
            }else{
                UserRequestBean user = new UserRequestBean();
                user.user_id = ""+userId;
                user.des = content;
                showProgressbar();
                // A new client is created for each submission rather than kept as a field.
                OkHttpUtils httpUtils = new OkHttpUtils();
                httpUtils.enqueueAsyPost("http://api.travel.example/Home/Common/suggestion_add.html", FastJsonUtils.toJson(user),
                        "reset pwd",new OkHttpCallBack(this,httpResponse));
            }
        }
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            hideProgressbar();
            // Any non-null body counts as success; its content is not inspected before the success
            // toast and finish.
            if(body != null){
                ToastUtils.show(FeedbackActivity.this,getResources().getString(R.string.toast_feedback_succ));
                FeedbackActivity.this.finish();
            }
        }

        @Override
        public void onResponseFailed() {
            // On failure the screen stays open with the typed text kept, so the same feedback can
            // be submitted again.
            hideProgressbar();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
