/*
 * Pays for a top-up whose amounts arrive as the "rmbmoney" and "swbmoney" extras. On creation it
 * shows those amounts, then posts the user id and rmbmoney to the server to create an order. The
 * reply sets mOrderno and mMoney, which both payment paths use. The user picks Alipay or WeChat by
 * tapping a row, which sets payType and toggles the check images, then presses the pay button.
 * Tapping the card row instead opens CardRechargeActivity for a result. Any completed path ends
 * this screen with RESULT_OK.
 */
package com.lannero.suiwoo.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.WalletBean;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;
import com.lannero.suiwoo.support.pay.alipay.AlipayPayment;

/**
 * 充值
 */
public class CashTopUpActivity extends SuiWooBaseActivity {

    public static final int FLAG_PAY_SCHEME = 0X0A;

    //请求码
    private static final int REQUEST_PAY_CARD = 0X0A;

    /**
     * payType values equal to these constants select the payment branch when btn_pay is pressed; 0
     * means no method chosen.
     */
    private static final int FLAG_PAY_APILY = 0X01;

    private static final int FLAG_PAY_WECHAT = 0X02;

    private LinearLayout mLayoutAliPay;

    private LinearLayout mLayoutWxPay;

    private LinearLayout mLayoutCardPay;

    private TextView mTextCoin;

    private TextView mTextMoney;

    private Button btnPay;

    private ImageView ivAlipay;

    private ImageView ivWechat;

    /**
     * 0 after creation and after tapping the card row, 1 after the Alipay row, 2 after the WeChat
     * row. Pressing pay while it is 0 only shows a toast.
     */
    private int payType = 0;

    /**
     * Filled only by the order reply in httpResponse, so the amount paid comes from the server
     * rather than from the intent extra.
     */
    private String mOrderno;

