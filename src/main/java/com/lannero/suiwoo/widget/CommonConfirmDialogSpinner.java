/*
 * Shows a confirm dialog with a message, one button, an optional close icon and a tappable spinner
 * text. The show overloads store their arguments and open the dialog, and onCreate fills or hides
 * views from those fields. One caller listener serves the button, the close icon and the spinner
 * text. tvSpinner is public so callers can change its text once the dialog has been shown.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

public class CommonConfirmDialogSpinner extends Dialog {
    private Context mContext;

    private String rightStr;
    private String content;
    private boolean isClose;// 是否显示X
    private android.view.View.OnClickListener onClickListener;
    /**
     * This stays null until onCreate runs on the first show, so read it only after calling show.
     */
    public TextView tvSpinner;

    public CommonConfirmDialogSpinner(Context context) {
        super(context, R.style.MyDialog);
        this.mContext = context;
    }

    public void show(String content, String right, boolean isClose,
            android.view.View.OnClickListener listener) {
        this.rightStr = right;
        this.content = content;
        this.isClose = isClose;
        this.onClickListener = listener;
        super.show();
    }

    /**
     * Leaves isClose as it was, which is false on a new instance, so the close icon stays hidden
     * there.
     */
    public void show(String content, String right, android.view.View.OnClickListener listener) {
        this.rightStr = right;
        this.content = content;
        this.onClickListener = listener;
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_spinner);
        setCanceledOnTouchOutside(false);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_dialog);

        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
        // Width is 504/720 of the screen width, so a 1440 px screen gives 1008 px. The context
        // must be a SuiWooBaseActivity or the cast throws.
        params.width = ((SuiWooBaseActivity) mContext).getScreenWidthPx() * 504 / 720;
        mainLayout.setLayoutParams(params);

        TextView mViewRight = (TextView) findViewById(R.id.negativeButton);
        TextView tvContent = (TextView) findViewById(R.id.content);
        tvSpinner = (TextView) findViewById(R.id.spinner);
        ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
        if (null != rightStr) {
            mViewRight.setText(rightStr);
        } else {
            mViewRight.setVisibility(View.GONE);
        }

        if (null != content) {
            tvContent.setText(content);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        if (isClose) {
            ivClose.setVisibility(View.VISIBLE);
        } else {
            ivClose.setVisibility(View.GONE);
        }

        // The spinner text shares this listener, so the listener must check the view id to tell a
        // spinner tap from the button or the close icon.
        if (null != onClickListener) {
            mViewRight.setOnClickListener(onClickListener);
            ivClose.setOnClickListener(onClickListener);
            tvSpinner.setOnClickListener(onClickListener);
        }
    }
}
