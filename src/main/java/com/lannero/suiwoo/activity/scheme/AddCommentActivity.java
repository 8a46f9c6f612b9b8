/*
 * Lets the user write a comment and post it either as a new comment on a scheme or as a reply to
 * an existing comment, then hands the text back to the caller. onCreate builds the title bar,
 * finds the input box, wires the back and right-hand title buttons and reads the mode and target
 * id from the launching intent. reportComment validates the input, serializes a CommentDetailsBean
 * to JSON and posts it asynchronously. httpResponse then re-enables the button and, on success,
 * finishes with RESULT_OK. The mode read in initData decides both the endpoint and which id field
 * of the bean is filled.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CommentDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * Add Comment Activity Class
 *
 */
public class AddCommentActivity extends SuiWooBaseActivity {

    /**
     * The caller marks reply mode by setting this value as the intent's flags; any other flags
     * value means a new comment on a scheme.
     */
    public static int FLAG_REPLY = 0X0A;
    private OkHttpUtils httpUtils;
    private EditText etComment;
    private int flag;
    private String schemeId;
    private String commentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_comment_add);
        initTitle();
        initView();
        setListener();
        initData();
    }

    private void initView() {
        etComment = (EditText) findViewById(R.id.et_comment_content);
    }

    private void initTitle() {
        initTitleView();
        titleRightText.setVisibility(View.VISIBLE);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setText(getResources().getString(R.string.title_text_report));
        titleText.setText(getResources().getString(R.string.title_add_comment));
    }

    private void initData() {
        if (null != getIntent()) {
            Intent intent = getIntent();
            // The mode travels in the intent's flags, not in an extra, so a launch with flags 0x0A
            // reads "commentId" and every other launch reads "schemeid".
            flag = intent.getFlags();
            if (FLAG_REPLY == flag) {
                commentId = intent.getStringExtra("commentId");
            } else {
                schemeId = getIntent().getStringExtra("schemeid");
            }
        }

    }

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    reportComment();
                    break;
            }
        }
    };

    private void reportComment() {
        String commemnt = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(commemnt)) {
            ToastUtils.show(this, getResources().getString(R.string.toast_input_content));
            return;
        }
        // A missing user id falls back to -1, and any negative id ends the submission silently,
        // with no toast.
        Long userId = sp.getPrefLong("userId", -1L);
        if (0 > userId) {
            return;
        }
        // The keyboard is hidden before the target id is checked, so an empty id still hides it
        // and then returns with no message.
        hiddenInputMethod();
        /** comment bean */
        CommentDetailsBean cmts = new CommentDetailsBean();
        cmts.user_id = "" + userId;
        cmts.des = commemnt;

        String url = null;
        if (FLAG_REPLY == flag) {
            url = "http://api.tour.example/Tourist/Strategy/strategy_discuss_replay.html";
            if (TextUtils.isEmpty(commentId)) {
                return;
            }
            cmts.strategy_discuss_id = commentId;
        } else {
            url = "http://api.tour.example/Tourist/Strategy/strategy_discuss.html";
            if (TextUtils.isEmpty(schemeId)) {
                return;
            }
            cmts.strategy_id = schemeId;
        }
        // At this point the bean carries only user_id, des and the one id that matches the mode.
        String request = FastJsonUtils.toJson(cmts);
        LogMgr.e(request);
        showProgressbar();
        // The button stays disabled while the request is in flight, so repeated taps cannot post
        // twice; both callbacks turn it back on.
        titleRightText.setClickable(false);

        httpUtils = new OkHttpUtils();
        httpUtils.enqueueAsyPost(url, request, "add comment", new OkHttpCallBack(this, httpResponse));
    }

    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
            titleRightText.setClickable(true);
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            titleRightText.setClickable(true);
            ToastUtils.show(AddCommentActivity.this, getResources().getString(R.string.toast_add_commnet_succ));
            // The launching intent itself is reused as the result, so the caller gets its own
            // extras back plus "comment" holding the trimmed text.
            Intent intent = getIntent();
            String _comment = etComment.getText().toString().trim();
            intent.putExtra("comment", _comment);

            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
