/*
 * Shows the logged-in user's schemes in a pull-to-refresh list that is filled page by page from a
 * server. onCreateView inflates the layout, wires the list and requests page 1. Pull-down resets
 * paging and replaces the adapter data, and pull-up asks for the next page and appends it unless
 * an earlier response marked the last page. pageNum and isLastPage are shared by the listeners and
 * the response callback. Tapping a row opens a details screen for a result, and onActivityResult
 * patches that row's counts and flags according to the returned result code.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.scheme.SchemeDetailsActivity;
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

public class BuySchemeFragment extends Fragment {
    /**
     * Root view inflated in onCreateView; initView finds its children through it, so it must be
     * set before initView runs.
     */
    private View mRet;
    private PullToRefreshListView mListView;
    private RelativeLayout layoutList;
    private OkHttpUtils httpUtils;
    /**
     * 1-based page counter sent as page_no; incremented by pull-up, reset to 1 by pull-down or
     * reload, and decremented again when an appended page fails.
     */
    private long pageNum = 1;
    /**
     * Set only by a response whose is_last_page is "2"; while true, pull-up shows a toast instead
     * of requesting.
     */
    private boolean isLastPage = false;
    /**
     * Adapter index of the last tapped row (list position minus one); onActivityResult uses it to
     * find the row to update.
     */
    private int clickPos;
    /**
     * Result code that, under request code 5, carries a new discussion count in the "count" extra.
     */
    public static final int FLAG_SCHEME_MY = 0x0a;

    private SchemeListFamousAdapter mAdapter;
    private View loadView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_buy_scheme, container, false);
        initView();
        // type 0 makes initData show the host activity's progress bar for this first load.
        initData(pageNum, false, 0);

        return mRet;
    }

    private void initView() {
        mListView = (PullToRefreshListView) mRet.findViewById(R.id.scheme_buy_list);
        layoutList = (RelativeLayout) mRet.findViewById(R.id.linear_buy_scheme);
        // Placeholder view from the host activity, which must be a SuiWooBaseActivity for this
        // cast; it is added to layoutList when a first page comes back empty.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();


        httpUtils = new OkHttpUtils();
        mAdapter = new SchemeListFamousAdapter(getActivity());

        // BOTH enables pull-down and pull-up gestures, which are routed to onRefreshListener2.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(onRefreshListener2);
        mListView.setOnItemClickListener(onItemClickListener);
    }

    /**
     * Nothing is requested unless a stored userId above 0 exists (the default read is -1). type 0
     * shows the progress bar, and upRefreshFlag tells the response handler whether to append or
     * replace.
     */
    private void initData(final long pageNum, final boolean upRefreshFlag, int type) {

        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);

        if (0L < userId) {
            if (type == 0) {
                ((SuiWooBaseActivity) getActivity()).showProgressbar();//加入加载进度条
            }

            String url = "http://api.example/Tourist/Strategy/strategy_list.html";

            SchemeListBean schemeListBean = new SchemeListBean();
            schemeListBean.opt_type = "5";
            // Numeric ids and the page number are sent to the server as strings.
            schemeListBean.user_id = userId + "";
            schemeListBean.page_no = pageNum + "";

            // The callback wrapper gets the list container and the reload listener, plus a
            // response handler that remembers whether this request appends.
            httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(schemeListBean), "scheme list",
                    new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
        }
    }

    //重新加载按钮监听
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The reload button removes the placeholder, resets paging and asks again for page 1
            // with the progress bar.
            switch (view.getId()) {
                case R.id.layout_load:
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false, 0);
                    break;

                default:
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down starts over at page 1 and clears the last-page mark; the response replaces
            // all rows.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Example: with pageNum 2, pull-up makes it 3 and page 3 is appended. On the last
            // page, the refresh indicator is closed after 1000 ms instead.
            if (!isLastPage) {
                pageNum++;
                initData(pageNum, true, 1);
            } else {
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The toast reads activity resources, so it is skipped if the fragment has
                        // detached during the delay.
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListView.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };

    /**
     * One instance per request; it captures whether its page is appended or replaces the list.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            // The refresh indicator is stopped first, so it closes even when the body is empty or
            // unparsable.
            mListView.onRefreshComplete();
            if (null != response && !TextUtils.isEmpty(response.getObj().toString())) {
                String responseObj = response.getObj().toString();
                LogMgr.d("mate order list response==obj==" + responseObj);

                SchemeListBean listBean = FastJsonUtils.fromJson(responseObj, SchemeListBean.class);

                if (listBean != null) {
                    // The flag is only set here; it is cleared by pull-down or reload.
                    if ("2".equals(listBean.is_last_page)) {
                        isLastPage = true;
                    }

                    List<SchemeDetailsBean> strategy_lst = listBean.strategy_lst;

                    if (strategy_lst != null && strategy_lst.size() > 0) {

                        // Appended pages are added after existing rows; first-page loads replace
                        // them.
                        if (upRefreshFlag) {
                            mAdapter.addData(strategy_lst);
                        } else {
                            mAdapter.setData(strategy_lst);
                        }
                    } else if ((strategy_lst == null || strategy_lst.size() == 0) && !upRefreshFlag) {
                        if (null != loadView) {
                            ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_null_about_mate), "", null);
                            // A View can have only one parent, so it is detached before addView,
                            // which would otherwise throw.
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

        @Override
        public void onResponseFailed() {
            mListView.onRefreshComplete();
            // A failed appended page is requested again by the next pull-up.
            if (upRefreshFlag && pageNum > 1) {
                // Example: pull-up moved pageNum from 2 to 3 and page 3 failed; it returns to 2,
                // so the next pull-up asks for 3 again.
                pageNum--;
            }
        }


    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions offset by one header row, so 1 is subtracted to get the
            // adapter index.
            clickPos = position - 1;
            SchemeDetailsBean item = (SchemeDetailsBean) mAdapter.getItem(position - 1);
            Intent intent = new Intent(getActivity(), SchemeDetailsActivity.class);
            intent.putExtra("schemeid", item.s_id);
            // Request code 5 selects the details-screen branch in onActivityResult.
            startActivityForResult(intent, 5);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes nothing and returns before the super call.
        if (Activity.RESULT_CANCELED == resultCode)
            return;

        switch (requestCode) {
            case 1:
                // Under request code 1, only RESULT_OK updates the tapped row's discussion count
                // from the "count" extra.
                if (Activity.RESULT_OK == resultCode) {
                    SchemeDetailsBean item = mAdapter.getItem(clickPos);
                    if (item != null) {
                        int discussCount = data.getIntExtra("count", 0);
                        item.discuss_count = discussCount + "";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                break;
            case 5:
                // Each result code edits the tapped item in place, then replaceData redraws that
                // row. Example: code 11 with count 8 sets thumbs "1" and thumb_count "8"; 12 sets
                // thumbs "0"; 13 and 14 set collect to "1" and "0".
                SchemeDetailsBean item = mAdapter.getItem(clickPos);
                if (FLAG_SCHEME_MY == resultCode) {
                    int discussCount = data.getIntExtra("count", 0);
                    if (item != null) {
                        item.discuss_count = discussCount + "";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                if (11 == resultCode) {
                    int thumbCount = data.getIntExtra("count", 0);
                    if (item != null) {
                        item.thumbs = "1";
                        item.thumb_count = thumbCount + "";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                if (12 == resultCode) {
                    int thumbCount = data.getIntExtra("count", 0);
                    if (item != null) {
                        item.thumbs = "0";
                        item.thumb_count = thumbCount + "";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                if (13 == resultCode) {
                    if (item != null) {
                        item.collect = "1";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                if (14 == resultCode) {
                    if (item != null) {
                        item.collect = "0";
                        mAdapter.replaceData(item, clickPos);
                    }
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
