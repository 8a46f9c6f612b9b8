/*
 * Stand-in for AMap search's Inputtips (com.amap.api:search 7.9.0), which asks AMap's server for
 * place names as the user types; that server can't be had. This one suggests the names of the
 * stand-in's short list of places (com.amap.api.services.core.Places) that hold the keyword,
 * answering on the main thread with the SDK's success code 1000.
 */
package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public final class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<Tip>();
        // The query's city is ignored and a tip holds only a name; the SDK's server takes the city
        // into account and its tips also carry a point and an address.
        for (PoiItem place : Places.find(query.keyword)) {
            tips.add(new Tip(place.getTitle()));
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onGetInputtips(tips, 1000);
            }
        });
    }

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }
}
