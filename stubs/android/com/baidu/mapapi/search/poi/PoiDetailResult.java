/*
 * Stands in for the Baidu map SDK (com.baidu.mapapi), which is not served: the older screens' place
 * search, over a short list of places. Only the members the app calls.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** A place's details; the stand-in never answers with one. */
public class PoiDetailResult extends SearchResult {
}
