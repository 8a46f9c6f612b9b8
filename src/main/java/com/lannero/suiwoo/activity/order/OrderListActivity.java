/*
 * Hosts a WebView for order, shopping-detail and portal pages, and picks the page from the
 * "uriPath" intent extra. Most pages get the stored uid and token added as query parameters. The
 * page talks back through a JavaScript bridge named "AndroidWebView". Through it the page can open
 * other screens and finish this one, or hand over payment details that start an Alipay or wechat
 * payment. File inputs on the page open a system content picker, and the result comes back through
 * onActivityResult. mWebUrl records the entry page so that Back leaves the activity there instead
 * of stepping back through history.
 */
package com.lannero.suiwoo.activity.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.activity.ProfileActivity;
import com.lannero.suiwoo.activity.SchemeActivity;
import com.lannero.suiwoo.activity.scheme.SchemeProductListActivity;
import com.lannero.suiwoo.activity.travel.AttractionsListActivity;
import com.lannero.suiwoo.base.SuiWooBaseActivity;
import com.lannero.suiwoo.bean.discover.ProductListBean;
import com.lannero.suiwoo.bean.line.ShopBean;
import com.lannero.suiwoo.common.util.FastJsonUtils;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.common.util.ToastUtils;
import com.lannero.suiwoo.common.util.WebViewUtils;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;
import com.lannero.suiwoo.support.pay.alipay.AlipayPayment;

import java.io.Serializable;
import java.util.List;

