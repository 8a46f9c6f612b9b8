/*
 * Plain data holder pairing a city name with its pinyin initial letters; both are set through the
 * setters, and mCityName is also a public field that can be written directly.
 */
package com.lannero.suiwoo.widget.citys;

public class CityModel {
	private String mSortLetters;
    /**
	 * 城市名称
	 */
	public String mCityName;
	
	
	 /**
     * 获取显示的数据拼音的首字母
     *
     * @return
     */
    public String getSortLetters() {
        return mSortLetters;
    }

    /**
     * 设置显示的数据拼音的首字母
     *
     * @param sortLetters
     */
    public void setSortLetters(String sortLetters) {
        this.mSortLetters = sortLetters;
    }	
	
	/**
	 * 获取城市名称
	 * @return
	 */
	public String getCityName() {
		return mCityName;
	}
	
	/**
	 * 设置城市名称
	 * @param cityName
	 */
	public void setCityName(String cityName) {
		this.mCityName = cityName;
	}

}
