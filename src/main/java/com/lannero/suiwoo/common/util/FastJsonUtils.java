package com.lannero.suiwoo.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;
import java.util.Map;

/**
 * FastJsonUtils <br />
 * <br />
 *
 */
public class FastJsonUtils {

	/**
	 * getStringList <br />
	 * String[] 转 List <br />
	 * @param jsonData
	 * @return
	 */
	public static List<String> getStringList(String jsonData) {
		// Any parse failure returns null and nothing is logged, unlike the other methods.
		List<String> dataList = null;
		try {
			dataList = JSON.parseArray(jsonData,String.class);
		} catch(Exception e) {

		}

		return dataList;
	}

	/**
	 * toJson <br />
	 * 将javaBean转化为json字符串 <br />
	 * @param object
	 * @return
	 */
	public static String toJson(Object object) {
		// Every method here returns null on failure, so callers must check for null before use.
		String jsonData = null;
		try {
			jsonData = JSON.toJSONString(object);
		} catch (Exception e) {
			LogMgr.e("FastJsonUtils Exception");
		}
		return jsonData;
	}

	/**
	 * fromJson <br />
	 * 将json转化为JavaBean <br />
	 * @param jsonString
	 * @param clazz
	 * @param <T>
	 * @return javaBean
	 */
	public static <T> T fromJson(String jsonString, Class<T> clazz) {
		T t = null;
		try {
			t = JSON.parseObject(jsonString, clazz);
		} catch (Exception e) {
			LogMgr.e("FastJsonUtils Exception");
		}
		return t;
	}

	/**
	 * getSingleBean <br />
	 * 将json转化为JavaBean
	 * @param jsonString
	 * @param <T>
	 * @return
	 */
	public static <T> T getSingleBean(String jsonString, Class<T> clazz) {
		// Same behaviour as fromJson.
		T t = null;
		try {
			t = JSON.parseObject(jsonString, clazz);
		} catch (Exception e) {
			LogMgr.e("FastJsonUtils Exception");
		}
		return t;
	}

	/**
	 * parseJsonToEntityList <br />
	 * 解析Json数据 到适当的List<T>类型中 <br />
	 * @param jsonData
	 * @param clazz
	 * @param <T>
	 * @return
	 */
	public static <T> List<T> parseJsonToEntityList(String jsonData, Class<T> clazz) {
		List<T> list = null;
		try {
			list = JSON.parseArray(jsonData, clazz);
		} catch (Exception e) {
			LogMgr.e("FastJsonUtils Exception");
		}
		return list;
	}

	/**
	 * getBeanMapList <br />
	 * 获取key为String，value为Object的map对象列表 <br />
	 * @param jsonData
	 * @return
	 */
	public static List<Map<String,Object>> getBeanMapList(String jsonData) {
		List<Map<String, Object>> lm = null;
		try {
			// The anonymous TypeReference subclass keeps the generic List<Map<String,Object>> type
			// at runtime, so elements are parsed as maps.
			lm = JSON.parseObject(jsonData, new TypeReference<List<Map<String,Object>>>(){});
		} catch (Exception e) {
			LogMgr.e("FastJsonUtils Exception");
		}
		return lm;
	}

	public static String dealResponseResult(String responseResult) {
		String result = "";
		// The input is itself a String, so the result is a quoted JSON string literal with
		// escapes. For example, a"b becomes "a\"b". Only the escaping features act on a plain
		// string.
		result = JSONObject.toJSONString(
				responseResult, 
				SerializerFeature.WriteClassName,
				SerializerFeature.WriteMapNullValue,
				SerializerFeature.WriteNullBooleanAsFalse,
				SerializerFeature.WriteNullListAsEmpty,
				SerializerFeature.WriteNullNumberAsZero,
				SerializerFeature.WriteNullStringAsEmpty,
				SerializerFeature.WriteDateUseDateFormat,
				SerializerFeature.WriteEnumUsingToString,
				SerializerFeature.WriteSlashAsSpecial,
				SerializerFeature.WriteTabAsSpecial);
		return result;
	}
}
