/*
 * Shows a paged, pull-to-refresh list of mate trip requests, filtered by departure and destination
 * country ids. The starting filter comes from the search keys written by SearchMateTripActivity.
 * The user can change either side through AreaListActivity, swap the two sides, or tap search to
 * reload from page 1. initData builds and posts the request for one page, and each request gets
 * its own OkHttpResponse recording whether it is a pull-up append, so the reply either replaces or
 * extends the adapter. pageNum is shared by the refresh listener, searchTripList and the failure
 * handler, which steps it back when a next-page load fails.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.TripListMateAdapter;
import com.lannero.suiwoo.bean.order.RequestMateDetails;
import com.lannero.suiwoo.bean.order.RequestMateList;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 寻求驴友界面
 */
public class SearchMateTripListActivity extends BaseActivity {
    private PullToRefreshListView mListViewTrip;
    private TripListMateAdapter mAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Number of the last page requested. It starts at 1, is reset to 1 on pull-down or search, and
     * is incremented on pull-up.
     */
    private long pageNum = 1;
    /**
     * Set from the server's is_last_page value, where "2" means last, and cleared on search.
     */
    private boolean isLastPage = false;
    private ImageView ivBack;
    private ImageView ivChange;

    /**
     * -1 means no departure filter; the id is added to the request only when it is 0 or more.
     */
    private long countryFromId = -1;  //出发城市id
    /**
     * Kept in step with the from label so searchTripList can save the display text.
     */
    private String fromPosition;  //出发城市的名称+国家

    private long countryGoId = -1; //目的城市id
    private String goPosition;   //目的城市的名称+国家

    private TextView tvFromCity;  //出发城市
    private TextView tvGoCity;   //目的城市
    private TextView tvSearch;

