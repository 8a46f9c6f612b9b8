/*
 * Menu screen with two choices: the lvyou row opens WithYouActivity, and the mate row opens either
 * the trip search list or the search form, depending on a stored isSearchTrip flag. One listener
 * instance handles all three clickable views, including the back image.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

/**
 * 找同班和驴友
 */
public class MateTripActivity extends BaseActivity {

    private ImageView mViewBack;
    private LinearLayout mLayoutLvYou;
    private LinearLayout mLayoutTongBan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__trips_mate);
        mViewBack = (ImageView) findViewById(R.id.image_back_trip);

        mLayoutLvYou = (LinearLayout) findViewById(R.id.linear_layout_lvyou);
        mLayoutTongBan = (LinearLayout) findViewById(R.id.linear_layout_mate);

        mLayoutLvYou.setOnClickListener(onClickListener);
        mLayoutTongBan.setOnClickListener(onClickListener);

        mViewBack.setOnClickListener(onClickListener);
    }

    /**
     * Declared as a field and assigned at construction, so it already exists when onCreate
     * attaches it to the views.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.image_back_trip:
                    finish();
                    break;
                case R.id.linear_layout_lvyou:
                    //驴友
                    startActivity(new Intent(MateTripActivity.this,WithYouActivity.class));
                    break;

                case R.id.linear_layout_mate:
                    //同班
                    if (sp.getPrefBoolean("isSearchTrip")) {
                        startActivity(new Intent(MateTripActivity.this, SearchMateTripListActivity.class));
                    } else {
                        startActivity(new Intent(MateTripActivity.this, SearchMateTripActivity.class));
                    }
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
