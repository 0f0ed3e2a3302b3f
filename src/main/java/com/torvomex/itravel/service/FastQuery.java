/*
 * Runs place searches through the Query service call and turns matching entries into Area objects.
 * The public overloads differ only in which query parameters they append, from a hot flag or a
 * keyword up to the full set with coordinates, and all of them pass the URL to getQueryByUrl. That
 * method sends the request, parses the status into CallResult and, on success with a non-zero
 * total, keeps only LIST entries containing AREA_NAME, filling in range, picture, map and
 * tour-like details on each. An empty reply returns null and a network error returns a code-400
 * CallResult.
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
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询地点操作封装类
 */
public class FastQuery {
	/**
	 * Package-private helper shared by every query; it is built in the constructor.
	 */
	HttpHelper httpHelp;
	private final static String TAG = "FastQuery";
	private Context context;

	/**
	 * 初始化FastQuery
	 * 
	 * @param context
	 *            上下文对象
	 */
	public FastQuery(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 功能描述：区域List列表查询 接口：api?r=Query&installid=6&hot=1
	 * 
	 * @param hot
	 *            热门查询参数
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQuery(int hot) {
		// hot is appended as a plain number with no encoding.
		String methods = "api?r=Query&installid=" + httpHelp.getInstallId()
				+ "&hot=" + hot;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryByUrl(urls);
	}

	/**
	 * 功能描述：按条件查询 接口：api?r=Query&installid=ceshi&q=深圳&lat=
	 * 39915635&lng=116404127&range=1000&level=C&type=H&prov=330000&appoint=
	 * 0&s_type=&isfree=0
	 * 
	 * @param q
	 *            关键字
	 * @param lat
	 *            纬度(浮点型)
	 * @param lng
	 *            经度(浮点型)
	 * @param range
	 *            附近范围
	 * @param level
	 *            查询等级
	 * @param type
	 *            查询类型
	 * @param prov
	 *            省市id
	 * @param appoint
	 *            appoint参数
	 * @param s_type
	 *            s_type参数
	 * @param isfree
	 *            门票状态
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQuery(String q, double lat, double lng, int range,
			String level, String type, String prov, String appoint,
			String s_type, int isfree) {
		// Degrees are scaled by 3,600,000 and truncated toward zero, so 39.915635 becomes
		// 143696286; any value within plus or minus 180 degrees stays well below the int limit.
		int latitude = (int) (lat * 3600000);// 将纬度转换成整型
		int longitude = (int) (lng * 3600000);// 将经度转换成整型

		// Only q is URL encoded; level, type, prov, appoint and s_type are appended as given, so a
		// null argument becomes the text null.
		String methods = "api?r=Query&installid=" + httpHelp.getInstallId()
				+ "&q=" + StringHelper.urlStrEncode(q) + "&lat=" + latitude
				+ "&lng=" + longitude + "&range=" + range + "&level=" + level
				+ "&type=" + type + "&prov=" + prov + "&appoint=" + appoint
				+ "&s_type=" + s_type + "&isfree=" + isfree;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryByUrl(urls);

	}

	/**
	 * 功能描述：关键字查询 接口：api?r=Query&installid=ceshi&q=广东
	 * 
	 * @param q
	 *            查询的关键字
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQuery(String q) {

		// Sends only the keyword, so the search is left to the server's defaults for every other
		// parameter.
		String methods = "api?r=Query&installid=" + httpHelp.getInstallId()
				+ "&q=" + StringHelper.urlStrEncode(q);

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryByUrl(urls);
	}

	/**
	 * 功能描述：关键字查询 接口：api?r=Query&installid=ceshi&q=广东
	 * 
	 * @param q
	 *            查询的关键字
	 * @param s_type
	 *            s_type参数
	 * @param isfree
	 *            门票状态
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQuery(String q, String s_type, String isfree) {
		// isfree is a String here, unlike the int in the full overload, and is appended unchanged.
		String methods = "api?r=Query&installid=" + httpHelp.getInstallId()
				+ "&q=" + StringHelper.urlStrEncode(q) + "&s_type=" + s_type
				+ "&isfree=" + isfree;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryByUrl(urls);
	}

	/**
	 * 功能描述：查询地点接口请求方法
	 * 
	 * @param urls 查询地点调用的URL
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQueryByUrl(String urls) {
		// Null on an empty reply; after a non-network exception it is returned as it stood at the
		// failure.
		CallResult cr = null;// 客户端调用结果
		List<Object> list = new ArrayList<Object>();
		try {
			String results = httpHelp.send(urls);
			if (results == null || results.length() == 0) {
				return cr;
			}

			Log.d(TAG, results);
			// 将返回回来的json数据转换为对象
			cr = JSON.parseObject(results, CallResult.class);
			// 判断调用结果是否成功
			if (cr.isSuccess() && cr.getTotal() != 0) {
				// Reached only on success with a non-zero total; a zero total leaves data unset,
				// so the caller gets no list at all.
				JSONArray datas = JSON.parseArray(JSON.parseObject(results)
						.getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					// Entries are picked by a text search for AREA_NAME anywhere in the entry's
					// JSON, nested values included; entries without it are skipped and never reach
					// the list.
					if (obj.toString().contains("AREA_NAME")) {
						// arealist的Json转换为对象
						Area area = JSON.parseObject(obj.toString(), Area.class);

						// 存在地点范围的Json转换为对象
						String arearange = obj.getString("RANGE");
						if (arearange != null && arearange.length() > 2) {
							JSONObject json_range = obj
									.getJSONObject("RANGE");
							Range r = ResolveManage.getRange(json_range);
							area.setRange(r);
						}
						// 存在地点图片的Json转换为对象
						String area_pic = obj.getString("AREA_PIC");
						if (area_pic != null && area_pic.length() > 2) {
							JSONObject json_area_pic = obj
									.getJSONObject("AREA_PIC");
							PicManage picManage = ResolveManage
									.getPic(json_area_pic);
							area.setPm(picManage);
						}
						// 存在Map转换为对象
						String maps = obj.getString("MAPS");
						if (maps != null && maps.length() > 2) {
							JSONObject json_maps = obj
									.getJSONObject("MAPS");
							// MAPS supplies four map fields, and its AREA_ID replaces any area id
							// set by the flat mapping; getIntValue gives 0 for a missing key.
							area.setMapid(json_maps
									.getIntValue("MAP_ID"));
							area.setArea_id(json_maps
									.getIntValue("AREA_ID"));
							area.setMap_url(json_maps
									.getString("MAP_URL"));
							area.setMap_type(json_maps
									.getString("MAP_TYPE"));
						}
						// 存在猜你喜欢的Json转换为对象
						String tourLike = obj
								.getString("TOUR_LIKE");
						if (tourLike != null && tourLike.length() > 2) {
							JSONArray json_tourLike = obj
									.getJSONArray("TOUR_LIKE");
							List<TourLike> tourLikeList = ResolveManage
									.getTourLikes(json_tourLike);
							area.setTourLike(tourLikeList);
						}
						// The list is typed Object, but only Area instances are ever added.
						list.add(area);
					}
				}
				cr.setData(list);// 将列表数据存放到cr对象中
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Parse failures are only printed; cr may then carry a success status with no data.
			e.printStackTrace();

		}
		return cr;
	}

	/**
	 * @param context
	 *            上下文
	 */
	public void setContext(Context context) {
		// The value is only stored; httpHelp keeps the context it was built with.
		this.context = context;
	}

	/**
	 * @return 上下文
	 */
	public Context getContext() {
		return context;
	}
}
