/*
 * Shows the current user's collected strategies in a pull-to-refresh list that pages through the
 * server's results. initData posts opt_type "2", the stored user id and a page number, and each
 * request carries its own OkHttpResponse, which records whether it was a pull-up; that response
 * either appends to or replaces the adapter data. pageNum and isLastPage are shared by the refresh
 * listener, the retry click and the response handler, and every reset sets both. Tapping a row
 * opens the details screen and remembers the row, and onActivityResult then patches that row's
 * counts and flags in place.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.SchemeListFamousAdapter;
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

/**
 * 我的收藏攻略列表
 */

public class SchemeListCollectActivity extends SuiWooBaseActivity {
    private PullToRefreshListView mListViewTrip;
    private SchemeListFamousAdapter mAdapter;
    /**
     * The page to request: pull-down and retry reset it to 1, pull-up increments it before the
     * request, and a failed pull-up decrements it again.
     */
    private long pageNum = 1;
    /**
     * Set when the server marks the last page; it blocks further pull-ups until a pull-down or
     * retry clears it.
     */
    private boolean isLastPage = false;
    private OkHttpUtils httpUtils;
    private View loadView;
    private RelativeLayout layoutList;
    /**
     * The adapter index of the last tapped row; onActivityResult uses it to find the row to
     * update.
     */
    private int clickPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.fragment_scheme_list);
        initView();
        initTitle();
        setListener();
        initData(pageNum, false);
    }

    private void initView() {
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.scheme_listview);
        layoutList = (RelativeLayout) findViewById(R.id.layout_list);

        // Built once and reused both as the empty-list message and as the retry target.
        loadView = initNetLayout();
        mAdapter = new SchemeListFamousAdapter(this);
        httpUtils = new OkHttpUtils();

        // BOTH enables pull-down and pull-up, so onRefreshListener2 receives both callbacks.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);

    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.text_collect_scheme));
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
        titleLeftImage.setOnClickListener(onClickListener);
    }

    private void initData(long pageNum, boolean upRefreshFlag) {
        // The default is -1, so if no positive user id is stored nothing is sent and no response
        // callback runs.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if(0 < userId) {
            SchemeListBean scheme = new SchemeListBean();
            scheme.opt_type = "2";
            scheme.user_id = userId +"";
            scheme.page_no = pageNum +"";
            httpUtils.enqueueAsyPost("http://service-a.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(scheme), "scheme list", new OkHttpCallBack(layoutList,onClickListener,this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // A result code of 0 (RESULT_CANCELED) skips all updates and also the super call.
        if(0 != resultCode) {
            switch (requestCode){
                // For request code 1, only RESULT_OK (-1) copies the "count" extra, default 0,
                // into discuss_count.
                case 1:
                    if(-1 == resultCode) {
                        int count;
                        SchemeDetailsBean scheme = mAdapter.getItem(clickPos);
                        if(null != scheme) {
                            count = data.getIntExtra("count", 0);
                            scheme.discuss_count = count+ "";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    break;
                // The details screen returns custom codes: 10 sets the comment count, 11 and 12
                // set thumbs to "1" or "0" with a new thumb count, and 13 and 14 set collect to
                // "1" or "0"; each one rewrites the row at clickPos.
                case 5: //攻略
                    SchemeDetailsBean scheme = mAdapter.getItem(clickPos);

                    if(10 == resultCode) {
                        int count = data.getIntExtra("count", 0);
                        if(null != scheme) {
                            scheme.discuss_count = count+ "";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    if(11 == resultCode) {
                        int count = data.getIntExtra("count", 0);
                        if(null != scheme) {
                            scheme.thumbs = "1";
                            scheme.thumb_count = count+"";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    if(12 == resultCode) {
                        int count = data.getIntExtra("count", 0);
                        if(null != scheme) {
                            scheme.thumbs = "0";
                            scheme.thumb_count = count +"";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    if(13 == resultCode) {
                        if(null != scheme) {
                            scheme.collect = "1";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    if(14 == resultCode) {
                        if(null != scheme) {
                            scheme.collect = "0";
                            mAdapter.replaceData(scheme, clickPos);
                        }
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 下拉刷新和上拉加载事件回调
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down starts over at page 1 and replaces the list contents.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLastPage) {
                // Pull-up requests the next page for appending; from page 2 it asks for page 3,
                // and a failure rolls it back to 2.
                pageNum++;
                initData(pageNum, true);
            } else {
                // On the last page no request is sent; the toast and the end of the refresh
                // animation are posted to run one second later.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SchemeListCollectActivity.this, getResources().getString(R.string.toast_last_page));
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The retry layout shows the progress bar, removes the placeholder and reloads
                // from page 1.
                case R.id.layout_load:
                    showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                case R.id.left_image:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * ListView Item点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list's position is one more than the adapter index, so the first data row
            // arrives as position 1 and maps to index 0.
            clickPos = position-1;
            SchemeDetailsBean scheme = mAdapter.getItem(position-1);
            Intent intent = new Intent(SchemeListCollectActivity.this, SchemeDetailsActivity.class);
            intent.putExtra("schemeid", scheme.s_id);
            // Request code 5 matches the case in onActivityResult that patches this row.
            startActivityForResult(intent,5);
        }

    };

    class OkHttpResponse implements IOkHttpResponse{
        private boolean upRefreshFlag;
        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody responseBody) {
            LogMgr.d("******onResponseSuccess");
            // The refresh indicator is ended first, so it stops even when the body is empty or
            // cannot be parsed.
            mListViewTrip.onRefreshComplete();
            if (null != responseBody && !TextUtils.isEmpty(responseBody.getObj().toString())) {

                String objStr = responseBody.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);

                SchemeListBean list = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
                if (null != list) {
                    // Only the value "2" marks the last page; any other value leaves the flag
                    // unchanged.
                    if ("2".equals(list.is_last_page)) {
                        isLastPage = true;
                    }
                    List<SchemeDetailsBean> details = list.strategy_lst;
                    if (details != null && details.size() > 0) {

                        // A pull-up appends the new page below the current rows, and any other
                        // load replaces them.
                        if (upRefreshFlag) {
                            mAdapter.addData(details);
                        } else {
                            mAdapter.setData(details);
                        }

                    } else if (null == details || 0 == details.size()){ //未获取到攻略
                        // An empty pull-up page leaves the list as it is; an empty first page
                        // shows loadView with the no-collection message instead.
                        if (!upRefreshFlag) {
                            if (null != loadView) {
                                setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_collscheme), "", null);
                                // A View can have only one parent, so loadView is detached from
                                // any earlier parent before it is added again, which keeps addView
                                // from throwing.
                                ViewGroup parent = (ViewGroup) loadView.getParent();
                                if (null != parent) {
                                    parent.removeView(loadView);
                                }
                                layoutList.addView(loadView);
                            }
                        }
                    }
                }
            }
        }
        @Override
        public void onResponseFailed() {
            // A failed pull-up steps pageNum back so the next pull-up asks for the same page
            // again; the check keeps it from going below 1.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();
        }
    }
}
