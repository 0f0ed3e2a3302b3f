/*
 * Fetches featured areas for a feature keyword from the GetFeatArea endpoint, either by paging
 * alone or around a latitude and longitude with a range, with coop set to 1 or 0. The four public
 * methods differ only in the URL they build, and each passes it to getQueryFeatArea. That method
 * sends the request, maps each LIST entry to an Area and attaches the nested RANGE, AREA_PIC and
 * TOUR_LIKE parts through ResolveManage. The HttpHelper made in the constructor provides the
 * install id, the service root and the transport.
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

public class FastFeatArea {
	private static final String TAG = "FastFeatArea";
	private Context context;
	private HttpHelper httpHelper;
	public FastFeatArea(Context context)
	{
		setContext(context);
		httpHelper = new HttpHelper(context);
	}
	
	
	
	/**
	 * Same request as getFeatArea except that coop is fixed at 1.
	 */
	public CallResult getCoFeatArea(String feat, int page, int pagesize){
		String method = String.format("api?r=GetFeatArea&installid=%s&feat=%s&page=%d&pagesize=%d&coop=%d", 
				this.httpHelper.getInstallId(), 
				StringHelper.urlStrEncode(feat), page, pagesize, 1);
		String url=this.httpHelper.getService_root()+method;
		Log.d(TAG, url);
		return getQueryFeatArea(url);
	}
	
	public CallResult getFeatArea(String feat, int page, int pagesize){
		String method = String.format("api?r=GetFeatArea&installid=%s&feat=%s&page=%d&pagesize=%d&coop=%d", 
				this.httpHelper.getInstallId(), 
				StringHelper.urlStrEncode(feat), page, pagesize, 0);
		String url=this.httpHelper.getService_root()+method;
		Log.d(TAG, url);
		return getQueryFeatArea(url);
	}
	
	public CallResult getCOLFeatArea(String feat, double lat, double lng, int range, int page, int pagesize){
		// Degrees are scaled by 3.6 million and truncated to int: a latitude of 39.9 gives
		// 143640000, and 180 gives 648000000, still within int range.
		int lat_i = (int)(lat * 3.6 * 1000000);
		int lon_i = (int)(lng * 3.6 * 1000000);		
		String method = String.format("api?r=GetFeatArea&installid=%s&feat=%s&lat=%d&lng=%d&range=%d&page=%d&pagesize=%d&coop=%d",
				this.httpHelper.getInstallId(), 
				StringHelper.urlStrEncode(feat), lat_i,lon_i, range, page, pagesize, 1);
		String url = this.httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getQueryFeatArea(url);
	}
	
	/**
	 * Location variant with coop 0; range is passed through unchanged as an integer.
	 */
	public CallResult getLFeatArea(String feat, double lat, double lng, int range, int page, int pagesize){
		int lat_i = (int)(lat * 3.6 * 1000000);
		int lon_i = (int)(lng * 3.6 * 1000000);		
		String method = String.format("api?r=GetFeatArea&installid=%s&feat=%s&lat=%d&lng=%d&range=%d&page=%d&pagesize=%d&coop=%d",
				this.httpHelper.getInstallId(), 
				StringHelper.urlStrEncode(feat), lat_i,lon_i, range, page, pagesize, 0);
		String url = this.httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getQueryFeatArea(url);
	}
	
	
	/**
	 * Returns null when the reply is empty or when a non-network exception is thrown before cr is
	 * assigned.
	 */
	private CallResult getQueryFeatArea(String url){
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();		
		
		try {			
			String result = this.httpHelper.send(url);
			if(result != null && result.length() != 0)
			{
				// 解析Json数据
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);
				if (cr.isSuccess())
				{
					JSONObject json = JSON.parseObject(result);
					//1. 提取出list					
					JSONArray datas = JSON.parseArray(json.getString("LIST"));
				    for (int i = 0; i < datas.size(); i++) {
				    	JSONObject obj = datas.getJSONObject(i);
				    	Area area = JSON.parseObject(obj.toJSONString(),Area.class);
				    	String range = obj.getString("RANGE"); 
				    	// Values of length 2 or less, such as an empty "{}", are skipped, so the
				    	// Area keeps no range; the same test guards AREA_PIC and TOUR_LIKE.
				    	if(range != null && range.length() > 2){
				    		 JSONObject json_range = obj.getJSONObject("RANGE");
				    		 Range r = ResolveManage.getRange(json_range);
				    		 area.setRange(r);
				    	}
				    	String area_pic = obj.getString("AREA_PIC");
				    	if(area_pic != null && area_pic.length() > 2){
				    		 JSONObject json_area_pic = obj.getJSONObject("AREA_PIC");
				    		 PicManage pm = ResolveManage.getPic(json_area_pic);
				    		 area.setPm(pm);
				    	 }
				    	String tourLike = obj.getString("TOUR_LIKE");
				    	if(tourLike != null && tourLike.length() > 2){
				    		JSONArray json_tourLike = obj.getJSONArray("TOUR_LIKE");
				        	List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
				        	area.setTourLike(tourLikeList);
				    	}
				    	areaList.add(area);
				        
				    }
				    // Data is set once after the loop, so a successful reply with an empty LIST
				    // still carries an empty list as data.
				    cr.setData(areaList);
				}
			}
			
		}catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures become an error result with code 400 carrying the exception
			// message.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch (Exception e) {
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
