/*
 * Fetches one scenic spot and its POIs through GetInfo for the given id, type, level and grade.
 * ResolveManage.getSpotInfo turns the reply's LIST object into a Spot. Its WIKI array becomes Wiki
 * objects, and its POIS block becomes Poi objects via ResolveManage.getPoiInfo. Results return as
 * the CallResult's data, in a map keyed "spot", "poi" and "hpm".
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastInfomationPToPoi {
	
	private static final String TAG = "FastInfomationPToPoi" ;

	private Context context;
	HttpHelper httpHelp;
	
	public FastInfomationPToPoi(Context context){
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/***
	 * 获取景点信息及其poi
	 * @param id
	 * @param type
	 * @param level
	 * @param grade
	 * @return CallResult
	 */
	public CallResult getInfo(int id, String type, String level, int grade) {
		// Returns null for a null or empty body, and a code 400 result with the exception message
		// on NetworkErrorException; other exceptions leave whatever cr held at that point.
		CallResult cr  = null;
		List<Wiki> wikiList = new ArrayList<Wiki>();
		List<Object> plist = new ArrayList<Object>();
		List<Object> poilist = new ArrayList<Object>();
		List<Object> mlist = new ArrayList<Object>();
		Map<String, List<Object>> res=new HashMap<String,List<Object>>();
		// type and level are inserted verbatim by %s, with no URL encoding; id and grade are
		// formatted as decimal integers.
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
			if(cr.isSuccess()){
				JSONObject obj = JSON.parseObject(results).getJSONObject("LIST");
				Spot spot = ResolveManage.getSpotInfo(obj);
				String wikiStr = obj.getString("WIKI");
				// setWikiList is called only when WIKI holds more than "[]", so an empty array
				// leaves the spot's wiki list as getSpotInfo produced it.
				if(wikiStr!= null && wikiStr.length() > 2){
					JSONArray json_wiki = obj.getJSONArray("WIKI");
					for (int i = 0; i < json_wiki.size(); i++) {
						JSONObject wikiObj = (JSONObject) json_wiki.getJSONObject(i);	
						Wiki wiki = JSON.parseObject(wikiObj.toJSONString(),Wiki.class);
						wikiList.add(wiki);
					}
					spot.setWikiList(wikiList);
				}

				String pois = obj.getString("POIS");
				if(pois != null && pois.length() > 2){
					JSONObject json_poi = JSON.parseObject(pois);
					// POIS is an object with COUNTS and VALUES; a COUNTS of 0 skips VALUES
					// entirely. Each Poi is added both to the flat poilist and to the spot's own
					// POI list.
					if(json_poi.getIntValue("COUNTS")!=0){
						JSONArray poi_datas = json_poi.getJSONArray("VALUES");
						for (int j = 0; j < poi_datas.size(); j++) {
							JSONObject obj_poi = (JSONObject) poi_datas.getJSONObject(j);
							Poi poi = ResolveManage.getPoiInfo(obj_poi);
							poilist.add(poi);
							spot.getPoi().add(poi);
						}
					}
				}
				plist.add(spot);
			}
			// The map is filled even when the server reports failure, so such a result still
			// carries data whose lists are empty.
			res.put("spot", plist);
			res.put("poi", poilist);
			res.put("hpm", mlist);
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
