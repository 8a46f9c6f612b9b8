/*
 * Shows partner posts in tabs backed by a ViewPager, with the tab set coming from the server. Two
 * fixed tabs (newest, hot) are followed by one tab per category returned. onCreate builds the HTTP
 * helper, looks up views, posts the category request and wires the title buttons; the pager and
 * adapter exist only once getLabelResponse has run. fragmentList and titles share indexes, so
 * fragment i carries the title at titles[i]. A location picked in the city picker, or an intent
 * whose flags equal 100, pushes the filters held in goCityId and goAreaId to the fragments and
 * makes them reload from page one.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.common.CityPickerActivity;
import com.lannero.suiwoo.adapter.FragmentViewPagerAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.Area;
import com.lannero.suiwoo.bean.TypeLabel;
import com.lannero.suiwoo.bean.TypeLabelBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.fragment.MateListAllFragment;

import java.util.ArrayList;
import java.util.List;

public class PartnerActivity extends SuiWooBaseActivity {
    /**
     * Request code for the city picker, handled in onActivityResult.
     */
    private static final int PARTNER_CITY = 3;
    private static final int REQUEST_CODE_CREATE_MATE = 1;
    private static final int REQUEST_CODE_DETAILS_MATE = 2;
    private RelativeLayout layoutAll;//“发布”底部背景
    private LinearLayout layoutSearch;//搜索


    private TabLayout tablayout;//搭子列表的类别
    private ViewPager viewPager;
    private List<Fragment> fragmentList = new ArrayList<>();

    private FragmentViewPagerAdapter adapter;
    private String[] titles = null;
    private ImageView ivLeft;
    private ImageView ivRight;
    private TextView tvAddress;
    private OkHttpUtils okHttpUtils;
    /**
     * Location filter handed to the fragments. Each assignment leaves at most one of goCityId and
     * goAreaId non-empty, and both empty means no location filter.
     */
    private String goCityId;
    private String goAreaId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mate_list_all);
        // Created before initLabel, which posts through it.
        okHttpUtils = new OkHttpUtils();
        initView();
        initLabel();
        setListener();

    }

    private void initView() {
        tablayout = (TabLayout) findViewById(R.id.mate_tablayout);
        tvAddress = (TextView) findViewById(R.id.right_text);
        ivLeft = (ImageView) findViewById(R.id.left_image);
        ivRight = (ImageView) findViewById(R.id.right_image);
        layoutAll = (RelativeLayout) findViewById(R.id.rl_schemelist);
        layoutSearch = (LinearLayout) findViewById(R.id.layout_search);
    }

    private void initLabel() {
        showProgressbar();
        TypeLabel bean = new TypeLabel();
        // The request body is this bean serialised to JSON by FastJsonUtils.
        bean.cate_type = "2";
        okHttpUtils.enqueueAsyPost("http://api.travel-app.example/Home/Common/get_swcate_lst.html",
                FastJsonUtils.toJson(bean),
                "mete label list", new OkHttpCallBack(this, getLabelResponse));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an intent whose flags equal exactly 100 resets the list. setAllListPage uses
        // viewPager, which is assigned only once the label response has built the tabs.
        if (100 == intent.getFlags()) {
            setAllListPage();
        }
    }

    IOkHttpResponse getLabelResponse = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody httpResponseBody) {
            LogMgr.d("******onResponseSuccess");
            // A missing or empty body returns early, leaving the screen without tabs or pager.
            if (null == httpResponseBody || TextUtils.isEmpty(httpResponseBody.getObj().toString())) {
                return;
            }
            String obj = httpResponseBody.getObj().toString();
            LogMgr.d("order detail response==obj==" + obj);
            TypeLabelBean labelBean = FastJsonUtils.fromJson(obj, TypeLabelBean.class);
            List<TypeLabel> labelStrList = null;
            // Two slots are reserved ahead of the categories: with 3 categories titles gets length
            // 5, and with an empty or missing list it gets length 2.
            if (labelBean != null && labelBean.cate_lst != null && labelBean.cate_lst.size() > 0) {
                titles = new String[labelBean.cate_lst.size() + 2];
            } else {
                titles = new String[2];
            }
            //init默认是最新最热
            titles[0] = getResources().getString(R.string.title_text_newest);
            titles[1] = getResources().getString(R.string.text_hot);
            // Fragment 0 is the newest list and fragment 1 the hot list; category fragments start
            // at index 2, matching titles[i + 2].
            MateListAllFragment mateListAllFragment = new MateListAllFragment();
            fragmentList.add(mateListAllFragment);
            mateListAllFragment = new MateListAllFragment();
            mateListAllFragment.setIsHot(true);
            fragmentList.add(mateListAllFragment);

            //add搭子类别Itemview 和add对应fragment
            if (labelBean != null && labelBean.cate_lst != null) {
                labelStrList = labelBean.cate_lst;
                for (int i = 0; i < labelStrList.size(); i++) {
                    TypeLabel label = labelStrList.get(i);
                    mateListAllFragment = new MateListAllFragment();
                    mateListAllFragment.setCateId(label.cate_id);
                    fragmentList.add(mateListAllFragment);
                    titles[i + 2] = label.cate_name;
                }
            }
            // Up to four tabs share the width evenly, and more tabs scroll. Two categories give 4
            // titles and fixed mode; three give 5 and scrolling.
            if (titles.length <= 4)
                tablayout.setTabMode(TabLayout.MODE_FIXED);
            else
                tablayout.setTabMode(TabLayout.MODE_SCROLLABLE);
            // The adapter takes the finished lists, and setupWithViewPager comes after setAdapter
            // so the tabs are built from its pages and titles.
            adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), fragmentList, titles);
            viewPager = (ViewPager) findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            tablayout.setupWithViewPager(viewPager);
            tablayout.setTabTextColors(getResources().getColor(R.color.text_color_gray_2), getResources().getColor(R.color.text_color_black));
        }

        // On failure nothing is built, so viewPager stays unassigned.
        @Override
        public void onResponseFailed() {

        }
    };

    private void setListener() {
        ivLeft.setOnClickListener(onClickListener);
        ivRight.setOnClickListener(onClickListener);

    }

    public View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image: //back
                    finish();
                    break;
                case R.id.right_image: //选择城市
                    startActivityForResult(new Intent(PartnerActivity.this, CityPickerActivity.class), PARTNER_CITY);
                    break;
            }
        }
    };

    public void setAllListPage() {

        // Jumps to the newest tab, clears both filters and reloads every fragment, hot tab
        // included, from page 1 with isLastPage cleared.
        viewPager.setCurrentItem(0);
        goCityId = "";
        goAreaId = "";
        for (int y = 0; y < fragmentList.size(); y++) {
            MateListAllFragment fg = (MateListAllFragment) fragmentList.get(y);
            fg.setReFresh(goCityId, goAreaId, true);
            fg.pageNum = 1;
            fg.isLastPage = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips all handling, including the call to super.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
                case REQUEST_CODE_CREATE_MATE:
                    if (RESULT_OK == resultCode) {
                        String searchword = data.getStringExtra("searchword");
                        if (!TextUtils.isEmpty(searchword)) {
                        }
                    }

                    break;
                case PARTNER_CITY:
                    if (RESULT_OK == resultCode) {
                        Area area = (Area) data.getSerializableExtra("area");
                        if (area != null) {
                            //市
                            if ("1".equals(area.p_type)) {
                                goCityId = area.id;
                                goAreaId = "";
                                ivRight.setVisibility(View.GONE);
                                tvAddress.setVisibility(View.VISIBLE);
                                tvAddress.setText(area.name);
                            }
                            //区
                            if ("2".equals(area.p_type)) {
                                goCityId = "";
                                goAreaId = area.id;
                                ivRight.setVisibility(View.GONE);
                                tvAddress.setVisibility(View.VISIBLE);
                                tvAddress.setText(area.name);
                            }
                        }
                    }
                    // Result code 10 clears both filters, so the reload below covers all cities.
                    // It is checked apart from RESULT_OK, so it applies without an area extra.
                    if (10 == resultCode) {
                        goCityId = "";//关闭城市选择重置为所有城市
                        goAreaId = "";
                    }
                    // Every fragment except index 1, the hot list, is refreshed with the new
                    // filter and reset to page 1. For example, picking a district gives each of
                    // them ("", that district's id).
                    MateListAllFragment mateListAllFragment;
                    for (int y = 0; y < fragmentList.size(); y++) {
                        if (1 != y) {
                            mateListAllFragment = (MateListAllFragment) fragmentList.get(y);
                            mateListAllFragment.setReFresh(goCityId, goAreaId, true);
                            mateListAllFragment.pageNum = 1;
                        }
                    }
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
