/*
 * Shows the trip edit layout and nothing more: creation only sets the content view, and
 * destruction only defers to the base class.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

public class MyTripsEditActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tripsdit);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
