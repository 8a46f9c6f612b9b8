/*
 * Shows the stored user's trip requests: one ongoing request rendered into a fixed panel, and the
 * request history in a pull-to-refresh list. A fresh fetch from onResume or pull-down fills both
 * parts and hides each one when its list is empty, while pull-up only appends the history of the
 * next page. handlerOrder converts the ongoing request into display text and records its id in
 * ongoingId, which the cancel button and the panel click then use. The shared pageNum is
 * incremented before a pull-up request and rolled back if that request fails.
 */
package com.lannero.suiwoo.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.CancelOrderActivity;
import com.lannero.suiwoo.activity.TripDetailsActivity;
import com.lannero.suiwoo.adapter.TripListPersonalAdapter;
import com.lannero.suiwoo.bean.order.RequestDetails;
import com.lannero.suiwoo.bean.order.RequestList;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TripPersonListFragment extends Fragment implements View.OnClickListener{


    private View mRet;

    private LinearLayout llFinishedRequest;
    private LinearLayout llUsedRequest;
    private LinearLayout mLinearLayout;
    private PullToRefreshListView mListViewTrip;
    private TripListPersonalAdapter mAdapter;

    private TextView tvStartDate;
    private TextView tvGuiderType;
    private TextView tvState;
    private TextView tvRoute;
    private TextView tvCancel;

    private OkHttpUtils httpUtils;

    /**
     * page num default
     */
    private long pageNum = 1;

    private String ongoingId;//进行中的需求ID

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {       //下拉刷新
            pageNum = 1;
            // Passes the literal 1, which matches the reset pageNum.
            initData(1, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {            //上拉刷新
            // onResponseFailed rolls this back when the request fails.
            pageNum++;
            initData(pageNum, true);
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter index is the click position minus one, so position 1 opens adapter item
            // 0; the details screen is started without expecting a result.
            RequestDetails order = (RequestDetails) mAdapter.getItem(position-1);
            Intent  intent = new Intent(getActivity(), TripDetailsActivity.class);
            intent.putExtra("reqid", order.getId());
            startActivity(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_triplist_personal, container, false);

        initView();

        setListener();

        return mRet;
    }


    /**
     * Only delegates to the superclass; views are set up in onCreateView and data is loaded in
     * onResume.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }


    /**
     * Looks up the panel, the history list and the text views in mRet, so it must run after the
     * inflate in onCreateView. The adapter and HTTP helper created here are reused by every fetch.
     */
    private void initView() {
        mLinearLayout = (LinearLayout) mRet.findViewById(R.id.layout_weiwanchen);
        llUsedRequest = (LinearLayout) mRet.findViewById(R.id.ll_used_request);
        llFinishedRequest = (LinearLayout) mRet.findViewById(R.id.ll_finished_order);
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.dingdan_listview);
        tvStartDate = (TextView) mRet.findViewById(R.id.tv_startdate);
        tvGuiderType = (TextView) mRet.findViewById(R.id.guider_type);
        tvState = (TextView) mRet.findViewById(R.id.tv_state);
        tvRoute = (TextView) mRet.findViewById(R.id.tv_location);
        tvCancel = (TextView) mRet.findViewById(R.id.tv_cancel);

        mAdapter = new TripListPersonalAdapter(getActivity());
        httpUtils = new OkHttpUtils();
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume and reloads page 1 on every resume, so appended history pages
        // are dropped.
        pageNum = 1;
        initData(pageNum, false);
    }

    private void setListener() {
        tvCancel.setOnClickListener(this);
        mLinearLayout.setOnClickListener(this);
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }


    /**
     * Posts the stored user id and the page number. The parameter shadows the field, and
     * getActivity() is cast to BaseActivity, so the host must be one.
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        ((BaseActivity) getActivity()).showProgressbar();
        RequestList order = new RequestList();
        order.setTourister_id(""+SuiWooSharedPreference.getSharedPreference().getPrefLong("userId"));
        order.setPage_no(pageNum);
        httpUtils.enqueueAsyPost("http://swec.example/Tourist/Rqmt/rqmt_list.html",
                FastJsonUtils.toJson(order),
                "order list",
                new OkHttpCallBack(getActivity(), new OkHttpResponse(upRefreshFlag)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                // Sends ongoingId under "reqId", a different key from the "reqid" used for
                // details; it is still null if no ongoing request has been shown yet.
                Intent cancelIntent = new Intent(getActivity(), CancelOrderActivity.class);
                cancelIntent.setFlags(1);
                cancelIntent.putExtra("reqId",ongoingId);
                startActivity(cancelIntent);
                break;
            case R.id.layout_weiwanchen:
                // The panel opens details only after handlerOrder has stored an ongoing id.
                if(!TextUtils.isEmpty(ongoingId)){
                    Intent intent = new Intent(getActivity(), TripDetailsActivity.class);
                    intent.putExtra("reqid",ongoingId);
                    startActivity(intent);
                }
                break;
            default:
                    break;
        }
    }
    //将进行中的需求转换为显示用的文字
    private RequestDetails handlerOrder(RequestDetails details){
        // A null entry returns null and leaves ongoingId unchanged.
        if(details == null){
            return null;
        }
        RequestDetails orderDetails = new RequestDetails();

        // The start time is read as whole seconds and widened to milliseconds with a long
        // multiplier: "1500000000" becomes 1,500,000,000,000 ms, which would overflow an int
        // product. The date is formatted in the device's default time zone, and a non-numeric or
        // out-of-int-range value throws NumberFormatException.
        int date = Integer.parseInt(details.getPlay_start_datetime());
        long beginDate = date * 1000L;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        String sd = sdf.format(new Date(beginDate));
        String guiderType = details.getGuider_type();
        String orderState = details.getState();
        // Set as a side effect so the click handlers act on the request currently shown in the
        // panel.
        ongoingId = details.getId();
        // Codes "1" to "3" get their own labels, and anything else, including null, gets the
        // fallback label.
        if("1".equals(guiderType)){
            guiderType="官方牧童";
        } else if("2".equals(guiderType)) {
            guiderType = "旅行社牧童";
        }else if("3".equals(guiderType)) {
            guiderType = "闲散牧童";
        }else {
            guiderType = "其他牧童";
        }

        // Unlike the guider type, an unknown state code is shown unchanged.
        if("1".equals(orderState)){
            orderState = "发布中";
        } else if("2".equals(orderState)) {
            orderState = "已接单";
        }else if("3".equals(orderState)) {
            orderState = "已取消";
        }else if("4".equals(orderState)) {
            orderState = "已完成";
        }

        // Joins the start and destination province and city names around a dash; through string
        // concatenation, a null part appears as the text "null".
        String route = details.getPosition_from_provincename()
                +details.getPosition_from_cityname() + " — " +
                details.getPosition_go_provincename()
                +details.getPosition_go_cityname();

        // The returned object carries only these four display fields. The route is stored in the
        // province-name field, which onResponseSuccess reads back for tvRoute.
        orderDetails.setPlay_start_datetime(sd);
        orderDetails.setGuider_type(guiderType);
        orderDetails.setState(orderState);
        orderDetails.setPosition_from_provincename(route);

        return orderDetails;
    }



    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // A failed pull-up from page 1 to 2 restores page 1; a failed fresh load at page 1
            // leaves it unchanged.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                LogMgr.d("order list response==obj==" + objStr);
                RequestList list = FastJsonUtils.fromJson(objStr, RequestList.class);
                if (list != null) {
                    // A pull-up only appends history rows and leaves the ongoing panel and the
                    // section visibility as they were.
                    if (upRefreshFlag) {
                        List<RequestDetails> historyDetails = list.getRqmts_history();
                        if(historyDetails != null &&historyDetails.size()>0){
                            LogMgr.d("====" + historyDetails.size());
                            mAdapter.addList(historyDetails);
                        }
                    } else {
                        // A fresh load rebuilds both sections, and only the first element of
                        // rqmts_used is shown.
                        List<RequestDetails> details= list.getRqmts_used();
                        if(details != null && details.size()>0){
                            mLinearLayout.setVisibility(View.VISIBLE);
                            llUsedRequest.setVisibility(View.VISIBLE);
                            RequestDetails detail = details.get(0);//获得进行中的需求信息
                            RequestDetails orderDetails = handlerOrder(detail);
                            tvStartDate.setText(orderDetails.getPlay_start_datetime());
                            tvGuiderType.setText(orderDetails.getGuider_type());
                            tvState.setText(orderDetails.getState());
                            tvRoute.setText(orderDetails.getPosition_from_provincename());
                        }else {
                            // With no ongoing request the panel is hidden, but ongoingId keeps any
                            // earlier value.
                            mLinearLayout.setVisibility(View.GONE);
                            llUsedRequest.setVisibility(View.GONE);
                        }
                        List<RequestDetails> historyDetails = list.getRqmts_history();
                        // An empty history hides the list and its header, and the adapter keeps
                        // its previous rows while they are hidden.
                        if(historyDetails != null && historyDetails.size()>0){
                            llFinishedRequest.setVisibility(View.VISIBLE);
                            mListViewTrip.setVisibility(View.VISIBLE);
                            LogMgr.d("====" + historyDetails.size());
                            mAdapter.replaceList(historyDetails);
                        }else{
                            llFinishedRequest.setVisibility(View.GONE);
                            mListViewTrip.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }
}
