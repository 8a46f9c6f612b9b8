/*
 * Shows a transparent dialog for an InterestDetails item, with an image area and a close icon.
 * show keeps the item and listener and opens the dialog only when the item is non-null. onCreate
 * builds image options, sizes the panel and wires the clicks: the close icon dismisses, and the
 * image calls the caller's listener.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.InterestDetails;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DialogCollectPay extends Dialog {
	private Context mContext;
	private DisplayImageOptions imageOptions;
	private InterestDetails interest;

	public DialogCollectPay(Context context) {
		super(context, R.style.TransparentDialog);
		this.mContext = context;
	}

	private android.view.View.OnClickListener onClickListener;


	/**
	 * A null interest leaves the dialog closed but still replaces the stored listener.
	 */
	public void show(InterestDetails interest,
	                 android.view.View.OnClickListener listener) {
		this.onClickListener = listener;
		this.interest = interest;
		if (null != interest)
			super.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_collect_pay);
		// The stub, empty-URI and failure cases all use the default picture. RGB_565 halves bitmap
		// memory compared with 4-byte pixels.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.mipmap.image_default_picture)
				.showImageForEmptyUri(R.mipmap.image_default_picture)
				.showImageOnFail(R.mipmap.image_default_picture).cacheInMemory(true)
				.resetViewBeforeLoading(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		setCanceledOnTouchOutside(false);

		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.layout_dialog);

		ViewGroup.LayoutParams params = mainLayout.getLayoutParams();
		// A 1080 px screen gives 1080*504/720 = 756 px. The cast requires a SuiWooBaseActivity
		// context.
		params.width = ((SuiWooBaseActivity) mContext).getScreenWidthPx() * 504 / 720;
		mainLayout.setLayoutParams(params);


		ImageView mIvDialog = (ImageView) findViewById(R.id.iv_image);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		if (null != interest) {
		}
		ivClose.setOnClickListener(clickListener);

		if (null != onClickListener) {
			mIvDialog.setOnClickListener(onClickListener);
		}
	}

	/**
	 * This is created with the instance, so it is ready when onCreate attaches it to the close
	 * icon.
	 */
	View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
