/*
 * Requests Lquery data for a position and range and keeps only the area entries of the reply. Both
 * getLocationInfo overloads end in the same URL format, which getLocationInfoQuery sends through
 * the HttpHelper made in the constructor. The parser stores a single list of Area objects under
 * the key "area" in the CallResult's data map. Entries of any other kind are ignored.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 框体的消息模式，单项请求
 */
public class FastLQueryArea {
	private Context context;
    private static final String TAG = "FastLQueryArea";
    HttpHelper httpHelp; 
    public FastLQueryArea(Context ctx){
        setContext(ctx);
        httpHelp = new HttpHelper(ctx);
    }
    
    /**
     * 请求 new  框体 范围 grade
     */
      public CallResult getLocationInfo(double lat, double lng,int range,int grade) {
          // Supplies maptype "AREA", current 0 and an empty type.
          return getLocationInfo(lat, lng, range, "AREA",0, grade, "");
      }
      
      
      public CallResult getLocationInfo(double lat, double lng, int range,String maptype,int current,int grade,String type) {
          // Degrees times 3,600,000 gives thousandths of an arcsecond, truncated toward zero; for
          // example 30.5 becomes 109,800,000.
          int latitude = (int) (lat * 3600000);
          int longitude = (int) (lng * 3600000);        
          // Uses the same query string as the seven-argument Lquery request, with values inserted
          // unencoded.
          String method = String.format("api?r=Lquery&installid=%s&lat=%d&lng=%d&range=%d&maptype=%s&current=%d&grade=%d&type=%s", httpHelp.getInstallId(), latitude, longitude, range,maptype,current,grade,type);
          String urls = httpHelp.getService_root() + method;
          Log.d(TAG, "urls=" + urls);
          return getLocationInfoQuery(urls);
      }
      

    
    /**
     * Returns null for an empty or null reply and a code-400 CallResult on NetworkErrorException.
     * Otherwise the CallResult has the "area" list set as data. Other exceptions are printed and
     * the current cr is returned, which is null if the top-level parse failed.
     */
    private CallResult getLocationInfoQuery(String urls){
    	CallResult cr = null;
    	Map<String,List> map = new HashMap<String,List>();
    	try {
    		String results = httpHelp.send(urls);		   		
    		if(results==null || results.length()==0)
    			return null;
    		Log.d(TAG,results);
    		cr = JSON.parseObject(results, CallResult.class);
    		List<Area> alist = new ArrayList<Area>();
    		if(cr.isSuccess()){
    		    // A total of 0 leaves the area list empty without reading LIST.
    		    if(cr.getTotal() != 0){
    		    JSONArray datas = JSON.parseArray(JSON.parseObject(results)
    					.getString("LIST"));
    				for(int i=0;i<datas.size();i++){
    					JSONObject obj = datas.getJSONObject(i);
    					// The test is a substring match on the whole serialized entry. Entries
    					// without AREA_NAME anywhere in their text are skipped.
    					if(obj.toString().contains("AREA_NAME")){
    					    Area area =  JSON.parseObject(obj.toJSONString(), Area.class);
    					    
                            String arearange = obj.getString("RANGE");
                            Range r = null;
                            // A length over 2 excludes null, empty and "{}", so only a non-empty
                            // RANGE object is resolved into a Range.
                            if ( arearange != null && arearange.length() > 2) {
                                JSONObject json_range = obj.getJSONObject("RANGE");
                                r = ResolveManage.getRange(json_range);
                                area.setRange(r);
                            }
                            String area_pic = obj.getString("AREA_PIC");
                            if(area_pic != null && area_pic.length() > 2){
                                JSONObject json_area_pic = obj.getJSONObject("AREA_PIC");
                                PicManage pm = ResolveManage.getPic(json_area_pic);
                                area.setPm(pm);
                            }
                            
                            String tourLike = obj.getString("TOUR_LIKE");
                            // "[]" fails the length check, so only a non-empty TOUR_LIKE array is
                            // converted.
                            if(tourLike != null && tourLike.length() > 2){
                                JSONArray json_tourLike = obj.getJSONArray("TOUR_LIKE");
                                List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
                                area.setTourLike(tourLikeList);
                            }
                            
    						alist.add(area);
    					} 
    				}
    		    }
    		}
    		// The "area" key is always set once parsing gets here, even on failure or zero total.
    		map.put("area", alist);
    		cr.setData(map);
    	} catch (NetworkErrorException ne) {		
    		ne.printStackTrace();
    		// Network errors map to code 400 with the exception message.
    		cr = CallResult.createNetworkErrorInstance(400,ne.getMessage());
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
