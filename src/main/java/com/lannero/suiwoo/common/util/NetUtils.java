/*
 * Reports connectivity through the application-wide context, so callers need no Context of their
 * own.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannero.suiwoo.SuiWooApplication;

public class NetUtils {

    /**
     * True when the active network is connected.
     */
    public static boolean checkNetWork() {
        ConnectivityManager cm = (ConnectivityManager) SuiWooApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
