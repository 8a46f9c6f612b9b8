/*
 * An activity that lists exchangeable items in a ViewPager of ExchangeFragment pages, and shows
 * popups for confirming an exchange and for its success or failure. Intent extras choose one of
 * three modes: a single page for a search term, a single page for a category id, or five category
 * pages with a tab bar. In five-page mode, tab clicks move the pager, and swipes call back through
 * onPageSelected, so the highlighted tab and currentExchangeFragment follow the visible page
 * either way. The confirm popup passes the chosen item's ec_id to currentExchangeFragment and
 * saves its display text in static fields, which the success popup reads back later. A static
 * reference to the latest instance is set at the end of onCreate and returned by
 * getExchangeActivity.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeActivity extends SuiWooBaseActivity {
    /**
     * The per-tab indicator views; recoveryView hides all five, then the selection code shows
     * exactly one.
     */
    private TextView tv_text11,tv_text22,tv_text33,tv_text44,tv_text55;
    private RelativeLayout layout_food, layout_entertainment, layout_life, layout_ticket, layout_education;
    private LinearLayout ll_exchange_class;
    /**
     * The tab labels, drawn in text_color_gray_2 when idle and in common_title_txt when selected.
     */
    private TextView text_food, text_entertainment, text_life, text_ticket, text_education;
    /**
     * FragmentAdpter
     **/
    private ViewPageFragmentAdapter adapter;

    /**
     * The page that setClickPos and the confirm button forward to. It is reassigned on every tab
     * click and page change.
     */
    private ExchangeFragment currentExchangeFragment;
    private ViewPager mScemePager;
    /**
     * The list index equals the pager position. In five-page mode it also equals the tab order
     * food, entertainment, life, ticket, education.
     */
    public List<Fragment> fragmentList = new ArrayList<Fragment>();
    /**
     * Maps a pager position back to its tab layout id so that swipes can reuse change(). For
     * example, position 2 gives R.id.layout_life. Its order must match fragmentList and the click
     * handler.
     */
    private final int[]array={R.id.layout_food,R.id.layout_entertainment,R.id.layout_life,R.id.layout_ticket,R.id.layout_education};

    /**
     * Holds only the popup shown most recently; each show method replaces it, and the dismiss
     * listeners close whichever one it holds then.
     */
    private PopupWindow popupWindow;
    /**
     * Static, so it outlives the activity's views; it holds whichever instance last finished
     * onCreate.
     */
    private static ExchangeActivity exchangeActivity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle and initView look views up by id, so they run after init has been given the
        // layout.
        init(R.layout.activity_exchange_list);
        initTitle();
        initView();
        Intent intent = getIntent();
        String serch = intent.getStringExtra("serchName");
        // A missing serchId gives 0, which is treated as no category.
        int id = intent.getIntExtra("serchId", 0);

        // A non-blank search term takes priority over a category id. A term of only spaces trims
        // to "" and falls through to the id check.
        if(serch!=null&&!"".equals(serch.trim())){
            // The tab bar is hidden in single-page modes because the click handler indexes pages 1
            // to 4, which do not exist when fragmentList holds one entry.
            ll_exchange_class.setVisibility(View.GONE);
            initFragment(serch);
        }else if(id!=0){
            ll_exchange_class.setVisibility(View.GONE);
            initFragment(id);
        }else {
            initFragment();
        }

        // Published only after the fragments are built, so a caller never receives an instance
        // with an empty pager.
        exchangeActivity = this;

    }

    /**
     * Returns null until the first onCreate has run, and after that the latest instance.
     */
    public static ExchangeActivity getExchangeActivity() {
        return exchangeActivity==null?null:exchangeActivity;
    }

    /**
     * One page for a single category id. This path does not register the page listener or assign
     * currentExchangeFragment.
     */
    private void initFragment(int id) {
        ExchangeFragment exchangeFragment = new ExchangeFragment();
        exchangeFragment.setExchangeFragmentInfo(this,id);
        fragmentList.add(exchangeFragment);
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mScemePager = (ViewPager) findViewById(R.id.view_pager_sc);
        mScemePager.setAdapter(adapter);
        mScemePager.setOffscreenPageLimit(1);
        mScemePager.setCurrentItem(0);
    }
    /**
     * One page for a search term, set up the same way as the category-id version, with no page
     * listener.
     */
    private void initFragment(String s) {
        ExchangeFragment exchangeFragment = new ExchangeFragment();
        exchangeFragment.setExchangeFragmentSerchInfo(this, s);
        fragmentList.add(exchangeFragment);
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mScemePager = (ViewPager) findViewById(R.id.view_pager_sc);
        mScemePager.setAdapter(adapter);
        mScemePager.setOffscreenPageLimit(1);
        mScemePager.setCurrentItem(0);
    }

    /**
     * Five category pages are built with ids 1 to 5, so the page at position p was given id p + 1.
     */
    private void initFragment() {

        ExchangeFragment exchangeFragment1 = new ExchangeFragment();
        exchangeFragment1.setExchangeFragmentInfo(this,1);
        fragmentList.add(exchangeFragment1);

        ExchangeFragment exchangeFragment2 = new ExchangeFragment();
        exchangeFragment2.setExchangeFragmentInfo(this,2);
        fragmentList.add(exchangeFragment2);

        ExchangeFragment exchangeFragment3 = new ExchangeFragment();
        exchangeFragment3.setExchangeFragmentInfo(this,3);
        fragmentList.add(exchangeFragment3);

        ExchangeFragment exchangeFragment4 = new ExchangeFragment();
        exchangeFragment4.setExchangeFragmentInfo(this,4);
        fragmentList.add(exchangeFragment4);

        ExchangeFragment exchangeFragment5 = new ExchangeFragment();
        exchangeFragment5.setExchangeFragmentInfo(this,5);
        fragmentList.add(exchangeFragment5);

        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mScemePager = (ViewPager) findViewById(R.id.view_pager_sc);
        mScemePager.setAdapter(adapter);
        // A limit of 5 keeps every other page alive, so swiping back and forth does not rebuild
        // the pages.
        mScemePager.setOffscreenPageLimit(5);
        // Assigned directly because the listener is registered after setCurrentItem(0), so
        // onPageSelected does not run for the first page.
        currentExchangeFragment = (ExchangeFragment) fragmentList.get(0);
        mScemePager.setCurrentItem(0);
        mScemePager.setOnPageChangeListener(pageChangeListener);
    }

    private void initView() {
        ll_exchange_class= (LinearLayout) findViewById(R.id.ll_exchange_class);
        layout_food = (RelativeLayout) findViewById(R.id.layout_food);
        layout_entertainment = (RelativeLayout) findViewById(R.id.layout_entertainment);
        layout_life = (RelativeLayout) findViewById(R.id.layout_life);
        layout_ticket = (RelativeLayout) findViewById(R.id.layout_ticket);
        layout_education = (RelativeLayout) findViewById(R.id.layout_education);
        layout_food.setOnClickListener(onClickListener);
        layout_entertainment.setOnClickListener(onClickListener);
        layout_life.setOnClickListener(onClickListener);
        layout_ticket.setOnClickListener(onClickListener);
        layout_education.setOnClickListener(onClickListener);

        text_food = (TextView) findViewById(R.id.text_food);
        text_entertainment = (TextView) findViewById(R.id.text_entertainment);
        text_life = (TextView) findViewById(R.id.text_life);
        text_ticket = (TextView) findViewById(R.id.text_ticket);
        text_education = (TextView) findViewById(R.id.text_education);

        tv_text11 = (TextView) findViewById(R.id.text_tv11);
        tv_text22 = (TextView) findViewById(R.id.text_tv22);
        tv_text33 = (TextView) findViewById(R.id.text_tv33);
        tv_text44 = (TextView) findViewById(R.id.text_tv44);
        tv_text55 = (TextView) findViewById(R.id.text_tv55);
    }
    /**
     * Puts all five tabs into the unselected look. Callers then highlight one tab, so at most one
     * indicator is visible.
     */
    private void recoveryView() {
        tv_text11.setVisibility(View.GONE);
        tv_text22.setVisibility(View.GONE);
        tv_text33.setVisibility(View.GONE);
        tv_text44.setVisibility(View.GONE);
        tv_text55.setVisibility(View.GONE);

        text_food.setTextColor(getResources().getColor(R.color.text_color_gray_2));
        text_entertainment.setTextColor(getResources().getColor(R.color.text_color_gray_2));
        text_life.setTextColor(getResources().getColor(R.color.text_color_gray_2));
        text_ticket.setTextColor(getResources().getColor(R.color.text_color_gray_2));
        text_education.setTextColor(getResources().getColor(R.color.text_color_gray_2));
    }

    /**
     * The title bar keeps only the back image and a search field; the title text and the
     * right-hand area are hidden.
     */
    private void initTitle() {
        initTitleView();
        titleText.setVisibility(View.GONE);
        rlRightContent.setVisibility(View.GONE);

        titleLeftImage.setVisibility(View.VISIBLE);

        layoutTitleQuery.setVisibility(View.VISIBLE);

        titleQuery.setHint("搜索景点/目的地/关键字");
        // The field and its container share one listener, so a tap on either opens the search
        // screen.
        layoutTitleQuery.setOnClickListener(onClickListener);
        titleQuery.setOnClickListener(onClickListener);
        // TYPE_NULL keeps the soft keyboard from opening. The field takes no focus, so the first tap
        // opens the search screen.
        titleQuery.setInputType(InputType.TYPE_NULL);
        titleQuery.setFocusable(false);

        titleLeftImage.setOnClickListener(onClickListener);
    }

    /**
     * A single handler serves the five tabs, the search field and the back image, and tells them
     * apart by view id.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_food:
                    // setCurrentItem also fires onPageSelected when the page actually changes,
                    // which repeats the highlight and assignment below with the same result.
                    mScemePager.setCurrentItem(0);
                    currentExchangeFragment = (ExchangeFragment) fragmentList.get(0);
                    recoveryView();
                    text_food.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_text11.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_entertainment:
                    mScemePager.setCurrentItem(1);
                    currentExchangeFragment = (ExchangeFragment) fragmentList.get(1);
                    recoveryView();
                    text_entertainment.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_text22.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_life:
                    mScemePager.setCurrentItem(2);
                    currentExchangeFragment = (ExchangeFragment) fragmentList.get(2);
                    recoveryView();
                    text_life.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_text33.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_ticket:
                    mScemePager.setCurrentItem(3);
                    currentExchangeFragment = (ExchangeFragment) fragmentList.get(3);
                    recoveryView();
                    text_ticket.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_text44.setVisibility(View.VISIBLE);
                    break;
                case R.id.layout_education:
                    mScemePager.setCurrentItem(4);
                    currentExchangeFragment = (ExchangeFragment) fragmentList.get(4);
                    recoveryView();
                    text_education.setTextColor(getResources().getColor(R.color.common_title_txt));
                    tv_text55.setVisibility(View.VISIBLE);
                    break;
                // Both ids start ExchangeSearchActivity. The field can still deliver this click
                // because it is not focusable.
                case R.id.layout_query:
                case R.id.title_query://查询
                    Intent intent = new Intent(ExchangeActivity.this, ExchangeSearchActivity.class).setFlags(1);
                    startActivity(intent);
                    break;
                // The back image closes this activity.
                case R.id.left_image:
                    finish();
                    break;
            }
        }
    };

    /**
     * Changes only the tab highlight for a layout id and leaves the pager alone. It is used by the
     * swipe path, where the page has already moved.
     */
    private void change(int checkId) {
        switch (checkId) {
            case R.id.layout_food:
                recoveryView();
                text_food.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_text11.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_entertainment:
                recoveryView();
                text_entertainment.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_text22.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_life:
                recoveryView();
                text_life.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_text33.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_ticket:
                recoveryView();
                text_ticket.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_text44.setVisibility(View.VISIBLE);
                break;
            case R.id.layout_education:
                recoveryView();
                text_education.setTextColor(getResources().getColor(R.color.common_title_txt));
                tv_text55.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Handles swipes: it turns the new position into a tab id and refreshes the highlight and the
     * current page.
     */
    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // For example, position 3 gives array[3] = R.id.layout_ticket, which highlights
            // text_ticket and shows tv_text44.
            change(array[position]);
            currentExchangeFragment = (ExchangeFragment) fragmentList.get(position);
        }
    };

    /**
     * Passes the position on to the current page. This relies on currentExchangeFragment having
     * been assigned by the five-page setup, a tab click or a page change.
     */
    public void setClickPos(int pos) {
        currentExchangeFragment.setClickPos(pos);
    }

    /**
     * Display text saved from the last item passed to showPopupWindowDown and read by
     * showPopupWindowSucces. These fields stay null until showPopupWindowDown has run, and being
     * static they are shared across instances.
     */
    private static String tvTitle;
    private static String tvTime;
    private static String tvRound;
    private static String tvnum;
    private static String tvText;

    /**
     * Shows a centered popup with the item's details. Its confirm button hands ec_id to the
     * current page before the popup closes.
     */
    public void showPopupWindowDown(final ExchangeBean exchangeBean) {

        //找到屏幕的根布局
        View parent = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);

        //将布局设置给弹出框
        View popView = View.inflate(this, R.layout.exchange_popup, null);
        // Wrap-content sizing lets the inflated exchange_popup layout set the popup's size.
        popupWindow = new PopupWindow(popView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //实现popupWindow以外的区域半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window to 40% alpha. Every dismiss button below sets it back to
        // 1f.
        lp.alpha = 0.4f;
        //修改窗口背景
        getWindow().setAttributes(lp);


        //获取弹出框中控件的
        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);
        TextView mCoil = (TextView) popView.findViewById(R.id.dh_ciol);
        TextView mPrince = (TextView) popView.findViewById(R.id.dh_left_prince);
        TextView mRequire = (TextView) popView.findViewById(R.id.dh_require);
        TextView mTitle = (TextView) popView.findViewById(R.id.dh_yhq);
        TextView mTime = (TextView) popView.findViewById(R.id.time);
        TextView mRound = (TextView) popView.findViewById(R.id.round);
        Button mSure = (Button) popView.findViewById(R.id.ture);

        // The bean's fields are shown as they are; only the price gets a "￥" prefix.
        mCoil.setText(exchangeBean.suiwoo_coil);
        mPrince.setText("￥"+exchangeBean.rmb_coil);
        mRequire.setText(exchangeBean.use_condition);
        mTitle.setText(exchangeBean.title);
        // start_use_time and end_use_time are parsed as seconds and multiplied by 1000 into
        // milliseconds before formatting as yyyy-MM-dd. A value that is null or not numeric throws
        // NumberFormatException, so the method stops before the popup is shown.
        mTime.setText("有效期限："+ DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000,"yyyy-MM-dd")+
                "至"+ DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000,"yyyy-MM-dd"));
        mRound.setText("适用范围："+exchangeBean.use_area);

        tvTitle = exchangeBean.title;
        // The same validity string as the one above, rebuilt so the success popup can show it
        // without the bean.
        tvTime = "有效期限："+ DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000,"yyyy-MM-dd")+
                "至"+ DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000,"yyyy-MM-dd");
        tvRound = "适用范围："+exchangeBean.use_area;
        tvnum = "￥"+exchangeBean.rmb_coil;
        tvText = exchangeBean.use_condition;

        // A focusable popup takes key and touch focus away from the activity while it is open.
        popupWindow.setTouchable(true);
        //设置获取焦点
        popupWindow.setFocusable(true);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                // Restores full opacity, undoing the 0.4 dimming applied when the popup opened.
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the chosen item's ec_id to the page that is visible at the moment of the
                // tap, which can differ from the page that opened the popup if the tab changed in
                // between.
                currentExchangeFragment.setDataL(exchangeBean.ec_id);

                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //显示
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Shows the success popup using the text saved by the most recent showPopupWindowDown call,
     * not a bean passed in, and with no coin field.
     */
    public void showPopupWindowSucces(){
        View parent = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        //布局
        View popView = View.inflate(this, R.layout.exchange_success_popup, null);
        popupWindow = new PopupWindow(popView ,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //实现popupWindow以外的区域半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        //修改窗口背景
        getWindow().setAttributes(lp);

        //获取控件
        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);
        TextView mPrince = (TextView) popView.findViewById(R.id.dh_left_prince);
        TextView mRequire = (TextView) popView.findViewById(R.id.dh_require);
        TextView mTitle = (TextView) popView.findViewById(R.id.dh_yhq);
        TextView mTime = (TextView) popView.findViewById(R.id.time);
        TextView mRound = (TextView) popView.findViewById(R.id.round);
        Button mSure = (Button) popView.findViewById(R.id.ture);
        // An extra button that leaves for Dh_Activity.
        Button mIntent = (Button) popView.findViewById(R.id.intent);

        // These values come from the static fields, so they describe the last item confirmed in
        // any instance.
        mPrince.setText(tvnum);
        mRequire.setText(tvText);
        mTitle.setText(tvTitle);
        mTime.setText(tvTime);
        mRound.setText(tvRound);
        popupWindow.setTouchable(true);
        //设置获取焦点
        popupWindow.setFocusable(true);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // This button only closes the popup and restores the window's opacity.
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dh_Activity is started first, then the popup is closed and the dimming undone.
                Intent intent = new Intent(ExchangeActivity.this, Dh_Activity.class);
                startActivity(intent);
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        //显示
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    /**
     * Shows the failure popup. It has no item details, only a close image and two buttons.
     */
    public void showPopupWindowFalse(){
        View parent =((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
        View popView = View.inflate(this,R.layout.exchange_false_popup,null);
        popupWindow = new PopupWindow(popView ,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //实现popupWindow以外的区域半透明
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;
        //修改窗口背景
        getWindow().setAttributes(lp);
        //弹出框控件
        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);
        // In this layout R.id.intent is the plain close button and R.id.ture is the one that opens
        // WalletActivity, the reverse of the success popup's button roles.
        Button mSure = (Button) popView.findViewById(R.id.intent);
        Button mChongZ = (Button) popView.findViewById(R.id.ture);

        popupWindow.setTouchable(true);
        //设置获取焦点
        popupWindow.setFocusable(true);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        mChongZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WalletActivity, then closes the popup and restores the window's opacity.
                Intent intent = new Intent(ExchangeActivity.this,WalletActivity.class);
                startActivity(intent);
                popupWindow.dismiss();
                //当popWindow消失时，恢复activity的背景
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1f;
                getWindow().setAttributes(lp);
            }
        });
        // Centered on the first child of the activity's content view, the same anchor the other
        // popups use.
        popupWindow.showAtLocation(parent,Gravity.CENTER,0,0);

    }


}
