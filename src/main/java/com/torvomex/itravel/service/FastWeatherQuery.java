/*
 * Queries the service for weather at a position and returns a Weather with its forecast
 * conditions. One overload scales degree values into integers first, and the other takes integers
 * that are already scaled. Both build the same Weather query and pass it to getWqueryUrl, which
 * parses the reply and, on success, attaches the FORECAST_CONDITION entries to the Weather.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Weather;
import com.torvomex.itravel.entity.WeatherCondition;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 天气
 */
public class FastWeatherQuery {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastWeatherQuery";

	public FastWeatherQuery(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 根据 lat和lng得到 天气状况
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @return
	 */
	public CallResult getWquery(double lat, double lng) {
		// Scaling multiplies by 3,600,000 and the cast drops the fraction, so 31.2345678 becomes
		// 112444444. Values within ±180 stay far inside int range.
		int latitude = (int) (lat * 3.6E06);
		int longitude = (int) (lng * 3.6E06);
		String methods = "api?r=Weather&installid="
				+ httpHelp.getInstallId() + "&lat="
				+ latitude + "&lng=" + longitude;
		String urls = httpHelp.getService_root()
				+ methods;
		Log.d(TAG, "urls=" + urls);

		return getWqueryUrl(urls);

	}

	/**
	 * 根据已换算的整数 lat和lng查询天气
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @return
	 */
	public CallResult getWquery(int lat, int lng) {

		// Use this overload only with values already scaled as in the double version; int
		// arguments such as 31 and 121 select it and are sent unscaled.
		String methods = "api?r=Weather&installid="
				+ httpHelp.getInstallId() + "&lat="
				+ lat + "&lng=" + lng;
		String urls = httpHelp.getService_root()
				+ methods;
		Log.d(TAG, "urls=" + urls);
		return getWqueryUrl(urls);
	}

	/**
	 * 获取结果内容
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	public CallResult getWqueryUrl(String url) {
		CallResult cr = null;

		List<WeatherCondition> conditionList = new ArrayList<WeatherCondition>();

		try {
			String results = httpHelp.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);

				cr = JSON.parseObject(results, CallResult.class);

				if (cr.isSuccess()) {
					JSONObject obj = JSON.parseObject(results).getJSONObject(
							"LIST");

					Weather weather = JSON.parseObject(obj.toJSONString(),
							Weather.class);
					// 解析 获取所有WeatherCondition 数据内容
					String condition = obj.getString("FORECAST_CONDITION");
					if (condition != null && condition.length() > 2) {
						JSONArray json_condition = JSON.parseArray(condition);
						for (int i = 0; i < json_condition.size(); i++) {
							JSONObject obj_condition = json_condition
									.getJSONObject(i);
							WeatherCondition weatherCondition = JSON
									.parseObject(obj_condition.toJSONString(),
											WeatherCondition.class);
							conditionList.add(weatherCondition);
							// Setting the same list on every pass leaves the full list on the
							// Weather after the loop; when the array is missing or [] the setter
							// is never called.
							weather.setWeatherConditions(conditionList);

						}

					}
					// Stored whether or not any conditions were found.
					cr.setData(weather);
				}
			}

		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400,
					ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cr;

	}

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
