/*
 * Stand-in for Umeng socialize (share and third-party sign-in), which is not served: the
 * application context, taken when the class is first used and renewed by UMShareAPI.get().
 */
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context = ContextUtil.getContext();
}
