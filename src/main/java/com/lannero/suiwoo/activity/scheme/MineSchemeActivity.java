/*
 * Shows the user's schemes on two swipeable tabs hosted by a ViewPager, one page from
 * FreeSchemeFragment and one from BuySchemeFragment. Taps on the two tab layouts move the pager.
 * The pager's page-selected callback maps the page index through array to a tab id and calls
 * change to restyle the tab headers. Tapping and swiping therefore both go through the same
 * styling path.
 */
package com.lannero.suiwoo.activity.scheme;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.fragment.BuySchemeFragment;
import com.lannero.suiwoo.fragment.FreeSchemeFragment;

import java.util.ArrayList;
import java.util.List;

public class MineSchemeActivity extends SuiWooBaseActivity {

    private RelativeLayout layoutSelf;
    private RelativeLayout layoutPay;

    private ViewPageFragmentAdapter adapter;
    public List<Fragment> fragmentList = new ArrayList<Fragment>();

    private ViewPager viewPager;
    private TextView tvSelf;
    private TextView tvPay;
    private TextView tvSelfDivider;
    private TextView tvPayDivider;

    /**
     * The index order must match fragmentList: position 0 is the FreeSchemeFragment tab and
     * position 1 the BuySchemeFragment tab, because onPageSelected indexes this array directly.
     */
    private final int[] array = new int[]{R.id.layout_self, R.id.layout_pay1};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_mine_secheme);

        initView();
        initFragment();
        initTitle();
    }

    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(onClickListener);
        titleText.setText(getResources().getString(R.string.text_my_scheme));
    }

    private void initView() {
        layoutSelf = (RelativeLayout) findViewById(R.id.layout_self);
        layoutPay = (RelativeLayout) findViewById(R.id.layout_pay1);
        viewPager = (ViewPager) findViewById(R.id.pager);

        tvSelf = (TextView) findViewById(R.id.text_self);
        tvPay = (TextView) findViewById(R.id.text_pay);
        tvSelfDivider = (TextView) findViewById(R.id.text_driver_left);
        tvPayDivider = (TextView) findViewById(R.id.text_driver_right);
        layoutSelf.setOnClickListener(onClickListener);
        layoutPay.setOnClickListener(onClickListener);
    }

    private void initFragment() {
        FreeSchemeFragment fragFriend = new FreeSchemeFragment();
        fragmentList.add(fragFriend);

        BuySchemeFragment fragFamous = new BuySchemeFragment();
        fragmentList.add(fragFamous);

        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
                fragmentList);

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 2 keeps both fragments alive instead of destroying the
        // unselected one during swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setCurrentItem(0);
        // The listener is registered after setCurrentItem(0), so the initial selection does not
        // call change, and the first tab's look comes from the layout itself.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * viewpager listener
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            change(array[position]);
        }
    };

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.left_image:
                    finish();
                    break;
                case R.id.layout_self:
                    viewPager.setCurrentItem(0);
                    break;
                case R.id.layout_pay1:
                    viewPager.setCurrentItem(1);
                    break;
            }

        }
    };

    /**
     * Highlights the tab for the given layout id by showing its divider and title color, while
     * hiding the other tab's divider and graying its text. Ids other than the two tab layouts do
     * nothing.
     */
    private void change(int checkedId) {
        switch (checkedId) {
            case R.id.layout_self:
                tvSelfDivider.setVisibility(View.VISIBLE);
                tvPayDivider.setVisibility(View.GONE);
                tvPay.setTextColor(getResources().getColor(
                        R.color.text_color_gray_2));
                tvSelf.setTextColor(getResources().getColor(
                        R.color.common_title_txt));
                break;
            case R.id.layout_pay1:
                tvPayDivider.setVisibility(View.VISIBLE);
                tvSelfDivider.setVisibility(View.GONE);
                tvSelf.setTextColor(getResources().getColor(
                        R.color.text_color_gray_2));
                tvPay.setTextColor(getResources().getColor(
                        R.color.common_title_txt));
                break;
        }
    }
}
