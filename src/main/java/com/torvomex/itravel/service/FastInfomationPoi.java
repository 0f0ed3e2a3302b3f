/*
 * Fetches a single POI through GetInfo, using the same query shape as the area and spot lookups.
 * ResolveManage.getPoiInfo turns the reply's LIST object into one Poi. The CallResult's data is a
 * map whose only key, "poi", holds a list of at most one element.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 信息--poi单
 */
public class FastInfomationPoi {
	
	private static final String TAG = "FastInfomationPoi" ;

	private Context context;
	HttpHelper httpHelp;
	
	public FastInfomationPoi(Context context){
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/***
	 * 获取单个poi信息
	 * @param id
	 * @param type
	 * @param level
	 * @param grade
	 * @return CallResult
	 */
	public CallResult getInfo(int id, String type, String level, int grade) {
		// Returns null for a null or empty body, and a code 400 result with the exception message
		// on NetworkErrorException.
		CallResult cr  = null;	
		Map<String, List<Object>> res=new HashMap<String,List<Object>>();
		String method = String.format("api?r=GetInfo&installid=%s&id=%d&type=%s&level=%s&grade=%d", 
				httpHelp.getInstallId(),id,type,level,grade);
		String urls = httpHelp.getService_root()+method;
		Log.d(TAG, "urls="+urls);
		try {
			String results = httpHelp.send(urls);
			if(results == null || results.length()==0){
				return cr;
			}
			Log.d(TAG, results);
			cr = JSON.parseObject(results, CallResult.class);
			// The list is created before the success check and stored in the map regardless, so a
			// failed server answer yields "poi" mapped to an empty list.
			List<Object> poilist = new ArrayList<Object>();
			if(cr.isSuccess()){
				JSONObject obj = JSON.parseObject(results).getJSONObject("LIST");
				Poi poi = ResolveManage.getPoiInfo(obj);
				poilist.add(poi);
			}
			res.put("poi", poilist);
			cr.setData(res);
		} catch (NetworkErrorException ne){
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
