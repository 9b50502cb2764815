/*
 * Turns the top level of a JSON object text into a HashMap; text that is not a valid JSON object
 * throws JSONException.
 */
package com.gallevex.byd_school.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON解析工具
 */
public class JsonUtil {

	// 把JSON对象的字段放进Map, JSON的null取出后toString()为"null"
	public static Map<String, Object> getMap(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Nested objects and arrays are kept as JSONObject or JSONArray, only the top level is
			// copied, and HashMap does not keep key order.
			map.put(key, jsonObject.get(key));
		}
		return map;
	}
}
