/*
 * Shows a paged, pull-to-refresh list of trip-mate requests for the stored user and opens a
 * details screen for a tapped entry. Pull-down and onResume reset the shared pageNum to 1 and
 * fetch a fresh page that replaces the adapter contents, while pull-up increments pageNum and
 * appends the next page. Each request gets its own OkHttpResponse holding the append flag, so the
 * callback knows whether to add or replace, and on failure it rolls back the page increment.
 * initView must run before any fetch because the callbacks use mListViewTrip and httpUtils.
 */
package com.lannero.suiwoo.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.TripDetailsMateActivity;
import com.lannero.suiwoo.adapter.TripListMateAdapter;
import com.lannero.suiwoo.bean.order.RequestMateDetails;
import com.lannero.suiwoo.bean.order.RequestMateList;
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

public class TripMateListFragment extends Fragment {

    private View mRet;

    private PullToRefreshListView mListViewTrip;
    private TripListMateAdapter mAdapter;
    private OkHttpUtils httpUtils;

    private static final int REQUEST_CODE_DETAIL = 1;

    /**
     * page num default
     */
    private long pageNum = 1;
    /**
     * Set from the response's is_last_page field, where "2" sets it true, and reset to false on
     * pull-down.
     */
    private boolean isLastPage = false;



    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {       //下拉刷新
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {            //上拉刷新
            // Incremented before the request is sent; OkHttpResponse.onResponseFailed decrements
            // it again, so a failed append can be retried for the same page.
            pageNum++;
            initData(pageNum, true);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is one higher than the adapter index, so position 1 reads adapter
            // item 0; the cast assumes the adapter holds RequestMateDetails.
            RequestMateDetails order = (RequestMateDetails) mAdapter.getItem(position-1);
            String state = order.getState();

            //已取消
            if("3".equals(state)) {
                ToastUtils.show(getActivity(), "行程已取消");
            } else {
                // Any state other than "3" opens the details screen with the entry id under
                // "reqid", and its result comes back through onActivityResult with
                // REQUEST_CODE_DETAIL.
                Intent intent = new Intent(getActivity(), TripDetailsMateActivity.class);
                intent.putExtra("reqid", order.getId());
                startActivityForResult(intent, REQUEST_CODE_DETAIL);
            }

        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_triplist_mate, container, false);
        initView();
        setListener();
        return mRet;
    }

    private void initView() {
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.together_listview);
        mAdapter = new TripListMateAdapter(getActivity());
        httpUtils = new OkHttpUtils();
        // BOTH enables the pull-down and pull-up gestures that drive the two callbacks of
        // onRefreshListener2.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
    }

    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }

    @Override
    public void onResume() {
        // Every return to the fragment reloads page 1 and replaces the list, dropping pages
        // appended earlier.
        pageNum = 1;
        initData(pageNum, false);
        super.onResume();
    }

    /**
     * Shows the host's progress bar, builds the request from the stored userId and the given page,
     * and posts it asynchronously. The parameter shadows the field, so callers pass the page they
     * want. getActivity() is cast to BaseActivity, so the host must be one.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        ((BaseActivity) getActivity()).showProgressbar();
        RequestMateList order = new RequestMateList();
        // The stored long user id is sent as a string.
        order.setUser_id(""+SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        order.setMatetrv_type("2");
        order.setPageno(pageNum);
        order.setUser_type("1");
        LogMgr.d("****"+FastJsonUtils.toJson(order));
        httpUtils.enqueueAsyPost("http://swec.example/Tourist/Matetrv/matetrv_list.html",
                FastJsonUtils.toJson(order),
                "mate order list",
                new OkHttpCallBack(getActivity(), new OkHttpResponse(upRefreshFlag)));
    }


    /**
     * Passes on results that were not cancelled.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Activity activity = getActivity();
        // RESULT_CANCELED is read through the activity instance; only other result codes reach the
        // superclass.
        int code = activity.RESULT_CANCELED;
        if(resultCode != code) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Callback bound to one request; both outcomes hide the progress bar and end the refresh
     * animation.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            ((BaseActivity) getActivity()).hideProgressbar();
            // Only an append that raised the page above 1 is rolled back: a failed pull-up from
            // page 2 to 3 restores 2, and a failed page-1 reload leaves 1.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            ((BaseActivity) getActivity()).hideProgressbar();

            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();

            // A missing or empty page changes nothing: the adapter keeps its rows and isLastPage
            // keeps its previous value.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                RequestMateList list = FastJsonUtils.fromJson(objStr, RequestMateList.class);
                if (list != null) {
                    List<RequestMateDetails> requestDetails = list.getMatetrvs();
                    if (requestDetails != null && requestDetails.size() > 0) {
                        LogMgr.d("====" + requestDetails.size());
                        String last  = list.getIs_last_page();
                        if("2".equals(last)) {
                            isLastPage = true;
                        } else{
                            isLastPage = false;
                        }
                        // Appending keeps earlier pages; replacing is used for the page-1 fetches
                        // from onResume and pull-down.
                        if (upRefreshFlag) {
                            mAdapter.addList(requestDetails);
                        } else {
                            mAdapter.replaceList(requestDetails);
                        }
                    }
                }
            }
        }
    }
}
