/*
 * Stand-in for Alipay's PayTask from com.alipay.sdk:alipaysdk-android:15.8.40, which can't run
 * here: without the Alipay app its pay() asks Alipay's gateway over the network for the web
 * cashier, starts that cashier activity and then blocks in Object.wait() until the activity
 * reports back, which never happens in this host. This stand-in replaces that artifact's class.
 * There is no cashier to pay in, so every payment ends as cancelled by the user (resultStatus
 * 6001), in the SDK's result format. Only a test's own call to answerNextPay gives the next
 * payment another status, so that the app's handling of each result can be checked.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    private static String nextStatus = "6001";

    /** For tests only: the status that the next payment ends with; later ones are cancelled again. */
    public static synchronized void answerNextPay(String resultStatus) {
        nextStatus = resultStatus;
    }

    /** Returns the outcome as the SDK does: resultStatus={..};memo={..};result={..}. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Unlike the SDK's pay, this returns at once without waiting on any cashier, so it works
        // on any thread, and orderInfo and isShowPayLoading are ignored.
        synchronized (PayTask.class) {
            String status = nextStatus;
            nextStatus = "6001";
            return "resultStatus={" + status + "};memo={};result={}";
        }
    }
}
