/*
 * Shows a pull-to-refresh, paged list of mate trips. The host activity's intent flags choose the
 * list: FLAG_SELF_MATE requests type "1" for the stored user id, and anything else requests type
 * "2". Page 1 loads when the view is created. Pulling down or tapping retry reloads page 1, and
 * pulling up appends pageNum until the reply marks the last page. A returning create screen
 * reloads page 1. A returning detail screen updates or removes the tapped row.
 */
package com.lannero.suiwoo.fragment;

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
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.mate.MateDetailsActivity;
import com.lannero.suiwoo.adapter.MateListAdapter;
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
 * 最新活动
 */

public class MateNewFragment extends Fragment {
    private View view;
    private PullToRefreshListView mListViewTrip;
    private MateListAdapter mAdapter;
    private OkHttpUtils httpUtils;
    private View loadView;
    private RelativeLayout layoutAll;
    private LinearLayout layoutCreateMate;
    /**
     * Request code for the create-trip screen; a RESULT_OK under it reloads page 1.
     */
    private static final int REQUEST_CODE_CREATE_MATE = 1;
    /**
     * Request code for the detail screen opened by a row tap.
     */
    private static final int REQUEST_CODE_DETAILS_MATE=12;
    /**
     * Compared with the host intent's flags to choose the user's own trips.
     */
    public static final int FLAG_SELF_MATE=1;
    /**
     * Adapter index of the row last opened, used by onActivityResult to edit or remove it.
     */
    private int clickPos;
    private int flag;
    /**
     * Next page to request; each successful non-empty reply adds one.
     */
    private long pageNum = 1;
    /**
     * Set from the reply's is_last_page; while true, pull-up sends no request.
     */
    private boolean isLastPage = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_mate_new,container,false);
        layoutAll = (RelativeLayout) view.findViewById(R.id.mate_fragment_all);
        mListViewTrip = (PullToRefreshListView) view.findViewById(R.id.mate_listview);
        // A new adapter on each onCreateView, so the rows start empty whenever the view is made
        // again.
        mAdapter = new MateListAdapter(getActivity());
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);
        mListViewTrip.setOnRefreshListener(onRefreshListener);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
        // First load of page 1 as a replacing load; the pageNum field stays 1 until a reply
        // arrives.
        initData(1, false, 0);
        return view;
    }


    private void initData(long pageNum, boolean upRefreshFlag,int flag){
        // Compared by equality, so only flags exactly equal to FLAG_SELF_MATE select the user's
        // own trips; e.g. flags 1 selects them and flags 0 selects the general list.
        int dataType = getActivity().getIntent().getFlags();
        MateListBean meteList = new MateListBean();
        if (FLAG_SELF_MATE == dataType) {
            long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
            // With no stored user id (default -1) or a non-positive one, the method returns
            // without sending a request.
            if (0l>=userId) {
                return;
            }
            meteList.matetrv_type  ="1";
            meteList.user_id =""+userId;
            meteList.page_no = pageNum + "";
        } else {
            meteList.matetrv_type = "2";
            meteList.page_no  = pageNum+"";
        }

        // upRefreshFlag goes into the OkHttpResponse so the reply knows whether to append or
        // replace.
        httpUtils= new OkHttpUtils();
        httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Matetrv/matetrv_list.html",FastJsonUtils.toJson(meteList),"all mate list",new OkHttpCallBack(layoutAll,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)  ));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_CREATE_MATE:
                if (Activity.RESULT_OK == resultCode) {
                    // A newly created trip reloads the list from page 1, replacing the rows.
                    pageNum = 1;
                    initData(1, false, 0);
                }
                break;
            case REQUEST_CODE_DETAILS_MATE:
                if (Activity.RESULT_OK == resultCode) {
                    // RESULT_OK with a non-empty "users" extra puts those users on the tapped row
                    // and redraws it.
                    MateDetailsBean mateDetailsBean = mAdapter.getItem(clickPos);
                    List<UserDetails> userList = (List<UserDetails>) data.getSerializableExtra("users");
                    if (mateDetailsBean != null && userList != null && userList.size() > 0) {
                        mateDetailsBean.group_users = userList;
                        mAdapter.replaceData(mateDetailsBean, clickPos);
                    }
                }
                // Result code 10 from the detail screen removes the tapped row.
                if (10==resultCode) {
                    mAdapter.removeData(clickPos);
                }
                break;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
    * 请求结果回调
    **/
    class OkHttpResponse implements IOkHttpResponse {
        private boolean isUpRefresh;
        OkHttpResponse(boolean isUpRefresh) {
            this.isUpRefresh = isUpRefresh;
        }
        @Override
        public void onResponseFailed() {
            // On failure only the indicator stops, and pageNum stays, so the next pull-up asks for
            // the same page.
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            mListViewTrip.onRefreshComplete();
            // The indicator is stopped first, so an empty reply does not leave it showing.
            if(body==null||TextUtils.isEmpty(body.getObj().toString())){
                return;
            }
            // Advanced before parsing; e.g. a reply to page 1 sets pageNum to 2.
            pageNum++;
            String objStr = body.getObj().toString();
            LogMgr.d("mete list response==obj==" + objStr);
            MateListBean meteList = FastJsonUtils.fromJson(objStr, MateListBean.class);
            // Only "2" marks the last page; any other value clears the flag.
            if("2".equals(meteList.is_last_page)){
                isLastPage=true;
            }
            else{
                isLastPage=false;
            }
            List<MateDetailsBean> userList = meteList.matetrvs;

            // Pull-up appends the page, and any other load replaces the rows.
            if (userList != null && userList.size() > 0) {
                if (isUpRefresh) {
                    mAdapter.addData(userList);
                } else {
                    mAdapter.setData(userList);
                }
            }else if(userList != null && userList.size() ==0 && !isUpRefresh){
                // Detaches loadView from any earlier parent before adding it, since a View can
                // have only one parent.
                if(loadView != null) {
                    ViewGroup parent = (ViewGroup) loadView.getParent();
                    if(parent != null){
                        parent.removeView(loadView);
                    }
                    layoutAll.addView(loadView);
                }
            }
        }
    };


    /**
     * Retry tap on the load view: removes it and reloads page 1 as a replacing load.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load://加载失败数据
                    layoutAll.removeView(loadView);
                    pageNum  = 1;
                    isLastPage = false;
                    initData(pageNum, false, 0);
                    break;
            }
        }
    };

    //列表上拉下拉监听
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets paging so the reply replaces the list from page 1.
            pageNum=1;
            isLastPage = false;
            initData(1, false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            // At the last page no request is sent; after one second a toast appears if the
            // fragment is still attached, and the pull indicator ends.
            if (isLastPage) {
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
                        }
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);

            } else {
                isLastPage = false;
                // Requests the stored next page and appends the reply to the rows.
                initData(pageNum, true,1);
            }
        }
    };


    private AdapterView.OnItemClickListener onItemClickListener  =  new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
            // The list position counts one more than the adapter index, so tapping the first trip
            // gives position 1 and index 0.
            MateDetailsBean mateDetailsBean = mAdapter.getItem(pos-1);
            clickPos = pos-1;
            // The detail screen opens only if a row exists there; each extra is added only when
            // non-empty.
            if (mateDetailsBean != null) {
                Intent intent = new Intent(getActivity(), MateDetailsActivity.class);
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
