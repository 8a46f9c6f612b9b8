/*
 * Lets the user type or edit one piece of guide content and returns it to the calling screen as an
 * activity result. The launching intent may carry existing "content" to prefill and a "pos" index.
 * On confirm, the same intent comes back with the trimmed text under "content" and, when a
 * position was given, that index under "pos", so the caller can tell an edit from a new item. The
 * back button finishes without setting a result.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * 新建攻略  添加攻略内容
 *
 */
public class SchemeAddContentActivity extends SuiWooBaseActivity {
    /**
     * Index of the item being edited, taken from the "pos" extra; it stays -1 when the caller
     * passed none, which marks the content as new.
     */
    private int postion = -1;
    private EditText etContent;
    /**
     * 监听方式处理
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_image:
                    // 返回上一个页面
                    hiddenInputMethod();
                    finish();
                    break;

                case R.id.right_text:
                    // Trimming makes whitespace-only input count as empty, so the check below
                    // rejects it.
                    String content = etContent.getText().toString().trim();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show(SchemeAddContentActivity.this, getResources()
                                .getString(R.string.toast_scheme_content));
                        return;
                    }

                    hiddenInputMethod();

                    // Reusing the launching intent means any other extras the caller set come back
                    // unchanged alongside the new ones.
                    Intent intent = getIntent();
                    intent.putExtra("content", content);
                    // Only a non-negative position is echoed, so a caller reading "pos" with a
                    // default of -1 sees a new entry when none was supplied.
                    if(postion >= 0) {
                        intent.putExtra("pos", postion);
                    }

                    SchemeAddContentActivity.this.setResult(RESULT_OK, intent);
                    finish();
                    break;

                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init(R.layout.activity_scheme_add_content);

        // 初始化标题
        initTitle();

        setListener();
    }



    /**
     * 初始化标题
     */
    private void initTitle() {
        etContent = (EditText)findViewById(R.id.et_content);
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleRightText.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.title_add_content));
        titleRightText.setText(getResources().getString(R.string.title_text_report));

        Intent intent = getIntent();
        // Prefill happens only when the caller passed non-empty text; otherwise the field keeps
        // its layout default.
        if(!TextUtils.isEmpty(intent.getStringExtra("content"))) {
            etContent.setText(getIntent().getStringExtra("content"));
        }
        // Reading with a default of -1 means a missing extra leaves postion at -1.
        if(intent.getIntExtra("pos", -1) >= 0) {
            postion = intent.getIntExtra("pos", -1);
        }
    }



    /**
     * 设置监听
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
