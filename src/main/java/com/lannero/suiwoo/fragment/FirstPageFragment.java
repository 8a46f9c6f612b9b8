/*
 * Hosts a JavaScript-enabled WebView page and lets that page call back into Android through a
 * bridge object. A hotel pick from the page either opens the hotel detail screen or, when the
 * stored login flag is false, the login screen. A phone request from the page shows a dialog on
 * the UI thread, and that dialog's click listener either dismisses it or places the call. The
 * dialog is kept in a fragment field so the listener can reach the instance that is currently
 * shown.
 */
package com.lannero.suiwoo.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooSharedPreference;
import com.lannero.suiwoo.activity.HotelDetailsH5Activity;
import com.lannero.suiwoo.activity.profile.LoginActivity;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.widget.CustomDialog;

public class FirstPageFragment extends Fragment {
    private WebView mWebView;
    /**
     * Written by callPhone and read by DialogOnClickListener, so it always refers to the most
     * recently built dialog.
     */
    private CustomDialog customDialog;

    @Nullable@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = inflater.inflate(R.layout.webview_bussiness, container, false);
        mWebView = (WebView)ret.findViewById(R.id.webView);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl("http://203.0.113.10:8001/");
        // The page sees this bridge as the global object AndroidWebView; it captures the Activity
        // the fragment is attached to when the view is created.
        mWebView.addJavascriptInterface(new JsInterface(getActivity()), "AndroidWebView");
        return ret;
    }

/**
 * webview调用页面中的JS方法
 * @param view
 */
    public void sendInfoToJs(View view) {
        // Runs a function defined by the loaded page through a javascript: URL, so onCreateView
        // must already have set mWebView.
        mWebView.loadUrl("javascript:showInfoFromJava('我是Android')");// 调用javascript的WebView页面中所写方法,传递参数：我是Android
    }

    private class JsInterface{
        private Context mContext;

        public JsInterface(Context context){
            this.mContext = context;
        }

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public void showInfoFromJs(String name ,String type ,String id ,String price){
            LogMgr.d("=========name======"+name+"==price=="+price+"====type====="+type+" =====id======"+id);
            // A missing "isLogin" key reads as false, so a user who was never recorded as logged
            // in is sent to LoginActivity.
            boolean isImLogin = SuiWooSharedPreference.getSharedPreference().getPrefBoolean("isLogin", false);
            if(isImLogin){
                Intent intent = new Intent(getActivity(),HotelDetailsH5Activity.class);
                intent.putExtra("name",name);
                intent.putExtra("price",price);
                intent.putExtra("type",type);
                intent.putExtra("id",id);
                // The detail screen is started through the captured context, while the login
                // branch below uses the fragment's own startActivity.
                mContext.startActivity(intent);
            }else {
                startActivity(new Intent(getActivity(), LoginActivity.class));
            }
        }
        @JavascriptInterface
        public void callPhone(final String phone) {
            LogMgr.d("==========我是==========="+phone);
            // A null or empty number is ignored, and no dialog appears.
            if(!TextUtils.isEmpty(phone)){
                // The page calls in on the WebView's bridge thread; a dialog needs the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each request replaces the stored dialog, and the listener carries this
                        // request's number.
                        customDialog = new CustomDialog(getActivity(), R.mipmap.call_phone,
                                phone, "取消", "拨打", new DialogOnClickListener(phone));
                        customDialog.show();
                    }
                });
            }
        }
    }

    /**
     * Routes clicks from CustomDialog by button view id, holding the phone number the dialog was
     * built for.
     */
    class DialogOnClickListener implements View.OnClickListener {
        private String content;
        public DialogOnClickListener(String content) {
            this.content = content;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.positiveButton:
                    // Dismisses only a dialog that exists and is still showing, so repeated clicks
                    // are harmless.
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                    break;
                case R.id.negativeButton:
                    // The number goes into a tel: URI unchanged; for example, content "123" gives
                    // "tel:123".
                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + content));
                    // If CALL_PHONE has not been granted, the click does nothing and no permission
                    // request is made.
                    if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                    break;
            }
        }
    }
}
