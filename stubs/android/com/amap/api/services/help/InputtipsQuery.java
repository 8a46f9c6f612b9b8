/*
 * Stand-in for AMap search's InputtipsQuery (com.amap.api:search), whose searches need AMap's
 * server (see com.amap.api.services.poisearch.PoiSearch): the typed keyword and a city.
 */
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }
}
