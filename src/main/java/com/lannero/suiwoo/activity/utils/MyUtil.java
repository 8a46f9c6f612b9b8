/*
 * Static helpers for time and screen values: the whole-day gap from now to a Unix-seconds
 * timestamp, dp-to-pixel conversion, status bar height lookup, and a relative "ago" label for a
 * millisecond timestamp.
 */
package com.lannero.suiwoo.activity.utils;

import android.content.Context;

import com.lannero.suiwoo.common.util.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 说明：用于处理时间戳的转换
 */
public class MyUtil {

    public static long ComputingTime(long theTime) {

        long shijianc = 0;

        // Seconds are scaled to milliseconds. Both times pass through the same second-precision
        // format, so milliseconds are dropped before subtracting.
        String long2 = DateUtils.transformLongToStr(Long.parseLong(theTime + "") * 1000, "yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();//获取当前时间

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date11 = formatter.format(currentTime);

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1;
        try {
            date1 = df.parse(date11);
            Date date2 = df.parse(long2);
            long diff = date2.getTime() - date1.getTime();
            // Integer division truncates toward zero. A time 36 hours ahead gives 1, and one 36
            // hours past gives -1. A parse failure returns 0.
            long day = diff / (24 * 60 * 60 * 1000);
            shijianc = day;

        } catch (ParseException e) {

            e.printStackTrace();
        }

        return shijianc;
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue
     * @return
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // gives 4.5 + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

    public static int getBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        // Returns 0 when the platform has no such dimension.
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static String getDay(long time) {
        String hour = null;
        long diff = System.currentTimeMillis() - time;

        // The tiers are under an hour in minutes, under a day in hours, and under 365 days in
        // days. A future time gives a negative diff and lands in the minutes tier.
        if (diff < 1000L * 60L * 60) {
            hour = diff / 60L / 1000L + "分钟前";
        } else if (diff < 1000L * 60L * 60 * 24) {
            hour = diff / 60L / 60L / 1000L + "小时前";
        } else if (diff < 1000L * 60L * 60 * 24 * 365) {
            hour = diff / 24L / 60L / 60L / 1000L + "天前";

        } else {
            hour = "1年前";
        }

        return hour;
    }


}
