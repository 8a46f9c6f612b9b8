/*
 * Shows the web shop's cart page in a WebView and lets page buttons open native screens or start a
 * payment. onCreate reads the backUpLevel extra. initView then builds the cart URL from the token
 * and user id fetched via sp, loads it, and registers JsInterface under the name AndroidWebView.
 * Page script calls showInfoFromJs to navigate or showInfoFromJsssTwo to pay. showInfoFromJsssTwo
 * stores the order id and amount in fields that pay() reads, so it must run before pay(). After an
 * Alipay success the activity calls showInfoFromJa in the page.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.line.ShopBean;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.common.util.WebViewUtils;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;
import com.lannero.suiwoo.support.pay.alipay.AlipayPayment;

/**
 * 这个Activity是购物车的Activity
 *
 */
public class MyShoppingCartActivity extends SuiWooBaseActivity {
    private WebView mWebView;
    /**
     * Value of the backUpLevel extra, appended as gotype to both URLs; when the extra is absent it
     * is null, and string concatenation puts the text null into the query.
     */
    private String mBackUpLevel;
    /**
     * Amount and order id from the latest payment request; pay() reads both, so they stay null
     * until showInfoFromJsssTwo has run.
     */
    private String mNeed_pay;
    private String mLog_id;
    /**
     * Shop index URL that onBackPressed compares with the current page; it is set only in the
     * branch that loads the cart, otherwise it stays null.
     */
    private String mWebUrl;
    private LinearLayout mLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_shopping_cart);

        mBackUpLevel = getIntent().getStringExtra("backUpLevel");
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mWebView = (WebView) findViewById(R.id.wb_shopping_cart);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_title_cart_web);

        // Nothing loads unless both values are non-empty; uid is a long turned into text, such as
        // "0", so it is never empty and the token is the real gate.
        String token = sp.getPrefString("token");
        String uid = sp.getPrefLong("userId") + "";

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            int uriPath = getIntent().getIntExtra("uriPath", -1);
            LogMgr.d("=====uriPath======" + uriPath);

            if ("12".equals(uriPath)) {
                mWebView.loadUrl("javascript:showInfoFromJa('" + "成功了" + "')");
            } else {
                WebViewUtils.webLoadUrl(mLinearLayout , this, mWebView, "http://shop.tourapp.example/Home/Mall/cart?uid=" + uid + "&token=" + token + "&gotype=" + mBackUpLevel);
                mWebUrl = "http://shop.tourapp.example/Home/Index/index?uid=" + uid + "&token=" + token + "&gotype=" + mBackUpLevel;

                // 日志中隐去 token
                LogMgr.d("=======url===cart===" + mWebUrl.replace(token, "***"));
            }
            // Exposes JsInterface to page script under the name AndroidWebView, so the page can
            // call for example AndroidWebView.showInfoFromJs("3").
            mWebView.addJavascriptInterface(new JsInterface(MyShoppingCartActivity.this), "AndroidWebView");

        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView history, except when the current page equals mWebUrl,
        // where it closes the activity; with no history it also closes.
        if (mWebView.canGoBack()) {
            if (mWebView.getUrl().equals(mWebUrl)) {
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }


    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        /**
         * name 为 "3" 时进入个人页，为 "4" 时进入景点列表
         *
         * @param name
         */
        @JavascriptInterface
        public void showInfoFromJs(String name) {
            LogMgr.d("=========name======" + name);

            // webViewMid is read for every call but used only for name "4", where it is passed on
            // as the mtId extra.
            String webViewMid =  sp.getPrefString("WebViewMid");
            LogMgr.d("=======mBackUpLevel=======" + mBackUpLevel);

            // Both branches finish this activity after starting the next one; any other name does
            // nothing.
            if ("3".equals(name)) {
                startActivity(new Intent(MyShoppingCartActivity.this, ProfileActivity.class));
                finish();
            } else if ("4".equals(name)) {
                Intent i = new Intent(MyShoppingCartActivity.this, AttractionsListActivity.class);
                i.putExtra("mtId", webViewMid);
                startActivity(i);
                finish();
            }
        }


        /***
         * 首页
         *
         */
        @JavascriptInterface
        public void showInfoFromJsIndex() {
            // Unlike showInfoFromJs, this does not call finish, so the cart stays in the back
            // stack under the profile screen.
            startActivity(new Intent(MyShoppingCartActivity.this, ProfileActivity.class));
        }

        /**
         * 微信支付宝
         */
        @JavascriptInterface
        public void showInfoFromJsssTwo(String shopBean) {
            LogMgr.d("===========shopBean==========" + shopBean);

            // shopBean is JSON parsed into ShopBean; paytype chooses the branch, and a value other
            // than wechat or alipay matches neither, so nothing happens.
            ShopBean shop = FastJsonUtils.fromJson(shopBean, ShopBean.class);
            mLog_id = shop.getLog_id();
            String code = shop.getPaytype();
            mNeed_pay = shop.getNeed_pay();

            if ("wechat".equals(code)) {
                wxPayBase(mLog_id);

            } else if ("alipay".equals(code)) {
                pay();
            }

        }

    }

    /**
     * 支付宝支付
     */
    private void pay() {
        // need_pay is parsed as a decimal amount, for example "12.50" gives 12.5; a null or
        // non-numeric value makes parseDouble throw.
        Double price = Double.parseDouble(mNeed_pay);
        AlipayPayment alipayPayment = new AlipayPayment();
        // The timestamp argument is now plus 30*60*1000 = 1,800,000 ms, which is thirty minutes
        // ahead.
        alipayPayment.alipay(this, "支付", "支付宝支付", price, mLog_id, System.currentTimeMillis() + 30 * 60 * 1000
                , new IPayNotifyCallbk() {

                    @Override
                    public void onEvent(int type, Object param) {
                        LogMgr.d("PAY_TYPE_ALIPAY:type:" + type);
                        // Only type 1 calls back into the page, through showInfoFromJa; types 2
                        // and 3 only show a toast, and other types are ignored.
                        switch (type) {
                            case 1:
                                ToastUtils.show(MyShoppingCartActivity.this, "支付宝支付成功");
                                mWebView.loadUrl("javascript:showInfoFromJa('" + "成功了" + "')");
                                break;
                            case 3:
                                ToastUtils.show(MyShoppingCartActivity.this, "支付宝支付失败");
                                break;
                            case 2:
                                ToastUtils.show(MyShoppingCartActivity.this, "支付宝支付结果确认中");
                                break;
                            default:
                                break;
                        }

                    }
                });
    }
}
