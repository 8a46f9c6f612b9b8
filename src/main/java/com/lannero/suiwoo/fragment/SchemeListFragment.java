/*
 * Shows a paged, pull-to-refresh list of strategy posts loaded from the server, filtered by values
 * passed in through the setters before the view is shown. onResume fetches once while needRefresh
 * is set; pulling down reloads page one, and pulling up asks for the next page until the server
 * marks the last page. Each request carries its own OkHttpResponse that remembers whether it was a
 * load-more, so a success appends or replaces the adapter rows and a failure rolls pageNum back.
 * Tapping a row opens the details screen for a result, and onActivityResult copies the returned
 * counts and flags onto that row through clickPos.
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
import com.lannero.suiwoo.adapter.SchemeListAdapter;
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

//帖子攻略列表
public class SchemeListFragment extends Fragment{
    /**
     * Root view from onCreateView; initView finds its children in it, so initView must run only
     * after the inflate.
     */
    private View mRet;
    private OkHttpUtils httpUtils;
    private String cateId;//标签id
    private String typeId;//攻略类型id
    private String goCityId,goAreaId;

    private RelativeLayout layoutList;
    private PullToRefreshListView mListViewTrip;
    private SchemeListAdapter mAdapter;
    /**
     * Passed to startActivityForResult when a row is tapped and matched again in onActivityResult.
     */
    public static final int REQUEST_CODE_DETAILS = 5;
    /**
     * Adapter index of the last tapped row, read back in onActivityResult to know which row to
     * update.
     */
    private int clickPos;
    /**
     * Empty/retry view taken from the host activity once and kept while the page's view is made
     * again.
     */
    private View loadView;
    /**
     * Last page requested: starts at 1, raised by pull-up, reset by pull-down or retry, lowered
     * again when a load-more fails.
     */
    public long pageNum = 1;
    /**
     * Once true, pull-up sends no request; only pull-down or retry clear it.
     */
    public boolean isLastPage = false;
    /**
     * onResume fetches only while this is true and then clears it, so later resumes keep the rows
     * unless setReFresh sets it again.
     */
    private boolean needRefresh = true;//true刷新
    /**
     * Sent as pay_type "1" or "0" and handed to the adapter only when the adapter is first
     * created, so set it before the view is made.
     */
    private boolean isPay = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_scheme_list_data,container,false);
        initView();
        setListener();
        return mRet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Uses the current pageNum rather than 1, so after several pull-ups a refresh from
        // setReFresh replaces the rows with the page last reached.
        if(needRefresh){
            initData(pageNum,false,cateId);
            needRefresh = false;
        }



    }
    public void setCateId(String id){
        this.cateId = id;
    }
    public void setIsPay(boolean b){
        this.isPay = b;
    }
    public void setSchemeType(String id){
        this.typeId = id;
    }
    /**
     * New destination filters apply to the next request; with b true that request is made on the
     * next onResume.
     */
    public void setReFresh(String cityid,String areaid,boolean b){
        this.goCityId = cityid;
        this.goAreaId = areaid;
        this.needRefresh = b;
    }
    private void initView(){
        layoutList = (RelativeLayout) mRet.findViewById(R.id.layout_list);
        mListViewTrip = (PullToRefreshListView)mRet.findViewById(R.id.scheme_listview);
        // The pager makes the page's view again when its tab comes back; the rows stay.
        if (mAdapter == null) {
            mAdapter = new SchemeListAdapter(getActivity(),this);
            mAdapter.setPay(isPay);
        }
        httpUtils = new OkHttpUtils();
        // BOTH turns on pull-down and pull-up, which reach the two methods of onRefreshListener2.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
        if (loadView == null) {
            // The host activity must be a SuiWooBaseActivity, since the empty view and progress
            // bar come from it.
            loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
        }
        // A kept empty tab's 暂无攻略 view moves to the page made again.
        ViewGroup shown = (ViewGroup) loadView.getParent();
        if (shown != null) {
            shown.removeView(loadView);
            layoutList.addView(loadView);
        }
    }
    private void setListener(){
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }
    /**
     * Sends nothing unless the stored userId is positive; the -1 default covers a missing value.
     */
    private void initData(long pagenum, boolean upflag, String cateId){
        long id = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1);
        if(0<id) {
            SchemeListBean schemeListBean = new SchemeListBean();
            schemeListBean.opt_type = "1";
            schemeListBean.user_id = "" + id;
            // Numbers go out as strings, e.g. page 3 becomes "3".
            schemeListBean.page_no = "" + pagenum;
            // Empty filters are left unset on the bean instead of being sent as empty strings.
            if(!TextUtils.isEmpty(cateId)){
                schemeListBean.sml_id = cateId;
            }
            if(!TextUtils.isEmpty(typeId)){
                schemeListBean.cate_id = typeId;
            }
            if(isPay){
                schemeListBean.pay_type = "1";
            }else{
                schemeListBean.pay_type = "0";
            }
            if(!TextUtils.isEmpty(goCityId)) {
                schemeListBean.go_cityid = goCityId;
            }
            if(!TextUtils.isEmpty(goAreaId)) {
                schemeListBean.go_areaid = goAreaId;
            }
            String url = "http://api.tripapp.example/Tourist/Strategy/strategy_list.html";
            // The OkHttpResponse gets upflag, which later decides whether the returned rows are
            // appended or replace the list.
            httpUtils.enqueueAsyPost(url, FastJsonUtils.toJson(schemeListBean), "scheme list", new OkHttpCallBack(layoutList,onClickListener, getActivity(), new OkHttpResponse(upflag)));
            LogMgr.d("=FastJsonUtils.toJson(scheme)=" + FastJsonUtils.toJson(schemeListBean));
        }
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Retry on the empty view: removes it, resets paging and reloads page one.
                case R.id.layout_load:
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum,false,cateId);
                    break;
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false,cateId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // On the last page no request is made; the delayed task still calls onRefreshComplete
            // so the pull-up indicator stops, and isAdded keeps getResources from running on a
            // detached fragment.
            if (!isLastPage) {
                pageNum = pageNum + 1;
                initData(pageNum, true,cateId);
            } else {
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The list position counts the pull-to-refresh header ahead of the adapter rows, so
            // tapping the first post gives i = 1 and clickPos = 0.
            clickPos = i-1;
            SchemeDetailsBean schemeBean = mAdapter.getItem(clickPos);
            Intent intent = new Intent(getActivity(), SchemeDetailsActivity.class);
            intent.putExtra("schemeid",schemeBean.s_id);
            startActivityForResult(intent,REQUEST_CODE_DETAILS);
            // The tapped post's id is also saved in shared preferences under "schemeid".
            SuiWooSharedPreference.getSharedPreference().setPrefString("schemeid",schemeBean.s_id);
        }
    };
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes no row and returns before super is called.
        if (Activity.RESULT_CANCELED == resultCode) {
            return;
        }
        switch (requestCode) {
            case 1: {
                // For request code 1 only RESULT_OK is handled, setting discuss_count from the
                // "count" extra.
                if (Activity.RESULT_OK == resultCode) {
                    SchemeDetailsBean schemeBean = mAdapter.getItem(clickPos);
                    if(schemeBean !=null){
                        int discussCount = data.getIntExtra("count",0);
                        schemeBean.discuss_count = ""+discussCount;
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                break;
            }
            case REQUEST_CODE_DETAILS: {
                // The tapped row is looked up once; the result code then picks the field: 10 sets
                // discuss_count, 11 and 12 set thumbs and thumb_count, 13 and 14 set collect. Each
                // case calls replaceData at clickPos so the row is drawn again, e.g. result 11
                // with count 8 gives thumbs "1" and thumb_count "8".
                SchemeDetailsBean schemeBean = mAdapter.getItem(clickPos);
                if(10 == resultCode){
                    int discussCount = data.getIntExtra("count",0);
                    if(schemeBean !=null){
                        schemeBean.discuss_count = ""+discussCount;
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                //点赞
                if(11 == resultCode){
                    int count = data.getIntExtra("count",0);
                    if(schemeBean !=null){
                        schemeBean.thumbs = "1";
                        schemeBean.thumb_count = ""+count;
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                //取消点赞
                if(12 == resultCode){
                    int count = data.getIntExtra("count",0);
                    if(schemeBean !=null){
                        schemeBean.thumbs = "0";
                        schemeBean.thumb_count = ""+count;
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                if(13 == resultCode){
                    if(schemeBean !=null){
                        schemeBean.collect = "1";
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                if(14 == resultCode){
                    if(schemeBean !=null){
                        schemeBean.collect = "0";
                        mAdapter.replaceData(schemeBean,clickPos);
                    }
                }
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    class OkHttpResponse implements IOkHttpResponse {
        /**
         * Fixed when the request is made, so each response is handled as the kind of request that
         * produced it.
         */
        private boolean upRefreshFlag;//true上拉 false下拉
        OkHttpResponse(boolean flag) {
            upRefreshFlag = flag;
        }

        @Override
        public void onResponseFailed() {
            // A failed load-more undoes the increment so the next pull-up asks for the same page
            // again, e.g. a failed page 3 leaves pageNum at 2; a failed pull-down leaves it at 1.
            if (upRefreshFlag && pageNum > 1) {
                pageNum--;
            }
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            // Done before the checks below so the indicator stops even when the response is empty.
            mListViewTrip.onRefreshComplete();

            if(response ==null || TextUtils.isEmpty(response.getObj().toString())){
                return;
            }
            String str = response.getObj().toString();
            LogMgr.d("mate order list response==obj==" + str);
            SchemeListBean strList = FastJsonUtils.fromJson(str,SchemeListBean.class);
            if(strList != null) {
                // Only this line sets isLastPage; nothing in a response clears it.
                if ("2".equals(strList.is_last_page)) {
                    isLastPage = true;
                }
                List<SchemeDetailsBean> sList = strList.strategy_lst;
                // Rows arrived: remove the empty view, then append on load-more, or replace and
                // scroll to the top on a refresh.
                if (sList != null && sList.size() > 0) {
                    layoutList.removeView(loadView);
                    if (upRefreshFlag) {
                        mAdapter.addData(sList);
                    } else {
                        mAdapter.setData(sList);
                        ListView listView = mListViewTrip.getRefreshableView();
                        listView.setSelection(0);
                    }
                } else if(sList != null && sList.size() == 0 && !upRefreshFlag){
                    mAdapter.setData(sList);
                    if(loadView != null){
                        ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1,getResources().getString(R.string.text_no_scheme),  getResources().getString(R.string.text_load_scheme), onClickListener);
                        // A view can have only one parent, so it is detached from wherever it sits
                        // before addView, which would throw otherwise.
                        ViewGroup vg = (ViewGroup) loadView.getParent();
                        if(vg != null){
                            vg.removeView(loadView);
                        }
                        layoutList.addView(loadView);
                    }
                }
            }
        }
    }

}