    /**
     * Same request codes as SearchMateTripActivity, used to route the AreaListActivity result to
     * the right side.
     */
    private static final int REQUEST_CODE_DEST = 1;
    private static final int REQUEST_CODE_POSITION = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_mate_trip_list);

        httpUtils = new OkHttpUtils();

        initView();
        setListener();
        // The first load is page 1 in replace mode.
        initData(pageNum, false);
    }
    private void initView() {
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.together_listview);
        ivBack = (ImageView) findViewById(R.id.iv_back);

        ivChange = (ImageView) findViewById(R.id.img_change); //交换城市

        tvFromCity = (TextView) findViewById(R.id.tv_from_city); //出发位置
        tvGoCity = (TextView) findViewById(R.id.tv_go_city);   //目的位置
        tvSearch = (TextView) findViewById(R.id.tv_search);

        mAdapter = new TripListMateAdapter(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);


        // Restores the last saved search. Empty keys leave the labels at their layout text and the
        // ids at -1. The id keys are always written as a long joined to an empty string, so
        // parseLong reads them back.
        String fromPos = sp.getPrefString("searchFromCity");
        String goPos = sp.getPrefString("searchGoCity");
        String fromId = sp.getPrefString("searchFromCountryId");
        String goId = sp.getPrefString("searchGoCountryId");
        if(!TextUtils.isEmpty(fromPos)) {
            tvFromCity.setText(fromPos);
            fromPosition = fromPos;
        }
        if(!TextUtils.isEmpty(goPos)) {
            tvGoCity.setText(goPos);
            goPosition = goPos;
        }
        if(!TextUtils.isEmpty(fromId)) {
            countryFromId = Long.parseLong(fromId);
        }
        if(!TextUtils.isEmpty(goId)) {
            countryGoId = Long.parseLong(goId);
        }
    }
    private void setListener() {

        ivBack.setOnClickListener(onClickListener);
        ivChange.setOnClickListener(onClickListener);
        tvFromCity.setOnClickListener(onClickListener);
        tvGoCity.setOnClickListener(onClickListener);
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);

        tvSearch.setOnClickListener(onClickListener);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_from_city: //出发位置
                    startActivityForResult(new Intent(SearchMateTripListActivity.this, AreaListActivity.class), REQUEST_CODE_POSITION);
                    break;
                case R.id.tv_go_city: //目的地
                    startActivityForResult(new Intent(SearchMateTripListActivity.this, AreaListActivity.class), REQUEST_CODE_DEST);

                    break;

                case R.id.iv_back:
                    finish();
                    break;

                case R.id.tv_search: //搜索

                    searchTripList();
                    break;
                case R.id.img_change:

                    //出发位置
                    String fromCity = tvFromCity.getText().toString().trim();
                    //目的位置
                    String goCity = tvGoCity.getText().toString().trim();
                    // Keeps the destination id before it is overwritten so the two sides can be
                    // swapped. Example: from "X" (id 5) and go "Y" (id 9) become from "Y" (id 9)
                    // and go "X" (id 5). If the from label is empty, the destination id becomes -1
                    // but the destination label keeps its old text. The swap itself sends no
                    // request; the list changes only on search or refresh.
                    long tempGoId = countryGoId;

                    if(!TextUtils.isEmpty(fromCity)) {
                        tvGoCity.setText(fromCity);
                        goPosition = fromCity;
                        countryGoId = countryFromId;

                    } else {
                        countryGoId = -1;
                    }
                    if(!TextUtils.isEmpty(goCity)) {
                        tvFromCity.setText(goCity);
                        fromPosition = goCity;
                        countryFromId = tempGoId;
                    } else {
                        countryFromId = -1;
                    }
                    break;
            }
        }
    };


    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down resets to page 1 and replaces the list contents.
            pageNum = 1;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up asks for the next page and appends it. If that request fails,
            // onResponseFailed undoes this increment.
            pageNum++;
            initData(pageNum, true);
        }

    };


    private void initData(long pageNum, boolean upRefreshFlag) {

        RequestMateList order = new RequestMateList();
        // The user id is read as a long from the shared preference singleton and sent as a string.
        // The trip type "3" and user type "1" are fixed values.
        order.setUser_id(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId") + "");
        order.setMatetrv_type("3");
        order.setPageno(pageNum);
        order.setUser_type("1");

        // A side still at -1 leaves its field unset in the request.
        if (countryFromId >= 0) {
            order.setPosition_from_countyid(countryFromId + "");
        }
        if (countryGoId >= 0) {
            order.setPosition_go_countyid(countryGoId + "");
        }

        LogMgr.d("*********===" + FastJsonUtils.toJson(order));
        showProgressbar();
        // Each call creates a new OkHttpResponse bound to this upRefreshFlag, so every reply
        // applies its own append or replace mode.
        httpUtils.enqueueAsyPost("http://portal.example/Tourist/Matetrv/matetrv_list.html", FastJsonUtils.toJson(order),
                "mate order list", new OkHttpCallBack(this, new OkHttpResponse(upRefreshFlag)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK leave the current filter and labels untouched.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_DEST:// 选择目的地
                    String cityGoName = data.getStringExtra("cityname");
                    // Falls back to -1 when no "countryid" is returned, which drops this side from
                    // the next request.
                    countryGoId = data.getLongExtra("countryid", -1);
                    String countryGoName = data.getStringExtra("countryname");
                    goPosition = cityGoName + countryGoName;
                    tvGoCity.setText(goPosition);

                    break;
                case REQUEST_CODE_POSITION: // 选择出发地
                    String CityfromName = data.getStringExtra("cityname");
                    countryFromId = data.getLongExtra("countryid", -1);
                    String countryFromName = data.getStringExtra("countryname");
                    fromPosition = CityfromName + countryFromName;
                    tvFromCity.setText(fromPosition);
                    break;

            }
        }
    }

    // 搜索请求列表
    private void searchTripList() {
        // The filter is saved for the next visit only when both ids are set and the isSearchTrip
        // flag is already true. SearchMateTripActivity sets that flag, and setting it true again
        // here keeps it on.
        if (countryFromId >= 0 && countryGoId >= 0 && sp.getPrefBoolean("isSearchTrip")) {

            sp.setPrefString("searchFromCity", fromPosition);
            sp.setPrefString("searchGoCity", goPosition);
            sp.setPrefString("searchFromCountryId", countryFromId + "");
            sp.setPrefString("searchGoCountryId", countryGoId + "");
            sp.setPrefBoolean("isSearchTrip", true);
        }

        // A search always reloads from page 1. isLastPage is set false just before it is passed as
        // upRefreshFlag, so the reply replaces the list instead of appending.
        pageNum = 1;
        isLastPage = false;
        initData(pageNum, isLastPage);
    }




    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position is shifted down by one before the adapter is read, so row 1 reads
            // adapter item 0.
            RequestMateDetails order = (RequestMateDetails) mAdapter.getItem(position - 1);
            Intent intent = new Intent(SearchMateTripListActivity.this, TripDetailsMateActivity.class);
            //给详情页面传订单的id
            intent.putExtra("reqid", order.getId());
            startActivity(intent);
        }
    };

    /**
     * Callback for a single list request. upRefreshFlag records whether that request was a pull-up
     * append.
     */
    class OkHttpResponse implements IOkHttpResponse {

        private boolean upRefreshFlag = false;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // pageNum here is the activity field. It is stepped back only for a failed append past
            // page 1, so the next pull-up retries the same page; for example, a failed load of
            // page 3 returns pageNum to 2.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            // Ends the refresh indicator on both the failure and success paths.
            mListViewTrip.onRefreshComplete();

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");

            mListViewTrip.onRefreshComplete();

            // Only a non-null body with non-empty obj text is parsed; otherwise the list keeps its
            // current rows.
            if ((body != null) && !TextUtils.isEmpty(body.getObj().toString())) {

                String objStr = body.getObj().toString();

                LogMgr.d("mate order list response==obj==" + objStr);
                RequestMateList list = FastJsonUtils.fromJson(objStr, RequestMateList.class);

                if (null != list) {

                    List<RequestMateDetails> requestDetails = list.getMatetrvs();

                    // An empty page clears the list on a replace load. On an append it leaves the
                    // rows as they are, and pageNum keeps its incremented value.
                    if (requestDetails == null || requestDetails.size() <= 0) {
                        if (!upRefreshFlag) {
                            mAdapter.replaceList(new ArrayList<RequestMateDetails>());
                        }
                        return;
                    }
                    LogMgr.d("====" + requestDetails.size());

                    // 设置是否还有下一页的判断
                    if ("2".equals(list.getIs_last_page())) {
                        // Any is_last_page value other than "2", null included, leaves isLastPage
                        // false.
                        isLastPage = true;
                    } else {
                        isLastPage = false;
                    }

                    // Pull-up replies are added after the existing rows, while page-1 replies
                    // replace them.
                    if (upRefreshFlag) {
                        mAdapter.addList(requestDetails);
                    } else {
                        mAdapter.replaceList(requestDetails);
                    }
                }
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
