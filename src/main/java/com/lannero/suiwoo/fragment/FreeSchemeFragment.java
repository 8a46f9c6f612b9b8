/*
 * Shows a paged, pull-to-refresh list of schemes for the stored user id, and keeps each row in
 * step with what the details screen reports back. initData posts a page request. The
 * OkHttpResponse built for that request then either replaces the list (first load, pull-down,
 * retry) or appends to it (pull-up). pageNum and isLastPage are shared by the refresh listener,
 * the retry click handler and the response, so every reset path sets both before asking for page
 * 1. Tapping a row saves its adapter index in clickPos and opens the details screen;
 * onActivityResult later uses clickPos to edit or remove that same row.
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

public class FreeSchemeFragment extends Fragment{
    private View mView;
    private PullToRefreshListView mListView;
    private SchemeListFamousAdapter mAdapter;
    /**
     * Page to request next. It starts at 1, is raised before each pull-up request and is stepped
     * back when that pull-up fails.
     */
    private long pageNum=1;
    /**
     * Set only when a response marks the last page. Only pull-down and the retry click clear it,
     * so until then pull-up sends no request.
     */
    private boolean isLastPage=false;
    private RelativeLayout layoutList;
    private OkHttpUtils httpUtils;
    /**
     * Load/empty view built once by the host activity and reused. It is added to layoutList when a
     * replacing load comes back empty, and removed again by the retry click.
     */
    private View loadView;
    /**
     * Adapter index of the last tapped row, read back in onActivityResult to find the row to
     * update.
     */
    private int clickPos;
    /**
     * Given to the adapter's setFlag and to the details intent.
     */
    public static final int FLAG_SCHEME_MY=10;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView=inflater.inflate(R.layout.fragment_free_scheme,container,false);
        initView();
        // The first load passes type 1, so no progress bar is shown; only the retry click passes
        // type 0.
        initData(pageNum,false,1);
        return mView;
    }

    private void initView() {
        mListView= (PullToRefreshListView) mView.findViewById(R.id.scheme_free_list);
        layoutList= (RelativeLayout) mView.findViewById(R.id.linear_free_scheme);
        // The host activity must be a SuiWooBaseActivity or this cast throws.
        loadView= ((SuiWooBaseActivity)getActivity()).initNetLayout();

        httpUtils=new OkHttpUtils();
        mAdapter=new SchemeListFamousAdapter(getActivity());
        mAdapter.setFlag(FLAG_SCHEME_MY);
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which fetches the next page.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setAdapter(mAdapter);
        mListView.setOnRefreshListener(onRefreshListener2);
        mListView.setOnItemClickListener(onItemClickListener);
    }
    /**查询方案列表：opt_type 4－免费方案，user_id，page_no
    */
    private void initData(long pageNum,boolean upRefreshFlag,int type){
        // Nothing is sent unless a positive user id is stored; with the default of -1 no request
        // is made and no response callback runs.
        long userId= SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1);
        if (0<userId) {
            // Type 0 shows the activity's progress bar; type 1 relies on the pull indicator alone.
            if (type==0) {
                ((SuiWooBaseActivity) getActivity()).showProgressbar();
            }
            // The ids and page number go out as decimal strings, so page 3 is sent as "3".
            SchemeListBean schemeBean=new SchemeListBean();
            schemeBean.opt_type="4";
            schemeBean.user_id=""+userId;
            schemeBean.page_no=""+pageNum;
            // Each request gets its own OkHttpResponse carrying upRefreshFlag, so a late reply
            // still knows whether to append or replace.
            httpUtils.enqueueAsyPost("http://api.travelapp.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(schemeBean), "scheme list", new OkHttpCallBack(layoutList,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)));
        }
    }
    /**
     * Retry handler for the load view: it removes the view, resets paging and reloads page 1 with
     * the progress bar. Any other view id is ignored.
     */
    View.OnClickListener  onClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                   layoutList.removeView(loadView);
                    pageNum=1;
                    isLastPage=false;
                    initData(pageNum,false,0);
                    break;

                default:
                    break;
            }

        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 =new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always starts over at page 1 and replaces the list, even after the last
            // page was reached.
            pageNum=1;
            isLastPage=false;
            initData(pageNum, false,1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-up raises the page before asking. After page 2 has loaded, pageNum becomes 3
            // and page 3 is requested.
            if (!isLastPage) {
                pageNum++;
                initData(pageNum, true,1);
            }else{
                // On the last page it waits one second, then shows the toast only while the
                // fragment is attached, because getResources needs that. The indicator is closed
                // either way.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(),getResources().getString(R.string.toast_last_page));
                        }
                        mListView.onRefreshComplete();
                    }
                },1000);
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The list reports positions one higher than the adapter index, so one is subtracted
            // here. clickPos keeps the result for onActivityResult.
            clickPos=position-1;
                SchemeDetailsBean schemeDetailsBean = (SchemeDetailsBean) mAdapter.getItem(position - 1);
                Intent intent = new Intent(getActivity(), SchemeDetailsActivity.class);
                intent.putExtra("schemeid",schemeDetailsBean.s_id);
                intent.setFlags(FLAG_SCHEME_MY);
                // Request code 5 sends the details screen's answer to the case 5 branch below.
                startActivityForResult(intent,5);

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled result is dropped completely, including the super call.
        if (Activity.RESULT_CANCELED != resultCode) {
            switch (requestCode) {
                case 5: {
                    // Each result code below edits the row at clickPos and pushes it back through
                    // replaceData. Code 10 sets discuss_count from the "count" extra, which
                    // defaults to 0.
                    SchemeDetailsBean schemeDetailsBean=mAdapter.getItem(clickPos);
                    if (10== resultCode) {
                        int count=data.getIntExtra("count",0);
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.discuss_count = ""+ count;
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }

                    }
                    // Codes 11 and 12 set thumbs to "1" or "0" and take thumb_count from "count".
                    if(11== resultCode){
                        int count=data.getIntExtra("count",0);
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.thumbs = "1";
                            schemeDetailsBean.thumb_count = ""+ count;
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    if(12== resultCode){
                        int count=data.getIntExtra("count",0);
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.thumbs = "0";
                            schemeDetailsBean.thumb_count = ""+ count;
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    // Codes 13 and 14 set collect to "1" or "0" and read no extra.
                    if (13== resultCode) {
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.collect = "1";
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    if (14== resultCode) {
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.collect = "0";
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    if (14== resultCode) {
                        if (schemeDetailsBean!=null) {
                            schemeDetailsBean.collect = "0";
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    // Code 15 removes the row at clickPos from the adapter.
                    if (15== resultCode) {
                        if (schemeDetailsBean!=null) {
                            mAdapter.removeData(clickPos);
                        }
                    }
                    break;
                }
                // Request code 1 with RESULT_OK updates discuss_count of the row at clickPos in
                // the same way as result code 10.
                case 1:
                    if (Activity.RESULT_OK == resultCode) {
                        SchemeDetailsBean schemeDetailsBean=mAdapter.getItem(clickPos);
                        if (schemeDetailsBean!=null) {
                            int count=data.getIntExtra("count",0);
                            schemeDetailsBean.discuss_count = ""+ count;
                            mAdapter.replaceData(schemeDetailsBean, clickPos);
                        }
                    }
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Response handler for one request. upRefreshFlag tells it whether the page is appended
     * (pull-up) or replaces the list.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // A failure closes the refresh indicator and leaves the list as it was. A failed
            // pull-up steps the page back so the same page is asked for again.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody hrb) {
            LogMgr.d("******onResponseSuccess");
            // The indicator is closed before the body is checked, so it also stops when the body
            // is empty.
            mListView.onRefreshComplete();
            // Only a non-empty body is parsed; otherwise the list stays unchanged.
            if (null != hrb && !TextUtils.isEmpty(hrb.getObj().toString())) {
                String obj = hrb.getObj().toString();
                LogMgr.d("mate order list response==obj==" + obj);


                SchemeListBean schemeListBean=FastJsonUtils.fromJson(obj,SchemeListBean.class);
                if (null!=schemeListBean){
                    // An is_last_page value of "2" marks the last page; any other value leaves
                    // isLastPage as it was.
                    if ("2".equals(schemeListBean.is_last_page)) {
                        isLastPage = true;
                    }
                    List<SchemeDetailsBean> mDetails=schemeListBean.strategy_lst;
                    // A non-empty page is appended on pull-up, and replaces the whole list on
                    // first load, pull-down or retry.
                    if (null!=mDetails&&mDetails.size()>0){
                        if (upRefreshFlag) {
                            mAdapter.addData(mDetails);
                        }else{
                            mAdapter.setData(mDetails);

                        }

                    }else if ((null==mDetails||mDetails.size()==0)&&!upRefreshFlag&&null!=loadView){
                        ((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView,-1,getResources().getString(R.string.text_null_about_mate),"",null);
                        // A view can have only one parent, so loadView is detached from any
                        // current parent before it goes into layoutList. Here it shows the
                        // empty-list text with no click listener.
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
