/*
 * Shows a paged, pull-to-refresh list of wallet records, fetched with opttype "1" for the user id
 * kept in shared preferences. Each initData call posts one page request, and its OkHttpResponse
 * callback moves pageNum on, notes the last-page flag, and appends or replaces the adapter data
 * according to its flag. The first load and a click on the load layout show the host's progress
 * bar and start at page 1. Pull-down also restarts at page 1, and pull-up fetches the next page
 * until the server marks the last one.
 */
package com.lannero.suiwoo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.WalletRecordAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.WalletBean;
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

public class WalletIncomeFragment extends Fragment {
    private View mView;
    private PullToRefreshListView mListView;
    private WalletRecordAdapter mWalletRecordAdapter;
    private OkHttpUtils httpUtils;
    private View loadView;
    private RelativeLayout mRelativeLayout;
    /**
     * Reassigned to the list from each response; the adapter keeps the records shown so far.
     */
    public List<WalletBean> mBeanList=new ArrayList<>();
    /**
     * Page to ask for next. It begins at 1, grows by one after every non-empty body and returns to
     * 1 on reload.
     */
    private long pageNum = 1;
    /**
     * Becomes true when is_last_page is "2". After that, pull-up only shows a toast until a reload
     * resets it.
     */
    private boolean isLastPage=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_wallet,container,false);
        initView();
        // The initial request is page 1 with flag 0, so it replaces the list and shows the
        // progress bar.
        initData(pageNum,false,0);
        return mView;
    }

    private void initView() {
        mRelativeLayout = (RelativeLayout) mView.findViewById(R.id.relative_wallet_list);
        mListView = (PullToRefreshListView) mView.findViewById(R.id.wallet_listView);
        // The host SuiWooBaseActivity supplies this empty-state view, which appears when a
        // replacing load returns nothing.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
        httpUtils=new OkHttpUtils();
        mWalletRecordAdapter=new WalletRecordAdapter(getActivity());
        // BOTH lets the user pull down to reload and pull up for more.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mWalletRecordAdapter);
        mListView.setOnRefreshListener(onRefreshListener);
    }
    private void initData(long pageNum,boolean upRefreshFlag, int flag) {
        // Flag 0 marks the first load and the load layout click, which show the host's progress
        // bar. Pull-to-refresh passes 1 and relies on the list's own indicator.
        if (flag == 0) {
            ((SuiWooBaseActivity) getActivity()).showProgressbar();
        }
        httpUtils=new OkHttpUtils();
        WalletBean walletBean=new WalletBean();
        // The long user id and the page number are sent as strings, e.g. page 2 is sent as "2".
        walletBean.user_id = ""+ SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        walletBean.page_no = ""+pageNum;
        walletBean.opttype = "1";
        httpUtils.enqueueAsyPost("http://api.travelplan.example//Home/Recharge/get_makepay_log.html", FastJsonUtils.toJson(walletBean), "order list", new OkHttpCallBack(mRelativeLayout, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
    }
    /**
     * Tapping layout_load drops loadView, resets the paging state and reloads page 1.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    mRelativeLayout.removeView(loadView);
                    pageNum=1;
                    isLastPage=false;
                    initData(pageNum, false, 0);
                    break;
            }
        }
    };

    /**
     * Created for each request, carrying whether its result is appended (true) or replaces the
     * list (false).
     */
    class OkHttpResponse implements IOkHttpResponse{
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody reponseBodies) {
            // Ends the pull indicator before the body is inspected.
            mListView.onRefreshComplete();
            if (reponseBodies != null && !TextUtils.isEmpty(reponseBodies.getObj().toString())) {
                // Any non-empty body moves to the next page. After pages 1 and 2 have loaded,
                // pageNum is 3.
                ++pageNum;
                String response = reponseBodies.getObj().toString();
                LogMgr.d("Login response==obj==" + response);
                WalletBean walletBeanDetail = FastJsonUtils.fromJson(response, WalletBean.class);
                if("2".equals(walletBeanDetail.is_last_page)){
                    isLastPage=true;
                }
                // A replacing load with an empty list clears the adapter and shows loadView with
                // text_null_records. An empty append changes nothing.
                mBeanList =walletBeanDetail.makepay_log;
                if (mBeanList != null&&mBeanList.size()>0) {
                    if (upRefreshFlag) {
                        mWalletRecordAdapter.addData(mBeanList);
                    } else {
                        mWalletRecordAdapter.setData(mBeanList);
                    }
                }
                else if(mBeanList.size()==0&&!upRefreshFlag)
                {
                    mWalletRecordAdapter.setData(mBeanList);
                    if(loadView!=null) {
                        ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_null_records), "", null);
                        // loadView is removed from any current parent first, since adding a view
                        // that already has a parent fails.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) parent.removeView(loadView);
                        mRelativeLayout.addView(loadView);
                    }
                }
            }
        }
        @Override
        public void onResponseFailed() {
            mListView.onRefreshComplete();
        }
    }
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener =new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageNum=1;
            isLastPage=false;
            initData(1,false,1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if(isLastPage){
                // On the last page, the pull-up ends after a one-second delay with a toast, and no
                // request is sent.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Guards getActivity and getResources in case the fragment was detached
                        // during the delay.
                        if (isAdded()) {
                            ToastUtils.show(getActivity(),getResources().getString(R.string.toast_last_page));
                        }
                        mListView.onRefreshComplete();
                    }
                },1000);
            }else {
                initData(pageNum, true, 1);
            }
        }
    };
}
