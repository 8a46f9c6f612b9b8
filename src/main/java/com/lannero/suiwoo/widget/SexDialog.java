/*
 * Shows a dialog in the MyDialog style holding a sex radio group, and widens its main layout to a
 * fixed share of the screen width once it is created.
 */
package com.lannero.suiwoo.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;

public class SexDialog extends Dialog {

    private Context mContext;
    private RadioGroup radioGroup;

    public SexDialog(Context context) {
        super(context, R.style.MyDialog);
        mContext = context;

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex);

        radioGroup = (RadioGroup) findViewById(R.id.rg_sex);

        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.dialog_sex_layout);

        ViewGroup.LayoutParams params = mainLayout.getLayoutParams();

        // The context must be a SuiWooBaseActivity; any other context makes this cast throw.
        int screenWidthPx = ((SuiWooBaseActivity) mContext).getScreenWidthPx();

        // The width is 504/720 of the screen; for example, 1080 px gives 756 px, and multiplying
        // first keeps integer precision.
        int width = screenWidthPx * 504 / 720;

        params.width = width;
        mainLayout.setLayoutParams(params);


    }
}
