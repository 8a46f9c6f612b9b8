/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' place
 * search, over a short list of places. Only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city;
    String keyword;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
