/*
 * Base Handler for HTTP results that reacts only to messages whose arg1 is -1, showing the
 * net_failed toast through the application context; subclasses override handleMessage for the
 * other results.
 */
package com.lannero.suiwoo.common.http;

import android.os.Handler;
import android.os.Message;

import com.lannero.suiwoo.R;
import com.lannero.suiwoo.SuiWooApplication;
import com.lannero.suiwoo.common.util.ToastUtils;

/**
 * OKHttp结果处理<br>
 * 可自行继承
 */
public abstract class HttpResponseHandler extends Handler {

    @Override
    public void handleMessage(Message msg) {
        if (msg != null) {
            if (-1 == msg.arg1) {
                ToastUtils.show(
                        SuiWooApplication.getInstance(),
                        SuiWooApplication.getInstance().getResources()
                                .getString(R.string.net_failed));
            }
        }
    }

}
