/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' map
 * view, its overlays and the route search, as a plain renderer and device. Only the members the app
 * calls.
 */
package com.baidu.mapapi.search.core;

public class SearchResult {
    /**
     * Holds only three of the Baidu SDK's error codes.
     */
    public enum ERRORNO { NO_ERROR, RESULT_NOT_FOUND, AMBIGUOUS_ROURE_ADDR }

    public ERRORNO error = ERRORNO.NO_ERROR;
}
