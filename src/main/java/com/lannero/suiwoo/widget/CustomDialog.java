/*
 * Builds a message dialog whose image, text and two buttons come from constructor arguments and
 * are applied once the layout is inflated in onCreate. The constructors only store values.
 * initView, called after setContentView, looks up the views and hides each part left unset: null
 * text, or an image ID of -1. One click listener is shared by both buttons, so the caller tells
 * them apart by the clicked view.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;

/**
 *所有弹框
 */

public class CustomDialog extends Dialog{

    private View.OnClickListener onClickListener;
    private TextView mViewLeft;
    private TextView mViewRight;
    private TextView mTvContent;
    private ImageView mIvDialog;

    /**
     * -1 means no image; the text-only constructor keeps this default, so initView hides the
     * ImageView.
     */
    private int imageId = -1;
    private String leftStr;
    private String rightStr;
    private String content;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    private CustomDialog(Context context) {
        super(context);
    }

    /**
     * 带 图片 的弹框
     * @param context
     * @param imageId 图片资源ID
     * @param content  提示内容
     * @param left 左边按钮名
     * @param right 右边按钮名
     * @param onClickListener 点击事件监听
     */
    public CustomDialog(Context context, int imageId, String content, String left, String right, View.OnClickListener onClickListener) {
        super(context);
        this.imageId = imageId;
        leftStr = left;
        rightStr = right;
        this.content = content;
        this.onClickListener = onClickListener;
    }

    /**
     * Text-only variant: imageId stays -1, so the image view is hidden when the dialog is built.
     */
    public CustomDialog(Context context, String content, String left, String right, View.OnClickListener onClickListener) {
        super(context);
        leftStr = left;
        rightStr = right;
        this.content = content;
        this.onClickListener = onClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_layout);
        // Has to run after setContentView, because initView looks up views in the inflated layout.
        initView();
    }

    private void initView() {
        Window window = getWindow();
        window.setType(1024);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // If the platform title divider is not found, the exception this causes is printed and
        // setup carries on.
        try {
            int dividerID = getContext().getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View divider = findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
        	e.printStackTrace();
        }

        mViewLeft = (TextView) findViewById(R.id.positiveButton);
        mViewRight = (TextView) findViewById(R.id.negativeButton);
        mTvContent = (TextView) findViewById(R.id.title);
        mIvDialog = (ImageView) findViewById(R.id.dialog_image);
        //设置左边按钮
        if (null != leftStr) {
            mViewLeft.setText(leftStr);
        } else {
            // GONE instead of INVISIBLE, so a missing button takes no space in the layout.
            mViewLeft.setVisibility(View.GONE);
        }
        //设置右边按钮
        if (null != rightStr) {
            mViewRight.setText(rightStr);
        } else {
            mViewRight.setVisibility(View.GONE);
        }
        //设置内容
        if (null != content) {
            mTvContent.setText(content);
        }else {
            mTvContent.setVisibility(View.GONE);
        }
        //设置图片
        if (-1 != imageId) {
            mIvDialog.setImageResource(imageId);
        }else {
            mIvDialog.setVisibility(View.GONE);
        }
        // With a null listener no handler is attached here, and taps on either button do nothing.
        if (null != onClickListener) {
            mViewRight.setOnClickListener(onClickListener);
            mViewLeft.setOnClickListener(onClickListener);
        }
    }

}
