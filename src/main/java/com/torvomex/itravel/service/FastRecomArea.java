/*
 * Fetches recommended areas from the GetRecomArea endpoint, either near a position or by type
 * alone. Every overload builds a URL from the HttpHelper install id and service root and passes it
 * to getRecomAreaURL. That method parses the LIST array into Area entities, attaches picture,
 * range and tour-like data through ResolveManage, and reads an optional REGION object into the
 * result.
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
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.Region;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastRecomArea {
	private static final String TAG = "FastRecomArea";

	private Context context;

	HttpHelper httpHelp;

	public FastRecomArea(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/*
	 * 获取附近区域
	 */

	public CallResult getRecomArea(double lat, double lng, String type,
			int page, int pagesize) {
		// Degrees are scaled by 3.6 million and truncated to int. For example, a lat of 30.5
		// becomes 109800000.
		int latitude = (int) (lat * 3.6E06);
		int longitude = (int) (lng * 3.6E06);

		String methods = "api?r=GetRecomArea&installid="
				+ httpHelp.getInstallId() + "&lat=" + latitude + "&lng="
				+ longitude + "&type=" + type + "&page=" + page + "&pagesize="
				+ pagesize;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);

		return getRecomAreaURL(urls);
	}

	/***
	 * 重载getRecomArea方法
	 * 
	 * @param lat
	 * @param lng
	 * @param type
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getRecomArea(int lat, int lng, String type, int page,
			int pagesize) {

		// Scales by 3.6 and delegates to getRecomAreaEx. An input of 30500000 gives 109800000, the
		// same value the double overload produces for 30.5.
		int latitude = (int) (lat * 3.6);
		int longitude = (int) (lng * 3.6);
		return getRecomAreaEx(latitude, longitude, type, page, pagesize);

	}

	/*
	 * 获取推荐区域
	 */
	public CallResult getRecomAreaEx(int lat, int lng, String type, int page,
			int pagesize) {
		// lat and lng are sent exactly as given, so callers must pass values that are already
		// scaled.
		String methods = "api?r=GetRecomArea&installid="
				+ httpHelp.getInstallId() + "&lat=" + lat + "&lng=" + lng
				+ "&type=" + type + "&page=" + page + "&pagesize=" + pagesize;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);

		return getRecomAreaURL(urls);
	}

	/**
	 * 获取推荐地区
	 * 
	 * @param type
	 * @return
	 */
	public CallResult getRecomArea(String type) {
		// Only type is sent; no position, page or pagesize parameters are added.
		String methods = "api?r=GetRecomArea&installid="
				+ httpHelp.getInstallId() + "&type=" + type;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);

		return getRecomAreaURL(urls);
	}

	/**
	 * 获取推荐地区
	 * 
	 * @param urls
	 * @return
	 */
	public CallResult getRecomAreaURL(String urls) {
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();

		try {
			String results = httpHelp.send(urls);

			if (results == null || results.length() == 0) {
				return cr;
			}

			Log.d(TAG, results);
			// A null or empty body returns null above. Otherwise the typed CallResult supplies the
			// success flag, and the raw JSON supplies LIST and REGION.
			cr = JSON.parseObject(results, CallResult.class);

			if (cr.isSuccess()) {
				JSONObject json = JSON.parseObject(results);
				JSONArray datas = JSON.parseArray(json.getString("LIST"));

				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj_area = datas.getJSONObject(i);
					Area area = JSON.parseObject(obj_area.toString(),
							Area.class);
					// 封装地区图片信息
					String area_pic = obj_area.getString("AREA_PIC");
					// Values of length 2 or less, such as "{}", are skipped. In that case the Area
					// keeps no PicManage.
					if (area_pic != null && area_pic.length() > 2) {
						JSONObject json_area_pic = obj_area
								.getJSONObject("AREA_PIC");
						PicManage picManage = ResolveManage
								.getPic(json_area_pic);
						area.setPm(picManage);
					}
					// 封装地区范围信息
					String range = obj_area.getString("RANGE");
					// RANGE is read as an object and converted by ResolveManage.getRange, using
					// the same length check.
					if (range != null && range.length() > 2) {
						JSONObject json_range = obj_area.getJSONObject("RANGE");
						Range r = ResolveManage.getRange(json_range);
						area.setRange(r);
					}
					// 封装热门推荐信息
					String tourLike = obj_area.getString("TOUR_LIKE");
					// TOUR_LIKE is read as an array rather than an object and converted into a
					// TourLike list.
					if (tourLike != null && tourLike.length() > 2) {
						JSONArray json_tourLike = obj_area
								.getJSONArray("TOUR_LIKE");
						List<TourLike> tourLikeList = ResolveManage
								.getTourLikes(json_tourLike);
						area.setTourLike(tourLikeList);
					}
					areaList.add(area);
					// The same areaList is set on every pass, so the data stays unset when LIST is
					// empty.
					cr.setData(areaList);
				}
				// REGION is read after all areas and stored separately through setRegionData, not
				// in the area list.
				String region = json.getString("REGION");
				if (!region.equals("") && region.length() > 0) {
					Region r = JSON.parseObject(region, Region.class);
					cr.setRegionData(r);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures map to code 400 with the exception message. Other exceptions return
			// cr in whatever state it had reached.
			cr = CallResult.createNetworkErrorInstance(
					400, ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cr;
	}

	/**
	 * 设置Context
	 * 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取Conetxt
	 * 
	 * @return
	 */
	public Context getContext() {
		return context;
	}
}
