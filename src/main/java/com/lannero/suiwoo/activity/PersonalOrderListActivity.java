/*
 * Shows the signed-in tourist's orders in a pull-to-refresh list, fetched one page at a time from
 * the order service. Pulling down resets to page 1 and replaces the adapter's contents, while
 * pulling up asks for the next page and appends it. Each request is built from the stored user id
 * and the page number. Its result comes back through an OkHttpResponse that remembers whether it
 * was a load-more. The refresh listener and that callback share the pageNum and isLastPage fields.
 */
package com.lannero.suiwoo.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.PersonOrderListAdapter;
import com.lannero.suiwoo.bean.PersonOrderH5;
import com.lannero.suiwoo.bean.PersonOrderList;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class PersonalOrderListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mImageView;
    private PullToRefreshListView mOrderListListView;
    private PersonOrderListAdapter mOnGoingAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Page of the most recent request, starting at 1; pull-up raises it before sending, so two
     * pull-ups after a fresh load make it 3.
     */
    private long pageNum = 1;
    /**
     * Set only from a server reply; once true, pull-up sends nothing until a later reply clears
     * it.
     */
    private boolean isLastPage = false;
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down always starts over from page 1, and its reply replaces the list rather
            // than appending.
            pageNum = 1;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isLastPage != true) {
                pageNum = pageNum + 1;
                initData(pageNum, true);
            } else {
                // No request goes out on this path, so the refresh indicator has to be closed here
                // or it would keep spinning.
                mOrderListListView.onRefreshComplete();
                ToastUtils.show(PersonalOrderListActivity.this, "已经是最后一页");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_order_list);
        initView();
        // Created before the first load because initData uses it straight away.
        httpUtils = new OkHttpUtils();
        initData(pageNum, false);
    }

    /**
     * The parameter shadows the field, and callers pass the field's current value; upRefreshFlag
     * decides whether the reply is appended or replaces the list.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        showProgressbar();
        PersonOrderList order = new PersonOrderList();
        // The user id is read from shared preferences under "userId", and the same PersonOrderList
        // bean type serves as both request body and response shape.
        order.setTourister_id(SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        order.setPage_no(pageNum);
        httpUtils.enqueueAsyPost("http://shop.tripapp.example/Tourist/Order/order_list.html", FastJsonUtils.toJson(order), "mate order list", new OkHttpCallBack(this, new OkHttpResponse(upRefreshFlag)));

    }

    private void initView (){
        mImageView = findViewById(R.id.per_back_order);
        mImageView.setOnClickListener(this);
        mOrderListListView = findViewById(R.id.order_list_listView);
        mOnGoingAdapter = new PersonOrderListAdapter(this);
        // BOTH enables pull-down and pull-up, which drive the two callbacks of onRefreshListener2.
        mOrderListListView.setMode(PullToRefreshBase.Mode.BOTH);
        mOrderListListView.setOnRefreshListener(onRefreshListener2);
        mOrderListListView.setAdapter(mOnGoingAdapter);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
                case R.id.per_back_order:
                    finish();
                    break;
                default: break;
        }
    }

    class OkHttpResponse implements IOkHttpResponse {

        /**
         * Fixed for each request, so a reply is applied in the mode of the pull that started it,
         * whatever happened in between.
         */
        private final boolean loadMore;

        OkHttpResponse(boolean loadMore) {
            this.loadMore = loadMore;
        }

        @Override
        public void onResponseFailed() {
            // Only stops the refresh indicator; the shown list and the page count stay as they
            // were.
            mOrderListListView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mOrderListListView.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {

                String objStr = body.getObj().toString();
                LogMgr.d("order list response==obj==" + objStr);
                PersonOrderList rqmts = FastJsonUtils.fromJson(objStr, PersonOrderList.class);
                // Only the exact string "2" marks the final page; any other value, including null,
                // leaves further pull-ups open.
                isLastPage = "2".equals(rqmts.getIs_last_page());

                LogMgr.d("===============rqmts.getIs_last_page()====================>" + rqmts.getIs_last_page()
                        + "");
                List<PersonOrderH5> details = rqmts.getOrds();

                List<PersonOrderH5> ongoingList = new ArrayList<>();
                LogMgr.d("================details===================>" + details);
                if (rqmts.getOrds() != null) {

                    for (int i = 0; i < rqmts.getOrds().size(); i++) {
                        LogMgr.d("======描述=====" + rqmts.getOrds().get(i).getPro_des());
                        PersonOrderH5 request = details.get(i);

                        LogMgr.d("==========rqmts.getRqmts().size()===========" + rqmts.getOrds().size());
                        // The state is read only for the log line, so every order is copied over
                        // with no filtering by state.
                        String state = request.getState();
                        LogMgr.d("================state============" + state);
                        ongoingList.add(request);

                    }
                    // A pull-up reply appends to what is shown, and an initial or pull-down reply
                    // replaces it; a reply with no ords leaves the adapter untouched.
                    if (loadMore) {
                        mOnGoingAdapter.addList(ongoingList);
                    } else {
                        mOnGoingAdapter.replaceList(ongoingList);
                    }


                }

            }

        }
    }
}
