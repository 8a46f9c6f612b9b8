/*
 * onCreate wires three things: the list of places, the search button, and a PoiSearch whose
 * answers arrive later in poiListener. Each answer is turned into android.location.Address objects
 * while the map's overlays are cleared and redrawn, and those objects replace the list's items. A
 * tap then copies the chosen Address into the result extras.
 */
package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.location.Address;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.BaiduMapAdatper;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Picks a place on the map: a search marks the places of that name on the map and lists them; a
 * tap returns one (result 3: city, locality, province, address, latitude, longitude).
 */
public class BaiduMapActivity extends BaseActivity {
    private MapView mapView;
    private EditText etSearch;
    private BaiduMapAdatper adapter;
    private PoiSearch poiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        mapView = (MapView) findViewById(R.id.bmapView);
        etSearch = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.lv_address);
        // Starts empty; only a successful search fills it.
        adapter = new BaiduMapAdatper(this, new ArrayList<Address>(), R.layout.adapter_baidumap_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The extras map to the fields set in onGetPoiResult: city is poi.city, locality
                // is poi.area, province is poi.province, address is the place's name (poi.name),
                // and latitude and longitude are doubles.
                Address address = adapter.getItem(position);
                // The result code is 3, not RESULT_OK, so callers must test for 3.
                setResult(3, new Intent().putExtra("city", address.getLocality())
                        .putExtra("locality", address.getSubLocality())
                        .putExtra("province", address.getAdminArea())
                        .putExtra("address", address.getFeatureName())
                        .putExtra("latitude", address.getLatitude())
                        .putExtra("longitude", address.getLongitude()));
                finish();
            }
        });
        findViewById(R.id.iv_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        poiSearch = PoiSearch.newInstance();
        // poiListener is a field initializer, so it is already set when onCreate runs even though
        // it is declared below.
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Searches by the trimmed text with the city set to 全国. The call returns at once, and the
     * places come back in poiListener.
     */
    private void search() {
        // 全国范围内搜索地点
        poiSearch.searchInCity(new PoiCitySearchOption().city("全国").keyword(etSearch.getText().toString().trim()));
    }

    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Any error, including no match, shows the toast and keeps the previous list and
            // overlays.
            if (result.error != SearchResult.ERRORNO.NO_ERROR) {
                ToastUtils.show(BaiduMapActivity.this, "抱歉，未找到结果");
                return;
            }
            List<Address> list = new ArrayList<Address>();
            // Clears the overlays of the previous search so the map shows only this one's.
            mapView.getMap().clear();
            for (PoiInfo poi : result.getAllPoi()) {
                Address address = new Address(Locale.CHINA);
                address.setFeatureName(poi.name);
                // Address line index 0 holds the street address, which the tap handler does not
                // return.
                address.setAddressLine(0, poi.address);
                address.setAdminArea(poi.province);
                address.setLocality(poi.city);
                address.setSubLocality(poi.area);
                address.setLatitude(poi.location.latitude);
                address.setLongitude(poi.location.longitude);
                list.add(address);
                mapView.getMap().addOverlay(new TextOptions().text(poi.name));
            }
            // The list's order matches getAllPoi, so a tapped position picks the same place that
            // built it.
            adapter.relaceAllItems(list);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }
    };
}
