/*
 * Shows a pull-to-refresh, paged list of mate trips fetched by POST, filtered by category,
 * destination city and area, or a hot flag. The first load happens in onResume while needRefresh
 * is set, and setReFresh can set it again. Pulling down reloads page 1 and replaces the rows.
 * Pulling up requests pageNum and appends, unless the last page was reached. Each OkHttpResponse
 * advances pageNum and reads isLastPage from the reply. Tapping a row opens the detail screen for
 * a result, which can update that row's group users or remove the row.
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
import com.lannero.suiwoo.activity.mate.MateDetailsActivity;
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
 * 全部板块
 *
 */

public class MateListAllFragment extends Fragment {
    /**
     * Root view from onCreateView; initView looks up every child from it, so it must be inflated
     * first.
     */
    private View mRet;
    private PullToRefreshListView mListViewTrip;
    private MateListAdapter mAdapter;
    private OkHttpUtils httpUtils;
    private View loadView;
    private RelativeLayout layoutList;
    /**
     * Adapter index of the row last opened; onActivityResult edits or removes the row at this
     * index when the detail screen returns.
     */
    private int clickPosition;
    private static final int REQUEST_CODE_DETAILS_MATE = 2;
    private boolean isHot;
    private String goCityId;
    private String goAreaId;
    private String cateId;
    /**
     * Next page to request, starting at 1; each successful non-empty reply adds one, so after
     * pages 1 and 2 load it holds 3.
     */
    public long pageNum = 1;
    /**
     * Set only from the reply's is_last_page; while true, pull-up sends no request.
     */
    public boolean isLastPage = false;
    /**
     * Starts true so the first onResume loads; cleared after that load, and setReFresh can set it
     * again.
     */
    private boolean needRefresh = true;

