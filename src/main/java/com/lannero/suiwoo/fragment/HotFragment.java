/*
 * Shows hot products in a two-column staggered grid inside a pull-to-refresh scroll view, loading
 * them page by page. initData posts a page request, and the OkHttpResponse made for it moves
 * pageNum on after each parsed reply. That reply either replaces the items (first load, pull-down,
 * retry) or appends them (pull-up). pageNum and isLastPage are shared by the refresh listener, the
 * retry click handler and the response. Tapping an item opens OrderListActivity with that item's
 * detail path.
 */
package com.lannero.suiwoo.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.order.OrderListActivity;
import com.lannero.suiwoo.adapter.HotListAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.HotProductBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class HotFragment extends Fragment{
    private View mRet;
    private RecyclerView recyclerView;
    private HotListAdapter mAdapter;
    private OkHttpUtils httpUtils;
    private PullToRefreshScrollView scrollView;
    /**
     * Page to request next. It is advanced only in onResponseSuccess, so pull-up sends it
     * unchanged.
     */
    private long pageNum=1;
    private boolean isLastPage=false;
    private LinearLayout layoutList;
    private View loadView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRet=inflater.inflate(R.layout.fragment_hot_list,container,false);
        initView();
        // Paging is reset each time the view is created, because a fragment's fields outlive a
        // view that is rebuilt.
        pageNum=1;
        isLastPage=false;
        initData(pageNum,false);
        setListener();
        return mRet;
    }

    private void initView() {
        scrollView= (PullToRefreshScrollView) mRet.findViewById(R.id.layout_list);
        // The page around the refresh view takes the load and empty views: a scroll view holds one child.
        layoutList= (LinearLayout) mRet.findViewById(R.id.layout_hot);
        recyclerView= (RecyclerView) mRet.findViewById(R.id.recycler);
        // Two columns laid out vertically, each item keeping its own height.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // Adds a 15-pixel gap to the right of and below every item.
        recyclerView.addItemDecoration(new SpacesItemDecoration(15));

        httpUtils=new OkHttpUtils();
        // The host activity must be a SuiWooBaseActivity; the load view built here is reused for
        // every empty result.
        loadView= ((SuiWooBaseActivity)getActivity()).initNetLayout();
        mAdapter=new HotListAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mAdapter.setOnItemClickListener(new HotListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LogMgr.d("============position====="+position);
                // Opens OrderListActivity with uriPath 8 and the tapped item's pro_detail_path.
                String pro_detail_path=mAdapter.getItem(position).pro_detail_path;
                LogMgr.d("=====pro_detail_path====2222="+pro_detail_path);
                Intent intentLegend = new Intent(getActivity(),OrderListActivity.class);
                intentLegend.putExtra("uriPath",8);
                intentLegend.putExtra("detailPath",pro_detail_path);
                startActivity(intentLegend);
            }
        });
    }

    private void setListener() {
        scrollView.setOnRefreshListener(onRefreshListenere);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    private void initData(long pageNum,boolean upRefreshFlag){
        long userId= SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1);
        // No request is sent without a positive stored user id. The progress bar is hidden
        // instead, which covers the retry path that showed it.
        if (0<userId) {
            HotProductBean hotProduct=new HotProductBean();
            hotProduct.page_no=""+pageNum;
            httpUtils.enqueueAsyPost("http://api.travelapp.example/Home/Common/hot_pro_lst.html", FastJsonUtils.toJson(hotProduct), "hot list", new OkHttpCallBack(layoutList,onClickListener,getActivity(),new OkHttpResponse(upRefreshFlag)));
        }else {
            ((SuiWooBaseActivity)getActivity()).hideProgressbar();
        }
    }
    /**
     * Item spacing: every item gets space pixels on its right and bottom, and nothing on its left
     * or top.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space=space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.right=space;
            outRect.bottom=space;

        }
    }
    PullToRefreshBase.OnRefreshListener2 onRefreshListenere=new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageNum=1;
            isLastPage=false;
            initData(pageNum,false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            if (!isLastPage) {
                // pageNum is not raised here because the previous success already moved it on.
                // Once page 1 has loaded, pageNum is 2, so page 2 is requested.
                initData(pageNum, true);
            } else {
                // On the last page the indicator closes at once and the toast shows with no delay.
                scrollView.onRefreshComplete();
                ToastUtils.show(getActivity(), getResources().getString(R.string.toast_last_page));
            }
        }
    };

    /**
     * Retry handler: it shows the progress bar, removes the load view, resets paging and reloads
     * page 1. Any other view id is ignored.
     */
    View.OnClickListener  onClickListener= new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    ((SuiWooBaseActivity)getActivity()).showProgressbar();
                    layoutList.removeView(loadView);
                    pageNum=1;
                    isLastPage=false;
                    initData(pageNum,false);
                    break;

                default:
                    break;
            }

        }
    };

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // A failure leaves pageNum as it was, so the next pull-up asks for the same page
            // again.
            scrollView.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody hrb) {
            LogMgr.d("******onResponseSuccess");
            scrollView.onRefreshComplete();
            if (null != hrb && !TextUtils.isEmpty(hrb.getObj().toString())) {
                String obj = hrb.getObj().toString();
                LogMgr.d("mate order list response==obj==" + obj);


                HotProductBean hotProductBeanList=FastJsonUtils.fromJson(obj,HotProductBean.class);
                if (null!=hotProductBeanList){
                    // pageNum moves on after every parsed reply, whether it appends or replaces,
                    // so a pull-down reply for page 1 leaves it at 2.
                    pageNum++;
                    if ("2".equals(hotProductBeanList.is_last_page)) {
                        isLastPage = true;
                    }
                    List<HotProductBean.HotProduct> mDetails=hotProductBeanList.tuan_lst;
                    if (null!=mDetails&&mDetails.size()>0){
                        if (upRefreshFlag) {
                            mAdapter.addData(mDetails);
                        }else{
                            mAdapter.setData(mDetails);

                        }

                    }else if ((null==mDetails||mDetails.size()==0)&&!upRefreshFlag&&null!=loadView){
                        ((SuiWooBaseActivity)getActivity()).setLoadViewParam(loadView,-1,getResources().getString(R.string.text_no_hot),getResources().getString(R.string.text_load_hot),onClickListener);
                        // loadView is detached from any current parent before it is re-added,
                        // because a view has only one parent. It gets onClickListener, so tapping
                        // it reloads page 1.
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