    private String mMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_cash_top_up);
        initView();
        initTitle();
        // setListener must follow both initView and initTitle, since it wires the row layouts and
        // button bound in the former and the title image prepared in the latter.
        setListener();
        initData();
    }

    private void initData() {
        OkHttpUtils httpUtils = new OkHttpUtils();
        WalletBean walletBean = new WalletBean();
        walletBean.user_id = ""+sp.getPrefLong("userId");
        // The amount sent is the same "rmbmoney" extra shown in initView; the created order's
        // number and amount come back in httpResponse.
        walletBean.money = getIntent().getExtras().getString("rmbmoney");
        httpUtils.enqueueAsyPost("http://api.travel.example//Tourist/Strategy/gen_strategy_orderno.html",FastJsonUtils.toJson(walletBean),"",
                new OkHttpCallBack(this,httpResponse));
    }

    private void setListener(){
        titleLeftImage.setOnClickListener(onClickListener);
        mLayoutAliPay.setOnClickListener(onClickListener);
        mLayoutWxPay.setOnClickListener(onClickListener);
        mLayoutCardPay.setOnClickListener(onClickListener);
        btnPay.setOnClickListener(onClickListener);
    }

    private void initView(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mLayoutAliPay = (LinearLayout)findViewById(R.id.linear_wallet_alipay);
        mLayoutWxPay = (LinearLayout)findViewById(R.id.linear_wallet_wxpay);
        mLayoutCardPay = (LinearLayout)findViewById(R.id.linear_wallet_cardpay);
        mTextCoin = (TextView)findViewById(R.id.tv_suiwoo_coin);
        mTextMoney = (TextView)findViewById(R.id.tv_need_money);
        btnPay = (Button)findViewById(R.id.btn_pay);
        ivAlipay = (ImageView)findViewById(R.id.iv_alipay);
        ivWechat = (ImageView)findViewById(R.id.iv_wechat);
        mTextMoney.setText(bundle.getString("rmbmoney"));
        btnPay.setText("￥"+bundle.getString("rmbmoney")+"元，确认支付");
        // Example: extras "30" and "300" give the coin text "30元300币" and the button text
        // "￥30元，确认支付".
        mTextCoin.setText(bundle.getString("rmbmoney")+"元"+bundle.getString("swbmoney")+"币");
    }

    private void initTitle(){
        initTitleView();
        titleLeftImage.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(R.string.text_top_up));
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.left_image:
                    // Going back also returns RESULT_OK, the same result a completed payment
                    // returns.
                    CashTopUpActivity.this.setResult(RESULT_OK);
                    CashTopUpActivity.this.finish();
                    break;
                case R.id.linear_wallet_alipay:
                    ivAlipay.setVisibility(View.VISIBLE);
                    ivWechat.setVisibility(View.GONE);
                    payType = 1;
                    break;
                case R.id.linear_wallet_wxpay:
                    ivWechat.setVisibility(View.VISIBLE);
                    ivAlipay.setVisibility(View.GONE);
                    payType = 2;
                    break;
                case R.id.linear_wallet_cardpay:
                    // The card row clears both check marks and resets payType to 0, so pressing
                    // pay afterwards asks for a method again. The card flow itself runs in
                    // CardRechargeActivity.
                    ivWechat.setVisibility(View.GONE);
                    ivAlipay.setVisibility(View.GONE);
                    payType = 0;
                    Intent ii = new Intent(CashTopUpActivity.this,CardRechargeActivity.class);
                    CashTopUpActivity.this.startActivityForResult(ii,REQUEST_PAY_CARD);
                    break;
                case R.id.btn_pay:
                    if(FLAG_PAY_APILY == payType){
                        //支付宝支付
                        pay();
                    }else if(FLAG_PAY_WECHAT == payType){
                        //微信支付
                        wxPayBase(mOrderno,mMoney);
                    }else{
                        ToastUtils.show(CashTopUpActivity.this,"请您选择支付方式");
                    }
                    break;
            }
        }
    };

    /**
     * 支付宝支付
     */
    private void pay() {
        // The server's amount string is parsed as a decimal, for example "30.00" becomes 30.0,
        // before being passed to Alipay with the order number.
        Double price = Double.parseDouble(mMoney);
        AlipayPayment alipayPayment = new AlipayPayment();
        // 订单30分钟后过期
        alipayPayment.alipay(this,"支付","支付宝支付",price, mOrderno, System.currentTimeMillis()+1800000L, new IPayNotifyCallbk() {
            @Override
            public void onEvent(int type, Object param) {
                LogMgr.d("PAY_TYPE_ALIPAY:type:"+type);
                // Event type 1 is treated as success and closes the screen with RESULT_OK. Types 2
                // and 3 only show a toast and leave the screen open, and any other value is
                // ignored.
                switch (type){
                    case 1:
                        ToastUtils.show(CashTopUpActivity.this,"支付宝支付成功");
                        setResult(RESULT_OK);
                        CashTopUpActivity.this.finish();
                        break;
                    case 2:
                        ToastUtils.show(CashTopUpActivity.this,"支付宝支付结果确认中");
                        break;
                    case 3:
                        ToastUtils.show(CashTopUpActivity.this,"支付宝支付失败");
                        break;
                }
            }
        });
    }

    IOkHttpResponse httpResponse  = new IOkHttpResponse() {
        @Override
        public void onResponseSuccess(HttpResponseBody body) {
            hideProgressbar();
            LogMgr.d("******onResponseSuccess");
            if(body != null && !TextUtils.isEmpty(body.getObj().toString())){
                String objStr = body.getObj().toString();
                WalletBean wtBean = FastJsonUtils.fromJson(objStr,WalletBean.class);
                // Only a parsed bean updates the order fields; an empty reply leaves them as they
                // were.
                if(wtBean != null){
                    mOrderno = wtBean.orderno;
                    mMoney = wtBean.money;
                }
            }
        }

        @Override
        public void onResponseFailed() {
            hideProgressbar();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result skips everything, including the super call. A card recharge that ends
        // with RESULT_OK closes this screen with RESULT_OK too, passing the outcome up to its
        // caller.
        if(RESULT_CANCELED != resultCode){
            switch (requestCode) {
                case REQUEST_PAY_CARD:
                    if(RESULT_OK == resultCode){
                        setResult(RESULT_OK);
                        CashTopUpActivity.this.finish();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
