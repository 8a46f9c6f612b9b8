/*
 * Part of the stand-in for AMap search (com.amap.api:search), whose searches need AMap's server
 * (see PoiSearch): the short list of places that the stand-in's searches look in, at the same
 * points as the replacement server's city positions (seed "city_positions").
 */
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.List;

public final class Places {
    private static final Object[][] PLACES = {
            {"北京", 39.9042, 116.4074, "北京市"},
            {"故宫", 39.916345, 116.397155, "北京市东城区景山前街4号"},
            {"天安门", 39.90872, 116.397499, "北京市东城区长安街"},
            {"上海", 31.230416, 121.473701, "上海市"},
            {"外滩", 31.240018, 121.490317, "上海市黄浦区中山东一路"},
            {"成都", 30.572815, 104.066803, "四川省成都市"},
            {"丽江", 26.872108, 100.22962, "云南省丽江市"},
    };

    private Places() {
    }

    /** The places whose name holds the keyword, in list order. */
    public static List<PoiItem> find(String keyword) {
        List<PoiItem> found = new ArrayList<PoiItem>();
        for (int i = 0; i < PLACES.length; i++) {
            String name = (String) PLACES[i][0];
            if (keyword != null && !keyword.trim().isEmpty() && name.contains(keyword.trim())) {
                found.add(new PoiItem(String.valueOf(i + 1), new LatLonPoint((Double) PLACES[i][1],
                        (Double) PLACES[i][2]), name, (String) PLACES[i][3]));
            }
        }
        return found;
    }
}
