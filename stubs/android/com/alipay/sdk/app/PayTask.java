/*
 * Stand-in for Alipay's PayTask from com.alipay.sdk:alipaysdk-android:15.8.40, which can't run
 * here: without the Alipay app its pay() asks Alipay's gateway over the network for the web
 * cashier, starts that cashier activity and then blocks in Object.wait() until the activity
 * reports back, which never happens in this host. This stand-in replaces that artifact's class.
 * There is no cashier to pay in, so every payment ends as cancelled by the user (resultStatus
 * 6001), in the SDK's result format. A payment never succeeds.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Returns the outcome as the SDK does: resultStatus={..};memo={..};result={..}. */
    public synchronized String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }
}
