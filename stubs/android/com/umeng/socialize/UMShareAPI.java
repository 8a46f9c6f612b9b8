/*
 * Stand-in for Umeng socialize (share and third-party sign-in), which is not served. A sign-in
 * goes through the platform's client app, and none is installed here, so every sign-in request
 * reports an error to its listener (on the main thread, as the SDK does). Nothing ever signs in.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        DeviceConfig.context = context.getApplicationContext();
        return INSTANCE;
    }

    /** Asks the platform's client for the user's profile; without a client it fails. */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                        new Throwable("没有安装" + platform + "客户端，无法授权"));
            }
        });
    }

    /** No client app is ever started, so there is no sign-in result to hand on. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
