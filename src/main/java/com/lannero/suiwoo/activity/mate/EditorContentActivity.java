/*
 * Lets the user change the title and content of an existing partner-seeking post, identified by
 * the "smId" intent extra. The fields are prefilled from the "title" and "content" extras. Saving
 * requires both fields to be non-empty, then posts sm_id, title and content as JSON. Any success
 * reply returns RESULT_OK and closes the screen, while onResponseFailed does nothing, so the
 * screen stays open.
 */
package com.lannero.suiwoo.activity.mate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

public class EditorContentActivity extends SuiWooBaseActivity {

    private EditText mEtContent;
    private EditText mEtTitle;
    /**
     * Sent as sm_id; it is null if the caller passed no "smId" extra.
     */
    private String mSmId;
    private String mTitle;
    private String mContent;

    private OkHttpUtils mOkHttpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_editor_content);

        initTitle();
        initView();
        setListener();
        initData();
    }

    private void initData() {
        // Runs after initView in onCreate, because it writes into the EditTexts found there.
        mSmId = getIntent().getStringExtra("smId");
        mTitle = getIntent().getStringExtra("title");
        mContent = getIntent().getStringExtra("content");

        mEtTitle.setText(mTitle);
        mEtContent.setText(mContent);
    }

    private void initView() {
        mEtTitle = (EditText) findViewById(R.id.edit_mate_title);
        mEtContent = (EditText) findViewById(R.id.edit_mate_content);
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(mOnClickListener);
        titleRightText.setOnClickListener(mOnClickListener);
    }

    private void initTitle() {
        initTitleView();
        titleText.setText(R.string.text_edit);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(R.string.save);
    }

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    submit();
                    break;
            }
        }
    };

    private void submit() {
        // A new OkHttpUtils is created on every save press.
        mOkHttpUtils = new OkHttpUtils();
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        // Only the first empty field is reported, and then no request is sent.
        if (TextUtils.isEmpty(title)) {
            ToastUtils.show(EditorContentActivity.this, "请输入标题");
        } else if (TextUtils.isEmpty(content)) {
            ToastUtils.show(EditorContentActivity.this, "请输入内容");
        } else {
            // edit mate scheme
            MateDetailsBean bean = new MateDetailsBean();
            bean.sm_id = mSmId;
            bean.title = title;
            bean.content = content;
            showProgressbar();
            LogMgr.d("======FastJsonUtils.toJson(details)======="+ FastJsonUtils.toJson(bean));
            mOkHttpUtils.enqueueAsyPost("http://app.example/Tourist/Matetrv/matetrv_upt.html", FastJsonUtils.toJson(bean),
                    "mate edit", new OkHttpCallBack(this, okHttpResponse));
        }
    }

    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            // Success is taken from the callback alone; the reply body is not inspected.
            LogMgr.d("******onResponseSuccess");
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onResponseFailed() {

        }
    };
}
