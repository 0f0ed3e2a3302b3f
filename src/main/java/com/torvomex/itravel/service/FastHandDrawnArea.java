/*
 * Loads the scenic areas that have hand-painted maps from the PlotArea endpoint. getHandDrawnArea
 * only builds the URL from the HttpHelper's service root and install id and passes it to
 * getQueryHandDrawnArea. That method sends the request and parses the CallResult envelope. On
 * success it turns each LIST entry into an Area, with an optional HandPaint map and an optional
 * TourLike list resolved by ResolveManage.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastHandDrawnArea {
	private static final String TAG = "FastHandDrawArea";

	private Context context;
	private HttpHelper httpHelp;

	public FastHandDrawnArea(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	

	/***
	 * 获取手绘地图景区
	 * 
	 * @return CallResult
	 * */
	public CallResult getHandDrawnArea() {
		String methods = "api?r=PlotArea&installid=" + httpHelp.getInstallId();
		String urls = httpHelp.getService_root() + methods;
		Log.d("FastHandDrawArea", "urls=" + urls);
		return getQueryHandDrawnArea(urls);
	}

	/***
	 * 请求并解析景区列表
	 */
	private CallResult getQueryHandDrawnArea(String url) {
		// Returns null for a null or empty body, and a code 400 result carrying the message on
		// NetworkErrorException. When the server reports failure, the parsed envelope is returned
		// without an area list.
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();
		try {			
			String results = httpHelp.send(url);
			if (results == null || results.length() == 0) {
				return cr;
			}
			Log.d(TAG, results);
			cr = JSON.parseObject(results, CallResult.class);
			if (cr.isSuccess()) {
				// 解析json data 封装areaList
				JSONArray datas = JSON.parseArray(JSON.parseObject(results)
						.getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj_area = (JSONObject) datas.getJSONObject(i);
					Area area = JSON.parseObject(obj_area.toString(),
							Area.class);		
					String maps = obj_area.getString("MAPS");
					// MAPS is a single object; a length above 2 skips an absent value or "{}". The
					// map is stamped with the id and name of the Area parsed just above, so that
					// parse must come first.
					if(maps != null && maps.length() > 2){
						JSONObject json_maps = obj_area.getJSONObject("MAPS");
						HandPaint map = JSON.parseObject(json_maps.toString(), HandPaint.class);
						map.setArea_id(area.getArea_id());
						map.setMap_Name(area.getArea_name());
						area.getHandPaints().add(map);
					}
					String tourLike = obj_area.getString("TOUR_LIKE");
					// The whole TOUR_LIKE array is converted in one ResolveManage.getTourLikes
					// call, and setTourLike replaces the area's list rather than appending to it.
					if(tourLike != null && tourLike.length() > 2){
						JSONArray json_tourLike = obj_area.getJSONArray("TOUR_LIKE");
						List<TourLike> tourLikeList =  ResolveManage.getTourLikes(json_tourLike);
						area.setTourLike(tourLikeList);
					}
					areaList.add(area);
					// The same list object is set on every pass, so after the loop the data holds
					// every area in LIST order.
					cr.setData(areaList);
				}
				return cr;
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