public class OrderListActivity extends SuiWooBaseActivity {
    private WebView mWebView;
    /**
     * Request code for the image picker. onActivityResult matches on it.
     */
    private int FILECHOOSER_RESULTCODE = 2;
    /**
     * The page's pending upload callback. It is kept until onActivityResult answers it, then
     * cleared so each request gets exactly one answer.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * URL that onBackPressed treats as the starting page.
     */
    private String mWebUrl;
    // 标题栏
    private LinearLayout mLinearLayout;
    private TextView mTextView;
    /**
     * Set together with mNeed_pay by showInfoFromJsssTwo from the page's JSON, and read later by
     * pay().
     */
    private String mLog_id;
    private String mNeed_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView. Android rejects window features
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_order_list);
        initWebView();

    }

    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wb_store_order);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_title_order_web);
        mTextView=(TextView)findViewById(R.id.text_name_web);
        String token = sp.getPrefString("token");
        // A long concatenated with "" always gives at least one digit, so uid is never empty. The
        // check below therefore depends only on the token. Without a token, no page, chrome client
        // or bridge is set up.
        String uid = sp.getPrefLong("userId") + "";
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {
            // -1 is the default when the extra is missing. Any negative value skips all loading. A
            // non-negative value with no branch, such as 4, loads nothing but still attaches the
            // chrome client and the bridge.
            int uriPath = getIntent().getIntExtra("uriPath",-1);
            LogMgr.d("=====uriPath======"+uriPath);
            if (uriPath>=0){
                if (2==uriPath){
                    // The overloads that take mLinearLayout are used where the title bar stays
                    // visible. The portal pages for 11 and 13 hide the bar and use the overload
                    // without it.
                    WebViewUtils.webLoadUrl(mLinearLayout,this, mWebView,"http://mshop.travelapp.example/Home/Myorder/index" + "?uid=" + uid + "&token=" + token+"&gotype= "+uriPath);
                    mWebUrl="http://mshop.travelapp.example/Home/Myorder/index" + "?uid=" + uid + "&token=" + token+"&gotype ="+uriPath;
                    LogMgr.d("=====mWebUrl====22222====");
                } else if (3==uriPath){
                    // Detail pages take their base URL from the "detailPath" extra. Here, with
                    // uriPath 3, gotype is sent as 5. For a base P, uid 42 and token abc, the URL
                    // becomes P?uid=42&gotype=5&token=abc.
                    String detailPath=getIntent().getStringExtra("detailPath");
                    getIntent().getStringExtra("youji");
                    LogMgr.d("=========detailPath========="+detailPath);

                    mTextView.setText(R.string.line_details_shopping);
                    WebViewUtils.webLoadUrl(mLinearLayout,this,mWebView,detailPath+"?uid=" + uid + "&gotype="+5+"&token=" + token);
                    mWebUrl=detailPath+"?uid=" + uid + "&gotype="+5+"&token=" + token;
                }else if (11==uriPath){
                    mLinearLayout.setVisibility(View.GONE);
                    WebViewUtils.webLoadUrl(this,mWebView,"http://portal.travelapp.example/swportal/external/auth/getAuthIndex");
                    mWebUrl="http://portal.travelapp.example/swportal/external/auth/getAuthIndex";
                }else if (13==uriPath){
                    mLinearLayout.setVisibility(View.GONE);
                    WebViewUtils.webLoadUrl(this,mWebView,"http://mngp.travelapp.example/p/money.html");
                    mWebUrl="http://mngp.travelapp.example/p/money.html";
                }else if (6==uriPath){
                    mTextView.setText(R.string.line_details_shopping);
                    String detailPath=getIntent().getStringExtra("detailPath");
                    // For 6, 7 and 8, gotype equals uriPath. For example, with uriPath 6 the URL
                    // is P?uid=42&gotype=6&token=abc.
                    WebViewUtils.webLoadUrl(mLinearLayout,this,mWebView,detailPath+"?uid=" + uid + "&gotype="+6+"&token=" + token);
                    mWebUrl=detailPath+"?uid=" + uid + "&gotype="+6+"&token=" + token;
                    LogMgr.d("=======mWebUrl==666===="+detailPath);
                }else if(12 == uriPath){
                    // Loads no page. It only evaluates showInfoFromJa in the WebView, the same
                    // script run after an Alipay success.
                    mWebView.loadUrl("javascript:showInfoFromJa('成功了')");
                }else if (8==uriPath){
                    mTextView.setText(R.string.line_details_shopping);
                    String detailPath=getIntent().getStringExtra("detailPath");
                    WebViewUtils.webLoadUrl(mLinearLayout,this,mWebView,detailPath+"?uid=" + uid + "&gotype="+8+"&token=" + token);
                    mWebUrl=detailPath+"?uid=" + uid + "&gotype="+8+"&token=" + token;
                    LogMgr.d("=======mWebUrl==88888===="+detailPath);
                }else if (7==uriPath){
                    mTextView.setText(R.string.line_details_shopping);
                    String detailPath=getIntent().getStringExtra("detailPath");
                    WebViewUtils.webLoadUrl(mLinearLayout,this,mWebView,detailPath+"?uid=" + uid + "&gotype="+uriPath+"&token=" + token);
                    mWebUrl=detailPath+"?uid=" + uid + "&gotype="+uriPath+"&token=" + token;
                    LogMgr.d("=======mWebUrl==77777===="+detailPath);
                }

                mWebView.setWebChromeClient(new WebChromeClient() {
                    // Keeps the page's callback and opens a chooser limited to openable images. A
                    // second request before a result arrives replaces the stored callback.
                    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                        mUploadMessage = uploadMsg;

                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "完成操作需要使用"),
                                FILECHOOSER_RESULTCODE);
                    }
                });
                // Under the name "AndroidWebView", the page can call only the JsInterface methods
                // marked @JavascriptInterface.
                mWebView.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent Intent) {
        // Results for other request codes are ignored.
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage) {
                return;
            }
            // A cancelled pick or missing data gives null. Null is still passed so the page's
            // callback completes with no file.
            Uri result = Intent == null || resultCode != RESULT_OK ? null : Intent.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }
    @Override
    public void onBackPressed() {
        // With history, Back leaves only when the current URL equals mWebUrl exactly, and
        // otherwise goes back one page. Without history it leaves at once.
        if (mWebView.canGoBack()){
            if (mWebView.getUrl().equals(mWebUrl)){
                super.onBackPressed();
            }else {
                mWebView.goBack();
            }
        }else {
            super.onBackPressed();
        }
    }

    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            LogMgr.d("=========name======" + name);
            String webViewMid = sp.getPrefString("WebViewMid");
            sp.getPrefString("schemeid");
            if ("2".equals(name)) {
                startActivity(new Intent(OrderListActivity.this, ProfileActivity.class));
                finish();
            }else if ("7".equals(name)){
                Intent intent = new Intent(OrderListActivity.this, AttractionsListActivity.class);
                intent.putExtra("mtId",webViewMid);
                startActivity(intent);
                finish();
            }else if ("5".equals(name)){
                finish();
            }else if ("6".equals(name)){
                // The list comes from the intent that started this activity and is forwarded
                // unchanged. It is null if that intent had no "productlist" extra.
                List<ProductListBean> productList = (List<ProductListBean>) getIntent().getSerializableExtra("productlist");

                Intent intent=new Intent(OrderListActivity.this,SchemeProductListActivity.class);
                intent.putExtra("productlist", (Serializable) productList);
                startActivity(intent);
                finish();
            }else if ("8".equals(name)){
               Intent intent=new Intent(OrderListActivity.this,SchemeActivity.class);
                startActivity(intent);
                finish();
            }
        }

        @JavascriptInterface
        public void showInfoFromJsssTwo(String shopBean) {
            LogMgr.d("===========shopBean==========" + shopBean);
            ShopBean bean = FastJsonUtils.fromJson(shopBean, ShopBean.class);
            String code = bean.getPaytype();
            mNeed_pay = bean.getNeed_pay();
            mLog_id = bean.getLog_id();
            if ("wechat".equals(code)) {
                wxPayBase(mLog_id);
            } else if ("alipay".equals(code)) {
                pay();
            }
        }

        @JavascriptInterface
        public void ret(String ret) {

            startActivity(new Intent(OrderListActivity.this, ProfileActivity.class));
        }


    }

    private void pay() {
        // need_pay must be numeric text. For example, "12.50" becomes 12.5. Non-numeric text makes
        // parseDouble throw NumberFormatException, and null makes it throw NullPointerException.
        Double price = Double.parseDouble(mNeed_pay);
        AlipayPayment alipayPayment = new AlipayPayment();
        // Passes the log id as the order reference and the current time plus 1800000 ms, which is
        // 30 minutes ahead.
        alipayPayment.alipay(this, "支付", "支付宝支付", price, mLog_id, System.currentTimeMillis() + 1800000L, new IPayNotifyCallbk() {
            @Override
            public void onEvent(int type, Object param) {
                LogMgr.d("PAY_TYPE_ALIPAY:type:" + type);
                // 1 means success: it shows a toast and tells the page through showInfoFromJa. 3
                // means failure and 2 means the result is still being confirmed; both only show a
                // toast. Any other type is only logged.
                switch (type) {
                    case 1:
                        ToastUtils.show(OrderListActivity.this, "支付宝支付成功");
                        mWebView.loadUrl("javascript:showInfoFromJa('成功了')");
                        break;
                    case 3:
                        ToastUtils.show(OrderListActivity.this, "支付宝支付失败");
                        break;
                    case 2:
                        ToastUtils.show(OrderListActivity.this, "支付宝支付结果确认中");
                        break;
                }
            }
        });
    }

}
