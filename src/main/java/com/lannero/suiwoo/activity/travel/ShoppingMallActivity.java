/*
 * Hosts the web shop's home page in a WebView and links it to native features: image picking for
 * uploads, dialing, the profile screen, and WeChat or Alipay payment. initWebView loads the page
 * only when a token is stored. It installs a WebChromeClient whose openFileChooser keeps the
 * page's callback and opens an image picker, and it registers JsInterface as AndroidWebView. The
 * picker result returns in onActivityResult, which resolves it to a Uri and hands it to the kept
 * callback. As in the cart, showInfoFromJsssTwo fills mLog_id and mNeed_pay before pay() reads
 * them.
 */
package com.lannero.suiwoo.activity.travel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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
 * 商城页面，用 WebView 加载 H5 商城
 */
public class ShoppingMallActivity extends SuiWooBaseActivity {

    private WebView mWebView;
    private String mWebUrl;
    private LinearLayout mLinearLayout;

    /**
     * Request code for the image picker; onActivityResult ignores every other code.
     */
    private int FILECHOOSER_RESULTCODE = 2;
    /**
     * Page callback waiting for a picked file; openFileChooser sets it and it is cleared after one
     * delivery.
     */
    private ValueCallback<Uri> mUploadMessage;

    private String mNeed_pay;
    private String mLog_id;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_shopping_mall);
        initWebView();

    }

    /**
     * 初始化web页面数据
     */
    private void initWebView() {
        mWebView = (WebView) findViewById(R.id.wv_shopping_mall);
        mLinearLayout = (LinearLayout) findViewById(R.id.linear_title_web);

        String token = sp.getPrefString("token");
        // uid is a long turned into text, so it is never empty and the token alone decides whether
        // the page loads.
        String uid = sp.getPrefLong("userId") + "";

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(uid)) {


            mWebView.setWebChromeClient(new WebChromeClient() {

                // Keeps uploadMsg so onActivityResult can answer it, then asks the system chooser
                // for any openable image.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    //打开系统自带的文件选择器，结果在 onActivityResult 中回传给页面
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                    System.out.println("1");
                }

            });

            int uriPath = getIntent().getIntExtra("uriPath", -1);
            LogMgr.d("=====uriPath======" + uriPath);

            if ("12".equals(uriPath)) {

                mWebView.loadUrl("javascript:showInfoFromJa('" + "成功了" + "')");
                LogMgr.d("=======-UI篇====55555==" + "成功了");

            } else {

                // gotype is fixed at 1 here, and mWebUrl equals the loaded URL, so pressing back
                // on the home page leaves the activity.
                WebViewUtils.webLoadUrl(mLinearLayout, this, mWebView, "http://shop.tourapp.example/Home/Index/index?uid=" + uid + "&token=" + token + "&gotype=1");
                mWebUrl = "http://shop.tourapp.example/Home/Index/index?uid=" + uid + "&token=" + token + "&gotype=1";
                // 日志中隐去 token
                LogMgr.d("=======url======" + mWebUrl.replace(token, "***"));
            }

            mWebView.addJavascriptInterface(new JsInterface(ShoppingMallActivity.this), "AndroidWebView");

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            // With no pending callback the result is dropped.
            if (null == mUploadMessage)
                return;
            // A cancelled pick or missing data gives null, which is still passed to the callback
            // so the page gets an answer.
            Uri result = intent == null || resultCode != RESULT_OK ? null
                    : intent.getData();
            if (result != null) {
                String filePath;
                // A content URI is turned into a file path by reading the DATA column of the first
                // row; any other scheme uses the URI's own path.
                if ("content".equals(result.getScheme())) {
                    Cursor cursor = this.getContentResolver().query(result, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                    cursor.moveToFirst();
                    filePath = cursor.getString(0);
                    cursor.close();
                    System.out.println(filePath);
                } else {
                    System.out.println((String) null);
                    filePath = result.getPath();
                }
                // Parsing a bare path gives a Uri with no scheme; /sdcard/a.jpg stays that same
                // path.
                Uri myUri = Uri.parse(filePath);
                System.out.println(myUri);
                mUploadMessage.onReceiveValue(myUri);

            } else {
                mUploadMessage.onReceiveValue(result);
            }
            // Clearing the callback means each chooser request is answered once; a later result
            // with no new request returns early.
            mUploadMessage = null;
        }
    }

    @Override
    public void onBackPressed() {

        if (mWebView.canGoBack()) {

            // Back closes the activity only on the home page; on any other page with history it
            // goes back one step.
            if (mWebView.getUrl().equals(mWebUrl)) {//获取当前页面的url
                super.onBackPressed();
            } else {
                mWebView.goBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面与activity进行js交互的接口
     */
    private class JsInterface {
        private Context mContext;

        public JsInterface(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void showInfoFromJs(String name) {
            // The name argument is ignored; this method and showInfoFromJsIndex both open
            // ProfileActivity and finish this screen.
            startActivity(new Intent(ShoppingMallActivity.this, ProfileActivity.class));
            finish();
        }

        @JavascriptInterface
        public void showInfoFromJsIndex(String name) {
            startActivity(new Intent(ShoppingMallActivity.this, ProfileActivity.class));
            finish();
        }


        /**
         * 拨打页面传来的电话
         */
        @JavascriptInterface
        public void showInfoFromPhone(String phone) {
            LogMgr.d("========phone====222==" + phone);

            // An empty or null phone only shows a toast; otherwise ACTION_DIAL opens the dialer
            // with the number filled in and does not place the call itself.
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(ShoppingMallActivity.this, "电话不能为空");
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                startActivity(intent);
            }

        }

        /**
         * 支付宝微信
         */
        @JavascriptInterface
        public void showInfoFromJsssTwo(String shopBean) {
            LogMgr.d("===========shopBean==========" + shopBean);

            // Same flow as the cart: log_id and need_pay are kept for pay(), paytype chooses
            // wechat or alipay, and any other value does nothing.
            ShopBean shop = FastJsonUtils.fromJson(shopBean, ShopBean.class);
            mLog_id = shop.getLog_id();
            String code = shop.getPaytype();
            mNeed_pay = shop.getNeed_pay();
            LogMgr.d("=====mLog_id=====" + mLog_id);
            LogMgr.d("=====code=====" + code);
            LogMgr.d("=====mNeed_pay=====" + mNeed_pay);
            if ("wechat".equals(code)) {
                wxPayBase(mLog_id);

            } else if ("alipay".equals(code)) {

                /**
                 * 这里是支付宝支付
                 */
                pay();
            }


        }
    }

    /**
     * 支付宝支付
     */
    private void pay() {
        // A value such as "99.9" gives 99.9; a null or non-numeric need_pay makes parseDouble
        // throw.
        Double price = Double.parseDouble(mNeed_pay);
        AlipayPayment alipayPayment = new AlipayPayment();
        // The timestamp argument is now plus 1,800,000 ms, which is thirty minutes ahead.
        alipayPayment.alipay(this, "支付", "支付宝支付", price, mLog_id, System.currentTimeMillis() + 30 * 60 * 1000
                , new IPayNotifyCallbk() {

                    @Override
                    public void onEvent(int type, Object param) {
                        LogMgr.d("PAY_TYPE_ALIPAY:type:" + type);
                        // Type 1 shows success and tells the page through showInfoFromJa; type 2
                        // (pending) and type 3 (failure) only show a toast.
                        switch (type) {
                            case 1:
                                ToastUtils.show(ShoppingMallActivity.this, "支付宝支付成功");
                                mWebView.loadUrl("javascript:showInfoFromJa('" + "成功了" + "')");
                                break;
                            case 3:
                                ToastUtils.show(ShoppingMallActivity.this, "支付宝支付失败");
                                break;
                            case 2:
                                ToastUtils.show(ShoppingMallActivity.this, "支付宝支付结果确认中");
                                break;
                            default:
                                break;
                        }

                    }
                });

    }


}
