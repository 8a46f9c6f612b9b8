/*
 * Shows a transparent dialog holding one remote image, loaded through Universal Image Loader, plus
 * a close icon. show stores the path and listener and opens the dialog only for a non-empty path.
 * onCreate then builds the loading options, sizes the panel, starts the load and wires the clicks.
 * The close icon dismisses the dialog; the image calls the caller's listener.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class CommonConfirmDialogReward extends Dialog {
	private Context mContext;
	private String imagePath;
	private DisplayImageOptions imageOptions;

	public CommonConfirmDialogReward(Context context) {
		super(context, R.style.TransparentDialog);
		this.mContext = context;
	}

	private android.view.View.OnClickListener onClickListener;


	/**
	 * For a null or empty res the dialog stays closed, but the listener and path are still stored.
	 */
	public void show(String res,
	                 android.view.View.OnClickListener listener) {
		this.onClickListener = listener;
		imagePath = res;
		if (!TextUtils.isEmpty(res))
			super.show();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_reward);
		// The stub, empty-URI and failure cases all show the default picture. RGB_565 uses 2 bytes
		// per pixel instead of 4, and IN_SAMPLE_INT downsamples by an integer factor to limit
		// memory.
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
		// Uses the same 504/720 rule as the other dialogs: a 720 px wide screen gives a 504 px
		// panel. The context must be a SuiWooBaseActivity for the cast.
		params.width = ((SuiWooBaseActivity) mContext).getScreenWidthPx() * 504 / 720;
		mainLayout.setLayoutParams(params);


		ImageView mIvDialog = (ImageView) findViewById(R.id.iv_image);
		ImageView ivClose = (ImageView) findViewById(R.id.iv_close);
		if (!TextUtils.isEmpty(imagePath))
			ImageLoader.getInstance().displayImage(imagePath, mIvDialog, imageOptions);
		ivClose.setOnClickListener(clickListener);

		if (null != onClickListener) {
			mIvDialog.setOnClickListener(onClickListener);
		}
	}

	/**
	 * As a field initializer, this exists from construction, so it is ready when onCreate attaches
	 * it to the close icon.
	 */
	View.OnClickListener clickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};
}
