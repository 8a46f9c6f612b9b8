/*
 * Builds a two-button dialog from dialog_binding_account. onCreate inflates the layout, sets the
 * window type and soft-input mode, hides the theme's title divider when one exists, and wires the
 * buttons. Only the button held in mButtonQuXiao closes the dialog.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lannero.suiwoo.R;

public class BindingAccountDialog extends Dialog {

	private Button mButtonQuXiao;
	private Button mButtonSure;

	public BindingAccountDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_binding_account);

		Window dialogWindow = getWindow();
		dialogWindow.setType(1024);
		dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// Hide the system title divider if the theme provides one
		try {
			// If the theme has no such divider, the lookup finds no view and setBackgroundColor
			// throws. The catch absorbs that so the rest of onCreate still runs.
			int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
			View titleDivider = findViewById(titleDividerId);
			titleDivider.setBackgroundColor(Color.TRANSPARENT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// positiveButton is held as mButtonQuXiao and negativeButton as mButtonSure. Keep that
		// pairing in mind when editing the layout ids or the listeners below.
		mButtonQuXiao = (Button) findViewById(R.id.positiveButton);
		mButtonSure = (Button) findViewById(R.id.negativeButton);

		mButtonSure.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		mButtonQuXiao.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindingAccountDialog.this.dismiss();
			}
		});
	}
}
