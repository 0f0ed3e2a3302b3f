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
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取区域列表
 * 
 */
public class FastAreaQuery {
	private static final String TAG = "FastAreaChartsQ";

	private Context context;
	private HttpHelper httpHelper;

	public FastAreaQuery(Context context) {
		this.setContext(context);
		this.httpHelper = new HttpHelper(context);

	}

	/**
	 * 获取区域列表
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param range
	 *            范围
	 * @param coop
	 *            是否收藏
	 * @param page
	 *            当前页
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getAreaChartsList(double lat, double lng, int range, int coop, int page, int pagesize) {
		// Degrees are sent as integers scaled by 3.6e6, e.g. 30.5 becomes 109800000. The cast
		// truncates toward zero, and a value whose magnitude exceeds about 596.5 degrees overflows
		// int.
		int latitude = (int) (lat * 3.6 * 1000000);
		int longitude = (int) (lng * 3.6 * 1000000);
		// Nothing here is URL-encoded, so the install id must not contain '&' or '='.
		String methods = "api?r=GetLAreaList&"
				+ "installid=" + httpHelper.getInstallId() + "&"
				+ "lat=" + latitude + "&"
				+ "lng=" + longitude + "&"
				+ "range=" + range + "&"
				+ "coop=" + coop + "&"
				+ "page=" + page + "&"
				+ "pagesize=" + pagesize;
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, "urls=" + url);
		return getAreaDataUrl(url);
	}

	/**
	 * 查询附近的区域(默认不包括已收藏的区域)
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param page
	 *            页号
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getNearByAreaQuery(double lat, double lng, int page, int pagesize) {
		// Uses the default range of 20 with coop 0.
		return getNearByAreaQuery(lat, lng, 20, 0, page, pagesize);
	}

	/**
	 * 查询附近的区域(包括已收藏的区域)
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param page
	 *            页号
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getNearByAreaCoopQuery(double lat, double lng, int page, int pagesize) {
		// Uses the default range of 20 with coop 1.
		return getNearByAreaQuery(lat, lng, 20, 1, page, pagesize);
	}

	/**
	 * 查询指定范围内的区域(包括已收藏的区域)
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param range
	 *            范围
	 * @param page
	 *            页号
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getNearByAreaCoopQuery(double lat, double lng, int range, int page, int pagesize) {
		return getNearByAreaQuery(lat, lng, range, 1, page, pagesize);
	}

	/**
	 * 查询附近的区域
	 * 
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param range
	 *            范围
	 * @param coop
	 *            是否收藏
	 * @param page
	 *            当前页
	 * @param pagesize
	 *            页大小
	 * @return CallResult
	 */
	public CallResult getNearByAreaQuery(double lat, double lng, int range, int coop, int page, int pagesize) {
		int latitude = (int) (lat * 3.6 * 1000000);
		int longitude = (int) (lng * 3.6 * 1000000);
		String methods = "api?r=SAreaQuery&"
				+ "installid=" + httpHelper.getInstallId() + "&"
				+ "lat=" + latitude + "&"
				+ "lng=" + longitude + "&"
				+ "range=" + range + "&"
				+ "coop=" + coop + "&"
				+ "page=" + page + "&"
				+ "pagesize=" + pagesize;
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, "urls=" + url);
		return getAreaDataUrl(url);
	}

	/**
	 * 按TAG询附近的区域
	 * 
	 * @param tag
	 * @param lat
	 * @param lng
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getTagAreaQuery(String tag, double lat, double lng, int page, int pagesize) {
		// Uses the default range of 20 with coop 0, the same defaults as getNearByAreaQuery.
		return getTagAreaQuery(tag, lat, lng, 20, 0, page, pagesize);
	}

	/**
	 * 按TAG询附近的区域(包括收藏)
	 * 
	 * @param tag
	 * @param lat
	 * @param lng
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getTagAreaCoopQuery(String tag, double lat, double lng, int page, int pagesize) {
		return getTagAreaQuery(tag, lat, lng, 20, 1, page, pagesize);
	}

	/**
	 * 按TAG询范围内的区域
	 * 
	 * @param tag
	 * @param lat
	 * @param lng
	 * @param range
	 * @param coop
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getTagAreaQuery(String tag, double lat, double lng, int range, int coop, int page, int pagesize) {
		int latitude = (int) (lat * 3.6 * 1000000);
		int longitude = (int) (lng * 3.6 * 1000000);
		String methods = "api?r=GetTagArea&"
				+ "installid=" + httpHelper.getInstallId() + "&"
				+ "tag=" + StringHelper.urlStrEncode(tag) + "&"
				+ "lat=" + latitude + "&"
				+ "lng=" + longitude + "&"
				+ "range=" + range + "&"
				+ "coop=" + coop + "&"
				+ "page=" + page + "&"
				+ "pagesize=" + pagesize;
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, "urls=" + url);
		return getAreaDataUrl(url);
	}

	/**
	 * Returns null when the body is empty or a non-network exception is thrown, so callers must
	 * check for null. A successful reply with an empty LIST leaves data unset rather than an empty
	 * list.
	 */
	private CallResult getAreaDataUrl(String url) {
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();
		try {
			String results = httpHelper.send(url);
			// An empty or null body skips parsing and leaves cr null.
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					// LIST is read by parsing the body a second time, because CallResult itself
					// does not keep the raw array.
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject obj_area = datas.getJSONObject(i);

						Area area = JSON.parseObject(obj_area.toString(), Area.class);

						String area_pic = obj_area.getString("AREA_PIC");
						// A length of 2 or less covers "{}" and "[]", so empty nested objects
						// leave the picture unset.
						if (area_pic != null && area_pic.length() > 2) {
							JSONObject json_area_pic = obj_area.getJSONObject("AREA_PIC");
							PicManage pm = ResolveManage.getPic(json_area_pic);
							area.setPm(pm);
						}

						String range = obj_area.getString("RANGE");
						// An empty RANGE object is skipped in the same way, and the area keeps no
						// range.
						if (range != null && range.length() > 2) {
							JSONObject json_range = obj_area.getJSONObject("RANGE");
							Range r = ResolveManage.getRange(json_range);
							area.setRange(r);
						}

						String tourLike = obj_area.getString("TOUR_LIKE");
						// TOUR_LIKE is read as an array, unlike AREA_PIC and RANGE, which are
						// objects.
						if (tourLike != null && tourLike.length() > 2) {
							JSONArray json_tourLike = obj_area.getJSONArray("TOUR_LIKE");
							List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
							area.setTourLike(tourLikeList);
						}

						areaList.add(area);
						// The same list instance is set again after each item, so data ends up as
						// the full list once the loop finishes.
						cr.setData(areaList);
					}
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Only network failures produce a non-null error result, with a fixed code of 400.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Parse or other failures are swallowed, so the method returns whatever cr held when
			// the exception was thrown, possibly null.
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
