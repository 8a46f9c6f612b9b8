/*
 * Shows an item passed in through the Intent and creates an order for it on the server as soon as
 * the screen opens. setText copies name, type, id and price from the Intent extras into fields.
 * onCreate packs those fields, plus the user id from shared preferences, into a PersonOrderH5 and
 * posts it. The reply handler stores the returned ordid and fills the three text views. The pay
 * button then starts an Alipay payment for that order id and price, and hides itself on success.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.bean.PersonOrderH5;
import com.lannero.suiwoo.common.http.HttpResponseBody;
import com.lannero.suiwoo.common.http.IOkHttpResponse;
import com.lannero.suiwoo.common.http.OkHttpCallBack;
import com.lannero.suiwoo.common.http.OkHttpUtils;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;
import com.lannero.suiwoo.support.pay.alipay.AlipayPayment;

import org.json.JSONException;
import org.json.JSONObject;

public class HotelDetailsH5Activity extends BaseActivity implements
        View.OnClickListener {
    private ImageView mImageViewBack;
    private Button mButtonPay;//支付按钮
    private String mPrice;//价格
    /**
     * Starts as the type code from the Intent extra and is replaced by its display label once the
     * order reply arrives.
     */
    private String mType;
    private String mName;
    private String mId;
    /**
     * Order id returned by the server; it stays null until the order request succeeds, and pay()
     * returns without action while it is empty.
     */
    private String mOrderId;
    private TextView mViewHotelName;
    private TextView mViewHotelType;
    private TextView mViewHotelPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_details_h5);
        // initView must run first so the reply callback finds the text views bound. setText must
        // run before the order is built, because it fills mId, mName, mPrice and mType from the
        // Intent.
        initView();
        setText();
        long tour_id = SuiWooSharedPreference.getSharedPreference().getPrefLong("userId");
        PersonOrderH5 personOrderH5 = new PersonOrderH5();
        personOrderH5.setPro_id(mId);
        personOrderH5.setPro_des(mName);
        personOrderH5.setPrice(mPrice);
        personOrderH5.setPro_type(mType);
        personOrderH5.setTourister_id(tour_id);
        LogMgr.d("=============tour_id=============" + tour_id);
        //联网
        showProgressbar();
        // The order is created when the screen opens, before any tap on the pay button; the
        // callback below fills mOrderId.
        OkHttpUtils okHttpUtils = new OkHttpUtils();
        okHttpUtils.enqueueAsyPost("http://shop.travelapp.example/Tourist/Order/order_add.html", FastJsonUtils.toJson(personOrderH5), "order finish", new OkHttpCallBack(this, okHttpResponse));
    }

    /**
     * 下单结果回调，取得订单号并显示订单信息
     */
    IOkHttpResponse okHttpResponse = new IOkHttpResponse() {

        @Override
        public void onResponseSuccess(HttpResponseBody response) {
            LogMgr.d("******onResponseSuccess");
            String objStr = response.getObj().toString();
            LogMgr.d("============objStr===========" + objStr);
            String msg = response.getMsg();
            LogMgr.d("============msg===========" + msg);
            // If the body is not valid JSON or lacks ordid, the exception is printed and mOrderId
            // keeps its earlier value, null on a fresh screen, so a later pay tap returns early.
            try {
                JSONObject jsonObject = new JSONObject(objStr);
                mOrderId = jsonObject.getString("ordid");
                LogMgr.d("============orderId===========" + mOrderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Translates the type code into a label: for example type "6" shows 酒店, and any other
            // code is shown unchanged.
            if ("5".equals(mType)) {
                mType = "景点";
            } else if ("6".equals(mType)) {
                mType = "酒店";
            } else if ("7".equals(mType)) {
                mType = "名宿";
            }
            mViewHotelName.setText(mName);
            mViewHotelType.setText(mType);
            // The price gets the 元 suffix, e.g. "268" is shown as "268 元".
            mViewHotelPrice.setText(mPrice + " 元");
        }

        // A failed request leaves the views empty and mOrderId null, so the pay button then has no
        // effect.
        @Override
        public void onResponseFailed() {

        }
    };

    //为TextView设置内容
    private void setText() {//获取景点内容
        Intent intent = getIntent();

        mName = intent.getStringExtra("name");
        mType = intent.getStringExtra("type");
        mId = intent.getStringExtra("id");
        mPrice = intent.getStringExtra("price");
    }

    /**
     * 初始化视图
     */
    private void initView() {

        mImageViewBack = (ImageView) findViewById(R.id.per_back_hotel_details_back);
        mImageViewBack.setOnClickListener(this);
        mViewHotelName = (TextView) findViewById(R.id.hotel_name);
        mViewHotelType = (TextView) findViewById(R.id.hotel_type);
        mViewHotelPrice = (TextView) findViewById(R.id.hotel_price);

        mButtonPay = (Button) findViewById(R.id.btn_pay_hotel);
        mButtonPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.per_back_hotel_details_back: //返回按钮
                finish();
                break;
            case R.id.btn_pay_hotel:
                // A price of exactly "0" skips payment; any other string goes to pay(), which
                // parses it as a double.
                if (!"0".equals(mPrice)) {
                    pay();
                }
            default:
                break;
        }
    }

    private void pay() {
        AlipayPayment alipayPayment = new AlipayPayment();
        String orderId = mOrderId;
        String productName = "支付";
        String productDetail = "支付宝支付";
        // Without an order id from the order reply there is no order to pay against, so the tap is
        // ignored.
        if (TextUtils.isEmpty(orderId))
            return;
        Double price = Double.parseDouble(mPrice);
        LogMgr.d("===========price===========" + price);
        // The time argument is 30 minutes ahead: 30 × 60 × 1000 = 1,800,000 ms added to the
        // current time.
        alipayPayment.alipay(this, productName, productDetail, price, mOrderId, System.currentTimeMillis() + (30 * 60 * 1000), new IPayNotifyCallbk() {

            @Override
            public void onEvent(int type, Object obj) {
                LogMgr.d("PAY_TYPE_ALIPAY:type:" + type);
                // Type 1 hides the pay button, which blocks another payment from this screen.
                // Types 2 and 3 only show a toast and leave the button in place for another
                // attempt.
                switch (type) {
                    case 1:
                        ToastUtils.show(HotelDetailsH5Activity.this, "支付宝支付成功");
                        mButtonPay.setVisibility(View.GONE);
                        break;
                    case 2:
                        ToastUtils.show(HotelDetailsH5Activity.this, "支付宝支付结果确认中");
                        break;
                    case 3:
                        ToastUtils.show(HotelDetailsH5Activity.this, "支付宝支付失败");
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
