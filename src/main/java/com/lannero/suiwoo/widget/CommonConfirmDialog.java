/*
 * Shows a confirm dialog whose image, title, message, two buttons and close icon each appear only
 * when supplied. Each show overload stores its arguments in fields and then calls Dialog.show.
 * onCreate, which Dialog runs once per instance on the first show, reads those fields to fill or
 * hide each view. One caller listener goes to both buttons and the close icon, so the caller tells
 * them apart by view and closes the dialog itself, since nothing here calls dismiss.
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

public class CommonConfirmDialog extends Dialog {
	private Context mContext;

	/**
	 * -1 means no image, and onCreate hides the image view in that case.
	 */
	private int imageId = -1;
	private String title;
	private String leftStr;
	private String rightStr;
	private String content;
	private boolean isClose;// 是否显示X
	private android.view.View.OnClickListener onClickListener;

	public CommonConfirmDialog(Context context) {
		super(context, R.style.MyDialog);
		this.mContext = context;
	}

	public void show(int imageId, String title, String content, String left, String right,
	                 android.view.View.OnClickListener listener) {
		this.imageId = imageId;
		this.title = title;
		this.leftStr = left;
		this.rightStr = right;
		this.content = content;
		this.onClickListener = listener;
		super.show();
	}

	public void show(int imageId, String title, String content, String left, String right, boolean isClose, android.view.View.OnClickListener listener) {
		this.imageId = imageId;
		this.title = title;
		this.leftStr = left;
		this.rightStr = right;
		this.content = content;
		this.isClose = isClose;
		this.onClickListener = listener;
		super.show();
	}

	/**
	 * Leaves imageId, title and isClose as they were, which is -1, null and false on a new
	 * instance. On a new instance this shows only the message and buttons.
	 */
	public void show(String content, String left, String right, android.view.View.OnClickListener listener) {
		this.leftStr = left;
		this.rightStr = right;
		this.content = content;
		this.onClickListener = listener;
		super.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_layout);
		setCanceledOnTouchOutside(false);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_dialog);

		ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
		// Width is 504/720 of the screen width. A 1080 px screen gives 1080*504/720 = 756 px;
		// multiplying first keeps integer precision. The context passed in must be a
		// SuiWooBaseActivity, or this cast throws.
		params.width = ((SuiWooBaseActivity) mContext).getScreenWidthPx() * 504 / 720;
		mainLayout.setLayoutParams(params);


		TextView mViewLeft = (TextView) findViewById(R.id.positiveButton);
		TextView mViewRight = (TextView) findViewById(R.id.negativeButton);
		TextView tvContent = (TextView) findViewById(R.id.content);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		ImageView mIvDialog = (ImageView) findViewById(R.id.dialog_image);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		if (null != leftStr) {
			mViewLeft.setText(leftStr);
		} else {
			mViewLeft.setVisibility(View.GONE);
		}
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
		if (null != title) {
			tvTitle.setText(title);
		} else {
			tvTitle.setVisibility(View.GONE);
		}
		if (-1 != imageId) {
			mIvDialog.setImageResource(imageId);
		} else {
			mIvDialog.setVisibility(View.GONE);
		}
		if (isClose) {
			ivClose.setVisibility(View.VISIBLE);
		} else {
			ivClose.setVisibility(View.GONE);
		}

		// With a null listener, tapping the buttons or close icon does nothing. Outside touches
		// are also disabled above.
		if (null != onClickListener) {
			mViewRight.setOnClickListener(onClickListener);
			mViewLeft.setOnClickListener(onClickListener);
			ivClose.setOnClickListener(onClickListener);
		}
	}
}
