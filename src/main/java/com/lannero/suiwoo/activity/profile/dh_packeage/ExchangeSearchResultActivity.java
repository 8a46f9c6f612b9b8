/*
 * Shows exchange results in a single-page ViewPager. The results come from either a search term or
 * a category id passed in the launching Intent, and the title bar is set to match.
 * showPopupWindowDown shows a confirmation popup for one coupon. Confirming passes the coupon's
 * ec_id to the hosted ExchangeFragment through setDataL. showPopupWindowSucces rebuilds the coupon
 * text from the static fields that showPopupWindowDown last filled. All three popups share the
 * popupWindow field. Each one dims the window to 0.4 alpha, and each of its buttons dismisses it
 * and sets alpha back to 1.0.
 */
package com.lannero.suiwoo.activity.profile.dh_packeage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.profile.WalletActivity;
import com.lannero.suiwoo.adapter.ViewPageFragmentAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.ExchangeBean;
import com.lannero.suiwoo.common.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class ExchangeSearchResultActivity extends SuiWooBaseActivity {

    /**
     * Holds the pages handed to ViewPageFragmentAdapter. Each onCreate path adds exactly one
     * fragment, so the pager has one page or none.
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    private ViewPageFragmentAdapter adapter;
    private ViewPager mScemePager;
    /**
     * Receives the confirmed ec_id in showPopupWindowDown. It is set only by the initFragment
     * overloads, so it stays null when neither a search term nor an id was supplied.
     */
    private ExchangeFragment currentExchangeFragment;
    private PopupWindow popupWindow;
    // 保存待兑换的优惠劵信息，供兑换成功弹窗显示
    private static String tvTitle;
    /**
     * These fields are static, so they outlive this activity instance and are shared by every
     * instance in the process. The success popup shows whatever the most recent confirmation popup
     * stored.
     */
    private static String tvTime;
    private static String tvRound;
    private static String tvnum;
    private static String tvText;
    
    /**
     * Indexed directly by the serchId extra to pick the title. Ids 1 to 5 map to these names, and
     * slot 0 is never read because id 0 means no id was passed.
     */
    String [] types={"","美食","娱乐","生活","景点","教育"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_exchange_search_result);
        Intent it=getIntent();
        String serch=it.getStringExtra("serchName");
        int id=it.getIntExtra("serchId", 0);
        // A non-blank search term takes priority, even if an id is also present. A term that is
        // only whitespace falls through to the id. For example, serchId 2 with no term loads
        // category 2 and uses types[2] as the title. With neither, no page, adapter or title is
        // set up.
        if(serch!=null&&!"".equals(serch.trim())){
        	 initFragment(serch);
        	initTitle(serch);
        }else if(id!=0){
        	initFragment(id);
        	 initTitle(types[id]);
        }
       
        initView();
    }
    
    /**
     * Identical to the String overload except for how the fragment is configured. It builds the
     * adapter over fragmentList, attaches it to view_pager_sc and records the fragment as the
     * target for confirmations.
     */
    private void initFragment(int id) {
		ExchangeFragment exchangeResultFragment = new ExchangeFragment();
		exchangeResultFragment.setExchangeResultFragmentInfo(this, id);
		fragmentList.add(exchangeResultFragment);
		adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				fragmentList);
		mScemePager = (ViewPager) this.findViewById(R.id.view_pager_sc);
		mScemePager.setAdapter(adapter);
		mScemePager.setOffscreenPageLimit(1);
		mScemePager.setCurrentItem(0);// 设置ViewPager的当前项
		currentExchangeFragment = exchangeResultFragment;
	}
    private void initFragment(String condition) {
		ExchangeFragment exchangeResultFragment = new ExchangeFragment();
		exchangeResultFragment.setExchangeResultFragmentSerchInfo(this, condition);
		fragmentList.add(exchangeResultFragment);
		adapter = new ViewPageFragmentAdapter(getSupportFragmentManager(),
				fragmentList);
		mScemePager = (ViewPager) this.findViewById(R.id.view_pager_sc);
		mScemePager.setAdapter(adapter);
		mScemePager.setOffscreenPageLimit(1);
		mScemePager.setCurrentItem(0);// 设置ViewPager的当前项
		currentExchangeFragment = exchangeResultFragment;
	}

    private void initView() {

    }

    /**
     * Runs only when a term or id was found, so otherwise the back arrow is never shown or wired
     * to onClickListener.
     */
    private void initTitle(String title) {
        initTitleView();
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(onClickListener);
    }

    /**
     * Handles only left_image, which closes the activity. Other ids reaching this listener are
     * ignored.
     */
    View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    finish();
                    break;
            }
        }
    };


    /**
     * 显示兑换确认弹窗
     */
    public void showPopupWindowDown(final ExchangeBean exchangeBean) {
        // The content frame's first child serves only as the anchor view for showAtLocation.
        View parent = ((ViewGroup) this.findViewById(android.R.id.content))
                .getChildAt(0);
        View popView = View.inflate(this, R.layout.exchange_popup, null);
        // A new PopupWindow replaces the field on every call. The listeners below read the field
        // when clicked, not this local instance.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Dims the whole activity window behind the popup. Every button path below writes alpha
        // 1.0 back.
        lp.alpha = 0.4f;//设置透明度
        getWindow().setAttributes(lp);

        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);//关闭弹窗
        TextView mCoil = (TextView) popView.findViewById(R.id.dh_ciol);//本次兑换需要的碎窝币
        TextView mPrince = (TextView) popView.findViewById(R.id.dh_left_prince);//需要人民币的价格
        TextView mRequire = (TextView) popView.findViewById(R.id.dh_require);//使用条件
        TextView mTitle = (TextView) popView.findViewById(R.id.dh_yhq);//需要兑换的优惠劵名称
        TextView mTime = (TextView) popView.findViewById(R.id.time);//使用期限
        TextView mRound = (TextView) popView.findViewById(R.id.round);//适用范围

        Button mSure = (Button) popView.findViewById(R.id.ture);//确定购买按钮

        mCoil.setText(exchangeBean.suiwoo_coil);
        mPrince.setText("￥"+exchangeBean.rmb_coil);
        mRequire.setText(exchangeBean.use_condition);
        mTitle.setText(exchangeBean.title);
        // The start and end times are parsed as seconds and multiplied by 1000 to get milliseconds
        // for DateUtils. For example, "1500000000" becomes 1500000000000 and is formatted as
        // yyyy-MM-dd. A non-numeric value throws before the popup is shown.
        mTime.setText("有效期限："+DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000, "yyyy-MM-dd")
        		+"至"+DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000, "yyyy-MM-dd"));
        mRound.setText("适用范围："+exchangeBean.use_area);
        
        // Copies the same display strings into the static fields so showPopupWindowSucces can show
        // them without the bean. tvTime repeats the same date expression.
        tvTitle=exchangeBean.title;
        tvTime="有效期限："+DateUtils.transformLongToStr(Long.parseLong(exchangeBean.start_use_time)*1000, "yyyy-MM-dd")
        		+"至"+DateUtils.transformLongToStr(Long.parseLong(exchangeBean.end_use_time)*1000, "yyyy-MM-dd");
        tvRound="适用范围："+exchangeBean.use_area;
        tvnum="￥"+exchangeBean.rmb_coil;
        tvText=exchangeBean.use_condition;

        // Focusable lets the popup take key and touch input instead of the activity underneath.
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        //关闭弹窗按钮监听
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });

        //点击确定购买按钮监听
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// Passes the chosen coupon's ec_id to the hosted fragment. The popup closes right
            	// after this call without waiting for any outcome.
            	currentExchangeFragment.setDataL(exchangeBean.ec_id);
            	
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
        // Centres the popup over the anchor with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * 兑换成功显示
     */
    public void showPopupWindowSucces() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content))
                .getChildAt(0);
        // Uses a different layout that reuses the same view ids as the confirmation popup, minus
        // dh_ciol, plus an intent button.
        View popView = View.inflate(this, R.layout.exchange_success_popup, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;//设置透明度
        getWindow().setAttributes(lp);
        
        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);//关闭弹窗
        TextView mPrince = (TextView) popView.findViewById(R.id.dh_left_prince);//需要人民币的价格
        TextView mRequire = (TextView) popView.findViewById(R.id.dh_require);//使用条件
        TextView mTitle = (TextView) popView.findViewById(R.id.dh_yhq);//需要兑换的优惠劵名称
        TextView mTime = (TextView) popView.findViewById(R.id.time);//使用期限
        TextView mRound = (TextView) popView.findViewById(R.id.round);//适用范围

        Button mSure = (Button) popView.findViewById(R.id.ture);//关闭按钮
        Button mIntent = (Button) popView.findViewById(R.id.intent);//查看我的优惠劵
        
        // Fills the views from the static fields. If no confirmation popup has run in this
        // process, they are still null.
        mPrince.setText(tvnum);
        mRequire.setText(tvText);
        mTitle.setText(tvTitle);
        mTime.setText(tvTime);
        mRound.setText(tvRound);
        
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        //关闭弹窗按钮监听
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
        
        // The ture button here only closes the popup.
        mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
			}
		});
        // Opens Dh_Activity and then closes the popup. This activity stays underneath on the back
        // stack.
        mIntent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeSearchResultActivity.this, Dh_Activity.class);
                ExchangeSearchResultActivity.this.startActivity(intent);
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    
    /**
     * 账户余额不足弹窗
     */
    public void showPopupWindowFalse() {
        View parent = ((ViewGroup) this.findViewById(android.R.id.content))
                .getChildAt(0);
        // The insufficient-balance popup takes no coupon data and only offers close, confirm and
        // recharge.
        View popView = View.inflate(this, R.layout.exchange_false_popup, null);
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.4f;//设置透明度
        getWindow().setAttributes(lp);
        
        ImageView mClose = (ImageView) popView.findViewById(R.id.dh_close);//关闭弹窗
        // In this layout, intent is the plain confirm button and ture is recharge, the reverse of
        // their roles in the success popup.
        Button mSure = (Button) popView.findViewById(R.id.intent);//确定按钮
        Button mChongZ = (Button) popView.findViewById(R.id.ture);//充值
       
        
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);

        //关闭弹窗按钮监听
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
        
        /**确定按钮**/
        mSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
			}
		});
        /**充值**/
        mChongZ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ExchangeSearchResultActivity.this, WalletActivity.class);
                ExchangeSearchResultActivity.this.startActivity(intent);
                popupWindow.dismiss();
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;//设置透明度
                getWindow().setAttributes(lp);
            }
        });
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


}
