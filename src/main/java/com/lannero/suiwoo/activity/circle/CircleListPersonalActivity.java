/*
 * Shows a paged, pull-to-refresh list of circle posts for the user whose id arrives in the
 * "userid" extra, fetched from the circle_list endpoint. onCreate reads the title and user id
 * first, then builds the list and the emotion-keyboard fragment, requests page 1 and wires up the
 * listeners. pageNum and isLastPage are shared between the request path and the refresh listeners.
 * Each response reaches its own OkHttpResponse, which either replaces the adapter data (first load
 * or pull down) or appends new posts after dropping those whose sc_id is already shown (pull up).
 * Tapping a row opens CircleDetailsActivity, and a result code of 100 from it removes that row.
 */
package com.lannero.suiwoo.activity.circle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.CircleListSelfAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.CircleDetailsBean;
import com.lannero.suiwoo.bean.discover.CircleListBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.emotion.EmotionMainFragment;
import com.lannero.suiwoo.widget.emotion.KeyboardChangeListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人运动圈列表
 */

public class CircleListPersonalActivity extends SuiWooBaseActivity {

    private PullToRefreshListView mListViewTrip;
    /**
     * Next page to request. It starts at 1, is reset to 1 on pull down or reload, and goes up by
     * one after each successful response with a non-empty body.
     */
    private long pageNum = 1;
    private View loadView;
    private OkHttpUtils httpUtils;
    private CircleListSelfAdapter mAdapter;
    /**
     * Set when the server reports is_last_page "2"; it blocks further pull-up requests until a
     * pull down or reload clears it.
     */
    private boolean isLastPage = false;
    private LinearLayout layoutAll;
    private KeyboardChangeListener mKeyboardChangeListener;
    private EmotionMainFragment emotionMainFragment;
    private static final int REQUEST_CODE_DETAILS = 1;
    /**
     * Adapter index of the row opened in details, kept so onActivityResult knows which row to
     * remove.
     */
    private int pos;
    private String userIdStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_circle_list_mine);
        // initTitle must run before initData because it sets userIdStr, which is sent in the
        // request.
        initTitle();
        initView();
        initData(pageNum, false, 0);
        setListener();
    }

    private void initView() {
        layoutAll = (LinearLayout) findViewById(R.id.layout_list);
        loadView = initNetLayout();
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.listview);
        // The adapter starts without data; the first response fills it through setData.
        mAdapter = new CircleListSelfAdapter(this, null, 2);
        httpUtils = new OkHttpUtils();
        // BOTH turns on pull-down refresh and pull-up paging at the same time.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);

        initEmotionMainFragment();
        mAdapter.setEmotionFragment(emotionMainFragment);
    }

    /**
     * flag 0 shows the progress bar (first load and reload); any other value relies on the
     * pull-to-refresh indicator. upRefreshFlag chooses append or replace in the response handler.
     */
    private void initData(long pageNum, boolean upRefreshFlag, int flag) {
        if (flag == 0) {
            showProgressbar();
        }
        CircleListBean circle = new CircleListBean();
        circle.user_id = userIdStr;
        circle.opt_type = "3";
        circle.page_no = pageNum + "";
        // The callback receives layoutAll and onClickListener; that listener's layout_load case is
        // the retry path that restarts from page 1.
        httpUtils.enqueueAsyPost("http://api.example/Tourist/circle/circle_list.html", FastJsonUtils.toJson(circle), "circle list", new OkHttpCallBack(layoutAll, onClickListener, CircleListPersonalActivity.this, new OkHttpResponse(upRefreshFlag)));
    }


    /**
     * IOkHttpResponse对象
     */
    class OkHttpResponse implements IOkHttpResponse {
        /**
         * Fixed per request, so each response knows whether it came from a pull up even if several
         * requests are in flight.
         */
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upRefreshFlag) {
            this.upRefreshFlag = upRefreshFlag;
        }

        @Override
        public void onResponseFailed() {
            // Only the refresh indicator is closed; pageNum is unchanged, so the next pull asks
            // for the same page again.
            mListViewTrip.onRefreshComplete();
        }
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            if (body != null && !TextUtils.isEmpty(body.getObj().toString())) {
                String objStr = body.getObj().toString();
                if (!TextUtils.isEmpty(objStr)) {
                    LogMgr.d("response===" + objStr);
                    // The page counter advances as soon as a non-empty body arrives, before the
                    // body is parsed.
                    pageNum++;
                    CircleListBean list = FastJsonUtils.fromJson(objStr, CircleListBean.class);
                    if (list != null) {
                        if ("2".equals(list.is_last_page)) {
                            isLastPage=true;
                        }
                        List<CircleDetailsBean> detailsList = list.circle_list;
                        List<CircleDetailsBean> raelList = new ArrayList<>();
                        // On pull up, posts already on screen are dropped by sc_id so overlapping
                        // pages don't repeat rows. For example, if ids {a, b} are shown and the
                        // page returns {b, c}, only c is appended.
                        if (upRefreshFlag) {
                            raelList = getCircleRealList(detailsList);
                        } else {
                            raelList = detailsList;
                        }
                        if (raelList != null && raelList.size() > 0) {
                            if (upRefreshFlag) {
                                mAdapter.addData(raelList);
                            } else {
                                mAdapter.setData(raelList);
                            }
                        } else if ((raelList == null || raelList.size() == 0) && !upRefreshFlag) {
                            mAdapter.setData(raelList);
                            if (loadView != null) {
                                setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_circle), "", null);
                                ViewGroup parent = (ViewGroup) loadView.getParent();
                                if (parent != null) {
                                    parent.removeView(loadView);
                                }
                                layoutAll.addView(loadView);
                            }
                        }
                    }
                }
            }
        }

    }

    //列表刷新和下拉加载
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2 = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull down restarts from page 1 and clears the last-page flag, so the response
            // replaces the list.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum, false, 1);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!isLastPage) {
                initData(pageNum, true, 1);
            } else {
                // No request is sent; after 1000 ms a toast reports the last page and the refresh
                // indicator is closed.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(CircleListPersonalActivity.this, getResources().getString(R.string.toast_last_page));
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);
            }
        }
    };
    /**
     * ListView的item的点击监听事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            circleDetails(position);
        }
    };
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.left_image:
                    hideKeyboard();
                    finish();
                    break;
                case R.id.layout_load:
                    // Tapping the load view removes it and reloads page 1 with the progress bar
                    // shown.
                    hideKeyboard();
                    layoutAll.removeView(loadView);
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false, 0);
                    break;
            }
        }
    };
    /**
     * 键盘显示状态变化监听
     */
    KeyboardChangeListener.KeyBoardListener keyBoardListener = new KeyboardChangeListener.KeyBoardListener() {

        @Override
        public void onKeyboardChange(boolean isShow, int keyboardHeight) {

            if (emotionMainFragment != null) {
                // When the system keyboard hides and isChangeKeyBoard is not set, all emotion
                // panels are hidden as well.
                if (!isShow && emotionMainFragment.mEmotionKeyboard != null && !emotionMainFragment.mEmotionKeyboard.isChangeKeyBoard) {
                    emotionMainFragment.mEmotionKeyboard.hideAllLayout();
                }
            }
        }
    };

    //初始化表情键盘的fragmnet和监听事件
    public EmotionMainFragment initEmotionMainFragment() {
        //构建传递参数
        Bundle bundle = new Bundle();
        //表情栏类型
        bundle.putInt("showBarType", 2);
        //实例化表情的fragment
        emotionMainFragment = new EmotionMainFragment();
        //绑定内容view
        emotionMainFragment.bindContentView(mListViewTrip);
        //点击隐藏键盘
        emotionMainFragment.bindHideKeyboard(mListViewTrip);

        // Arguments are set before the transaction is committed, so the fragment receives
        // showBarType when it is created.
        emotionMainFragment.setArguments(bundle);

        mKeyboardChangeListener = new KeyboardChangeListener(CircleListPersonalActivity.this);
        mKeyboardChangeListener.setKeyBoardListener(keyBoardListener);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The fragment fills fl_emotionview_main and replaces anything already there; commit only
        // schedules the transaction.
        transaction.replace(R.id.fl_emotionview_main, emotionMainFragment);
        transaction.commit();
        return emotionMainFragment;
    }


    private void initTitle() {
        initTitleView();
        if (getIntent() != null){
            // Title and user id are set only when the "userid" extra is non-empty; otherwise
            // userIdStr stays null and the back image stays hidden.
            if (!TextUtils.isEmpty(getIntent().getStringExtra("userid"))){
                userIdStr = getIntent().getStringExtra("userid");
                String name = getIntent().getStringExtra("username");
                if (hasUserInfo()&&!TextUtils.isEmpty(userIdStr)){
                    // An id equal to the logged-in userId gets the "mine" title, for example extra
                    // "15" with userId 15. Any other id gets the passed name followed by "的" and
                    // the circle title, or just the circle title if no name was passed.
                    if (userIdStr.equals(userId+"")){
                        titleText.setText(getResources().getString(R.string.title_mine_circle));
                    }else {
                        if (!TextUtils.isEmpty(name)){
                            titleText.setText(name+"的"+getResources().getString(R.string.title_circle));
                        }else {
                            titleText.setText(getResources().getString(R.string.title_circle));
                        }
                    }

                }
                titleLeftImage.setVisibility(View.VISIBLE);
            }
        }

    }
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
    }

    public void circleDetails(int position) {
        hideKeyboard();
        // The clicked position is shifted down by one to get the adapter index, so position 1 maps
        // to item 0.
        pos = position-1;
        CircleDetailsBean circle = mAdapter.getItem(position - 1);
        Intent intent = new Intent(this, CircleDetailsActivity.class);
        intent.putExtra("circle", circle);
        startActivityForResult(intent, REQUEST_CODE_DETAILS);
    }

    /**
     * Compares each new post with every shown post, so the cost grows with both list sizes. Posts
     * with an empty sc_id never match and are always kept. When the adapter has no data, the input
     * list is returned as is.
     */
    private List<CircleDetailsBean> getCircleRealList(List<CircleDetailsBean> circleList) {
        List<CircleDetailsBean> list = mAdapter.getData();
        List<CircleDetailsBean> raelList = new ArrayList<>();
        if (list != null && list.size() > 0) {
            boolean isSame = false;
            for (CircleDetailsBean circle : circleList) {
                isSame = false;
                for (CircleDetailsBean cir : list) {
                    if(!TextUtils.isEmpty(circle.sc_id)&&!TextUtils.isEmpty(cir.sc_id)){
                        if (circle.sc_id.equals(cir.sc_id)) {
                            isSame = true;
                            break;
                        }
                    }
                }
                if (!isSame) {
                    raelList.add(circle);
                }
            }
        } else {
            raelList = circleList;
        }
        return raelList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_DETAILS:
                // Result code 100 from the details screen removes the row at pos, but only when
                // pos is non-negative.
                if (100 == resultCode && pos>=0) {
                    mAdapter.removeData(pos);
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    private void hideKeyboard() {
        // Hides all emotion panels, but only once the fragment and its keyboard exist.
        if (emotionMainFragment != null && emotionMainFragment.mEmotionKeyboard!=null) {
            emotionMainFragment.mEmotionKeyboard.hideAllLayout();
        }
    }//关闭键盘
}
