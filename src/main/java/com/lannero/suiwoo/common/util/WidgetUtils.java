/*
 * Layout helpers: screen size, a picture's aspect ratio read from its url, the status bar height
 * from MyUtil, and sizing a ListView tall enough to show every row.
 */
package com.lannero.suiwoo.common.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.lannero.suiwoo.activity.utils.MyUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WidgetUtils {

    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * Width over height of a picture whose url carries its size as WIDTHxHEIGHT, as in
     * "cate_750x400.jpg"; 0 when the url gives none.
     */
    public static double getPicWidthHeight(String url) {
        // The first WIDTHxHEIGHT pair in the url wins, so "a_2x3/b_750x400.jpg" yields 2/3.
        Matcher m = url == null ? null : Pattern.compile("(\\d+)[xX](\\d+)").matcher(url);
        // A zero height gives 0 instead of a division by zero; digit runs too long for an int make
        // parseInt throw.
        if (m != null && m.find() && Integer.parseInt(m.group(2)) > 0) {
            // Example: "750x400" gives 750/400 = 1.875.
            return Double.parseDouble(m.group(1)) / Double.parseDouble(m.group(2));
        }
        return 0;
    }

    public static int getStatusBarHeight(Context context) {
        return MyUtil.getBarHeight(context);
    }

    /**
     * Sizes a list inside a scroll view to the sum of its rows, so it shows every row.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh, with no view to recycle.
            View item = adapter.getView(i, null, listView);
            // measure(0, 0) means UNSPECIFIED both ways, so each row reports its natural height.
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit between rows, so n rows add n-1 of them: 3 rows of 100px with 2px dividers
        // give 304px, and Math.max keeps an empty list at 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
