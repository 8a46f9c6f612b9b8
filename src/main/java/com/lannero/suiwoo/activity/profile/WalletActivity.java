/*
 * Wallet screen: it shows a coin balance, a grid of recharge cards to pick from and a paged,
 * pull-to-refresh list of payment records. initView shows the "countm" extra as the balance, or
 * fetches the balance through getCoin when the extra is missing or negative. initData posts two
 * requests: the card list and one page of records. The card list callback and grid taps store the
 * chosen card's amounts in the static RMB and SWB, which the pay button passes to
 * CashTopUpActivity. Pull-down reloads page 1 and replaces the rows; pull-up requests the next
 * page and appends it.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.adapter.WalletAdapter;
import com.lannero.suiwoo.adapter.WalletDetailAdapter;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.KaJuanBean;
import com.lannero.suiwoo.bean.KaJuanDetilBean;
import com.lannero.suiwoo.bean.MingXiBean;
import com.lannero.suiwoo.bean.MingXiDetailBean;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.widget.CommonConfirmDialog;
import com.lannero.suiwoo.widget.GridViewWithScrollview;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

/**
 * WalletActivity<br/>
 * 功能描述:充值界面<br/>
 */
public class WalletActivity extends SuiWooBaseActivity {
    //钱包请求标志
    public static final int FLAG_WALLET_SCHEME = 10;
    private int flag;
    private GridViewWithScrollview mGridView;
    private PullToRefreshListView mDetail;
    private WalletDetailAdapter walletDetailAdapter;
    private WalletAdapter walletAdapter;

