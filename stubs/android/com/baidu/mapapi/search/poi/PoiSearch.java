/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' place
 * search, over a short list of places. Only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Finds the places of its short list whose name holds the keyword (in any city); the answer comes
 * on the main thread, RESULT_NOT_FOUND when none does.
 */
public class PoiSearch {
    /** Name, province, city, district, address, latitude, longitude. */
    private static final Object[][] PLACES = {
            {"天安门", "北京", "北京", "东城区", "北京市东城区长安街", 39.90872, 116.397499},
            {"故宫", "北京", "北京", "东城区", "北京市东城区景山前街4号", 39.916345, 116.397155},
            {"外滩", "上海", "上海", "黄浦区", "上海市黄浦区中山东一路", 31.240018, 121.490317},
            {"宽窄巷子", "四川", "成都", "青羊区", "四川省成都市青羊区", 30.66345, 104.05379},
            {"丽江古城", "云南", "丽江", "古城区", "云南省丽江市古城区", 26.87665, 100.23457},
    };

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Matches only the fixed PLACES by name and ignores option.city, unlike the Baidu SDK, which
     * asks its server for places in that city; a null or empty keyword finds nothing.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        final PoiResult result = new PoiResult();
        for (Object[] place : PLACES) {
            if (option.keyword != null && !option.keyword.isEmpty() && ((String) place[0]).contains(option.keyword)) {
                PoiInfo info = new PoiInfo();
                info.name = (String) place[0];
                info.province = (String) place[1];
                info.city = (String) place[2];
                info.area = (String) place[3];
                info.address = (String) place[4];
                info.location = new LatLng((Double) place[5], (Double) place[6]);
                result.pois.add(info);
            }
        }
        if (result.pois.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetPoiResult(result);
            }
        });
        return true;
    }
}
