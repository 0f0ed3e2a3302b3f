/*
 * Queries cities around a coordinate, paged, through SCityQuery and returns a CallResult whose
 * data is the list of AroundCity entries parsed from LIST.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.AroundCity;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取周边城市
 * 
 */
public class FastAroundCity {
	private static final String TAG = "FastAroundCity";
	private Context context;
	private HttpHelper httpHelper;

	public FastAroundCity(Context context) {
		this.setContext(context);
		this.httpHelper = new HttpHelper(context);
	}

	/**
	 * 获取周边城市
	 * @param lat 纬度
	 * @param lng 经度
	 * @param range 范围
	 * @param page 当前页
	 * @param pagesize 页大小
	 * @return CallResult
	 */
	public CallResult getAroundCity(double lat, double lng, int range, int page, int pagesize) {
		CallResult cr = null;
		List<AroundCity> cityList = new ArrayList<AroundCity>();
		// Degrees are multiplied by 3.6 × 1,000,000 and truncated toward zero: 31.2 becomes
		// 112,320,000. At 180 the result is 648,000,000, well within int range.
		int latitude = (int) (lat * 3.6 * 1000000);
		int longitude = (int) (lng * 3.6 * 1000000);
		String methods = "api?r=SCityQuery&"
				+ "installid=" + httpHelper.getInstallId() + "&" 
				+ "lat=" + latitude + "&" 
				+ "lng=" + longitude + "&" 
				+ "range=" + range + "&" 
				+ "page=" + page + "&" 
				+ "pagesize=" + pagesize;
		String url =httpHelper.getService_root() + methods;
		Log.d(TAG, "urls=" + url);
		try {
			String results = httpHelper.send(url);
			// A null or empty body skips all parsing, so cr stays null and the caller receives
			// null.
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject obj_aroundCity = datas.getJSONObject(i);
						AroundCity ac = JSON.parseObject(obj_aroundCity.toString(), AroundCity.class);
						
						cityList.add(ac);
						// Data is set on each pass; with an empty LIST it is never set here.
						cr.setData(cityList);
					}
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Every network failure is reported with code 400 and the exception's message,
			// replacing any partly built result.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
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
