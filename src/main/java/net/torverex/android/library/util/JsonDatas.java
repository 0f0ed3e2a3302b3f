/*
 * Keeps two static, process-wide lists of JSON object strings, one per feed, which grow with each
 * response added. Each add method creates its list on first use, then passes the raw response to
 * parseJson, which appends every element of data.info as a serialized object. clear empties both
 * lists but keeps them allocated.
 */
package net.torverex.android.library.util;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDatas {

	public static ArrayList<String> weiboItems;
	public static ArrayList<String> qwweiboItems;

	public static void addWeibojsonDatas(String weibojsonData) {
		if (weiboItems == null)
			weiboItems = new ArrayList<String>();

		parseJson(weibojsonData, weiboItems);
		Log.i("js671", "weiboItems.size=" + weiboItems.size());
	}

	public static void addQWWeibojsonDatas(String qwweibojsonData) {
		if (qwweiboItems == null)
			qwweiboItems = new ArrayList<String>();

		parseJson(qwweibojsonData, qwweiboItems);
		Log.i("js671", "qwweiboItems.size=" + qwweiboItems.size());
	}

	public static void clear() {
		if (weiboItems != null)
			weiboItems.clear();
		if (qwweiboItems != null) {
			qwweiboItems.clear();
		}
	}

	/**
	 * Expects {"data":{"info":[...]}}. On any JSONException it prints the trace and returns, so
	 * elements appended before the failure stay in the list.
	 */
	private static void parseJson(String jsonData, ArrayList<String> items) {
		JSONArray jsonArray = null;
		try {

			JSONObject dataJson = new JSONObject(jsonData)
					.getJSONObject("data");
			jsonArray = dataJson.getJSONArray("info");
			JSONObject weiboInfoCount = null;
			for (int i = 0; i < jsonArray.length(); i++) {
				// 下面是微博的信息
				weiboInfoCount = jsonArray.getJSONObject(i);
				items.add(weiboInfoCount.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
