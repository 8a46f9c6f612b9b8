/*
 * Shows a paged, pull-to-refresh list of schemes. It lists another user's schemes when the intent
 * flags equal FLAG_PERSONAL, and otherwise lists all schemes, optionally filtered by a search
 * word. pageNum, isLastPage and clickPos are shared by the refresh listener, the response callback
 * and onActivityResult. A pull-down resets to page 1 and replaces the adapter data, and a pull-up
 * appends the next page until the server marks the last page. Tapping an item opens the details
 * screen for a result. onActivityResult then patches the tapped item's counts and flags in place,
 * using clickPos.
 */
package com.lannero.suiwoo.activity.scheme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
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

/**
 * 攻略搜索页面(全部攻略)
 */
public class SchemeListSearchActivity extends SuiWooBaseActivity {

    private PullToRefreshListView mListViewTrip;//攻略列表
    private SchemeListFamousAdapter mAdapter;
    private OkHttpUtils httpUtils;
    private RelativeLayout layoutList;//内容显示布局
    // 无网络布局
    private View loadView;
    private String serachStr;//搜索内容
    /**
     * The next page to request. It starts at 1 and goes up after each response with a non-empty
     * payload.
     */
    private long pageNum = 1;
    /**
     * Set only when the server reports is_last_page "2". It is cleared only by a pull-down or a
     * retry.
     */
    private boolean isLastPage = false;
    /**
     * Compared with the intent flags to pick the personal list mode and title.
     */
    public static final int FLAG_PERSONAL = 10;//个人攻略
    private static final int REQUEST_CODE_SEARCH = 11;//返回到搜索页面
    private Intent intent;
    private int flag;
    private String userID;
    /**
     * An adapter index, already shifted by one from the list position.
     */
    private int clickPos;//点击item用于做对应
    /**
     * 交互监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener2
            = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            //下拉刷新
            pageNum = 1;
            // Reset here so a pull-down after reaching the end lets paging resume.
            isLastPage = false;
            // false means the response replaces the adapter data instead of appending to it.
            initData(pageNum, false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            //上拉加载更多
            if (!isLastPage) {
                // pageNum was already advanced by the previous successful response, so this
                // requests the following page.
                initData(pageNum, true);
            } else {
                // At the last page no request is sent. After one second a toast is shown and
                // onRefreshComplete ends the pull-up indicator, which would otherwise keep
                // spinning.
                mListViewTrip.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(SchemeListSearchActivity.this, getResources().getString(R.string
                                .toast_last_page));
                        mListViewTrip.onRefreshComplete();
                    }
                }, 1000);

            }
        }
    };


    /**
     * 点击事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_text://返回
                    finish();
                    break;
                case R.id.layout_load://加载数据网络连接错误
                    // Removes the placeholder and clears the search word, so the retry loads page
                    // 1 with no filter.
                    layoutList.removeView(loadView);
                    serachStr = "";
                    pageNum = 1;
                    isLastPage = false;
                    initData(pageNum, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 攻略列表点击事件
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The list reports positions one higher than the adapter index; for example, tapping
            // the first item gives position 1 and adapter index 0.
            clickPos = position - 1;
            SchemeDetailsBean bean = mAdapter.getItem(position - 1);
            Intent intent = new Intent(SchemeListSearchActivity.this, SchemeDetailsActivity.class);
            intent.putExtra("schemeid", bean.s_id);
            // Request code 5 is handled by the matching case in onActivityResult.
            startActivityForResult(intent, 5);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The call order matters: initTitle reads flag, set in initView, and setListener uses
        // titleLeftText, set up by initTitleView inside initTitle.
        init(R.layout.fragment_scheme_list_data);
        initView();
        initTitle();
        setListener();
        // The first load requests page 1 in replace mode.
        initData(pageNum, false);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        intent = this.getIntent();
        // The raw intent flags act as the mode switch; they are checked against FLAG_PERSONAL.
        flag = intent.getFlags();
        serachStr = intent.getStringExtra("searchword");
        userID = intent.getStringExtra("userid");
        mListViewTrip = (PullToRefreshListView) findViewById(R.id.scheme_listview);
        layoutList = (RelativeLayout) findViewById(R.id.layout_list);
        loadView = initNetLayout();
        mAdapter = new SchemeListFamousAdapter(this);
        httpUtils = new OkHttpUtils();
        // BOTH enables pull-down refresh as well as pull-up loading.
        mListViewTrip.setMode(PullToRefreshBase.Mode.BOTH);
        mListViewTrip.setAdapter(mAdapter);

    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        initTitleView();
        if (FLAG_PERSONAL == flag) {
            titleText.setText(getResources().getString(R.string.title_scheme_list));
        } else {
            titleText.setText(getResources().getString(R.string.title_search));
        }
        titleLeftText.setVisibility(View.VISIBLE);
        titleLeftText.setText(getResources().getString(R.string.title_text_cancel));
        titleRightImage.setImageResource(R.mipmap.icon_common_search);
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mListViewTrip.setOnRefreshListener(onRefreshListener2);
        mListViewTrip.setOnItemClickListener(onItemClickListener);
        titleLeftText.setOnClickListener(onClickListener);
    }

    /**
     * 加载页面数据(全部攻略)
     *
     * @param num
     * @param upRefreshFlag
     */
    private void initData(long num, boolean upRefreshFlag) {
        // If no stored userId exists the default is -1. No request is sent unless the id is
        // positive, and no progress bar is shown then.
        long id = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1);
        if (0 < id) {
            showProgressbar();
            SchemeListBean bean = new SchemeListBean();
            // Personal mode sends the "userid" extra with opt_type "4". Otherwise it sends the
            // current user's id with opt_type "1".
            if (FLAG_PERSONAL == flag) {
                bean.user_id = userID;
                bean.opt_type = "4";//4 : 他人攻略
            } else {
                bean.user_id = id + "";
                bean.opt_type = "1";//1 : 全部攻略
            }
            bean.page_no = num + "";
            // search_word is set only when non-empty, so an empty search sends no filter.
            if (!TextUtils.isEmpty(serachStr)) {
                bean.search_word = serachStr;
            }
            // onClickListener is passed to OkHttpCallBack along with layoutList, so a tap on
            // layout_load retries the load.
            httpUtils.enqueueAsyPost("http://api.travel.example/Tourist/Strategy/strategy_list.html", FastJsonUtils.toJson(bean), "scheme list",
                    new OkHttpCallBack(layoutList, onClickListener, this, new OkHttpResponse(upRefreshFlag)));
        }
    }

    /**
     * @Title 攻略列表请求IOkhttpReponse回调
     */
    class OkHttpResponse implements IOkHttpResponse {

        /**
         * Fixed per request, so each response knows whether to append or replace regardless of
         * later requests.
         */
        private boolean upRefreshFlag;

        OkHttpResponse(boolean upFlag) {
            upRefreshFlag = upFlag;
        }

        @Override
        public void onResponseFailed() {
            // On failure pageNum is unchanged, so the next attempt asks for the same page again.
            mListViewTrip.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody baseBean) {
            LogMgr.d("******onResponseSuccess");
            mListViewTrip.onRefreshComplete();
            if (baseBean != null) {
                if (!TextUtils.isEmpty(baseBean.getObj().toString())) {
                    String obj = baseBean.getObj().toString();
                    // Advanced before parsing, so any non-empty payload counts as a page consumed.
                    // For example, after page 1 succeeds, pageNum is 2 and the next pull-up
                    // requests page 2.
                    pageNum++;
                    LogMgr.d("mate order list response==obj==" + obj);
                    SchemeListBean bean = FastJsonUtils.fromJson(obj, SchemeListBean.class);
                    if (bean != null) {
                        // Any value other than "2" leaves isLastPage as it was.
                        if ("2".equals(bean.is_last_page)) {
                            isLastPage = true;
                        }
                        List<SchemeDetailsBean> lists = bean.strategy_lst;
                        if (lists != null && lists.size() > 0) {
                            if (upRefreshFlag) {
                                mAdapter.addData(lists);
                            } else {
                                mAdapter.setData(lists);
                            }
                        } else {
                            // An empty result shows the placeholder only on a refresh; an empty
                            // pull-up leaves the list unchanged.
                            if ((lists == null || lists.size() == 0) && !upRefreshFlag) {
                                if (loadView != null) {
                                    setLoadViewParam(loadView, -1, getResources().getString(R.string.text_no_search),
                                            getResources().getString(R.string.text_load_scheme), onClickListener);
                                    // A view can have only one parent, so it is detached first;
                                    // adding a view that still has a parent throws
                                    // IllegalStateException.
                                    ViewGroup vg = (ViewGroup) loadView.getParent();
                                    if (vg != null) {
                                        vg.removeView(loadView);
                                    }
                                    layoutList.addView(loadView);
                                }
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0 is Activity.RESULT_CANCELED. This returns early, skipping both the updates and the
        // super call.
        if (0 == resultCode) {
            return;
        }
        SchemeDetailsBean bean;
        switch (requestCode) {
            case REQUEST_CODE_SEARCH://返回搜索页面
                if (Activity.RESULT_OK == resultCode) {
                    // RESULT_OK from the search screen closes this screen as well.
                    finish();
                }
                break;
            case 5://返回到详情页面
               // Looks up the item tapped last, by the adapter index stored in clickPos.
               bean = mAdapter.getItem(clickPos);
                // Result codes from the details screen: 10 sets a new comment count, 11 marks
                // liked, 12 unliked, 13 collected and 14 uncollected. Each update is written back
                // with replaceData at the same index.
                if (10 == resultCode) {
                    // The count defaults to 0 when the extra is missing.
                    int count = data.getIntExtra("count", 0);
                    if (bean != null) {
                        bean.discuss_count = count + "";
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                if (11 == resultCode) {//点赞成功
                    int count = data.getIntExtra("count", 0);
                    if (bean != null) {
                        // thumbs "1" marks the item as liked, and thumb_count takes the count
                        // returned.
                        bean.thumbs = "1";
                        bean.thumb_count = count + ""; //改变赞数
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                if (12 == resultCode) {//取消点赞成功
                    int count = data.getIntExtra("count", 0);
                    if (bean != null) {
                        // thumbs "0" clears the like, and thumb_count takes the returned count.
                        bean.thumbs = "0";
                        bean.thumb_count = count + "";
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                if (13 == resultCode) {//收藏成功
                    if (bean != null) {
                        bean.collect = "1";
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                if (14 == resultCode) {//取消收藏成功
                    if (bean != null) {
                        bean.collect = "0";
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                break;
            case 1://返回详情页面(评论)
                // This case only updates the comment count when the result is RESULT_OK.
                if (Activity.RESULT_OK == resultCode) {
                    bean = mAdapter.getItem(clickPos);
                    if (bean != null) {
                        int count = data.getIntExtra("count", 0);
                        bean.discuss_count = count + "";
                        mAdapter.replaceData(bean, clickPos);
                    }
                }
                break;

        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
