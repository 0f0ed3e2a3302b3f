/*
 * Loads card routes and the areas on a route; all three requests use the GetCardRoute call and
 * differ in their parameters and in how the response is read. getCardRoute maps LIST to CardRoute
 * objects, while both getCardRouteArea overloads add a routeid, optionally paged, and hand the URL
 * to getCardRouteAreaUrl, which maps LIST to Area objects with range and picture attached. Each
 * returns a CallResult, a network-error result, or null when the body is empty.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片路线
 * 
 */
public class FastCardRoute {
	private static final String TAG = "FastCardRoute";

	private Context context;
	HttpHelper httpHelp;

	public FastCardRoute(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 获取卡片路线列表
	 * @param page 当前页
	 * @param pagesize 页大小
	 * @return CallResult
	 */
	public CallResult getCardRoute(int page, int pagesize) {
		CallResult cr = null;
		List<CardRoute> routeList = new ArrayList<CardRoute>();
		// This request carries no routeid, and its LIST is read as CardRoute entries rather than
		// areas.
		String methods = "api?r=GetCardRoute&installid=" + httpHelp.getInstallId() + "&page=" + page + "&pagesize=" + pagesize;
		String urls = httpHelp.getService_root() + methods;

		Log.d(TAG, "urls=" + urls);

		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject route_obj = datas.getJSONObject(i);
						CardRoute cardRoute = JSON.parseObject(route_obj.toJSONString(), CardRoute.class);

						routeList.add(cardRoute);
					}
					// Set after the loop, so a successful response with an empty LIST still yields
					// an empty list as data.
					cr.setData(routeList);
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

	/**
	 * 获取卡片指定页路线区域
	 * 
	 * @param routeid
	 *            路线
	 * @param page
	 *            当前页
	 * @param pagesize 页大小
	 * @return CallResult
	 */
	public CallResult getCardRouteArea(int routeid, int page, int pagesize) {
		// Sends an empty installid, which reaches the server exactly as written.
		String methods = "api?r=GetCardRoute&installid=" + "" + "&routeid=" + routeid + "&page=" + page + "&pagesize=" + pagesize;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getCardRouteAreaUrl(urls);
	}

	/**
	 * 获取卡片路线上的区域
	 * 
	 * @param routeid
	 *            路线id
	 * @return CallResult
	 */
	public CallResult getCardRouteArea(int routeid) {
		// Same request as the paged overload, only without page and pagesize.
		String methods = "api?r=GetCardRoute&installid=" + "" + "&routeid=" + routeid;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getCardRouteAreaUrl(urls);
	}

	/**
	 * Public, so any URL returning this area layout can be parsed here. The list is created inside
	 * the try, and any non-network exception leaves cr as it was when it was thrown.
	 */
	public CallResult getCardRouteAreaUrl(String url) {
		CallResult cr = null;
		try {
			List<Area> areaList = new ArrayList<Area>();

			String results = httpHelp.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					JSONObject backData = JSON.parseObject(results);
					JSONArray datas = JSON.parseArray(backData.getString("LIST"));

					for (int i = 0; i < datas.size(); i++) {
						JSONObject route_obj = datas.getJSONObject(i);
						Area area = JSON.parseObject(route_obj.toJSONString(), Area.class);

						String range = route_obj.getString("RANGE");
						// A RANGE or AREA_PIC value of two characters or fewer, such as "{}", is
						// skipped and that field stays unset on the Area.
						if (range != null && range.length() > 2) {
							JSONObject json_range = route_obj.getJSONObject("RANGE");
							Range r = ResolveManage.getRange(json_range);

							area.setRange(r);
						}
						String area_pic = route_obj.getString("AREA_PIC");
						if (area_pic != null && area_pic.length() > 2) {
							JSONObject json_area_pic = route_obj.getJSONObject("AREA_PIC");
							PicManage pm = ResolveManage.getPic(json_area_pic);

							area.setPm(pm);
						}
						areaList.add(area);
					}
					// As in getCardRoute, data is set once after the loop, so an empty LIST gives
					// an empty area list.
					cr.setData(areaList);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Code 400 is used for every network failure, together with the exception's message.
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
