/*
 * Shows a two-tab screen in a ViewPager: free schemes at index 0 and paid schemes at index 1, with
 * tab taps and swipes kept in sync through the pager. onCreate first posts an async label request
 * and only then builds the views, so the response handler touches no views and just stores the
 * label list that getLabelList returns. The "schemetype" intent extra is handed to both fragments
 * before they enter the adapter. Page changes go through pageChangeListener into change(), which
 * restyles the header text and underlines. setListener must run after initView, because it
 * attaches to views looked up there.
 */
package com.lannero.suiwoo.activity.scheme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.SearchActivity;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.fragment.SchemeListFreeFragment;
import com.lannero.suiwoo.fragment.SchemeListPayFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 攻略页面
 */
public class SchemeListActivity extends SuiWooBaseActivity {

    private ImageView mBack;//返回
    private ImageView mSearch;//搜索
    private TextView mTv_Free;//免费
    private TextView mTv_Pay;//付费
    /**
     * Underline views: change() keeps exactly one of the two visible, the one under the selected
     * tab.
     */
    private TextView mV_Free;//免费下方线
    private TextView mV_Pay;//付费下方线
    private ViewPager viewPager;
    private SchemeListFreeFragment freeFragment;//免费
    private SchemeListPayFragment payFragment;//付费
    private OkHttpUtils okHttpUtils;
    private ViewPageFragmentAdapter adapter;
    /**
     * Insertion order fixes the page indexes: free is 0 and paid is 1. The click handler and array
     * both depend on this order.
     */
    private List<Fragment> list = new ArrayList<Fragment>();// Tab页面列表
    private String schemeType;
    /**
     * Maps a page position to the id that change() switches on. It needs one entry per page, or
     * onPageSelected would index past the end.
     */
    private final int[] array = new int[]{
            R.id.layout_title_content_left, R.id.layout_title_content_right};
    private List<TypeLabel> labelStrList;

    /**
     * ViewPager切换监听方法
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // For example, swiping to page 1 gives array[1], the right layout id, so the paid
            // underline is shown and the paid text turns black.
            change(array[position]);
        }
    };

    /**
     * 点击事件监听
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image://返回
                    finish();
                    break;
                case R.id.right_image://搜索
                    startActivity(new Intent(SchemeListActivity.this, SearchActivity.class).setFlags
                            (1));
                    break;
                case R.id.text_left://免费
                    // Only changes the page; the header restyle happens in onPageSelected when the
                    // page actually changes.
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.text_right://付费
                    viewPager.setCurrentItem(1);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_list);
        // Has to exist before initLabel, which posts its request through it.
        okHttpUtils = new OkHttpUtils();
        // Safe to run before initView because getLabelResponse only stores data and touches no
        // views.
        initLabel();
        initTitle();
        initView();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (100 == intent.getFlags()) {
        }
    }

    /**
     * 初始化页面控件
     */
    private void initView() {
        // May be null if the extra is absent; it is passed to both fragments as is.
        schemeType = getIntent().getStringExtra("schemetype");
        mBack = (ImageView) findViewById(R.id.left_image);
        mSearch = (ImageView) findViewById(R.id.right_image);
        mTv_Free = (TextView) findViewById(R.id.text_left);
        mTv_Pay = (TextView) findViewById(R.id.text_right);
        mV_Free = (TextView) findViewById(R.id.title_text_driver_left);
        mV_Pay = (TextView) findViewById(R.id.title_text_driver_right);
        freeFragment = new SchemeListFreeFragment();
        freeFragment.setSchemeType(schemeType);
        payFragment = new SchemeListPayFragment();
        payFragment.setSchemeType(schemeType);
        list.add(freeFragment);
        list.add(payFragment);
        adapter = new ViewPageFragmentAdapter(this.getSupportFragmentManager(), list);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (2) keeps both fragments alive while switching tabs.
        viewPager.setOffscreenPageLimit(list.size());
        // The listener is attached only after this call, so the initial selection does not run
        // change(); the starting header look comes from the layout.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 初始化标题显示
     */
    private void initTitle() {
    }

    /**
     * 设置监听
     */
    private void setListener() {
        mTv_Pay.setOnClickListener(onClickListener);
        mTv_Free.setOnClickListener(onClickListener);
        mBack.setOnClickListener(onClickListener);
        mSearch.setOnClickListener(onClickListener);
    }

    /**
     * 查询攻略下面分类
     */
    private void initLabel() {
        showProgressbar();
        // Posts an empty body. The reply is routed through OkHttpCallBack to getLabelResponse.
        okHttpUtils.enqueueAsyPost("http://api.travel.example/Home/Common/menu_lable_lst.html", "", "mete label list", new OkHttpCallBack(this, getLabelResponse));
    }

    /**
     * @Title 攻略标签请求IOkhttpReponse回调
     */
    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {

        @Override
        public void onResponseFailed() {

        }


        @Override
        public void onResponseSuccess(HttpResponseBody baseBean) {
            LogMgr.d("******onResponseSuccess");
            if (baseBean != null) {
                // Only a non-empty payload string is parsed into TypeLabelBean.
                if (!TextUtils.isEmpty(baseBean.getObj().toString())) {
                    String obj = baseBean.getObj().toString();
                    LogMgr.d("order detail response==obj==" + obj);
                    TypeLabelBean bean = FastJsonUtils.fromJson(obj, TypeLabelBean.class);
                    if (bean != null) {
                        // labelStrList is replaced only by a non-empty list. An empty or missing
                        // list keeps the previous value, which is null until the first successful
                        // reply.
                        if (bean.menu_lable_lst != null && bean.menu_lable_lst.size() > 0) {
                            labelStrList = bean.menu_lable_lst;
                        }
                    }
                }
            }

        }

    };

    /**
     * viewPager滑动切换效果
     *
     * @param checkedId
     */
    private void change(int checkedId) {
        // Any other id falls through and leaves the header unchanged.
        switch (checkedId) {
            case R.id.layout_title_content_left:
                mV_Free.setVisibility(View.VISIBLE);
                mV_Pay.setVisibility(View.GONE);
                mTv_Free.setTextColor(getResources().getColor(R.color.text_color_black));
                mTv_Pay.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                break;
            case R.id.layout_title_content_right:
                mV_Free.setVisibility(View.GONE);
                mV_Pay.setVisibility(View.VISIBLE);
                mTv_Pay.setTextColor(getResources().getColor(R.color.text_color_black));
                mTv_Free.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                break;
        }
    }

    /**
     * 攻略标签list
     *
     * @return List<TypeLabel>
     */
    public List<TypeLabel> getLabelList() {
        // Returns null until a label response with at least one entry has arrived, so callers must
        // handle null.
        return labelStrList;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
