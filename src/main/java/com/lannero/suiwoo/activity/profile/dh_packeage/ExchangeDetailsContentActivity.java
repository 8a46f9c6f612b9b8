/*
 * Shows the contents of a single exchange item. initData reads the "ec_id" extra from the
 * launching intent and posts it as JSON to the exchange_detail endpoint. On success, the response
 * fills the adapter with conlst and puts title into the title bar. onCreate calls initData before
 * initView because initView hands the adapter that initData creates to the list view.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ExchangeDetailContentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.bean.discover.ExchangeDetailsBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ExchangeDetailsContentActivity extends SuiWooBaseActivity {
    private ExchangeBean exchangeBean;
    private ListView listview;
    private PullToRefreshListView explistview;
    private OkHttpUtils httpUtils;
    private ExchangeDetailContentAdapter adapter;
    private long pageNum = 1;
    private boolean isLastPage = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_exchange_details_content);
        // Swapping this call with initView would give the list a null adapter, because the adapter
        // is only created inside initData.
        initData();
        initTitle();
        initView();
    }
    private void initData() {
        adapter = new ExchangeDetailContentAdapter(this);
        exchangeBean = new ExchangeBean();
        // ec_id is the only field set, so the posted JSON names just the item to load. If the
        // intent carries no "ec_id" extra, the field stays null.
        exchangeBean.ec_id = getIntent().getStringExtra("ec_id");
        httpUtils = new OkHttpUtils();
        httpUtils.enqueueAsyPost("http://api.tourapp.example/Tourist/Exchange/exchange_detail.html",
                FastJsonUtils.toJson(exchangeBean), "Exange list", new OkHttpCallBack(this, new IOkHttpResponse() {
                    @Override
                    public void onResponseFailed() {

                    }

                    @Override
                    public void onResponseSuccess(HttpResponseBody body) {
                        // A null body or an empty payload string leaves both the list and the
                        // title as they were.
                        if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                            final String objStr = body.getObj().toString();
                            LogMgr.d("exchange list response==obj==" + objStr);
                            ExchangeDetailsBean exchangeDetailsBean = FastJsonUtils.fromJson(objStr, ExchangeDetailsBean.class);
                            // The adapter's rows are replaced wholesale with conlst, and the title
                            // text comes from the same parsed response.
                            adapter.setData(exchangeDetailsBean.conlst);
                            titleText.setText(exchangeDetailsBean.title);
                            System.out.println("aaaa");
                        }
                    }
                }));
    }
    private void initTitle() {
        initTitleView();
        // The left title image works as a back button: tapping it finishes this activity.
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void initView() {
        explistview = (PullToRefreshListView) findViewById(R.id.scheme_scenic_listview);
        listview = explistview.getRefreshableView();
        // PULL_FROM_END allows only the pull-up gesture from the bottom of the list; pulling down
        // from the top does nothing.
        explistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        explistview.setAdapter(adapter);
    }
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {


        }
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };
}
