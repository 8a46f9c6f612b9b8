/*
 * Shows a pull-to-refresh list of schemes for the signed-in user, fetched page by page and opened
 * in SchemeDetailsActivity on tap. onCreateView builds the views, requests page 1 and then
 * attaches the listeners. Pull-down and the reload click reset pageNum and isLastPage before
 * asking again, while pull-up advances pageNum until a response marks the last page. Each request
 * carries an OkHttpResponse that either replaces or appends rows, and on a failed pull-up steps
 * pageNum back. Results from the details screen are written into the row at clickPos, the index
 * saved by the last tap.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
import com.lannero.suiwoo.adapter.SchemeListFamousAdapter;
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

public class SchemeFragment extends Fragment {
    private View view;
    private PullToRefreshListView mListViewTrip;
    private LinearLayout layoutList;
    private SchemeListFamousAdapter mAdapter;
    private OkHttpUtils httpUtils;
    /**
     * Page to request next; it starts at 1, is reset to 1 by pull-down or reload, goes up on each
     * pull-up and back down on a failed pull-up.
     */
    private long pageNum = 1L;
    /**
     * Set once a response reports is_last_page as "2"; while it is true, pull-up sends no request.
     */
    private boolean isLastPage = false;
    /**
     * Flags of the host activity's intent; a value equal to FLAG_SCHEME_MY (10) selects the
     * my-schemes mode, and any other value selects the collected list.
     */
    private int flag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_scheme, container, false);
        initView();
        // The first load passes upRefreshFlag false, so its response replaces the adapter
        // contents.
        initData(pageNum, false, 0);
        setListener();
        return view;
    }

    public static final int FLAG_SCHEME_MY = 10;

    private void initView() {
        // Read here so that initData and the item click listener, which both run after initView,
        // can branch on it.
        flag = getActivity().getIntent().getFlags();
        mListViewTrip = (PullToRefreshListView) view.findViewById(R.id.scheme_listview);
        layoutList = (LinearLayout) view.findViewById(R.id.layout);
        mAdapter = new SchemeListFamousAdapter(getContext());
        httpUtils = new OkHttpUtils();
        // BOTH enables pull-down refresh and pull-up paging, which are handled by
        // onRefreshListener2.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);

    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }


    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        /**
         * 下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNum = 1;
            isLastPage = false;
            // Restarting at page 1 and clearing isLastPage lets paging run again after the list
            // was exhausted.
            initData(pageNum, false, 1);
        }

        /**
         * 上拉加载
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            if (!isLastPage) {
                pageNum++;
                initData(pageNum, true, 1);
            } else {
                // At the last page no request is sent, so nothing else would end the pull-up
                // indicator; after 1000 ms this shows the toast and completes the refresh.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // getResources needs an attached fragment, so the toast is skipped if the
                        // fragment was detached during the delay.
                        if (isAdded()) {
                            ToastUtils.show(getContext(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    /**
     * Given to OkHttpCallBack together with layoutList; a click on a view with id layout_load
     * resets paging and reloads page 1 as a replacing load.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    pageNum = 1L;
                    isLastPage = false;
                    initData(pageNum, false, 0);
                    break;
            }
        }
    };


    private int clickPos;
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions one higher than the adapter index, so a tap at position 3
            // selects item 2; the index is kept for onActivityResult.
            clickPos = position - 1;
            SchemeDetailsBean scheme = (SchemeDetailsBean) mAdapter.getItem(clickPos);
            Intent intent = new Intent(getContext(), SchemeDetailsActivity.class);
            intent.putExtra("schemeid", scheme.s_id);
            // The my-schemes flag is passed on so the details screen runs in the same mode.
            if (FLAG_SCHEME_MY == flag) {
                intent.setFlags(FLAG_SCHEME_MY);
            }
            // Request code 5 routes the result to the matching branch in onActivityResult.
            startActivityForResult(intent, 5);
        }
    };

    /**
     * 请求方案列表数据
     *
     * @param upRefreshFlag false 表示下拉刷新 true 表示上拉加载
     */
    private void initData(long pageNum, boolean upRefreshFlag, int type) {
        // No request is sent without a stored positive userId; the default of -1 covers a missing
        // value.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        if (0 < userId) {
            SchemeListBean scheme = new SchemeListBean();
            // opt_type is "4" in the FLAG_SCHEME_MY mode and "2" otherwise; user_id and page_no
            // are sent as strings, so page 3 becomes "3".
            if (FLAG_SCHEME_MY == flag) {
                scheme.opt_type = "4";
            } else {
                scheme.opt_type = "2";
            }
            scheme.user_id = userId + "";
            scheme.page_no = pageNum + "";
            httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(scheme),
                    "scheme list", new OkHttpCallBack(layoutList, onClickListener, getContext(), new OkHttpResponse(upRefreshFlag)));
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A resultCode of 0 (Activity.RESULT_CANCELED) leaves the list untouched and skips the
        // super call.
        if(resultCode==0){
            return;
        }
        SchemeDetailsBean scheme;
        switch (requestCode) {
            case 1:
                // For request code 1, only RESULT_OK updates the tapped row's discuss_count from
                // the "count" extra, which defaults to 0.
                if (Activity.RESULT_OK == resultCode) {
                    scheme = mAdapter.getItem(clickPos);
                    if (scheme != null) {
                        int count = data.getIntExtra("count", 0);
                        scheme.discuss_count = count + "";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                break;
            case 5:
                // Every branch below edits the row tapped last, found through clickPos, and passes
                // it back with replaceData so the visible row refreshes.
                scheme = mAdapter.getItem(clickPos);
                // Result codes 10 to 15 each apply one change: 10 sets the discussion count, 11
                // and 12 set thumbs to "1" or "0" with a new thumb count, 13 and 14 set collect to
                // "1" or "0", and 15 removes the row.
                if (10 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if (scheme != null) {
                        scheme.discuss_count = count + "";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                if (11 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if (scheme != null) {
                        scheme.thumbs = "1";
                        scheme.thumb_count = count + "";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                if (12 == resultCode) {
                    int count = data.getIntExtra("count", 0);
                    if (scheme != null) {
                        scheme.thumbs = "0";
                        scheme.thumb_count = count + "";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                if (13 == resultCode) {
                    if (scheme != null) {
                        scheme.collect = "1";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                if (14 == resultCode) {
                    if (scheme != null) {
                        scheme.collect = "0";
                        mAdapter.replaceData(scheme, clickPos);
                    }
                }
                if (15 == resultCode) {
                    if (scheme != null) {
                        mAdapter.removeData(clickPos);
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // On failure the indicator is cleared and a failed pull-up steps the page back; the rows
            // shown stay as they are.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // The indicator is cleared before parsing, so it ends even when the body is empty or
            // cannot be parsed.
            mListViewTrip.onRefreshComplete();
            if (null != body && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                SchemeListBean list = FastJsonUtils.fromJson(objStr, SchemeListBean.class);
                if (null != list) {
                    // isLastPage is only ever set true here; pull-down or reload clear it.
                    if ("2".equals(list.is_last_page)) {
                        isLastPage = true;
                    }
                    List<SchemeDetailsBean> details = list.strategy_lst;
                    // An empty or missing list leaves the adapter as it is, so a pull-down that
                    // returns no rows keeps the old rows on screen.
                    if (null != details && 0 < details.size()) {
                        // Pull-up pages are appended; initial loads, pull-down and reload replace
                        // the contents.
                        if (upRefreshFlag) {
                            mAdapter.addData(details);
                        } else {
                            mAdapter.setData(details);
                        }
                    }
                }
            }
        }
    }

}
