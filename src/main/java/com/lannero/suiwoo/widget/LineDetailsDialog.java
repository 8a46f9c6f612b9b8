/*
 * Shows a dialog built from the line_dialog layout. All setup happens in onCreate after
 * setContentView, because the button lookups need the inflated views. The window and title-divider
 * handling follow the same steps as CustomDialog, and the handler set last closes the dialog
 * through dismiss.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lannero.suiwoo.R;

/**
*线路详情弹框
 */

public class LineDetailsDialog extends Dialog {

    private TextView mViewCancel;
    private TextView mViewQueDing;

    public LineDetailsDialog(Context context) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.line_dialog);
        Window window = getWindow();
        window.setType(1024);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // If the platform divider view is absent, the exception is printed and the buttons are
        // still wired.
        try {
            int dividerID = getContext().getResources().getIdentifier(
                    "android:id/titleDivider", null, null);
            View divider = findViewById(dividerID);
            divider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        mViewCancel = (TextView) findViewById(R.id.line_positiveButton);
        mViewQueDing = (TextView) findViewById(R.id.line_positiveButton);
        mViewQueDing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qualified this refers to the dialog, not to the anonymous listener.
                LineDetailsDialog.this.dismiss();
            }
        });

    }
}
