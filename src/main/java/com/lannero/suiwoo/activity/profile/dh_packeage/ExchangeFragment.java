/*
 * Shows a pull-to-refresh list of exchange items for the stored user and sends an exchange request
 * for one chosen item. Before the view is created, the host activity passes itself and either a
 * category type or a search word through one of the four setters. onCreateView binds the adapter
 * to that host and starts the first load. initData posts a JSON body, and OkHttpResponse then
 * replaces or appends the adapter rows. setDataL posts an exchange request, and OkHttpResponse1
 * reports the result as a success or failure popup on the host.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.Dh_Adapter;
import com.lannero.suiwoo.bean.Dh_resultBean;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.bean.ExchangeDetailBean;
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

public class ExchangeFragment extends Fragment {



    /**
     * Category sent as exchange_cate when no search word is set; it stays 0 if no setter supplied
     * it.
     */
    private int type;
    private ExchangeActivity exchangeActivity;
    /**
     * Host references: initView checks exchangeSearch first, while OkHttpResponse1 tries
     * exchangeActivity first.
     */
    private ExchangeSearchResultActivity exchangeSearch;
    private View mRet;
    private PullToRefreshListView mList;
    private OkHttpUtils httpUtils;
    private Dh_Adapter mAdapter;
    /**
     * While true, pulling up shows a last-page toast instead of sending a request.
     */
    private boolean isLastPage = false;
    private long pageNum = 1;
    /**
     * Read again from shared preferences before each request and sent as a string, so "-1" goes
     * out when no id is stored.
     */
    private long userId;
    private String serchCondition;
    private RelativeLayout layoutAll;
    private Button btn_Mydh;

    /**
     * Adapter index of the tapped row, already shifted past the list's leading header row.
     */
    private int clickPos;


    /**
     * Must run before onCreateView, because initView picks the adapter's host from these fields
     * and initData reads type.
     */
    public void setExchangeFragmentInfo(ExchangeActivity exchangeActivity, int type) {
        this.exchangeActivity = exchangeActivity;
        this.type = type;
    }

    public void setExchangeResultFragmentInfo(ExchangeSearchResultActivity exchangeSearch, int type) {
        this.exchangeSearch = exchangeSearch;
        this.type = type;
    }

    /**
     * A non-blank search word here takes precedence over type in initData.
     */
    public void setExchangeFragmentSerchInfo(ExchangeActivity exchangeActivity, String serchCondition) {
        this.exchangeActivity = exchangeActivity;
        this.serchCondition = serchCondition;
    }


    public void setExchangeResultFragmentSerchInfo(ExchangeSearchResultActivity exchangeSearch, String serchCondition) {
        this.exchangeSearch = exchangeSearch;
        this.serchCondition = serchCondition;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        mRet = inflater.inflate(R.layout.fragment_exchange, container,false);
        initView();
        // The first load passes false, so the reply replaces the adapter contents.
        initData(false, 0);
        return mRet;
    }

    private void initView() {
        mList = (PullToRefreshListView) mRet.findViewById(R.id.dh_listview);
        mList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mList.setOnRefreshListener(onRefreshListener);

        btn_Mydh = (Button) mRet.findViewById(R.id.btn_mydh);
        layoutAll = (RelativeLayout) mRet.findViewById(R.id.layout);
        btn_Mydh.setOnClickListener(onClickListener);


        // The adapter is built with whichever host was supplied; if neither was set, mAdapter
        // stays null.
        if(exchangeSearch!=null) {
            mAdapter = new Dh_Adapter(getActivity(),exchangeSearch);
        }else if(exchangeActivity!=null){
            mAdapter = new Dh_Adapter(getActivity(),exchangeActivity);
        }
        mList.setAdapter(mAdapter);
    }

    /**
     * upRefreshFlag travels into OkHttpResponse and decides whether the reply replaces or extends
     * the list.
     */
    private void initData(final boolean upRefreshFlag, int flag) {

        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);

        ExchangeBean exchangeBean = new ExchangeBean();
        exchangeBean.user_id = "" + userId;
        // Example: a condition of "  " trims to empty, so with type 2 the body carries
        // exchange_cate "2" and no search_word.
        if (serchCondition == null || "".equals(serchCondition.trim())) {
            exchangeBean.exchange_cate = "" + type;
        } else {
            exchangeBean.search_word = serchCondition;
        }

        // Each request creates a new OkHttpUtils and overwrites the field.
        httpUtils = new OkHttpUtils();
        httpUtils.enqueueAsyPost("http://api.tourapp.example/Tourist/Exchange/exchange_list.html",
                FastJsonUtils.toJson(exchangeBean), "Exange list", new OkHttpCallBack(layoutAll,onClickListener,getActivity(), new OkHttpResponse(upRefreshFlag)));
    }

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            // Pull-down resets the paging state, then reloads with replace semantics.
            pageNum = 1;
            isLastPage =false;
            initData(false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isLastPage) {
                // The toast and the end of the refresh are delayed by 1000 ms; isAdded keeps
                // getActivity and getResources from running once the fragment is detached.
                mList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        // Runs even when detached, so the pull indicator is always released.
                        mList.onRefreshComplete();
                    }
                }, 1000);
            } else {
                isLastPage = false;
                // Passing true makes the reply append to the rows already shown.
                initData(true, 1);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Position counts the list's header row, so position 1 maps to adapter item 0.
            final ExchangeBean exchangeBean = (ExchangeBean) mAdapter.getItem(position - 1);  //item(0)为第二个
            clickPos = position-1;
            // A popup appears only for items with a non-empty ec_id, and it goes to
            // exchangeActivity.
            if (exchangeBean != null && !TextUtils.isEmpty(exchangeBean.ec_id)) {
               exchangeActivity.showPopupWindowDown(exchangeBean);
            }
        }
    };



