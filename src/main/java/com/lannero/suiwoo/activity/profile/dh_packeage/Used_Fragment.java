/*
 * Lists the signed-in user's exchange records of type "1" in a pull-to-refresh list. onCreateView
 * inflates the layout and calls initView, which wires the list, adapter and empty-state views,
 * then initData, which posts one asynchronous request. The request's OkHttpResponse callback
 * replaces or appends the adapter's rows. isLastPage links the callback to the refresh listener:
 * every successful reply sets it, so a pull-up fetches again only after a failure or before the
 * first reply. A pull-down clears it and reloads.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.ExchangeAdapter;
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

public class Used_Fragment extends Fragment {
    private ExchangeAdapter exchangeAdapter;
    private OkHttpUtils httpUtils;
    private RelativeLayout layoutAll;
    /**
     * Each successful reply sets this, and each pull-down clears it; while it is true, a pull-up
     * ends with a toast instead of a request.
     */
    private boolean isLastPage = false;
    private long pageNum = 1;
    private long userId;
    private int clickPos;
    private TextView tv_dh;
    private TextView tv_more;
    private ImageView iv_null;
    private PullToRefreshListView mList;

    private View view;

 @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
     view = inflater.inflate(R.layout.fragment_used_, container, false);
     // initView has to run first, because the asynchronous reply started by initData uses mList,
     // the adapter and the text views. Passing false makes the first reply replace the rows.
     initView();
     initData(false,0);
     return view;
    }

    private  void initView(){
        mList= (PullToRefreshListView) view.findViewById(R.id.used_listview);
        mList.setOnRefreshListener(onRefreshListener);

        layoutAll=(RelativeLayout)view.findViewById(R.id.layout);


        exchangeAdapter = new ExchangeAdapter(getContext());

        mList.setAdapter(exchangeAdapter);
        iv_null=(ImageView)view.findViewById(R.id.image_null);
        tv_dh=(TextView)view.findViewById(R.id.dh_null);
        tv_more=(TextView)view.findViewById(R.id.dh_more);

    }

    /**
     * The flag travels to the callback: true means append the reply, false means replace. The user
     * id is reread on each call; with no stored id the default of -1 fails the check, so nothing
     * is sent and no callback fires.
     */
    private void  initData(boolean upRefreshFlag,int flag ){
        userId =  SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        Intent intent=getActivity().getIntent();
        int sm=intent.getFlags();
            if (0 < userId) {
                Dh_resultBean resultBean = new Dh_resultBean();
                resultBean.user_id ="" + userId;
                // Type "1" selects this tab's records; UnUse_Fragment posts "2" to the same
                // endpoint.
                resultBean.ectype="1";
                httpUtils = new OkHttpUtils();
                httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Exchange/myexchage_lst.html", FastJsonUtils.toJson(resultBean),

                        "Exange list", new OkHttpCallBack(getContext(), new OkHttpResponse(upRefreshFlag)));
            }
    }
    class OkHttpResponse implements IOkHttpResponse {
        private boolean isUpRefresh;

        OkHttpResponse(boolean isUpRefresh) {
            this.isUpRefresh = isUpRefresh;
        }

        @Override
        public void onResponseFailed() {
            // On failure only the refresh animation stops; isLastPage is left unchanged, so a
            // pull-up can still retry.
            mList.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody result) {
            // Called before any early return, so the spinner stops on every successful reply.
            mList.onRefreshComplete();
            // The request carries no page number: the whole list comes at once, so it is the last page.
            isLastPage = true;
            // A null body or an empty object string ends here; isLastPage is already true and the
            // rows stay as they were.
            if (result == null || TextUtils.isEmpty(result.getObj().toString()))
                return;
            String str = result.getObj().toString();
            LogMgr.d("mete list response==obj==" + str);
            ExchangeDetailBean exchangBean = FastJsonUtils.fromJson(str, ExchangeDetailBean.class);
            List<ExchangeBean> exchangeBeen = exchangBean.lst;
            if (exchangeBeen != null && exchangeBeen.size() > 0) {
                // For example, with 3 rows shown and 4 records returned, a pull-up gives 7 rows
                // through addData and a pull-down gives 4 through setData. Either way the
                // empty-state views are hidden.
                if (isUpRefresh) {
                    exchangeAdapter.addData(exchangeBeen);
                    tv_more.setVisibility(View.GONE);
                    tv_dh.setVisibility(View.GONE);
                    iv_null.setVisibility(View.GONE);
                } else {
                    exchangeAdapter.setData(exchangeBeen);
                    tv_more.setVisibility(View.GONE);
                    tv_dh.setVisibility(View.GONE);
                    iv_null.setVisibility(View.GONE);
                }
            }
            else{

                // When the reply holds no records, only this tap handler is installed, and the
                // empty-state views keep their current visibility.
                tv_dh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getContext(), ExchangeActivity.class);
                        startActivity(intent);
                        // Finishing the host activity removes this screen from the back stack, so
                        // pressing Back in ExchangeActivity does not return here.
                        getActivity().finish();
                    }
                });
            }
        }
    }
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets the paging state before the reload, which replaces the current rows.
            pageNum = 1;
            isLastPage = false;
            initData(false,1);

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (isLastPage) {
                // Waits 1000 ms before ending the refresh. The toast is shown only while the
                // fragment is attached, since getResources needs that; the refresh is completed in
                // both cases.
                mList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getContext(), getResources().getString(R.string.toast_last_page));
                        }
                        mList.onRefreshComplete();
                    }
                }, 1000);
            } else {
                isLastPage = false;
                // Asks for an append, so new records are added after the existing rows.
                initData(true,1);
            }
        }
    };


}
