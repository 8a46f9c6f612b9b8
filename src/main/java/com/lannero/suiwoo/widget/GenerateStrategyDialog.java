/*
 * Asks the user to confirm an action on a list position and forwards that position and an adapter
 * to a callback. The constructors store the callback, the position and, optionally, a
 * ChildAttractionsListAdapter. onCreate inflates the layout, makes the window background
 * transparent, hides any title divider and wires two buttons. The positiveButton one only
 * dismisses; the negativeButton one logs the position, calls btnSure, then dismisses.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ChildAttractionsListAdapter;
import com.lannero.suiwoo.common.util.LogMgr;

public class GenerateStrategyDialog extends Dialog {

    private Button mButtonSure;
    private Button mButtonCancel;
    private onBtnListener mBtnListener;
    private Context context;
    private int pos;
    /**
     * This is null when the three-argument constructor is used, and btnSure then receives null.
     */
    private ChildAttractionsListAdapter mAdapter;

    public interface onBtnListener {
        /**
         * Receives the stored position and adapter unchanged; pos is not range-checked here.
         */
        void btnSure(int pos, ChildAttractionsListAdapter adapter);
    }

    public GenerateStrategyDialog(Context context, onBtnListener mBtnListener, int Pos) {
        super(context);
        this.context = context;
        this.mBtnListener = mBtnListener;
        this.pos = Pos;
    }

    public GenerateStrategyDialog(Context context, onBtnListener mBtnListener, int Pos, ChildAttractionsListAdapter adapter) {
        super(context);
        this.context = context;
        this.mBtnListener = mBtnListener;
        this.pos = Pos;
        this.mAdapter = adapter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_generate_strategy);
        Window dialogWindow = getWindow();
        dialogWindow.setType(1024);
        // Color 0 is fully transparent, so only the layout's own drawing shows around the content.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Hide the system title divider if the theme provides one
        try {
            // When the theme has no divider, the lookup finds no view and the call below throws.
            // The catch keeps onCreate going.
            int titleDividerId = getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
            View titleDivider = findViewById(titleDividerId);
            titleDivider.setBackgroundColor(Color.TRANSPARENT);
        } catch (Exception e) {

            e.printStackTrace();
        }
        mButtonCancel = (Button) findViewById(R.id.positiveButton);
        mButtonSure = (Button) findViewById(R.id.negativeButton);

        mButtonCancel.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mButtonSure.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogMgr.d("======pos=========" + pos);
                // mBtnListener is not null-checked, so the constructor must be given a listener.
                mBtnListener.btnSure(pos, mAdapter);
                // The dismiss comes after the callback, so the dialog stays showing while btnSure
                // runs.
                dismiss();
            }
        });
    }

}
