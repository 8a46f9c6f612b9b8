/*
 * Builds a quoted key=value order string for the Alipay SDK, pays through PayTask off the main
 * thread, parses resultStatus out of the SDK's reply and reports a numeric outcome through
 * IPayNotifyCallbk on the main thread.
 */
package com.lannero.suiwoo.support.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.lannero.suiwoo.UrlConfig;
import com.lannero.suiwoo.common.util.LogMgr;
import com.lannero.suiwoo.support.pay.IPayNotifyCallbk;

import java.util.Locale;

/**
 * 支付宝支付
 */
public class AlipayPayment {

    /**
     * Builds the order, runs PayTask on a worker thread (it blocks until the payment ends) and
     * reports on the UI thread: resultStatus 9000 → 1 paid, 8000 → 2 being confirmed, else 3.
     */
    public void alipay(final Activity activity, String subject, String body, Double price, String orderNo,
                       long expireAtMillis, final IPayNotifyCallbk cb) {
        final String orderInfo = getOrderInfo(subject, body, price, orderNo, expireAtMillis);
        // Bound to the main looper, so the callback reaches the UI thread whichever thread called
        // alipay.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The second argument true asks PayTask to show its loading view while it pays.
                final String result = new PayTask(activity).pay(orderInfo, true);
                LogMgr.d("alipay result==" + result);
                // A reply with no resultStatus gives "", which reports as failure, type 3.
                final String status = getResultStatus(result);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("9000".equals(status)) {
                            cb.onEvent(1, result);
                        } else if ("8000".equals(status)) {
                            cb.onEvent(2, result);
                        } else {
                            cb.onEvent(3, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 订单信息；it_b_pay 为距过期时间的分钟数（至少 1 分钟）
     */
    private String getOrderInfo(String subject, String body, Double price, String orderNo, long expireAtMillis) {
        // Whole minutes left until expiry, rounded down: 150000 ms ahead gives 2, and a past
        // expiry or one under a minute away still gives 1.
        long minutes = Math.max(1, (expireAtMillis - System.currentTimeMillis()) / 60000);
        // Values are wrapped in double quotes with no escaping, so the text fields must hold no
        // quote marks; Locale.US keeps the decimal point in total_fee, so 12.5 gives "12.50".
        return "out_trade_no=\"" + orderNo + "\""
                + "&subject=\"" + subject + "\""
                + "&body=\"" + body + "\""
                + "&total_fee=\"" + String.format(Locale.US, "%.2f", price) + "\""
                + "&notify_url=\"" + UrlConfig.ALIPAY_CALLBACK_PATH + "\""
                + "&service=\"mobile.securitypay.pay\""
                + "&payment_type=\"1\""
                + "&_input_charset=\"utf-8\""
                + "&it_b_pay=\"" + minutes + "m\"";
    }

    /**
     * 从 resultStatus={..};memo={..};result={..} 中取出 resultStatus
     */
    private static String getResultStatus(String result) {
        // Trace: "resultStatus={9000};memo={};result={...}" splits into three parts, and the first
        // one yields "9000".
        for (String part : result.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                // Drops the prefix and the closing brace and keeps only what lies between them.
                return part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
        // Reached when no part has the resultStatus form.
        return "";
    }
}
