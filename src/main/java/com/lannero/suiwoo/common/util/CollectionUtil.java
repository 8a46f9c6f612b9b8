/*
 * Reshapes collections for the app: it copies a map into key-sorted order and groups product or
 * scenic-spot entries into maps keyed by category name or by day number. Each method is static and
 * independent of the others. They differ in the map they build: a TreeMap returns keys in
 * ascending string order, while a HashMap gives no defined order.
 */
package com.lannero.suiwoo.common.util;

import com.lannero.suiwoo.bean.discover.ProductDetailsBean;
import com.lannero.suiwoo.bean.discover.ProductListBean;
import com.lannero.suiwoo.bean.line.ScenicSpotDetailsChild;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Map、List工具类
 */
public class CollectionUtil <T>{

	private static final String TAG = CollectionUtil.class.getSimpleName();

	/**
	 * 使用 Map按key进行排序
	 * @param map
	 */
	public static Map<String,Object> sortMapByKey(Map<String,Object> map) {

		// Null or empty input returns null rather than an empty map, so callers must check for
		// null.
		Map<String,Object> sortMap = null;
		if (map == null || map.isEmpty()) {
			return sortMap;
		}

		sortMap = new TreeMap<String,Object>(new MapKeyComparator());
		sortMap.putAll(map);

		return sortMap;
	}

	/**
	 * Uses natural String order, compared character by character, so "10" sorts before "2".
	 */
	static class MapKeyComparator implements Comparator<String>{

		@Override
		public int compare(String str1, String str2) {
			return str1.compareTo(str2);
		}

	}

	/**
	 * 将景点中所有的商品按类别无重归类
	 * @param proList
	 * @return
	 */
	public static Map<String,List<ProductDetailsBean>> classifyProListToMapByType( List<ProductListBean> proList ) {

		Map<String,List<ProductDetailsBean>> proMap = null;
		if(proList != null && proList.size() > 0) {
			List<ProductDetailsBean> allProductList = new ArrayList<ProductDetailsBean>();
			// Every product's pros are first flattened into one list, and each item is then added
			// to the list for its cate_name. For example, items with categories A, B, A give
			// {A=[first, third], B=[second]}. Null is returned when there are no items at all.
			proMap = new TreeMap<String,List<ProductDetailsBean>>();
			for(ProductListBean product: proList) {
				allProductList.addAll(product.pros);
			}

			if(allProductList != null && allProductList.size() > 0) {

				for(ProductDetailsBean details: allProductList) {
					List<ProductDetailsBean> productList = null;
					if(proMap.containsKey(details.cate_name)) {
						productList = proMap.get(details.cate_name);
						productList.add(details);
					} else {
						productList = new ArrayList<ProductDetailsBean>();
						productList.add(details);
						proMap.put(details.cate_name, productList);
					}
				}
			} else {
				proMap = null;
			}
		}

		return proMap;
	}

	/**
	 * 将景点中所有的商品按 天 进行分类
	 * @param proList
	 * @return
	 */
	public static Map<String,List<ProductDetailsBean>> classifyProListToMapByDayNum( List<ProductListBean> proList ) {
		Map<String,List<ProductDetailsBean>> proMap = null;
		if(proList != null && proList.size() > 0) {
			proMap = new TreeMap<String,List<ProductDetailsBean>>();
			for(ProductListBean product: proList) {
				// A later entry with the same day_num replaces the earlier one, and the stored
				// value is that entry's own pros list.
				proMap.put(product.day_num, product.pros);
			}
		}

		return proMap;
	}

	/**
	 * 将景点中所有的商品按 天 进行分类
	 * @param proList
	 * @return
	 */
	public static Map<String,List<ScenicSpotDetailsChild>> classifyProListToMapByTwoDayNum( List<ScenicSpotDetailsChild> proList,
			int day ) {

		// Groups entries by day_num in a HashMap, so the order of keys is not defined.
		Map<String,List<ScenicSpotDetailsChild>> proMap = new HashMap<String,List<ScenicSpotDetailsChild>>();
		for(ScenicSpotDetailsChild sd: proList) {
			if(proMap.containsKey(sd.day_num)) {
				List<ScenicSpotDetailsChild> productList = proMap.get(sd.day_num);
				if(productList != null) {
					productList.add(sd);
				}
			} else {
				List<ScenicSpotDetailsChild> productList = new ArrayList<ScenicSpotDetailsChild>();
				productList.add(sd);
				if(productList != null) {
					proMap.put(sd.day_num, productList);
				}
			}
		}

		// 补空

		for(int i=1; i<=day ; i++) {

			// Pads days 1 to day with empty lists so every day has a key. For example, day=3 with
			// entries on days "1" and "3" adds "2"=[]. Keys must be plain decimal strings to
			// match, so a day_num of "01" would sit beside a new "1". A day of 0 or less adds
			// nothing.
			if( ! proMap.containsKey("" + i) ) {
				proMap.put("" + i, new ArrayList<ScenicSpotDetailsChild>());
			}
		}

		return proMap;
	}
}