//    自定义回调
    class OkHttpResponse implements IOkHttpResponse {

        private boolean isUpRefresh;

        OkHttpResponse(boolean isUpRefresh) {

            this.isUpRefresh = isUpRefresh;

        }

        @Override
        public void onResponseFailed() {
            // A failure only stops the refresh indicator and leaves the current rows untouched.
            mList.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mList.onRefreshComplete();

            // The reply is parsed only when a body exists and its obj text is non-empty.
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                final String objStr = body.getObj().toString();
                LogMgr.d("mete list response==obj==" + objStr);
                ExchangeDetailBean exchangeDetailsBean = FastJsonUtils.fromJson(objStr, ExchangeDetailBean.class);
                List<ExchangeBean> exchangeBeen = exchangeDetailsBean.lst;

                // A missing or empty lst changes nothing, so an empty page never clears rows
                // already shown.
                if (exchangeBeen != null && exchangeBeen.size() > 0) {
                    if (isUpRefresh) {
                        mAdapter.addData(exchangeBeen);
                    } else {
                        mAdapter.setData(exchangeBeen);
                    }
                }


            }
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            // Only btn_mydh is handled, and it opens Dh_Activity; other views fall through.
            switch (v.getId()) {
                case R.id.btn_mydh:
                    intent = new Intent(getActivity(), Dh_Activity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Lets the host overwrite the stored row index.
     */
    public void setClickPos(int clickPos) {
        this.clickPos = clickPos;
    }

    /**
     * Sends an exchange request for the given ec_id on behalf of the stored user id.
     */
    public void setDataL(String ec_id) {
        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);

        Dh_resultBean exchangeBean = new Dh_resultBean();
        exchangeBean.user_id = "" + userId;
        exchangeBean.ec_id = ec_id;

        httpUtils = new OkHttpUtils();
        // This callback receives no layout or click listener, only the activity and a handler
        // holding the application context.
        httpUtils.enqueueAsyPost("http://api.tourapp.example/Tourist/Exchange/exchange_user.html",
                FastJsonUtils.toJson(exchangeBean), "Exange list", new OkHttpCallBack(getActivity(), new OkHttpResponse1(getContext().getApplicationContext())));

    }
    //    自定义回调
    class OkHttpResponse1 implements IOkHttpResponse {

        private Context context;
        OkHttpResponse1(Context context) {

            this.context = context;

        }

        @Override
        public void onResponseFailed() {
            // Also stops the list's refresh indicator, even though this request did not start one.
            mList.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mList.onRefreshComplete();

            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                final String objStr = body.getObj().toString();
                LogMgr.d("exchange list response==obj==" + objStr);
                Dh_resultBean exchangeDetailsBean = FastJsonUtils.fromJson(objStr, Dh_resultBean.class);
                // A null no_money means success; any value at all selects the failure popup.
                // Either popup goes to exchangeActivity when present, otherwise to exchangeSearch.
                if(exchangeDetailsBean.no_money == null) {
                    if (exchangeActivity != null) {
                        exchangeActivity.showPopupWindowSucces();
                    } else if(exchangeSearch!=null){
                        exchangeSearch.showPopupWindowSucces();
                    }
                }else{
                    if (exchangeActivity != null) {
                        exchangeActivity.showPopupWindowFalse();
                    } else if(exchangeSearch!=null){
                        exchangeSearch.showPopupWindowFalse();
                    }
                }
            }
        }
    }

}
