/*
 * Shows the country choice layout; onCreate only sets the content view, and there is no behavior
 * beyond the BaseActivity lifecycle.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

public class ChooseCountryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
