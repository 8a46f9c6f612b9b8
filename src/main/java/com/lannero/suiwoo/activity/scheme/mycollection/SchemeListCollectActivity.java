/*
 * Hosts three tabs (SchemeFragment, ImageFragment and SuiWoJiFragment) in a ViewPager under a
 * title bar whose text depends on the launching intent's flags. Tab headers and swipes stay in
 * step: a header click sets the pager page, and a swipe maps the page index through array to a
 * header id so that change() can restyle the headers. The styling gives the chosen header the
 * title color and shows its matching tv_text view, greys the other two, and shows the right title
 * button only on the image tab. On that tab the button toggles the shared Constant.PICTAG between
 * 1 and 0.
 */
package com.lannero.suiwoo.activity.scheme.mycollection;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.common.http.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

public class SchemeListCollectActivity extends SuiWooBaseActivity {
    private View loadView;
    private TextView tv_LiuJ, tv_Image, tv_Ji, tv_text1, tv_text2, tv_text3;
    private RelativeLayout mLiuJ, mImage, mJi;
    private ViewPager mScemePager;
    /**
     * The order fixes the page indexes: 0 is schemes, 1 is images and 2 is SuiWoJi, matching the
     * ids in array.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    private ViewPageFragmentAdapter adapter;
    private long pageNum = 1L;
    private boolean isLastPage = false;
    private OkHttpUtils httpUtils;
    private int flag;
    private int clickPos;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_scheme_list_personal);
        initView();
        initTitle();
        initFragment();
        // setListener runs after initTitle, which calls initTitleView before any title view is
        // used.
        setListener();
    }

    private void initView() {
        mLiuJ = (RelativeLayout) findViewById(R.id.layout_suiwo);
        mImage = (RelativeLayout) findViewById(R.id.layout_image);
        mJi = (RelativeLayout) findViewById(R.id.layout_ji);
        tv_LiuJ = (TextView) findViewById(R.id.text_suiwo);
        tv_Image = (TextView) findViewById(R.id.text_image);
        tv_Ji = (TextView) findViewById(R.id.text_ji);
        tv_text1 = (TextView) findViewById(R.id.text_tv11);
        tv_text2 = (TextView) findViewById(R.id.text_tv22);
        tv_text3 = (TextView) findViewById(R.id.text_tv33);

        mLiuJ.setOnClickListener(onClickListener);
        mImage.setOnClickListener(onClickListener);
        mJi.setOnClickListener(onClickListener);
    }

    private void initFragment() {
        SchemeFragment schemeFragment = new SchemeFragment();
        fragmentList.add(schemeFragment);
        ImageFragment imageFragment = new ImageFragment();
        fragmentList.add(imageFragment);
        SuiWoJiFragment suiWoJiFragment = new SuiWoJiFragment();
        fragmentList.add(suiWoJiFragment);
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mScemePager = (ViewPager) findViewById(R.id.view_pager_sc);
        mScemePager.setAdapter(adapter);
        // A limit of 3 covers both other pages from any position, so swiping does not destroy and
        // recreate their views, which would repeat their initial requests.
        mScemePager.setOffscreenPageLimit(3);
        mScemePager.setCurrentItem(0);
        // A swipe or a setCurrentItem call that changes the page ends in onPageSelected, so
        // change() keeps the headers in step.
        mScemePager.setOnPageChangeListener(pageChangeListener);
    }

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // The positions 0 to 2 index array; for example, position 1 gives R.id.layout_image.
            change(array[position]);
        }
    };

    /**
     * Restyles the headers for the given header id. The image case also resets the right title
     * text to its first label and shows it, and an unknown id changes nothing.
     */
    private void change(int checkedId) {
        switch (checkedId) {
            case R.id.layout_suiwo:
                tv_text1.setVisibility(View.VISIBLE);
                tv_text2.setVisibility(View.GONE);
                tv_text3.setVisibility(View.GONE);
                tv_LiuJ.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_Image.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                tv_Ji.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                titleRightText.setVisibility(View.GONE);
                break;
            case R.id.layout_image:
                titleRightText.setText("编辑");
                titleRightText.setVisibility(View.VISIBLE);
                tv_text2.setVisibility(View.VISIBLE);
                tv_text1.setVisibility(View.GONE);
                tv_text3.setVisibility(View.GONE);
                tv_Image.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_LiuJ.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                tv_Ji.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                break;
            case R.id.layout_ji:
                titleRightText.setVisibility(View.GONE);
                tv_text3.setVisibility(View.VISIBLE);
                tv_text2.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                tv_Ji.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_LiuJ.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                tv_Image.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                break;
            default:
                break;
        }
    }

    /**
     * Maps pager positions to header ids for change(); its order must match fragmentList.
     */
    private final int[] array = {R.id.layout_suiwo,
            R.id.layout_image,
            R.id.layout_ji};

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        // SchemeFragment reads the same flags from this activity's intent, so both pick the
        // my-schemes mode together; only an exact value of FLAG_SCHEME_MY (10) selects it.
        flag = getIntent().getFlags();
        if (FLAG_SCHEME_MY == flag) {
            titleText.setText(getResources().getString(R.string.text_my_scheme));
        } else {
            titleText.setText(getResources().getString(R.string.text_collect_scheme_text));
        }
        titleRightText.setTextColor(Color.parseColor("#30303B"));
    }

    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        titleRightText.setOnClickListener(onClickListener);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.right_text:
                    // The label itself holds the toggle state: the first label switches to the
                    // second and sets Constant.PICTAG to 1, and any other text switches back and
                    // sets it to 0.
                    if (titleRightText.getText().equals("编辑")) {
                        titleRightText.setText("取消");
                        Constant.PICTAG = 1;
                    } else {
                        titleRightText.setText("编辑");
                        Constant.PICTAG = 0;
                    }
                    break;
                // Header clicks repeat change()'s styling after moving the pager; if the pager is
                // already on that page, no page change fires, so only this styling updates the
                // headers.
                case R.id.layout_suiwo: {
                    mScemePager.setCurrentItem(0);
                    titleRightText.setVisibility(View.GONE);
                    tv_text1.setVisibility(View.VISIBLE);
                    tv_text2.setVisibility(View.GONE);
                    tv_text3.setVisibility(View.GONE);
                    tv_LiuJ.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_Image.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                    tv_Ji.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                }
                break;

                case R.id.layout_image: {
                    titleRightText.setVisibility(View.VISIBLE);
                    titleRightText.setText("编辑");
                    mScemePager.setCurrentItem(1);
                    tv_text2.setVisibility(View.VISIBLE);
                    tv_text1.setVisibility(View.GONE);
                    tv_text3.setVisibility(View.GONE);
                    tv_Image.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_LiuJ.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                    tv_Ji.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                }
                break;
                case R.id.layout_ji: {
                    mScemePager.setCurrentItem(2);
                    titleRightText.setVisibility(View.GONE);
                    tv_text3.setVisibility(View.VISIBLE);
                    tv_text2.setVisibility(View.GONE);
                    tv_text1.setVisibility(View.GONE);
                    tv_Ji.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_LiuJ.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                    tv_Image.setTextColor(getResources().getColor(R.color.text_color_gray_2));
                }
                break;
                // Resets this activity's own paging fields; the fragments keep their own pageNum
                // and isLastPage.
                case R.id.layout_load: {
                    pageNum = 1L;
                    isLastPage = false;
                }
                break;
            }
        }
    };
    /**
     * Same value as SchemeFragment.FLAG_SCHEME_MY; both are compared against the intent flags.
     */
    public static final int FLAG_SCHEME_MY = 10;
}
