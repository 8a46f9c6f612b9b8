/*
 * Shows the results for one search term passed in the "serchName" extra; the term becomes the
 * title and is handed to an InterestLocalFragment hosted in a ViewPager. Two tab containers switch
 * pages and swap which of two indicator views is visible, and the page change listener keeps those
 * indicators in step with swipes. The back image in the title closes the screen.
 */
package com.lannero.suiwoo.activity.interest;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.fragment.interset.InterestLocalFragment;

import java.util.ArrayList;
import java.util.List;

public class InterestSearchResultActivity extends SuiWooBaseActivity implements View.OnClickListener {
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private TextView interest_local_botton,interest_selected_botton;
    private ViewPager one_vp;
    private RelativeLayout  rl_interest_local,rl_interest_selected;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_interest_search_result);
        // The term may be null or blank, for example after a tag select with an empty set. The
        // fragment still receives it, but the title views are only set up and filled when the
        // trimmed term is non-empty.
        String serch = getIntent().getStringExtra("serchName");
        initView(serch);
        if(serch!=null && !"".equals(serch.trim())){
            initTitle(serch);
        }
    }

    private void initView(String serch){
        interest_local_botton =(TextView) findViewById(R.id.interest_local_botton);
        interest_selected_botton =(TextView) findViewById(R.id.interest_selected_botton);
        rl_interest_local =(RelativeLayout) findViewById(R.id.rl_interest_local);
        rl_interest_selected =(RelativeLayout) findViewById(R.id.rl_interest_selected);

        rl_interest_local.setOnClickListener(this);
        rl_interest_selected.setOnClickListener(this);
        one_vp = (ViewPager) findViewById(R.id.one_vp);

        InterestLocalFragment interestLocalFragment =new InterestLocalFragment();
        interestLocalFragment.setSearch(serch, 12);

        fragmentList.add(interestLocalFragment);

        //设置适配器
        one_vp.setAdapter(new MyAdapter(getSupportFragmentManager(), fragmentList));
        //监听viewpager页面改变，切换选中的按钮
        one_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reads getCurrentItem rather than the position argument. Page 0 hides
                // interest_local_botton and shows interest_selected_botton, and page 1 does the
                // reverse, matching the tab clicks in onClick.
                int cur = one_vp.getCurrentItem();
                if(cur==0){
                    interest_local_botton.setVisibility(View.INVISIBLE);
                    interest_selected_botton.setVisibility(View.VISIBLE);
                }else if(cur==1){
                    interest_local_botton.setVisibility(View.VISIBLE);
                    interest_selected_botton.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
    /**
     * 初始化抬头
     */
    private void initTitle(String title) {
        initTitleView();
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleLeftImage.setVisibility(View.VISIBLE);
        // Uses the separate onClickListener field, not the activity's own onClick, which handles
        // only the two tab containers.
        titleLeftImage.setOnClickListener(onClickListener);
    }

    /**
     * 响应按钮事件
     *
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
            }
        }
    };


    // ViewPager适配器
    class MyAdapter extends FragmentPagerAdapter {
        /**
         * This empty list is replaced in the constructor by the activity's fragmentList reference,
         * so getCount follows that list's size.
         */
        private List<Fragment> fragmentList = new ArrayList<Fragment>();


        public MyAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab sets the indicators directly as well as moving the pager, so the state
            // matches onPageSelected: the selected container maps to page 0 and the local one to
            // page 1.
            case R.id.rl_interest_selected:
                interest_local_botton.setVisibility(View.INVISIBLE);
                interest_selected_botton.setVisibility(View.VISIBLE);
                one_vp.setCurrentItem(0);
                break;
            case R.id.rl_interest_local:
                interest_local_botton.setVisibility(View.VISIBLE);
                interest_selected_botton.setVisibility(View.INVISIBLE);
                one_vp.setCurrentItem(1);
                break;


        }
    }
}
