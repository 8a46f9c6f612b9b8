package com.lannero.suiwoo.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.TextOptions;
import com.lannero.suiwoo.BaseActivity;
import com.lannero.suiwoo.R;
import com.lannero.suiwoo.adapter.BaiduMapAdatper;
import com.lannero.suiwoo.common.util.ToastUtils;

import java.io.IOException;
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidu_map);
        mapView = (MapView) findViewById(R.id.bmapView);
        etSearch = (EditText) findViewById(R.id.et_search);
        ListView listView = (ListView) findViewById(R.id.lv_address);
        adapter = new BaiduMapAdatper(this, new ArrayList<Address>(), R.layout.adapter_baidumap_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Address address = adapter.getItem(position);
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
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void search() {
        try {
            List<Address> list = new Geocoder(this, Locale.CHINA).getFromLocationName(etSearch.getText().toString().trim(), 10);
            adapter.relaceAllItems(list);
            mapView.getMap().clear();
            for (Address address : list) {
                mapView.getMap().addOverlay(new TextOptions().text(address.getFeatureName()));
            }
        } catch (IOException e) {
            ToastUtils.show(this, "抱歉，未找到结果");
        }
    }
}
