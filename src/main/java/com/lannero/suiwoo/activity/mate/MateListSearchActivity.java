/*
 * Shows a paged, pull-to-refresh list of mates matching the search word passed in the launching
 * intent under "searchword". onCreate sets up views and listeners, then requests page 1. initData
 * posts the request, and a fresh OkHttpResponse either replaces the adapter's data or appends to
 * it, depending on whether a pull-up started the request. The fields pageNum and isLastPage carry
 * paging state between the refresh listener, the reload button and that callback. Tapping a row
 * opens the details screen for a result, which can update or remove the tapped item.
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

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.MateListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.MateDetailsBean;
import com.lannero.suiwoo.bean.discover.MateListBean;
import com.lannero.suiwoo.bean.profile.UserDetails;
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
 * 功能：找搭档搜索页
 */

public class MateListSearchActivity extends SuiWooBaseActivity {
    private static final int REQUEST_CODE_SEARCH = 11;
    /**
     * Request code used when opening MateDetailsActivity; onActivityResult matches on it to update
     * or drop the tapped row.
     */
    private static final int REQUEST_CODE_DETAILS_MATE = 12;

    private PullToRefreshListView mListViewTrip;
    private MateListAdapter mAdapter;
    /**
     * Next page to request: reset to 1 on pull-down or reload, and raised by one in
     * onResponseSuccess whenever the body carries a non-empty obj. For example, after page 1
     * arrives it becomes 2, so the next pull-up asks for page 2.
     */
    private long pageNum = 1;
    /**
     * Set from the response's is_last_page; while true, pull-up shows a toast instead of sending a
     * request.
     */
    private boolean isLastPage = false;
    /**
     * Adapter index of the last tapped row, kept so onActivityResult knows which item to update or
     * remove.
     */
    private int clickPos;
    /**
     * Search word from the intent; the reload button clears it, so a reload lists mates without
     * the search filter.
     */
    private String serachStr;

    private RelativeLayout layoutList;
    /**
     * Placeholder shown in layoutList when the first page comes back empty; its reload button is
     * handled by onClickListener.
     */
    private View loadView;
    private OkHttpUtils httpUtils;
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.fragment_mate_list_all);
        initView();
        initTitle();
        setListener();
        initData(pageNum, false);
    }

    private void initView() {
        intent = getIntent();
        serachStr = intent.getStringExtra("searchword");
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.mate_listview);
        layoutList = (RelativeLayout) findViewById(R.id.mate_fragment_all);
        loadView = initNetLayout();

        mAdapter = new MateListAdapter(this);
        httpUtils = new OkHttpUtils();

        // BOTH enables pull-down (reload from page 1) and pull-up (fetch the next page).
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
    }

    private void initTitle() {
        initTitleView();

        titleText.setText(getResources().getString(R.string.title_search));
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getResources().getString(R.string.title_text_cancel));
        titleRightImage.setImageResource(R.mipmap.icon_common_search);
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
        titleLeftText.setOnClickListener(onClickListener);
    }

    /**
     * upRefreshFlag true means the result is appended (pull-up); false means it replaces the list
     * and scrolls to the top. The pageNum parameter shadows the field.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        MateListBean meteList = new MateListBean();
        meteList.matetrv_type = "2";
        meteList.page_no = pageNum + "";
        // The search word is only set when non-empty, so after a reload clears it the request
        // leaves search_word unset.
        if (!TextUtils.isEmpty(serachStr)){
            meteList.search_word = serachStr;
        }
        showProgressbar();
        LogMgr.d("request===" + FastJsonUtils.toJson(meteList));
        // Each request gets its own OkHttpResponse, so the append/replace flag stays with the
        // request that made it.
        httpUtils.enqueueAsyPost("http://mate.travelapp.example/Tourist/Matetrv/matetrv_list.html", FastJsonUtils.toJson(meteList), "all mate list", new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLastPage) {
                initData(pageNum, true);
            } else {
                // On the last page no request is sent; the toast and onRefreshComplete run one
                // second later, so the pull indicator stays visible for that second.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(MateListSearchActivity.this, getResources().getString(R.string.toast_last_page));
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Reload from the empty-result placeholder: detach the placeholder, drop the
                // search word and restart paging from page 1.
                case R.id.layout_load:
                    layoutList.removeView(loadView);
                    serachStr = "";
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                //标题
                 case R.id.left_text:
                   finish();
                    break;
            }
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            // position - 1 去掉listview添加的头部
            clickPos = position - 1;
            // A null item opens nothing; the mate id and nickname are only passed when non-empty.
            MateDetailsBean mate = mAdapter.getItem(position - 1);
            if (mate != null) {
                Intent intent = new Intent(MateListSearchActivity.this, MateDetailsActivity.class);
                if (!TextUtils.isEmpty(mate.sm_id)) {
                    intent.putExtra("mateid", mate.sm_id);
                }
                if (!TextUtils.isEmpty(mate.cuser_nickname)) {
                    intent.putExtra("nickname", mate.cuser_nickname);
                }
                startActivityForResult(intent, REQUEST_CODE_DETAILS_MATE);
            }
        }
    };


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including the call to super.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_SEARCH:
                    if (RESULT_OK == resultCode) {
                        finish();
                    }
                    break;
                // From details, RESULT_OK with a non-empty "users" list replaces the tapped item's
                // group_users in place, and result code 10 removes that item from the adapter.
                case REQUEST_CODE_DETAILS_MATE:
                    if (RESULT_OK == resultCode) {
                        MateDetailsBean mateDetailsBean = (MateDetailsBean) mAdapter.getItem(clickPos);
                        @SuppressWarnings("unchecked")
                        List<UserDetails> users = (List<UserDetails>) data.getSerializableExtra("users");
                        if (mateDetailsBean != null && users != null && users.size() > 0) {
                            mateDetailsBean.group_users = users;
                            mAdapter.replaceData(mateDetailsBean, clickPos);
                        }
                    }

                    if (10 == resultCode) {
                        mAdapter.removeData(clickPos);
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Per-request response handler; onRefreshComplete runs on both failure and success, so the
     * pull indicator always ends.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                // The page advances for any non-empty body, even when the returned list is empty.
                pageNum++;
                LogMgr.d("mete list response==obj==" + objStr);
                MateListBean mateList = FastJsonUtils.fromJson(objStr, MateListBean.class);
                // Only the string "2" marks the last page; any other value, including null, means
                // more pages remain.
                if ("2".equals(mateList.is_last_page)){
                    isLastPage = true;
                }else {
                    isLastPage = false;
                }
                List<MateDetailsBean> mateDetails = mateList.matetrvs;
                if (mateDetails != null && mateDetails.size() > 0) {
                    if (upRefreshFlag) {
                        mAdapter.addData(mateDetails);
                    } else {
                        // A fresh first page replaces the old rows, and setSelection(0) scrolls
                        // back to the top.
                        mAdapter.setData(mateDetails);
                        ((ListView) mListViewTrip.getRefreshableView()).setSelection(0);
                    }
                } else if (mateDetails != null && mateDetails.size() == 0 && !upRefreshFlag) {
                    mAdapter.setData(mateDetails);
                    if (loadView != null) {
                        setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_search), getResources().getString(R.string.text_load_mate), onClickListener);
                        // The placeholder is detached from any current parent first, because
                        // Android throws when a view that already has a parent is added again.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutList.addView(loadView);
                    }
                }
            }
        }
    }
}
