/*
 * Shows a fixed message detail layout with no data bound to it; the click method closes the screen
 * when the view with id message_info_image is tapped and ignores every other id.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.view.View;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

public class YouMessageInfoActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_you_message_info);
    }

    public void click(View view){
        switch (view.getId()){
            case R.id.message_info_image:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
