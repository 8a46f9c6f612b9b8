/*
 * Stand-in for AMap search's PoiSearch (com.amap.api:search 7.9.0), which asks AMap's server for
 * places; that server can't be had. This one looks in the stand-in's short list of places
 * (com.amap.api.services.core.Places) for names holding the keyword, up to the page size, and
 * answers on the main thread with the SDK's success code 1000.
 */
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.List;

public class PoiSearch {
    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        // The query's type and city are ignored and only the first page exists, whereas the SDK's
        // server filters by both and can return later pages.
        List<PoiItem> found = Places.find(query.keyword);
        final PoiResult result = new PoiResult(query, found.subList(0, Math.min(query.pageSize, found.size())));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onPoiSearched(result, 1000);
            }
        });
    }

    public static class Query {
        final String keyword;
        final String type;
        final String city;
        int pageSize = 20;

        public Query(String keyword, String type, String city) {
            this.keyword = keyword;
            this.type = type;
            this.city = city;
        }

        public void setPageSize(int size) {
            pageSize = size;
        }
    }

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }
}