    private Button btnPay;
    //支付统计
    private TextView tvPrice;
    private OkHttpUtils httpUtils;
    private CommonConfirmDialog mCommonDialog;
    /**
     * Static, written by the card callback and by grid taps, and read by the pay button. Until
     * cards load they stay "", and a pay tap passes those empty strings.
     */
    public static String RMB="";
    public static String SWB="";
    private static String RMBmoney;
    private static String SWBmoney;
    /**
     * Checked by pull-up to skip the request. Pull-down resets it to false.
     */
    private boolean isLastPage = false;
    /**
     * Page numbers start at 1. Pull-down resets to 1, and pull-up increments before requesting, so
     * two pull-ups request pages 2 and 3.
     */
    private long pageNum = 1;
    private long userId;
    private String mCountm;
    private int clickPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_walllet);
        // initView must come before initData, because the callbacks write to mGridView and
        // mDetail. setListener must come after initTitle, which sets up titleLeftImage through
        // initTitleView.
        initView();
        initTitle();
        initData(pageNum,false);
        setListener();
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.text_pro_wallet));
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // A missing extra becomes "-1" so that the parse below takes the fetch branch. The extra
        // must be an integer string, or Integer.parseInt throws NumberFormatException.
        mCountm=getIntent().getStringExtra("countm");
        if(mCountm==null){
            mCountm="-1";
        }
        tvPrice=(TextView)findViewById(R.id.tv_price_total);
        btnPay=(Button)findViewById(R.id.btn_pay);
        mGridView=(GridViewWithScrollview)findViewById(R.id.GridView);
        walletAdapter=new WalletAdapter(getApplicationContext());
        mDetail=(PullToRefreshListView)findViewById(R.id.money_list);
        mDetail.setOnRefreshListener(onRefreshListener);
        walletDetailAdapter=new WalletDetailAdapter(getApplicationContext());
        mDetail.setAdapter(walletDetailAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        //未传入币数或传入的币数为负时，需从服务器获取总币数
        if(Integer.parseInt(mCountm)<0) {
            getCoin();
        }else{
            tvPrice.setText(mCountm+"币");
        }

    }

    /**
     * 设置监听事件
     */
    private void setListener() {
        titleLeftImage.setOnClickListener(onClickListener);
        btnPay.setOnClickListener(onClickListener);
    }
    /**
     * 获取总币数
     */
    private void  getCoin(){
        // This local userId and the local httpUtils shadow the fields of the same names. The field
        // userId is set only in initData.
        long userId= sp.getPrefLong("userId");
        OkHttpUtils httpUtils = new OkHttpUtils();
        WalletBean userDetails = new WalletBean();
        userDetails.user_id=userId+"";
        httpUtils.enqueueAsyPost("http://wallet.example//Tourist/Strategy/get_make_totall.html", FastJsonUtils.toJson(userDetails), "", new OkHttpCallBack(WalletActivity.this,httpResponse));
    }
    IOkHttpResponse httpResponse = new IOkHttpResponse() {
        @Override
        public void onResponseFailed() {
        }
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            // Parses obj as a WalletBean and shows its countm with the "币" suffix. A failure or
            // empty obj leaves the shown balance unchanged.
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                WalletBean wallet = FastJsonUtils.fromJson(objStr, WalletBean.class);
                mCountm=wallet.countm;
                LogMgr.d("=======countm====="+mCountm);
                tvPrice.setText(mCountm+"币");
            }
        }
    };

    /**
     * 申请提现
     */
    private void withdrawal() {
        // The dialog's buttons go to the shared onClickListener, where positiveButton and iv_close
        // both only dismiss it.
        mCommonDialog = new CommonConfirmDialog(WalletActivity.this);
        mCommonDialog.setCancelable(true);
        mCommonDialog.show(-1,
                "提现提示",
                getResources().getString(R.string.text_withdrawal_content),
                getResources().getString(R.string.title_text_sure),
                null, true, onClickListener);
    }

    /**
     * 获取卡券列表和明细数据
     * @param pageNum
     */
    private void initData(long pageNum,boolean upRefreshFlag) {
        // Defaults to -1 when no id is stored, so "-1" is then sent as user_id.
        userId = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId",-1L);

        WalletBean walletBean = new WalletBean();
        walletBean.user_id=""+userId;
        walletBean.page_no=""+pageNum;
        httpUtils = new OkHttpUtils();
        // The card list is posted with an empty body, so it depends on neither user nor page. It
        // is re-sent on every refresh, including pull-up, and each response rebuilds the grid and
        // reselects the first card.
        httpUtils.enqueueAsyPost("http://wallet.example//Home/Recharge/get_recharge_card_lst.html", "", "card list",
                new OkHttpCallBack(WalletActivity.this,new OkHttpResponse(getApplicationContext())));
        // Sends user_id and page_no. upRefreshFlag tells the callback whether to append or
        // replace.
        httpUtils.enqueueAsyPost("http://wallet.example//Home/Recharge/get_makepay_log.html", FastJsonUtils.toJson(walletBean), "order list",
                new OkHttpCallBack(WalletActivity.this,new OkHttpResponse2(upRefreshFlag)));
    }


    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // Items are KaJuanDetilBean. A tap copies the card's rmb_coil and suiwoo_coil into RMB
            // and SWB for the next pay tap.
            KaJuanDetilBean data = (KaJuanDetilBean) walletAdapter.getItem(position);
            if (data != null) {
                RMB=data.rmb_coil;
                SWB=data.suiwoo_coil;
                // Marks the tapped card as chosen in the grid. selectorPosition records the same
                // index.
                walletAdapter.changeState(position);
                selectorPosition = position;
            }
        }
    };
    int selectorPosition = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely, including the super call. An OK result for
        // FLAG_WALLET_SCHEME reloads the balance.
        if(RESULT_CANCELED != resultCode){
            switch (requestCode){
                case FLAG_WALLET_SCHEME:
                    if(RESULT_OK == resultCode){
                        getCoin();
                    }
                    break;
                default:break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /**
     * 点击事件
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                // Passes the chosen card's amounts as strings under "rmbmoney" and "swbmoney".
                case R.id.btn_pay://充值
                    //充值金额
                    Intent intent = new Intent(WalletActivity.this,CashTopUpActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("rmbmoney",RMB);
                    bundle.putString("swbmoney",SWB);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.positiveButton:
                    if(mCommonDialog != null && mCommonDialog.isShowing())
                        mCommonDialog.dismiss();
                    break;
                case R.id.iv_close:
                    if(mCommonDialog != null && mCommonDialog.isShowing())
                        mCommonDialog.dismiss();
                    break;
                case R.id.left_image:
                    finish();
                    break;
                default:break;
            }
        }
    };

    /**
     * 刷新监听
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>(){

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Resets paging so the replace branch loads page 1 again.
            pageNum = 1;
            isLastPage = false;
            initData(pageNum,false);
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            // On the last page no request is sent, so no callback will stop the refresh animation.
            // The delayed runnable shows the toast after 1000 ms and calls onRefreshComplete
            // itself.
            if(!isLastPage){
                pageNum++;
                initData(pageNum,true);
            }else{
                mDetail.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(getApplicationContext(),getResources().getString(R.string.toast_last_page));
                        mDetail.onRefreshComplete();
                    }
                },1000);
            }

        }


    };
    class OkHttpResponse2 implements IOkHttpResponse {

        private boolean upRefreshFlag;

        OkHttpResponse2(boolean upRefreshFlag){
            this.upRefreshFlag = upRefreshFlag;
        }
        @Override
        public void onResponseFailed() {
            // Failure also ends the refresh indicator, so the list does not keep spinning.
            mDetail.onRefreshComplete();
        }

        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            LogMgr.d("******onResponseSuccess");
            // Called before parsing, so the indicator stops even when the body is empty or
            // unparsable.
            mDetail.onRefreshComplete();
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                MingXiBean mxlist = FastJsonUtils.fromJson(objStr, MingXiBean.class);
                if (mxlist != null) {
                    List<MingXiDetailBean> list = mxlist.makepay_log;
                    // An empty or missing page leaves the adapter unchanged. After a pull-down
                    // that returns no records, the old rows stay.
                    if (list != null && list.size() > 0) {
                        // For example, a page 2 pull-up appends its rows after page 1, while a
                        // page 1 load replaces all rows.
                        if (upRefreshFlag)
                            walletDetailAdapter.addData(list);
                        else
                            walletDetailAdapter.setData(list);
                    }
                }
            }

        }
    }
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
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                LogMgr.d("mate order list response==obj==" + objStr);
                KaJuanBean list = FastJsonUtils.fromJson(objStr, KaJuanBean.class);
                if (list != null ) {
                    List<KaJuanDetilBean> lists=list.recharge_card_lst;
                    if (lists != null && lists.size() > 0) {
                        // Each response replaces the adapter made in initView. The grid tap
                        // listener reads the walletAdapter field, so it sees this new adapter.
                        walletAdapter = new WalletAdapter(getApplicationContext());
                        walletAdapter.setData(lists);
                        mGridView.setAdapter(walletAdapter);
                        // Preselects the first card and copies its amounts, so pay works without a
                        // tap. selectorPosition is not reset here.
                        RMB=lists.get(0).rmb_coil;
                        SWB=lists.get(0).suiwoo_coil;
                        walletAdapter.changeState(0);
                    }
                }
            }

        }
    }





}
