package com.lannero.suiwoo.common.util;

import android.content.Context;

public class SystemUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
