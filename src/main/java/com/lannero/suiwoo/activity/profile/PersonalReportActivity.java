/*
 * Shows two swipeable pages of circle lists for one user, chosen either by swiping or by tapping
 * the left and right halves of the title bar. onCreate builds the title before the pager. The
 * pager's page listener keeps the title dividers in step with the visible page through array,
 * which maps page positions to title ids. The user id from the launching intent is written to
 * shared preferences before the fragments are created.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.fragment.CircleListSelfFragment;
import com.lannero.suiwoo.fragment.PersonalCircleListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人报告
 */
public class PersonalReportActivity extends SuiWooBaseActivity {
    private ViewPageFragmentAdapter adapter;
    private CircleListSelfFragment schemeFragment;
    private PersonalCircleListFragment circleFragment;
    private List<Fragment> list = new ArrayList<Fragment>();

    private ViewPager viewPager;
    public String userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_list);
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

    private void initView() {
        userId = getIntent().getStringExtra("userid");
        // Saves the userid extra under the "username" key; getStringExtra yields null when the
        // extra is missing, and that null is passed on unchanged.
        sp = SuiWooSharedPreference.getSharedPreference();
        sp.setPrefString("username",userId);
        schemeFragment = new CircleListSelfFragment();
        circleFragment = new PersonalCircleListFragment();

        // The order in this list fixes page positions: 0 is schemeFragment and 1 is
        // circleFragment, matching the indexes used by onClickListener and array.
        list.add(schemeFragment);
        list.add(circleFragment);
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), list);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    private void initTitle() {
        // Called before any of the inherited title views below are used.
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        rlTitleContent.setVisibility(View.VISIBLE);
        leftTitleText.setText(getResources().getString(R.string.bottom_scheme));
        rightTitleText.setText(getResources().getString(R.string.bottom_circle));
        titleText.setVisibility(View.GONE);
    }

    private void setListener() {
        titleRightImage.setOnClickListener(onClickListener);
        titleLeftImage.setOnClickListener(onClickListener);
        rlTitleLeftContent.setOnClickListener(onClickListener);
        rlTitleRightContent.setOnClickListener(onClickListener);
    }

    //设置点击事件监听
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
        /*点击返回*/
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_title_content_left:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.layout_title_content_right:
                    viewPager.setCurrentItem(1);
                    break;
            }

        }
    };

    /**
     * Maps the selected position to a title id through array; e.g. position 1 gives
     * layout_title_content_right, so only the right divider is shown.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            change(array[position]);
        }
    };
    /**
     * Declared after the listener but still set during construction, before onCreate wires the
     * listener, so onPageSelected always finds it filled.
     */
    private final int[] array = {R.id.layout_title_content_left, R.id.layout_title_content_right};

    private void change(int checkedId) {

        switch (checkedId) {
            case R.id.layout_title_content_left:
                titleContentLeftDriver.setVisibility(View.VISIBLE);
                titleContentRightDriver.setVisibility(View.GONE);
                break;
            case R.id.layout_title_content_right:
                titleContentLeftDriver.setVisibility(View.GONE);
                titleContentRightDriver.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
