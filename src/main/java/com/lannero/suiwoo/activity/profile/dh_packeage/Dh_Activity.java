/*
 * Shows the user's exchange records in three swipeable tabs: not used, used and expired. onCreate
 * inflates the layout, finds the tab headers, builds the three fragments and the pager, sets up
 * the title bar, then asks the server for the count in each state. The response callback writes
 * those counts into the tab labels. A header click moves the pager, and the pager's page-selected
 * callback restyles the headers, so clicks and swipes both end in change(). handleSchemeMsg
 * reloads the counts and rebuilds the fragments when Constant.EXCHANGE equals 1.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannero.suiwoo.Constant;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.Dh_resultBean;
import com.lannero.suiwoo.bean.ExchangeDetailBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;

import java.util.ArrayList;
import java.util.List;

public class Dh_Activity extends SuiWooBaseActivity
{

    private RelativeLayout mUnUse;// 已过期
    private RelativeLayout mNot_Use;
    private RelativeLayout mUsed;// 已使用

    private TextView tv_Unused;
    private TextView tv_Notuse;
    private TextView tv_Used;
    private TextView tv_text1;
    private TextView tv_text2;
    private TextView tv_text3;

    private ViewPager mDh_pager;
    private ViewPageFragmentAdapter adapter;// 适配器
    /**
     * The order is fixed by initFragment: index 0 is Not_UseFragment, 1 is Used_Fragment and 2 is
     * UnUse_Fragment. The click handler's setCurrentItem indexes and the array below both depend
     * on this order.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    private OkHttpUtils httpUtils;
    /**
     * Read from shared preferences in initData, where -1 is the default when no id is stored.
     */
    private long userId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before initView and initFragment, because their findViewById calls need the
        // inflated activity_dh_ layout.
        init(R.layout.activity_dh_);
        initView();// 控件初始化
        initFragment();
        initTitle();
        initData();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initTitle(){
          initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(onClickListener);
        titleText.setText(getResources().getString(R.string.text_collect_dh_text));
    }

    private void initView()
    {

        mNot_Use = (RelativeLayout) findViewById(R.id.layout_not_use);
        mUsed = (RelativeLayout) findViewById(R.id.layout_used);
        mUnUse = (RelativeLayout) findViewById(R.id.layout_unuse);

        tv_Notuse = (TextView) findViewById(R.id.text_not_use);
        tv_Used = (TextView) findViewById(R.id.text_used);
        tv_Unused = (TextView) findViewById(R.id.text_unuse);

        tv_text1=(TextView) findViewById(R.id.text_tv1);
        tv_text2=(TextView) findViewById(R.id.text_tv2);
        tv_text3=(TextView) findViewById(R.id.text_tv3);

        mNot_Use.setOnClickListener(onClickListener);
        mUsed.setOnClickListener(onClickListener);
        mUnUse.setOnClickListener(onClickListener);

    }
    private void initFragment(){
        // Cleared first because handleSchemeMsg can call this again; without it the list would
        // gain three more fragments on each rebuild.
        fragmentList.clear();
        Not_UseFragment not_useFragment = new Not_UseFragment();
        fragmentList.add(not_useFragment);
        Used_Fragment Used_Fragment = new Used_Fragment();
        fragmentList.add(Used_Fragment);
        UnUse_Fragment unUse_fragment = new UnUse_Fragment();
        fragmentList.add(unUse_fragment);
        adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(), fragmentList);
        mDh_pager = (ViewPager) findViewById(R.id.view_pager_dh);
        mDh_pager.setAdapter(adapter);
        // With only three pages, a limit of 3 keeps every fragment alive, so swiping does not
        // destroy and recreate their views.
        mDh_pager.setOffscreenPageLimit(3);
        mDh_pager.setCurrentItem(0);
        // Selecting item 0 before this listener is attached sends no callback, so the initial
        // header look comes from the layout, not from change().
        mDh_pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Maps pager position to header id in the same order as fragmentList. For example, position 2
     * gives R.id.layout_unuse.
     */
    private final int[] array = {R.id.layout_not_use, R.id.layout_used, R.id.layout_unuse};

    ViewPager.SimpleOnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Works because the field initializers (array and this listener) run before onCreate,
            // so both exist when initFragment attaches the listener.
            change(array[position]);
        }
    };
    /**
     * For the chosen header, shows its own indicator text view, hides the other two, and sets its
     * label to the title color while graying the others. Example: R.id.layout_used shows tv_text2,
     * hides tv_text1 and tv_text3, and colors only tv_Used.
     */
    private void change(int checkedId)
    {
        switch (checkedId)
        {
            case R.id.layout_not_use:
                tv_text1.setVisibility(View.VISIBLE);
                tv_text2.setVisibility(View.GONE);
                tv_text3.setVisibility(View.GONE);
                tv_Notuse.setTextColor(this.getResources().getColor(R.color.common_title_txt ));
                tv_Used.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
                tv_Unused.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
                break;
            case R.id.layout_used:
                tv_text2.setVisibility(View.VISIBLE);
                tv_text1.setVisibility(View.GONE);
                tv_text3.setVisibility(View.GONE);
                tv_Used.setTextColor(this.getResources().getColor(R.color.common_title_txt ));
                tv_Notuse.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
                tv_Unused.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
                break;
            case R.id.layout_unuse:
                tv_text3.setVisibility(View.VISIBLE);
                tv_text2.setVisibility(View.GONE);
                tv_text1.setVisibility(View.GONE);
                tv_Unused.setTextColor(this.getResources().getColor(R.color.common_title_txt ));
                tv_Notuse.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
                tv_Used.setTextColor(this.getResources().getColor(R.color.text_color_gray_2));
            default:
                break;
        }

    }

    private void initData(){
        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId", -1L);
        // Nothing is requested when no positive id is stored, such as the -1 default, so the tab
        // labels keep their layout text.
        if(0 < userId){
            Dh_resultBean resultBean = new Dh_resultBean();
            resultBean.user_id = ""+userId;
            // Sent with the user id as strings in the JSON body that FastJsonUtils builds from
            // this bean.
            resultBean.ectype = "0";
            httpUtils = new OkHttpUtils();
            // The call is asynchronous, and the result comes back through OkHttpResponse. It uses
            // the application context, not the activity.
            httpUtils.enqueueAsyPost("https://api.example/Tourist/Exchange/myexchage_lst.html", FastJsonUtils.toJson(resultBean),"Exange list",
                    new OkHttpCallBack(this, new Dh_Activity.OkHttpResponse(getApplicationContext())));
        }
    }

    public void handleSchemeMsg() {
        handleBaseMsg();
        // Only when Constant.EXCHANGE is 1 are the counts fetched again and a fresh adapter and
        // fragment set installed on the pager.
        if(Constant.EXCHANGE == 1){
            initData();
            initFragment();
        }
    }

    /**
     * Inner class, so it can write directly to the activity's tab label TextViews.
     */
    class OkHttpResponse implements IOkHttpResponse {
        private Context context;
        OkHttpResponse(Context context){
            this.context = context;
        }

        @Override
        public void onResponseFailed() {

        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            if(body != null){
                // Continues only when the response object's string form is not empty.
                if(!TextUtils.isEmpty(body.getObj().toString())){
                    String objStr = body.getObj().toString();
                    LogMgr.d("dhexchang list response==obj==" + objStr);
                    //解析数据
                    ExchangeDetailBean exchangeDetailsBean = FastJsonUtils.fromJson(objStr,ExchangeDetailBean.class);
                    if(exchangeDetailsBean != null ){
                     // Example: a wait_count of 3 turns this label into 未使用(3). The used and
                     // expired labels take already_user_count and deadline_time_count.
                     tv_Notuse.setText("未使用("+exchangeDetailsBean.wait_count+")");
                     tv_Used.setText("已使用("+exchangeDetailsBean.already_user_count+")");
                     tv_Unused.setText("已过期("+exchangeDetailsBean.deadline_time_count+")");
                    }

                }
            }
        }
    }
    /**选项卡及返回按钮点击事件处理*/
    View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // The three header cases only move the pager. Styling is left to onPageSelected, which
            // fires when the page actually changes.
            switch (v.getId())
            {
                case R.id.layout_not_use://未使用
                    mDh_pager.setCurrentItem(0);
                    break;
                case R.id.layout_used://已使用
                    mDh_pager.setCurrentItem(1);
                    break;
                case R.id.layout_unuse://已过期
                    mDh_pager.setCurrentItem(2);
                    break;
                // The same listener serves the title bar's back image, set in initTitle, which
                // closes the activity.
                case R.id.left_image:
                    finish();
                    break;
                default:
                    break;

            }

        }
    };
}
