/*
 * Asks the server for traffic entries around one area, with or without a type filter, and maps
 * each LIST element to an AreaTraffic. Both overloads only build the URL and share one parser,
 * which returns a CallResult carrying the list, a network-error result, or null when the body is
 * empty.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.AreaTraffic;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取周边交通信息
 * 
 */
public class FastAreaTraffic {
	private static final String TAG = "FastAreaTraffic";
	private Context context;
	HttpHelper httpHelp;

	public FastAreaTraffic(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 获取周边交通信息
	 * @param areaid 区域id
	 * @return CallResult
	 */
	public CallResult getAreaTraffic(int areaid) {
		String methods = "api?r=GetAreaTraffic&installid=" + httpHelp.getInstallId() + "&areaid=" + areaid;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getAreaTarafficUrl(urls);
	}

	/**
	 * 获取周边交通信息
	 * @param areaid 区域id
	 * @param type 类型
	 * @return CallResult
	 */
	public CallResult getAreaTraffic(int areaid, String type) {
		// type is appended as given, with no URL encoding, so it must already be URL-safe.
		String methods = "api?r=GetAreaTraffic&installid=" + httpHelp.getInstallId() + "&areaid=" + areaid + "&type=" + type;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getAreaTarafficUrl(urls);
	}

	/**
	 * Public, so a caller can pass any full URL whose response has this LIST shape. Any exception
	 * other than a network error is printed and the method returns what cr held at that moment.
	 */
	public CallResult getAreaTarafficUrl(String url) {
		CallResult cr = null;
		List<AreaTraffic> list = new ArrayList<AreaTraffic>();
		try {
			String results = httpHelp.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject obj = datas.getJSONObject(i);

						AreaTraffic areaTraffic = JSON.parseObject(obj.toJSONString(), AreaTraffic.class);

						list.add(areaTraffic);
						// Set on each pass, so with an empty LIST data is never set here.
						cr.setData(list);
					}
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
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
