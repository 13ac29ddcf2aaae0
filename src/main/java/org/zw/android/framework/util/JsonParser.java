/*
 * Reads typed values out of org.json objects and returns a fallback instead of throwing for
 * missing or bad keys. Every getter first reads the value as text through getString. It then
 * converts that text: nested arrays and objects are parsed again through the create methods, long
 * values with Long.parseLong, and other types through NumberUtils or DateUtils.
 */
package org.zw.android.framework.util;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做了空指针处理的JSONObject解析 父类
 */
public abstract class JsonParser {

	/**
	 * 根据String创建一个JSONArray编辑对象
	 */
	public static JSONArray createJSONArray(String jsonStr) {
		// Null is returned both for text that StringUtils.isEmpty rejects and for text that fails
		// to parse, so callers cannot tell these cases apart.
		JSONArray jsonArray = null;
		if (!StringUtils.isEmpty(jsonStr)) {
			try {
				jsonArray = new JSONArray(jsonStr);
			} catch (JSONException e) {
				// Malformed text returns null here, as it does in createJSONObject.
				e.printStackTrace();
			}
		}
		return jsonArray;
	}
	
	/**
	 * 根据String创建一个JSONObject编辑对象
	 */
	public static JSONObject createJSONObject(String jsonStr) {
		JSONObject jsonObject = null;
		if (!StringUtils.isEmpty(jsonStr)) {
			try{
				jsonObject = new JSONObject(jsonStr);
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	public static JSONArray getArrray(JSONObject jsonObject, String key){
		JSONArray result = null;
		// The nested array is read as its text form and then re-parsed, so a missing key or a JSON
		// null gives null.
		String arrayString = getString(jsonObject, key);
		if (!StringUtils.isEmpty(arrayString)){
			result = createJSONArray(arrayString);
		}
		return result;
	}
	
	public static boolean getBoolean(JSONObject jsonObject, String key){
		return NumberUtils.toBoolean(getString(jsonObject, key));
	}
	
	public static Date getDate(JSONObject jsonObject, String key){
		return DateUtils.toDate(getString(jsonObject, key));
	}
	
	public static Date getDateByStamp(JSONObject jsonObject, String key){
		// A missing key makes getLong return -1, so the result is one millisecond before the epoch
		// and not null.
		return new Date(getLong(jsonObject, key));
	}
	
	public static double getDouble(JSONObject jsonObject, String key){
		return NumberUtils.toDouble(getString(jsonObject, key));
	}
	
	public static int getInt(JSONObject jsonObject, String key){
		return NumberUtils.toInt(getString(jsonObject, key));
	}
	
	public static long getLong(JSONObject jsonObject, String key){
		// The value -1 marks a missing key. Text such as "12.5" makes Long.parseLong throw a
		// NumberFormatException, which is not caught here.
		long result = -1L;
		String numberStr = getString(jsonObject, key);
		if (!StringUtils.isEmpty(numberStr)){
			result = Long.parseLong(numberStr);
		}
		return result;
	}
	
	/**
	 * 获得jsonObject里面的object对象，有空指针处理
	 */
	public static JSONObject getObject(JSONObject jsonObject, String key){
		JSONObject result = null;
		String objStr = getString(jsonObject, key);
		if (!StringUtils.isEmpty(objStr)){
			result = createJSONObject(objStr);
		}
		return result;
	}
	
	public static String getString(JSONObject jsonObject, String key){
		String result = null;
		try {
			// Only a JSONException is caught; in org.json it is thrown for a missing key and
			// leaves the result as null. A JSON null reads back as the text "null", which the next
			// check turns into null.
			result = StringUtils.toNotNullString(jsonObject.getString(key));
			if ("null".equals(result)){
				result = null;
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	
}
