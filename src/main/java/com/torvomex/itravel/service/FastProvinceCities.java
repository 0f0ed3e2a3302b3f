/*
 * Fetches the province list, or the cities of one province, from the GetAreaCnt service call and
 * maps each LIST entry to ProvinceCities, with its nested AREA entries turned into CityArea
 * objects. Both public methods build a URL from the install id and service root and share one
 * parser, which returns null on an empty reply and a code-400 CallResult on a network error.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.CityArea;
import com.torvomex.itravel.entity.ProvinceCities;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市信息接口封装
 */
public class FastProvinceCities {
	private final static String TAG = "FastProvinceCities";
	private Context context;
	private HttpHelper httpHelper;

	/**
	 * 初始化接口的封装
	 * 
	 * @param context
	 *            上下文对象
	 */
	public FastProvinceCities(Context context) {
		this.setContext(context);
		// Must exist before getProvince or getCities runs, since both read the install id and
		// service root from it.
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 功能描述：获取省市信息,调用GetAreaCnt接口
	 * 
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getProvince() {
		// The two public calls differ only in the id parameter; both replies go through the same
		// parser.
		String method = String.format("api?r=GetAreaCnt&installid=%s",
				httpHelper.getInstallId());
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getProvinceCitiesUrl(url);
	}

	/**
	 * 功能描述：获取省市信息
	 * 
	 * @param id
	 *            省id
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getCities(int id) {
		String method = String.format("api?r=GetAreaCnt&installid=%s&id=%d",
				httpHelper.getInstallId(), id);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getProvinceCitiesUrl(url);
	}

	/**
	 * 功能描述：解析返回的省市信息
	 * 
	 * @param url
	 *            获得省市信息的URL
	 * @return 封装后的CallResult(调用结果对象)
	 */
	private CallResult getProvinceCitiesUrl(String url) {
		// Null on an empty reply; after a non-network exception it holds whatever was parsed
		// before the failure.
		CallResult cr = null;
		List<ProvinceCities> pcList = new ArrayList<ProvinceCities>();
		try {
			String result = httpHelper.send(url);
			if (result == null || result.length() == 0) {
				return cr;
			}

			Log.d(TAG, result);
			// 将返回回来的json数据转换为对象
			cr = JSON.parseObject(result, CallResult.class);
			// LIST is read only when the status reports success, and it must be an array of
			// province entries.
			if (cr.isSuccess()) {
				JSONArray datas = JSON.parseArray(
						JSON.parseObject(result).getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					// Json转换为对象
					ProvinceCities pc = JSON.parseObject(obj.toJSONString(),
							ProvinceCities.class);
					// AREA is read as JSON text and parsed again into an array; a value of two
					// characters or fewer, such as [], leaves the city list unset.
					String cityArea = obj.getString("AREA");
					if (cityArea != null && cityArea.length() > 2) {
						List<CityArea> caList = new ArrayList<CityArea>();
						JSONArray cityAreas = JSON.parseArray(cityArea);
						for (int j = 0; j < cityAreas.size(); j++) {
							JSONObject obj_area = cityAreas.getJSONObject(j);
							CityArea cArea = JSON.parseObject(
									obj_area.toJSONString(), CityArea.class);
							caList.add(cArea);
						}
						pc.setCityAList(caList);
					}
					pcList.add(pc);
				}
				// Data is the list of ProvinceCities in server order, and is empty if LIST was
				// empty.
				cr.setData(pcList);
			}
		} catch (NetworkErrorException e) {
			e.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, e.getMessage());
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
		// The value is only stored; the HttpHelper keeps the context it was built with.
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
}
