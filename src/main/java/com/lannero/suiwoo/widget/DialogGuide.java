/*
 * Shows a guide image in the Transparent style. show stores a drawable id and a listener. onCreate
 * sets that image, or hides it when the id is -1, and attaches the listener to the image.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lannero.suiwoo.R;

public class DialogGuide extends Dialog {
	private Context mContext;

	private int imageId = -1;
	private android.view.View.OnClickListener onClickListener;

	public DialogGuide(Context context) {
		super(context, R.style.Transparent);
		this.mContext = context;
	}

	public void show(int imageId, android.view.View.OnClickListener listener) {
		this.imageId = imageId;
		this.onClickListener = listener;
		super.show();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_guide_layout);
		// Outside touches don't dismiss, and nothing here calls dismiss, so closing is left to the
		// caller.
		setCanceledOnTouchOutside(false);

		ImageView mIvDialog = (ImageView) findViewById(R.id.dialog_image);
		if (-1 != imageId) {
			mIvDialog.setImageResource(imageId);
		} else {
			mIvDialog.setVisibility(View.GONE);
		}
		if (null != onClickListener) {
			mIvDialog.setOnClickListener(onClickListener);
		}
	}

}
