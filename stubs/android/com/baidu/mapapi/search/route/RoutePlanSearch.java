/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;

/** Plans a walk between two named places; the answer comes on the main thread. */
public class RoutePlanSearch {
    private OnGetRoutePlanResultListener listener;

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Instead of the Baidu SDK's planned route, gives one line joining the city and place names;
     * an empty place gives RESULT_NOT_FOUND.
     */
    public boolean walkingSearch(WalkingRoutePlanOption option) {
        final WalkingRouteResult result = new WalkingRouteResult();
        if (TextUtils.isEmpty(option.from.place) || TextUtils.isEmpty(option.to.place)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.lines.add(new WalkingRouteLine(option.from.city + option.from.place, option.to.city + option.to.place));
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }
}
