/*
 * Loads a whole scenic area through GetInfo. The LIST object becomes an Area carrying its range,
 * picture set, hand-painted map, tour likes, spots with their POIs, scenery points, lodgings and
 * dining places. Each child object goes both into the Area's own collection and into a flat list.
 * The flat lists return as the CallResult's data, in a map keyed "area", "spot", "poi", "hpm",
 * "dining", "lodge" and "fpoint". ResolveManage maps ranges, pictures, tour likes, spots and POIs,
 * while fastjson binds scenery points, lodgings and dining places straight to their entity
 * classes.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Dining;
import com.torvomex.itravel.entity.Fpoint;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.Lodge;
import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FastInformation {
	
	private static final String TAG = "FastInformation" ;

	private Context context;
	HttpHelper httpHelp;
	
	public FastInformation(Context context){
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	/***
	 * 获取景区信息，grade 为 0
	 * @param id
	 * @param type
	 * @param level
	 * @return CallResult
	 */
	public CallResult getInfo(int id, String type, String level) {		
        
		// Delegates with grade fixed at 0, so getInfo(5, t, l) sends
		// "&id=5&type=t&level=l&grade=0".
		return getInfo(id, type, level, 0);
	} 

	
	/***
	 * 获取景区信息及其景点、poi、风景点、住宿、餐饮
	 * @param id
	 * @param type
	 * @param level
	 * @param grade
	 * @return CallResult
	 */
	public CallResult getInfo(int id, String type, String level, int grade) {
		// Returns null for a null or empty body, and a code 400 result with the exception message
		// on NetworkErrorException. Another exception outside the inner try returns cr as parsed,
		// without the map.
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
			Log.d("Fastinfomation", results);
			cr = JSON.parseObject(results, CallResult.class);
			// The lists are created after the envelope is parsed but before the success check, so
			// on a server failure every key still maps to an empty list.
			List<Object> alist = new ArrayList<Object>();
			List<Object> plist = new ArrayList<Object>();
			List<Object> poilist = new ArrayList<Object>();
			List<Object> mlist = new ArrayList<Object>();
			List<Object> dlist = new ArrayList<Object>();
			List<Object> llist = new ArrayList<Object>();
			List<Object> flist = new ArrayList<Object>();
			if(cr.isSuccess()){
				JSONObject obj = JSON.parseObject(results).getJSONObject("LIST");
				Area area = JSON.parseObject(obj.toString(), Area.class);
				String range = obj.getString("RANGE");
				// RANGE, AREA_PIC and MAPS are single objects; each length-above-2 test skips an
				// absent value or "{}".
				if(range != null && range.length() > 2){
					JSONObject json_range = obj.getJSONObject("RANGE");
					Range r = ResolveManage.getRange(json_range);
					area.setRange(r);
				}
				
				String area_pic = obj.getString("AREA_PIC");
				if(area_pic != null && area_pic.length() > 2){
					JSONObject json_area_pic = obj.getJSONObject("AREA_PIC");
					PicManage picManage = ResolveManage.getPic(json_area_pic);
					area.setPm(picManage);					
				}				
				
				String maps = obj.getString("MAPS");
				if(maps != null && maps.length() > 2){
					JSONObject json_maps = obj.getJSONObject("MAPS");
					HandPaint map = JSON.parseObject(json_maps.toString(), HandPaint.class);
					// The area id comes from the LIST object's AREA_ID via getIntValue, which
					// gives 0 when the key is missing.
					map.setArea_id(obj.getIntValue("AREA_ID"));
					mlist.add(map);
					// The same HandPaint instance is shared by the "hpm" list and the area, so
					// changes through one are seen through the other.
					area.getHandPaints().add(map);
				}
				String tourLike = obj.getString("TOUR_LIKE");	
				if(tourLike != null && tourLike.length() > 2){
					JSONArray json_tourLike = obj.getJSONArray("TOUR_LIKE");
					List<TourLike> tourLikeList =  ResolveManage.getTourLikes(json_tourLike);
					area.setTourLike(tourLikeList);					
				}
				// This inner try means an exception in any collection below stops the sections
				// after it, in the order spots, scenery points, lodgings, dining places. The area
				// is still added with whatever was parsed before the failure.
				try{
					//景点
					String spots = obj.getString("POINTS");
					// Unlike the tests above, these sections only check for null. Each is an
					// object with COUNTS and VALUES, and a COUNTS of 0 skips its VALUES.
					if(spots != null ){
						JSONObject obj_spot = JSON.parseObject(spots);
						if(obj_spot.getIntValue("COUNTS")!=0){
							JSONArray spot_datas = obj_spot.getJSONArray("VALUES");
							for (int i = 0; i < spot_datas.size(); i++) {
								JSONObject json_spot = (JSONObject) spot_datas.getJSONObject(i);
								Spot spot = ResolveManage.getSpotInfo(json_spot);
								String pois = json_spot.getString("POIS");
								if(pois != null ){
									JSONObject json_poi = JSON.parseObject(pois);
									if(json_poi.getIntValue("COUNTS")!=0){
										JSONArray poi_datas = json_poi.getJSONArray("VALUES");
										for (int j = 0; j < poi_datas.size(); j++) {
											JSONObject obj_poi = (JSONObject) poi_datas.getJSONObject(j);
											Poi poi = ResolveManage.getPoiInfo(obj_poi);
											// The flat "poi" list concatenates the POIs of all
											// spots in order: spot A with 2 POIs and spot B with 3
											// give 5 entries.
											poilist.add(poi);
											spot.getPoi().add(poi);
										}
									}
								}
								plist.add(spot);
								area.getSpots().add(spot);
							}
						}
					}
					//风景点
					String fpoints = obj.getString("FPOINTS");
					if(fpoints != null ){
						JSONObject json_fpoints = JSON.parseObject(fpoints);
						if(json_fpoints.getIntValue("COUNTS")!=0){
							JSONArray fpoint_datas = json_fpoints.getJSONArray("VALUES");
							for (int k = 0; k < fpoint_datas.size(); k++) {
								JSONObject obj_fpoint = (JSONObject) fpoint_datas.getJSONObject(k);
								// Scenery points, lodgings and dining places are bound directly
								// from their JSON text, with no ResolveManage step.
								Fpoint fpoint = JSON.parseObject(obj_fpoint.toString(), Fpoint.class);
								flist.add(fpoint);
								area.getFpoint().add(fpoint);
							}
						}
					}
					//住宿
					String lodges = obj.getString("LODGES");
					if(lodges != null ){
						JSONObject json_lodges = JSON.parseObject(lodges);
						if(json_lodges.getIntValue("COUNTS")!=0){
							JSONArray lodge_datas = json_lodges.getJSONArray("VALUES");
							for (int n = 0; n < lodge_datas.size(); n++) {
								JSONObject obj_lodge = (JSONObject) lodge_datas.getJSONObject(n);
								Lodge lodge = JSON.parseObject(obj_lodge.toString(),Lodge.class);
								llist.add(lodge);
								area.getLodge().add(lodge);
							}
						}
					}
					//餐饮
					String dinings = obj.getString("DININGS");
					if(dinings != null ){
						JSONObject json_dinings = JSON.parseObject(dinings);
						if(json_dinings.getIntValue("COUNTS")!=0){
							JSONArray dining_datas = json_dinings.getJSONArray("VALUES");
							for (int m = 0; m < dining_datas.size(); m++) {
								JSONObject obj_dining = (JSONObject) dining_datas.getJSONObject(m);
								Dining dining = JSON.parseObject(obj_dining.toString(), Dining.class);
								dlist.add(dining);
								area.getDining().add(dining);
							}
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				}
				alist.add(area);
			}
			// Every key is written on both success and server failure, so callers can read any of
			// the seven lists without a null check on the map entry.
			res.put("area", alist);
			res.put("spot", plist);
			res.put("poi", poilist);
			res.put("hpm", mlist);
			res.put("dining", dlist);
			res.put("lodge", llist);
			res.put("fpoint", flist);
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
