/*
 * Lets the user pick a departure and a destination through AreaListActivity, then opens
 * SearchMateTripListActivity. Each city label launches the same picker with its own request code.
 * onActivityResult stores the returned city name, country id and country name into the matching
 * from or go fields and shows the name on the label. The search button passes the choices to the
 * list screen by writing them under the search keys that SearchMateTripListActivity reads in its
 * initView, rather than through Intent extras.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;

/**
 * 寻求驴友界面-搜索行程界面
 */
public class SearchMateTripActivity extends BaseActivity {

    private ImageView ivBack;
    private Button btnSearch;
    private TextView tvFromCity;
    private TextView tvGoCity;

    private String cityFromName; //出发城市Name
    /**
     * -1 means nothing has been chosen; the search button treats any id of 0 or more as a
     * selection.
     */
    private long countryFromId = -1;  //出发城市id
    private String countryFromName; // 出发国家

    private String cityGoName; //目的城市Name
    private long countryGoId = -1; //目的城市id
    private String countryGoName; //目的国家

    /**
     * Tell onActivityResult which label opened the picker, so the shared AreaListActivity result
     * is routed to the right side.
     */
    private static final int REQUEST_CODE_DEST = 1;
    private static final int REQUEST_CODE_POSITION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mate_trip);
        initView();
        setListener();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.seek_back_view);
        btnSearch = (Button) findViewById(R.id.search_button_info);
        tvFromCity = (TextView) findViewById(R.id.tv_from_city);
        tvGoCity = (TextView) findViewById(R.id.tv_go_city);
    }

    private void setListener() {
        ivBack.setOnClickListener(onClickListener);
        btnSearch.setOnClickListener(onClickListener);
        tvFromCity.setOnClickListener(onClickListener);
        tvGoCity.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.seek_back_view:
                    finish();
                    break;
                case R.id.tv_from_city: //出发位置
                    startActivityForResult(new Intent(SearchMateTripActivity.this, AreaListActivity.class), REQUEST_CODE_POSITION);
                    break;
                case R.id.tv_go_city: //目的地
                    startActivityForResult(new Intent(SearchMateTripActivity.this, AreaListActivity.class), REQUEST_CODE_DEST);

                    break;
                case R.id.search_button_info:
                    // startActivity only schedules the new screen, so the keys written below are
                    // already saved by the time the list screen's onCreate reads them. The list
                    // screen is started whether or not both sides were chosen.
                    Intent intent = new Intent(SearchMateTripActivity.this, SearchMateTripListActivity.class);
                    startActivity(intent);
                    // Only when both ids are 0 or more are the choices saved and this screen
                    // finished. Otherwise this screen stays beneath the list, and the list reads
                    // whatever the keys held before.
                    if (countryFromId >= 0 && countryGoId >= 0) {

                        // The saved label is the city name followed directly by the country name,
                        // matching the text shown on the label. For example, city "A" and country
                        // "B" give "AB".
                        sp.setPrefString("searchFromCity", cityFromName + countryFromName);
                        sp.setPrefString("searchGoCity", cityGoName + countryGoName);
                        sp.setPrefString("searchFromCountryId", countryFromId + "");
                        sp.setPrefString("searchGoCountryId", countryGoId + "");
                        // Setting this flag lets the list screen's searchTripList save later
                        // changes back to the same keys.
                        sp.setPrefBoolean("isSearchTrip", true);
                        finish();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, leaves the previous choice
        // and label unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DEST:// 选择目的地
                    cityGoName = data.getStringExtra("cityname");
                    // Falls back to -1 when the picker returns no "countryid", which keeps this
                    // side counted as unselected.
                    countryGoId = data.getLongExtra("countryid", -1);
                    countryGoName = data.getStringExtra("countryname");
                    tvGoCity.setText(cityGoName +countryGoName);

                    break;
                case REQUEST_CODE_POSITION: // 选择出发地
                    cityFromName = data.getStringExtra("cityname");
                    countryFromId = data.getLongExtra("countryid", -1);
                    countryFromName = data.getStringExtra("countryname");
                    tvFromCity.setText(cityFromName + countryFromName);
                    break;

            }
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
