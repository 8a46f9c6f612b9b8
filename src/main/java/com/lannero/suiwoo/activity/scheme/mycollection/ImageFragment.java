/*
 * Shows the signed-in user's stored pictures in a two-column staggered grid and opens a
 * full-screen picture pager on tap. onCreateView builds the grid and adapter, then requests the
 * pictures; when no user id is stored it only hides the activity's progress bar. Each response
 * replaces or appends the adapter data according to upRefreshFlag and rebuilds the shared
 * Constant.PICLIST of picture URLs that the pager receives. An empty first load shows a reload
 * view, and clicking it resets paging and asks again. The fragment must sit in a
 * SuiWooBaseActivity, since getActivity() is cast to that type for progress and load-view helpers.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.common.PicturePageActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ImageBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片
 */
public class ImageFragment extends Fragment {

    private View mRet;
    private RecyclerView mRecyclerView;
    private OkHttpUtils httpUtils;
    private ImageAdapter imageAdapter;
    /**
     * Starts at 1, and the reload click sets it back to 1.
     */
    private long pageNum = 1;
    /**
     * Set when a response marks the last page and cleared by the reload click.
     */
    private boolean isLastPage = false;
    private RelativeLayout layoutList;
    /**
     * Built once by the activity's initNetLayout and then moved into or out of layoutList as
     * responses arrive.
     */
    private View loadView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRet = inflater.inflate(R.layout.fragment_image, container, false);
        initView();
        initData(pageNum, false);
        return mRet;
    }

    private void initView() {
        layoutList = (RelativeLayout) mRet.findViewById(R.id.layout_list);
        mRecyclerView = (RecyclerView) mRet.findViewById(R.id.recycler);
        // Two columns laid out vertically, so cells of different heights pack into the shorter
        // column.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        // The 5 is used unconverted in getItemOffsets, so it is in pixels.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(5));
        httpUtils = new OkHttpUtils();
        // Needs httpUtils and the activity in place; the load view is prepared before any response
        // can ask for it.
        loadView = ((SuiWooBaseActivity) getActivity()).initNetLayout();
        imageAdapter = new ImageAdapter(getActivity());
        mRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new ImageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the URL list from the latest response and the tapped position; the pager
                // indexes that list with it.
                Intent intentLegend = new Intent(getActivity(), PicturePageActivity.class);
                intentLegend.putExtra("pics", (Serializable) Constant.PICLIST);
                intentLegend.putExtra("position", position);
                Constant.SAVEPIC = 0;
                startActivity(intentLegend);
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(long pageNum, boolean upRefreshFlag) {
        // -1 when nothing is stored. Any value of 0 or less counts as signed out, and then no
        // request is made.
        long userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0L >= userId) {
            ((SuiWooBaseActivity) getActivity()).hideProgressbar();
        } else {
            ImageBean hotBean = new ImageBean();
            // The request wants the id as text, so 42 becomes "42".
            hotBean.user_id = userId + "";
            // A new OkHttpResponse is made per request, so each one carries its own upRefreshFlag.
            httpUtils.enqueueAsyPost("http://api.example//Home/Privilege/picstorage_lst.html", FastJsonUtils.toJson(hotBean), "hot list", new OkHttpCallBack(layoutList, onClickListener, getActivity(), new OkHttpResponse(upRefreshFlag)));
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.layout_load:
                    //点击重新加载
                    ((SuiWooBaseActivity) getActivity()).showProgressbar();
                    // Removing the view first keeps it from being added to layoutList twice when
                    // the empty branch runs again.
                    layoutList.removeView(loadView);
                    // Paging goes back to the first page, and the request is a replacing load
                    // rather than an append.
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                default:
            }
        }
    };

    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // Only the right edge is padded, so every cell, including those in the right column,
            // gets 5 px on its right.
            outRect.right = space;
        }
    }

    class OkHttpResponse implements IOkHttpResponse {
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseSuccess(HttpResponseBody hResult) {
            LogMgr.d("******onResponseSuccess");
            // getObj() must be non-null, because toString runs on it before the emptiness check.
            if (hResult != null && !TextUtils.isEmpty(hResult.getObj().toString())) {

                String orderResult = hResult.getObj().toString();
                LogMgr.d("mate order list response" + orderResult);
                ImageBean list = FastJsonUtils.fromJson(orderResult, ImageBean.class);
                if (list != null) {
                    // Only "2" marks the last page; any other value leaves the flag unchanged.
                    if ("2".equals(list.is_last_page)) {
                        isLastPage = true;
                    }
                    List<ImageBean.ImageList> mDetails = list.lst;
                    // A fresh list for every response. A missing or empty lst leaves it empty, and
                    // a null pic_url becomes the text "null" through String.valueOf.
                    Constant.PICLIST = new ArrayList<>();
                    if (mDetails != null) {
                        for (int i = 0; i < mDetails.size(); i++) {
                            Constant.PICLIST.add(String.valueOf(list.lst.get(i).pic_url));
                        }
                    }

                    if (mDetails != null && mDetails.size() > 0) {

                        // true appends a further page to the grid; false replaces what the grid
                        // shows.
                        if (upRefreshFlag) {
                            imageAdapter.addData(mDetails);
                        } else {

                            imageAdapter.setData(mDetails);
                        }
                    } else if ((mDetails == null || mDetails.size() == 0) && !upRefreshFlag && loadView != null) {
                        ((SuiWooBaseActivity) getActivity()).setLoadViewParam(loadView, -1, "", "", onClickListener);
                        // A view can have only one parent, and addView throws
                        // IllegalStateException if it already has one, so loadView is detached
                        // first.
                        ViewGroup parent = (ViewGroup) loadView.getParent();
                        if (parent != null) {
                            parent.removeView(loadView);
                        }
                        layoutList.addView(loadView);
                    }
                }

            }
        }

        @Override
        public void onResponseFailed() {

        }
    }

}
