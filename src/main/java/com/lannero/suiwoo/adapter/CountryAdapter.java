/*
 * District list, grouped by letter exactly as CityAdapter groups cities.
 */
package com.lannero.suiwoo.adapter;

import android.app.Activity;

import com.lannero.suiwoo.bean.AreaBean;

import java.util.List;

/**
 * 地区（区县）列表：与城市列表相同的按字母分组列表。
 */
public class CountryAdapter extends CityAdapter {

    public CountryAdapter(Activity context) {
        super(context);
    }

    public CountryAdapter(List<AreaBean> list, Activity context) {
        super(list, context);
    }
}
