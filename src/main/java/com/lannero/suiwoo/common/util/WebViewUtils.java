/*
 * Sets a WebView up for script-driven pages and loads a url; the overload that takes a title row
 * shows the row first and then runs the same setup.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

/**
 * Loads the shop and order pages in the screen's web view.
 */
public class WebViewUtils {

    /**
     * Shows the page's title row, then loads the url.
     */
    public static void webLoadUrl(LinearLayout titleLayout, Context context, WebView webView, String url) {
        titleLayout.setVisibility(View.VISIBLE);
        webLoadUrl(context, webView, url);
    }

    /**
     * Pages run JavaScript and open their links in the same view.
     */
    public static void webLoadUrl(Context context, WebView webView, String url) {
        // Settings are applied on every call, so calling again on the same view only sets the same
        // values once more.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets the pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