    /**
     * Sent only when non-empty, and replaced by an empty cate_id when isHot is set.
     */
    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    /**
     * When true, requests carry hot_lable "1" and an empty cate_id, whatever setCateId stored.
     */
    public void setIsHot(boolean flag) {
        isHot = flag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_mate_list_all, container, false);
        // initView must run before setListener, which attaches listeners to the list view that
        // initView finds.
        initView();
        setListener();
        return mRet;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onCreateView lets filters passed through setReFresh before
        // resume go into the request.
        if (needRefresh) {
            // Uses the stored pageNum with upRefreshFlag false, so the reply replaces the rows
            // instead of appending.
            initData(pageNum, false, cateId);
            needRefresh = false;
        }
    }

    private  void initView(){
        layoutList =(RelativeLayout) mRet.findViewById(R.id.mate_fragment_all);
        mListViewTrip = (PullToRefreshListView) mRet.findViewById(R.id.mate_listview);
        // The pager makes the page's view again when its tab comes back; the rows stay.
        if (mAdapter == null) {
            mAdapter = new MateListAdapter(getActivity());
        }
        httpUtils = new OkHttpUtils();
        //设置上下拉刷新模式
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
        // Empty or failed-load view supplied by the host; the cast requires the host activity to
        // be a SuiWooBaseActivity.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
    }
    private void setListener(){
        //设置列表上拉下拉监听
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }
    //初始化数据
    private void initData(long pageNum, boolean upRefreshFlag, String cateId){
        // Builds the request body: type "2", the page as a string, and each filter only when
        // non-empty, so unset filters stay absent.
        MateListBean meteList = new MateListBean();
        meteList.matetrv_type ="2";
        meteList.page_no =pageNum+"";
        if (!TextUtils.isEmpty(cateId)) {
            meteList.cate_id =cateId;
        }
        if(!TextUtils.isEmpty(goCityId)){
            meteList.position_go_cityid = goCityId;
        }
        if(!TextUtils.isEmpty(goAreaId)){
            meteList.position_go_countyid = goAreaId;
        }
        // Applied after the filters so hot mode clears any category set above; e.g. cateId "5"
        // with isHot true sends cate_id "".
        if (isHot) {
            meteList.hot_lable = "1";
            meteList.cate_id = "";
        }
        httpUtils= new OkHttpUtils();
        LogMgr.i("lvchygfsm",FastJsonUtils.toJson(meteList).toString());
        // upRefreshFlag travels inside the OkHttpResponse, so the reply knows whether to append or
        // replace; the list layout and retry listener go to OkHttpCallBack.
        httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Matetrv/matetrv_list.html",FastJsonUtils.toJson(meteList),"all mate list",new OkHttpCallBack(layoutList,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)  ));
    }

    /**
     * Stores the destination filters only; no request is sent until onResume finds needRefresh
     * true.
     */
    public void setReFresh(String goCityId,String goAreaId,boolean needFlag){
        this.goCityId = goCityId;
        this.goAreaId = goAreaId;
        needRefresh = needFlag;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled detail screen changes nothing and returns before reaching
        // super.onActivityResult.
        if(resultCode==Activity.RESULT_CANCELED){
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_DETAILS_MATE:
                if (Activity.RESULT_OK == resultCode) {
                    // RESULT_OK with a non-empty "users" extra puts those users on the tapped row
                    // and redraws it through replaceData.
                    MateDetailsBean mateDetailsBean = mAdapter.getItem(clickPosition);
                    List<UserDetails> userList = (List<UserDetails>) data.getSerializableExtra("users");
                    if (mateDetailsBean != null && userList != null && userList.size() > 0) {
                        mateDetailsBean.group_users = userList;
                        mAdapter.replaceData(mateDetailsBean, clickPosition);
                    }
                }
                // Result code 10 from the detail screen removes the tapped row from the adapter.
                if (10==resultCode) {
                    mAdapter.removeData(clickPosition);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    //列表上拉下拉监听
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets paging before the request so the reply replaces the whole list from page 1.
            pageNum=1;
            isLastPage = false;
            initData(pageNum,false, cateId);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // At the last page no request is sent. After 1 second a toast appears and
            // onRefreshComplete ends the pull indicator. pageNum already names the next page.
            if (!isLastPage) {
                initData(pageNum,true, cateId);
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
    /**
     * Retry tap on the load view: shows progress, removes the load view, then reloads page 1 as a
     * replacing load.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load://加载失败数据

                    ((SuiWooBaseActivity)getActivity()).showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum=1;
                    isLastPage = false;
                    initData(pageNum, false, cateId);
                    break;
            }
        }
    };
    /**
     * 请求结果回调
     **/
    class OkHttpResponse implements IOkHttpResponse {
        /**
         * Fixed per request: true for pull-up appends, false for loads that replace the rows.
         */
        private boolean isUpRefresh;
        OkHttpResponse(boolean isUpRefresh) {
            this.isUpRefresh = isUpRefresh;
        }
        @Override
        public void onResponseFailed() {
            // On failure only the indicator stops; pageNum is not advanced, so the next pull-up
            // asks for the same page.
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Stopping the indicator first means that even an empty reply does not leave the pull
            // indicator showing.
            mListViewTrip.onRefreshComplete();

            if(body==null||TextUtils.isEmpty(body.getObj().toString())){
                return;
            }
            String objStr = body.getObj().toString();
            // Advanced once obj is non-empty, before parsing; e.g. a reply to page 2 sets pageNum
            // to 3 even if the list is empty.
            pageNum++;
            LogMgr.d("mete list response==obj==" + objStr);
            MateListBean meteList = FastJsonUtils.fromJson(objStr, MateListBean.class);

            // Only "2" marks the last page; any other value, null included, clears the flag.
            if("2".equals(meteList.is_last_page)){
                isLastPage=true;
            }
            else{
                isLastPage=false;
            }
            List<MateDetailsBean> userList = meteList.matetrvs;
            if (userList != null && userList.size() > 0) {
                layoutList.removeView(loadView);
                // Pull-up appends the page; any other load replaces the rows and scrolls to the
                // top.
                if (isUpRefresh) {
                    mAdapter.addData(userList);
                } else {
                    mAdapter.setData(userList);
                    ((ListView)mListViewTrip.getRefreshableView()).setSelection(0);
                }

            }else if(userList != null && userList.size() ==0 && !isUpRefresh){
                mAdapter.setData(userList);
                if(loadView != null) {
                ((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_mate),
                        getResources().getString(R.string.text_load_mate), onClickListener);
                // A View can have only one parent, so loadView is detached before addView, which
                // would otherwise throw IllegalStateException.
                ViewGroup parent = (ViewGroup) loadView.getParent();
                if(parent != null){
                    parent.removeView(loadView);
                }
                layoutList.addView(loadView);
            }
            }
        }
    };

    private AdapterView.OnItemClickListener onItemClickListener  =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), MateDetailsActivity.class);
            // The list position counts one more than the adapter index, so tapping the first trip
            // gives position 1 and index 0.
            clickPosition = position - 1;
            MateDetailsBean mateDetailsBean = mAdapter.getItem(clickPosition);
            // The detail screen opens only if a row exists at that index; each extra is added only
            // when non-empty.
            if (mateDetailsBean != null) {
                if (!TextUtils.isEmpty(mateDetailsBean.sm_id)) {
                    intent.putExtra("mateid", mateDetailsBean.sm_id);
                }
                if (!TextUtils.isEmpty(mateDetailsBean.cuser_nickname)) {
                    intent.putExtra("nickname", mateDetailsBean.cuser_nickname);
                }

                startActivityForResult(intent, REQUEST_CODE_DETAILS_MATE);
            }
        }
    };

}
