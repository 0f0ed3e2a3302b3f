/*
 * Fetches place data from the GetPointInfo service call and turns the JSON reply into entity
 * objects wrapped in a CallResult. Each public method builds a query from the install id that
 * HttpHelper supplies and an area or spot id, prefixes the service root, logs the URL and passes
 * it to a private parser. Every parser follows one path: send the request, return null on an empty
 * reply, parse the status into CallResult, and only on success read LIST and attach the built
 * entities with setData. A NetworkErrorException becomes a network-error CallResult with code 400,
 * while any other exception is printed and the CallResult built so far is returned.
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
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Step;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.entity.Track;
import com.torvomex.itravel.entity.WeatherCondition;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 地点接口的封装类
 */
public class FastPointInfo {
	private static final String TAG = "FastPointInfo";
	/**
	 * Created once in the constructor and shared by every request; it supplies the install id, the
	 * service root and the send call.
	 */
	private HttpHelper httpHelper;
	private Context context;

	/**
	 * 初始化接口的封装
	 * 
	 * @param context
	 *            上下文对象
	 */
	public FastPointInfo(Context context) {
		this.setContext(context);
		// Must be set before any query method runs, since each one reads the install id and
		// service root from this helper.
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 根据区域Id获取该区域内详细信息，包括路线、天气、Wiki等
	 * 
	 * @param areaid
	 *            区域id
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getAreaPointInfo(int areaid) {
		// For areaid 12 the query part reads api?r=GetPointInfo&installid=<install id>&areaid=12,
		// and the reply's LIST is read as one area object.
		String methods = String.format(
				"api?r=GetPointInfo&installid=%s&areaid=%d",
				httpHelper.getInstallId(), areaid);
		String areaUrl = httpHelper.getService_root() + methods;
		Log.d(TAG, areaUrl);
		return getAreaPointInfoUrl(areaUrl);
	}

	/**
	 * 根据区域id获取该区域内的所有景点信息列表
	 * 
	 * @param areaid
	 *            区域id
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getASpotList(int areaid) {
		// Same call as getAreaPointInfo with level=P added; here the reply's LIST is read as an
		// array of spots rather than one area object.
		String methods = String.format(
				"api?r=GetPointInfo&installid=%s&areaid=%d&level=%s",
				httpHelper.getInstallId(), areaid, "P");
		String spotUrl = httpHelper.getService_root() + methods;
		Log.d(TAG, spotUrl);
		return getSpotListUrl(spotUrl);
	}

	/**
	 * 根据景点id获取该景点内的所有POI信息列表
	 * 
	 * @param spotid
	 *            景点Id
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getSPoiList(int spotid) {
		// Keys the request by spotid instead of areaid, and the reply's LIST is read as an array
		// of POIs.
		String methods = String.format(
				"api?r=GetPointInfo&installid=%s&spotid=%d",
				httpHelper.getInstallId(), spotid);
		String poiUrl = httpHelper.getService_root() + methods;
		Log.d(TAG, poiUrl);
		return getPoiListUrl(poiUrl);
	}

	/**
	 * 根据区域id获取包括该区域内的路线、天气、wiki等信息
	 * 
	 * @param areaUrl
	 *            请求接口的url
	 * @return 封装后的CallResult(调用结果对象)
	 */
	private CallResult getAreaPointInfoUrl(String areaUrl) {
		// Stays null when the reply is empty; after a non-network exception it is returned as it
		// stood at the failure, possibly without data.
		CallResult cr = null;
		List<Track> trackList = new ArrayList<Track>(); // 查询该区域内的路线信息
		List<Wiki> wikiList = new ArrayList<Wiki>(); // 查询该区域内的百科信息
		try {
			String result = httpHelper.send(areaUrl);
			// An empty or null reply yields a null result rather than an error CallResult, so
			// callers must check for null.
			if (result == null || result.length() == 0) {
				return cr;
			}
			Log.d(TAG, result);
			// 将返回回来的json数据转换为对象
			cr = JSON.parseObject(result, CallResult.class);
			// The reply is parsed twice: first into CallResult for the status, then as a raw
			// object to pull LIST, which is read only when the status reports success.
			if (cr.isSuccess()) {
				JSONObject obj = JSON.parseObject(JSON.parseObject(result)
						.getString("LIST"));
				// LIST is a single object here; its flat fields map onto Area, while the nested
				// fields below are filled in by hand.
				Area area = JSON.parseObject(obj.toJSONString(), Area.class);
				// 存在area范围字段
				String range = obj.getString("RANGE");
				// A length above 2 skips a missing key as well as values whose text is only an
				// empty object or array, such as {} or []; the same test guards every nested field
				// in these parsers.
				if (range != null && range.length() > 2) {
					JSONObject json_range = obj.getJSONObject("RANGE");
					Range r = ResolveManage.getRange(json_range);
					area.setRange(r);
				}
				// 存在area图片
				String area_pic = obj.getString("AREA_PIC");
				if (area_pic != null && area_pic.length() > 2) {
					JSONObject json_area_pic = obj.getJSONObject("AREA_PIC");
					PicManage picManage = ResolveManage.getPic(json_area_pic);
					area.setPm(picManage);
				}
				// 存在area所对应地点的天气情况
				String area_weather = obj.getString("WEATHER");
				if (area_weather != null && area_weather.length() > 2) {
					JSONObject weather = obj.getJSONObject("WEATHER");
					WeatherCondition wc = JSON.parseObject(
							weather.toJSONString(), WeatherCondition.class);
					area.setwCondition(wc);
				}
				// 获取该area区域中路线信息
				String area_track = obj.getString("TRACK");
				// TRACK is an array; each entry becomes a Track whose STEPS array is expanded into
				// Step objects.
				if (area_track != null && area_track.length() > 2) {
					// 路线Json
					JSONArray json_tourLike = obj
							.getJSONArray("TRACK");
					for (int i = 0; i < json_tourLike.size(); i++) {
						JSONObject obj_track = json_tourLike.getJSONObject(i);
						Track track = JSON.parseObject(obj_track.toJSONString(),
								Track.class);
						String stepStr = obj_track.getString("STEPS");
						// STEPS is taken as its JSON text and parsed again into an array; a value
						// of two characters or fewer adds no steps.
						if (stepStr != null && stepStr.length() > 2) {
							JSONArray exe_datas = JSON.parseArray(stepStr);
							for (int k = 0; k < exe_datas.size(); k++) {
								JSONObject obj_stepStr = exe_datas
										.getJSONObject(k);
								Step step = JSON.parseObject(
										obj_stepStr.toString(), Step.class);
								// Copies the parent track id into each step, so the step carries
								// its track id on its own.
								step.setTrack_id(track.getTrack_id());
								// Appends to the list the Track returns, keeping the server's
								// order of steps.
								track.getStep().add(step);
							}
						}

						trackList.add(track);
					}
					area.setTrackList(trackList);
				}

				// 存在猜你喜欢的json
				String tourLike = obj.getString("TOUR_LIKE");
				if (tourLike != null && tourLike.length() > 2) {
					JSONArray json_tourLike = obj.getJSONArray("TOUR_LIKE");
					// 获得area下tourLike的信息
					List<TourLike> tourLikeList = ResolveManage
							.getTourLikes(json_tourLike);
					area.setTourLike(tourLikeList);
				}
				// 存在百科的json
				String wikiStr = obj.getString("WIKI");
				if (wikiStr != null && wikiStr.length() > 2) {
					JSONArray json_wiki = obj.getJSONArray("WIKI");
					for (int i = 0; i < json_wiki.size(); i++) {
						JSONObject wikiObj = json_wiki.getJSONObject(i);
						Wiki wiki = JSON.parseObject(wikiObj.toJSONString(),
								Wiki.class);
						wikiList.add(wiki);
					}
					area.setWikiList(wikiList);
				}

				// The single Area, not a list, becomes the data of the result.
				cr.setData(area);
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// A network failure replaces any partial result with a CallResult carrying code 400
			// and the exception message.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Other failures, such as a malformed reply or a missing LIST, are only printed; cr
			// keeps the value it had when the failure occurred.
			e.printStackTrace();
		}
		return cr;
	}

	/**
	 * 根据区域Id获取该区域内的所有景点信息
	 * 
	 * @param spotUrl
	 *            请求接口的url
	 * @return 封装后的CallResult(调用结果对象)
	 */
	private CallResult getSpotListUrl(String spotUrl) {
		CallResult cr = null;
		List<Spot> spotList = new ArrayList<Spot>();
		try {
			String result = httpHelper.send(spotUrl);
			if (result == null || result.length() == 0) {
				return cr;
			}
			Log.d(TAG, result);
			cr = JSON.parseObject(result, CallResult.class);
			// LIST must be an array here; each element becomes one Spot with its wiki, range and
			// picture filled in.
			if (cr.isSuccess()) {
				JSONArray data = JSON.parseArray(JSON.parseObject(result)
						.getString("LIST"));
				for (int i = 0; i < data.size(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Spot spot = JSON.parseObject(obj.toJSONString(), Spot.class);
					// 存在wiki
					String wikiStr = obj.getString("WIKI");
					if (wikiStr != null && wikiStr.length() > 2) {
						// A fresh wiki list is made per spot, so spots never share entries.
						List<Wiki> wikiList = new ArrayList<Wiki>(); // 该景点的百科信息
						JSONArray json_wiki = obj
								.getJSONArray("WIKI");
						for (int j = 0; j < json_wiki.size(); j++) {
							JSONObject wikiObj = json_wiki.getJSONObject(j);
							Wiki wiki = JSON.parseObject(
									wikiObj.toJSONString(), Wiki.class);
							wikiList.add(wiki);
						}
						spot.setWikiList(wikiList);
					}
					// 存在spot范围字段
					String range = obj.getString("RANGE");
					if (range != null && range.length() > 2) {
						JSONObject json_range = obj
								.getJSONObject("RANGE");
						Range r = ResolveManage.getRange(json_range);
						spot.setRange(r);
					}
					// 存在spot图片
					String spot_pic = obj.getString("SPOT_PIC");
					if (spot_pic != null && spot_pic.length() > 2) {
						JSONObject json_spot_pic = obj
								.getJSONObject("SPOT_PIC");
						PicManage picManage = ResolveManage.getPic(json_spot_pic);
						spot.setPm(picManage);
					}
					// Each spot is added even when none of its nested fields were present.
					spotList.add(spot);
				}
				// On success with an empty LIST the data is an empty list, not null.
				cr.setData(spotList);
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
	 * 根据景点Id获取该景点内的所有POI
	 * 
	 * @param poiUrl
	 *            请求接口的url
	 * @return 封装后的CallResult(调用结果对象)
	 */
	private CallResult getPoiListUrl(String poiUrl) {
		CallResult cr = null;
		List<Poi> poiList = new ArrayList<Poi>();
		try {
			String result = httpHelper.send(poiUrl);
			if (result == null || result.length() == 0) {
				return cr;
			}
			Log.d(TAG, result);
			cr = JSON.parseObject(result, CallResult.class);
			if (cr.isSuccess()) {
				JSONArray data = JSON.parseArray(JSON.parseObject(result)
						.getString("LIST"));
				for (int i = 0; i < data.size(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Poi poi = JSON.parseObject(obj.toJSONString(), Poi.class);
					// POI_PIC is the only nested field handled for a POI; every other field comes
					// from the flat mapping.
					String poi_pic = obj.getString("POI_PIC");
					if (poi_pic != null && poi_pic.length() > 2) {
						JSONObject json_poi_pic = obj
								.getJSONObject("POI_PIC");
						PicManage picManage = ResolveManage.getPic(json_poi_pic);
						poi.setPm(picManage);
					}
					poiList.add(poi);
				}
				cr.setData(poiList);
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
	 * @param context
	 *            to set
	 */
	public void setContext(Context context) {
		// The value is only stored; the HttpHelper keeps the context it was built with in the
		// constructor.
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}

}
