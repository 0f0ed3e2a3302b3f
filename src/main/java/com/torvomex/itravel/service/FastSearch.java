/*
 * Runs keyword searches against the Search endpoint and splits the results into areas and spots.
 * The three public methods differ only in the optional type parameter ("A", "P" or none). All of
 * them hand the URL to getSearchResultUrl, which sends the request and parses each LIST element.
 * The result data is a map with "area" and "spot" lists.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastSearch {
	private static final String TAG = "FastSearch";

	private Context context;

	private HttpHelper httpHelper;

	public FastSearch(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 获取关键字搜索结果
	 * 
	 * @param query
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getSearchResult(String query, int page, int pagesize) {
		// The query is URL-encoded before formatting. With no type parameter, the response may mix
		// both kinds of item.
		String methods = String
				.format("api?r=Search&installid=%s&query=%s&page=%d&pagesize=%d",
						httpHelper.getInstallId(),
						StringHelper.urlStrEncode(query), page, pagesize);
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, url);

		return getSearchResultUrl(url);
	}

	/**
	 * 获取区域搜索结果
	 * 
	 * @param query
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getSearchAResult(String query, int page, int pagesize) {
		// Adds type=A to the same request.
		String methods = String
				.format("api?r=Search&installid=%s&query=%s&type=%s&page=%d&pagesize=%d",
						httpHelper.getInstallId(),
						StringHelper.urlStrEncode(query), "A", page, pagesize);
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, url);

		return getSearchResultUrl(url);
	}

	/**
	 * 获取景点搜索结果
	 * 
	 * @param query
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getSearchSResult(String query, int page, int pagesize) {
		// Adds type=P to the same request.
		String methods = String
				.format("api?r=Search&installid=%s&query=%s&type=%s&page=%d&pagesize=%d",
						httpHelper.getInstallId(),
						StringHelper.urlStrEncode(query), "P", page, pagesize);
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, url);

		return getSearchResultUrl(url);
	}

	/**
	 * 获取搜索结果
	 * 
	 * @param urls
	 * @return
	 */
	private CallResult getSearchResultUrl(String urls) {
		CallResult cr = null;

		// The map is the CallResult data, keyed "area" and "spot". Both lists are always put in
		// the map, even when empty.
		Map<String, List> map = new HashMap<String, List>();
		List<Area> areaList = new ArrayList<Area>();
		List<Spot> spotList = new ArrayList<Spot>();

		try {
			String result = httpHelper.send(urls);

			if (result == null || result.length() == 0) {
				return cr;
			}

			Log.d(TAG, result);
			cr = JSON.parseObject(result, CallResult.class);

			if (cr.isSuccess()) {
				JSONObject json = JSON.parseObject(result);
				JSONArray datas = JSON.parseArray(json.getString("LIST"));

				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					// Classification checks whether the element's serialized text contains
					// "AREA_ID" anywhere. Elements with that text become Area, and all others
					// become Spot.
					if (obj.toJSONString().contains("AREA_ID")) {
						Area area = JSON.parseObject(
								obj.toJSONString(), Area.class);
						String area_pic = obj.getString("AREA_PIC");

						// 获取area_pic实体
						if (area_pic != null && area_pic.length() > 2) {
							JSONObject json_area_pic = obj
									.getJSONObject("AREA_PIC");
							PicManage picManage = ResolveManage
									.getPic(json_area_pic);
							area.setPm(picManage);
						}
						String tourLike = obj.getString("TOUR_LIKE");
						// 获取热门推荐
						if (tourLike != null && tourLike.length() > 2) {
							JSONArray json_tourLike = obj
									.getJSONArray("TOUR_LIKE");
							List<TourLike> tourLikeList = ResolveManage
									.getTourLikes(json_tourLike);
							area.setTourLike(tourLikeList);
						}
						areaList.add(area);
					} else {
						Spot spot = JSON.parseObject(obj.toJSONString(),
								Spot.class);
						// Spots read their picture from SPOT_PIC but follow the same length rule
						// and ResolveManage.getPic conversion as areas.
						String area_pic = obj.getString("SPOT_PIC");

						// 获取spot_pic实体
						if (area_pic != null && area_pic.length() > 2) {
							JSONObject json_area_pic = obj
									.getJSONObject("SPOT_PIC");
							PicManage pm = ResolveManage.getPic(json_area_pic);
							spot.setPm(pm);
						}

						spotList.add(spot);
					}
				}
			}

			// These puts run even when isSuccess is false, so a failed response still carries the
			// map with two empty lists.
			map.put("area", areaList);
			map.put("spot", spotList);
			cr.setData(map);

		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures give a 400 error result. Other exceptions return cr as it stood,
			// possibly without the map set.
			cr = CallResult.createNetworkErrorInstance(
					400, ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cr;
	}

	/**
	 * 设置context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取context
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}
}
