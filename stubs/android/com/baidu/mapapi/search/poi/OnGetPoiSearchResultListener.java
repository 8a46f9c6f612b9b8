/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' place
 * search, over a short list of places. Only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);
}
