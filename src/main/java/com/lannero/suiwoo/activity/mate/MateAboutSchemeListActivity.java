/*
 * Shows a paged pull-to-refresh list of schemes for the city whose id arrives as the intent extra
 * "cityid", fetched for the stored user. onCreate builds the title, the list and the listeners,
 * then asks for page 1. Pull-down and the layout_load click reset pageNum to 1 and replace the
 * adapter's rows, while pull-up bumps pageNum and appends. Each request posts a SchemeListBean as
 * JSON and hands the reply to an OkHttpResponse that remembers whether it was an append. pageNum
 * and isLastPage are shared between the refresh listener and that response, and a tapped row opens
 * SchemeDetailsActivity with its s_id.
 */
package com.lannero.suiwoo.activity.mate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.MateAboutSchemeListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.SchemeDetailsBean;
import com.lannero.suiwoo.bean.discover.SchemeListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class MateAboutSchemeListActivity extends SuiWooBaseActivity {
    private RelativeLayout layoutAll;
    private TextView tvNoScheme;
    private PullToRefreshListView mListViewScheme;
    private MateAboutSchemeListAdapter mAdapter;
    /**
     * Page sent in the latest request: it starts at 1, goes back to 1 on every full reload and is
     * incremented before each pull-up request, so a pull-up after page 1 asks for page 2.
     */
    private long pageNum = 1;
    private OkHttpUtils httpUtils;
    private View loadView;
    /**
     * Set true only by a reply marking the last page and cleared only by full reloads; while it is
     * true, pull-up sends no request.
     */
    private boolean isLastPage = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_mate_about_scheme);
        initTitle();
        initListView();
        setListener();
        initData(pageNum, false);
    }

    private void initListView() {
        layoutAll = (RelativeLayout) findViewById(R.id.layout_about_scheme);
        tvNoScheme = (TextView) findViewById(R.id.tv_noscheme);
        mListViewScheme = (PullToRefreshListView) findViewById(R.id.scheme_listview);
        mAdapter = new MateAboutSchemeListAdapter(this);
        // Mode BOTH enables both gestures: pull-down reloads from page 1 and pull-up fetches the
        // next page, both handled by onRefreshListener.
        mListViewScheme.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewScheme.setAdapter(mAdapter);
    }
    
    private void initData(long pageNum, boolean upRefreshFlag) {
        // A missing userId reads as -1, so only a positive stored id leads to a request; otherwise
        // nothing is sent and no progress bar shows.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L); 
        if (0 < userId) {
        	// Without a non-empty cityid extra the request cannot name a city, so the method
        	// returns before the progress bar appears.
        	if(getIntent() == null || TextUtils.isEmpty(getIntent().getStringExtra("cityid"))){
        		return;
        	}
            showProgressbar();
            httpUtils = new OkHttpUtils();
            SchemeListBean schemeListBean = new SchemeListBean();
            schemeListBean.opt_type = "3";
            schemeListBean.user_id = "" + userId;
            // Fields are sent as strings, so pageNum 2 is posted as "2".
            schemeListBean.page_no = "" + pageNum;
            schemeListBean.go_cityid = getIntent().getStringExtra("cityid");
            LogMgr.e(FastJsonUtils.toJson(schemeListBean));
            String url = "http://tour-api.example/Tourist/Strategy/strategy_list.html";
            // upRefreshFlag travels inside the callback so the reply knows whether to append or
            // replace; layoutAll and onClickListener are handed to OkHttpCallBack as well.
            httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(schemeListBean), "scheme list", 
            		new OkHttpCallBack(layoutAll, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(
        		R.string.title_about_scheme));
        // Kept so that OkHttpResponse can show it when a reload yields nothing.
        loadView = initNetLayout();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_load:
                	// A reload from page 1 clears isLastPage so that later pull-ups can page
                	// again.
                	pageNum = 1;
                	isLastPage = false;
                	initData(pageNum, false);
                    break;
                default:
                    break;
            }
        }
    };

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        mListViewScheme.setOnRefreshListener(onRefreshListener);
        mListViewScheme.setOnItemClickListener(onItemClickListener);
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) { // 下拉刷新
        	pageNum = 1;
        	isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        	// Pull-up advances pageNum only while more pages exist, for example from 1 to 2, and
        	// the new page is appended.
        	if(!isLastPage){
        		pageNum += 1;
            	initData(pageNum, true);
        	} else{
        		// On the last page nothing is fetched; after a one second delay a toast is shown
        		// and the pull-up indicator is closed, because no reply will arrive to close it.
        		mListViewScheme.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ToastUtils.show(MateAboutSchemeListActivity.this, getResources().getString(R.string.toast_last_page));
	                    mListViewScheme.onRefreshComplete();
					}
				}, 1000);
			}  
        }
    };
    
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                int position, long id) {
            // The code treats list position 1 as adapter index 0, so one is subtracted before
            // reading the item.
            SchemeDetailsBean schemeDetailsBean = (SchemeDetailsBean) mAdapter.getItem(position-1);
            Intent intent = new Intent(MateAboutSchemeListActivity.this, SchemeDetailsActivity.class);
            intent.putExtra("schemeid", schemeDetailsBean.s_id);
            startActivity(intent);
        }
        
    };

    /**
     * Handles one request's reply; upRefreshFlag is fixed when the request is sent, so each reply
     * applies its own append or replace.
     */
    class OkHttpResponse implements IOkHttpResponse {
        
        private boolean upRefreshFlag;
        
        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // On failure only the refresh indicator is closed; rows and isLastPage stay as they
            // were.
            mListViewScheme.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            // The indicator is closed first, so it ends even when the body turns out empty.
            mListViewScheme.onRefreshComplete();
            if (responseBody != null
                    && !TextUtils.isEmpty(responseBody.getObj().toString())) {
                String res = responseBody.getObj().toString();
                LogMgr.d("mate order list response==obj==" + res);
                SchemeListBean schemeList = FastJsonUtils.fromJson(res, SchemeListBean.class);
                if(schemeList != null){
                	// The server marks the last page with is_last_page "2"; any other value leaves
                	// the flag unchanged.
                	if("2".equals(schemeList.is_last_page)){
                		isLastPage = true;
                	}
                    List<SchemeDetailsBean> schemeDetailsBeans = schemeList.strategy_lst;
                    if (schemeDetailsBeans != null) {
                        // Pull-up replies append to the existing rows; reload replies replace
                        // them.
                        if (upRefreshFlag) {
                            mAdapter.addData(schemeDetailsBeans);
                        } else {
                            mAdapter.setData(schemeDetailsBeans);
                        }
                    }
                    // Visibility follows the adapter's total count, so an empty first page shows
                    // tvNoScheme, while an empty later page keeps the earlier rows on screen.
                    if(mAdapter.getCount() == 0){
                        mListViewScheme.setVisibility(View.GONE);
                        tvNoScheme.setVisibility(View.VISIBLE);
                    } else{
                        mListViewScheme.setVisibility(View.VISIBLE);
                        tvNoScheme.setVisibility(View.GONE);
                    }
                } else{
                	// When a reload's body yields no bean, loadView shows the empty-mate text; it
                	// is detached from any former parent first, because a view can have only one
                	// parent.
                	if(!upRefreshFlag){
                		if(loadView != null){
                            setLoadViewParam(loadView, -1, getResources().getString(R.string.text_null_about_mate), "", null);
                            ViewGroup parent = (ViewGroup)loadView.getParent();
                            if(parent != null){
                                parent.removeView(loadView);
                            }
                            layoutAll.addView(loadView);
                        }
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
