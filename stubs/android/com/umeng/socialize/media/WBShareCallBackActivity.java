/*
 * Stand-in for Umeng socialize (share and third-party sign-in), which is not served: the screen
 * that Sina Weibo sharing returns to. It has nothing to receive here and closes at once.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
