/*
 * Turns JSON objects from the server into Spot, Poi, Range, PicManage, HandPaint and TourLike
 * entities with fastjson. getSpotInfo and getPoiInfo map the flat fields first, then parse nested
 * objects through the helper methods and attach them to the result. Each HandPaint taken from a
 * spot's MAPS field is also appended to the static mlist, which is shared by all calls and not
 * cleared anywhere in this class.
 */
package com.torvomex.itravel.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.PicManage;
import com.torvomex.itravel.entity.Poi;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.entity.TourLike;

import java.util.ArrayList;
import java.util.List;

public class ResolveManage
{
	static List<HandPaint> mlist = new ArrayList<HandPaint>();
	public static Spot getSpotInfo(JSONObject value) {
		Spot spot = JSON.parseObject(value.toString(), Spot.class);
		
		String spot_range = value.getString("RANGE");
		// The length check above 2 skips absent values and short ones such as "{}" or "[]", so
		// only non-empty nested objects are parsed; the same check guards SPOT_PIC, MAPS and
		// POI_PIC.
		if(spot_range != null && spot_range.length() > 2) {
			JSONObject json_range = value.getJSONObject("RANGE");
			Range range = getRange(json_range);
			spot.setRange(range);
		}
		
		String spot_pic = value.getString("SPOT_PIC");
		if(spot_pic != null && spot_pic.length() > 2) {
			JSONObject json_spot_pic = value.getJSONObject("SPOT_PIC");
			PicManage pm = getPic(json_spot_pic);
			spot.setPm(pm);
		}
		
		String spotmaps = value.getString("MAPS");
		if(spotmaps != null && spotmaps.length() > 2) {
			JSONObject json_maps = value.getJSONObject("MAPS");
			// getMap returns null on a parse error, and that null is then added to both mlist and
			// the spot's list.
			HandPaint hp = getMap(json_maps);
			mlist.add(hp);
			spot.getHandPaints().add(hp);
		}
		
		return spot;
	}
	
	public static Poi getPoiInfo(JSONObject value) {
		Poi poi = JSON.parseObject(value.toString(), Poi.class);
		
		String poi_pic = value.getString("POI_PIC");
		if(poi_pic != null && poi_pic.length() > 2) {
			JSONObject json_poi_pic = value.getJSONObject("POI_PIC");
			PicManage pm = getPic(json_poi_pic);
			poi.setPm(pm);
		}
		
		return poi;
	}
	
	public static Range getRange(JSONObject value) {
		Range range = null;
		try {
			range = JSON.parseObject(value.toJSONString(), Range.class);
			// The four E6 bounds come from X, Y, Width and Height divided by 3.6 and truncated to
			// int: Y gives the west edge, Y plus Width the east, X the north and X minus Height
			// the south. For example X=36000000 and Height=3600000 give north 10000000 and south
			// 9000000.
			range.seteLongitudeE6((int)((range.getY()+range.getWidth()) / 3.6));
			range.setsLatitudeE6((int)((range.getX()-range.getHeight()) / 3.6));
			range.setwLongitudeE6((int)(range.getY() / 3.6));
			range.setnLatitudeE6((int)(range.getX() / 3.6));
		} catch(Exception e) {
			e.printStackTrace();
			range = null;
		}
		return range;
	}
	
	public static PicManage getPic(JSONObject value)
	{
		PicManage manage = null;
		try {
			manage = JSON.parseObject(value.toString(),PicManage.class);
		} catch(Exception e) {
			e.printStackTrace();
			manage = null;
		}
		return manage;
	}
	private static HandPaint getMap(JSONObject value) {
		HandPaint paint = null;
		try {
			paint = JSON.parseObject(value.toString(), HandPaint.class);
		} catch (Exception e) {
			e.printStackTrace();
			paint = null;
		}
		return paint;
	}
	
	/**
	 * An empty array gives an empty list, but if any element fails to map, or the array itself is
	 * null, the catch returns null and drops the items already parsed.
	 */
	public static List<TourLike> getTourLikes(JSONArray arrTourLike) {
		List<TourLike> tourLikeList = new ArrayList<TourLike>();
		try {
			for (int i = 0; i < arrTourLike.size(); i++) {
				JSONObject obj = arrTourLike.getJSONObject(i);
				TourLike tourLike = JSON.parseObject(obj.toJSONString(), TourLike.class);
				tourLikeList.add(tourLike);
			}
		}catch (Exception e) {
			e.printStackTrace();
			tourLikeList = null;
		}
		return tourLikeList;
	}
}
