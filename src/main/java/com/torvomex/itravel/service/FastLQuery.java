/*
 * Builds Lquery requests from a position plus optional range, map type, current, grade and type
 * values, sends them through HttpHelper and turns the JSON reply into a CallResult. Every public
 * getLocationInfo overload converts degrees to integers, formats a URL under the service root and
 * hands it to getLocationInfoQuery, the one place that parses the reply. That parser sorts each
 * LIST entry into one of six typed lists by the name key its text contains, and stores the lists
 * in a map on the CallResult. The HttpHelper is created once in the constructor and shared by
 * every call on the instance.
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

/**
 * 框体的消息模式，单项请求
 */
public class FastLQuery {
	/**
	 * Kept only for getContext and setContext; the HttpHelper is built from the constructor
	 * argument, not from this field.
	 */
	private Context context;
    private static final String TAG = "FastLQuery";
    /**
     * Supplies the install id, the service root and the send call for every request.
     */
    HttpHelper httpHelp;
    public FastLQuery(Context ctx) {
        setContext(ctx);
        httpHelp = new HttpHelper(ctx);
    }

  /**
   * 请求框体信息
   */
    public CallResult getLocationInfo(double lat, double lng,String maptype,int current) {
        // Multiplying degrees by 3,600,000 gives thousandths of an arcsecond, for example 39.9
        // becomes 143,640,000. The cast truncates toward zero, and even 180 degrees (648,000,000)
        // stays within int range.
        int latitude = (int) (lat * 3600000);
        int longitude = (int) (lng * 3600000);        
        // This form sends no range. Values are inserted without URL encoding, so maptype must
        // already be URL-safe.
        String method = String.format("api?r=Lquery&installid=%s&lat=%d&lng=%d&maptype=%s&current=%d", httpHelp.getInstallId(), latitude, longitude,maptype, current);
        String urls = httpHelp.getService_root() + method;
        Log.d(TAG, "urls=" + urls);
        return getLocationInfoQuery(urls);
    }
    
    /**
     * 请求框体信息
     */
      public CallResult getLocationInfo(double lat, double lng, int range,String maptype,int current) {
          int latitude = (int) (lat * 3600000);
          int longitude = (int) (lng * 3600000);        
          // Same as the overload above, with range added between lng and maptype.
          String method = String.format("api?r=Lquery&installid=%s&lat=%d&lng=%d&range=%d&maptype=%s&current=%d", httpHelp.getInstallId(), latitude, longitude, range,maptype, current);
          String urls = httpHelp.getService_root() + method;
          Log.d(TAG, "urls=" + urls);
          return getLocationInfoQuery(urls);
      }
      
    /**
     * 请求 new  框体 范围 grade
     */
      public CallResult getLocationInfo(double lat, double lng,int range,int grade) {
          // Fills in the defaults the parameter notes describe: maptype "AREA", current 0 and an
          // empty type.
          return getLocationInfo(lat, lng, range, "AREA",0, grade, "");
      }
      
    /**
     * 请求new 框体 范围
     */
      public CallResult getLocationInfo(double lat, double lng,int range) {
          // Same defaults as the grade form, with grade also fixed at 0.
          return getLocationInfo(lat, lng, range, "AREA",0, 0, "");
      }

      /**
       * 框体 信息  尾加装 poi  RECOMMEND 标   type
       * @param lat
       * @param lng
       * @param range
       * @param maptype  不知道写什么填 "AREA"
       * @param current    当前给0
       * @param grade   当前给0
       * @param type  poi  RECOMMEND 标
       * @return
       */
      public CallResult getLocationInfo(double lat, double lng, int range,String maptype,int current,int grade,String type) {
          int latitude = (int) (lat * 3600000);
          int longitude = (int) (lng * 3600000);        
          // An empty type still sends the key, so the URL ends in "&type=" with no value.
          String method = String.format("api?r=Lquery&installid=%s&lat=%d&lng=%d&range=%d&maptype=%s&current=%d&grade=%d&type=%s", httpHelp.getInstallId(), latitude, longitude, range,maptype,current,grade,type);
          String urls = httpHelp.getService_root() + method;
          Log.d(TAG, "urls=" + urls);
          return getLocationInfoQuery(urls);
      }
      
      /**
       * Here range is a String inserted verbatim with %s, and mapId is added. Otherwise the URL
       * matches the seven-argument form.
       */
      public CallResult getLocationInfo(double lat, double lng, String range,int mapId,String maptype,int current,int grade,String type) {
          int latitude = (int) (lat * 3600000);
          int longitude = (int) (lng * 3600000);        
          String method = String.format("api?r=Lquery&installid=%s&lat=%d&lng=%d&range=%s&mapId=%d&maptype=%s&current=%d&grade=%d&type=%s", httpHelp.getInstallId(), latitude, longitude, range,mapId,maptype,current,grade,type);
          String urls = httpHelp.getService_root() + method;
          Log.d(TAG, "urls=" + urls);
          return getLocationInfoQuery(urls);
      }
      
      

    /**
     * Returns null for a null or empty reply, and a network-error CallResult when send throws
     * NetworkErrorException. Otherwise it returns the parsed CallResult with its data set to the
     * six-list map. Any other exception is printed, and whatever cr holds at that point is
     * returned: null if the top-level parse failed, or a CallResult without the map if a later
     * step failed.
     */
    private CallResult getLocationInfoQuery(String urls) {
        CallResult cr = null;
        // Uses raw List values so lists of six different entity types can share one map.
        Map<String, List> map = new HashMap<String, List>();
        try {
            String results = httpHelp.send(urls);
            if (results == null || results.length() == 0)
                return null;
            Log.d(TAG, results);
            // Gives the top-level fields such as success and total; LIST is parsed again
            // separately below.
            cr = JSON.parseObject(results, CallResult.class);
            List<Area> alist = new ArrayList<Area>();
            List<Spot> plist = new ArrayList<Spot>();
            List<Poi> poilist = new ArrayList<Poi>();
            List<Lodge> llist = new ArrayList<Lodge>();
            List<Dining> dlist = new ArrayList<Dining>();
            List<Fpoint> flist = new ArrayList<Fpoint>();
            if (cr.isSuccess()) {
                // A total of 0 skips LIST entirely, so all six lists stay empty even if LIST has
                // entries.
                if(cr.getTotal() != 0){
                    // Re-parses the raw reply to pull LIST out as text and then parse it as an
                    // array.
                    JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
                    for (int i = 0; i < datas.size(); i++) {
                        JSONObject obj = datas.getJSONObject(i);
                        // Matches the substring anywhere in the serialized entry, values included.
                        // The checks run in order, so an entry containing both AREA_NAME and
                        // SPOT_NAME becomes an Area. Entries that match none of the six names are
                        // dropped.
                        if (obj.toString().contains("AREA_NAME")) {
                            Area area = JSON.parseObject(obj.toString(), Area.class);
                            
                            String range = obj.getString("RANGE");
                            Range r = null;
                            // The length check skips null, empty and bare "{}" (length 2), so only
                            // a RANGE with content goes through ResolveManage.getRange. Otherwise
                            // the area keeps whatever direct binding gave it.
                            if( range != null && range.length() > 2){
                                JSONObject json_range = obj.getJSONObject("RANGE");
                                r = ResolveManage.getRange(json_range);
                                area.setRange(r);
                            }
                            String area_pic = obj.getString("AREA_PIC");
                            // The same length rule applies to AREA_PIC: only a non-empty object is
                            // converted to a PicManage.
                            if(area_pic != null && area_pic.length() > 2){
                                JSONObject json_area_pic = obj.getJSONObject("AREA_PIC");
                                PicManage pm = ResolveManage.getPic(json_area_pic);
                                area.setPm(pm);
                            }
                            
                            String tourLike = obj.getString("TOUR_LIKE");
                            // TOUR_LIKE is read as an array, so "[]" is skipped and a non-empty
                            // array becomes a TourLike list.
                            if(tourLike != null && tourLike.length() > 2){
                                JSONArray json_tourLike = obj.getJSONArray("TOUR_LIKE");
                                List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
                                area.setTourLike(tourLikeList);
                            }
                            
                            alist.add(area);
                        } else if (obj.toString().contains("SPOT_NAME")) {
                            // Spots and pois are built by ResolveManage, while dining, lodge and
                            // fpoint entries are bound straight from their JSON.
                            Spot spot = ResolveManage.getSpotInfo(obj);
                            plist.add(spot);
                        } else if (obj.toString().contains("POI_NAME")) {
                            Poi poi = ResolveManage.getPoiInfo(obj);
                            poilist.add(poi);
                        } else if (obj.toString().contains("DINING_NAME")) {
                            Dining dining = JSON.parseObject(obj.toString(), Dining.class);
                            dlist.add(dining);
                        }else if (obj.toString().contains("LODGE_NAME")) {
                            Lodge lodge = JSON.parseObject(obj.toString(), Lodge.class);
                            llist.add(lodge);
                        }else if (obj.toString().contains("FPOINT_NAME")) {
                            Fpoint fpoint = JSON.parseObject(obj.toString(), Fpoint.class);
                            flist.add(fpoint);
                        }
                    }
                }
            }
            // All six keys are put whenever this point is reached, even when success is false or
            // total is 0. A lookup of any key therefore yields a list, possibly empty.
            map.put("area", alist);
            map.put("spot", plist);
            map.put("poi", poilist);
            map.put("lodge", llist);
            map.put("dining", dlist);
            map.put("fpoint", flist);
            cr.setData(map);
        } catch (NetworkErrorException ne) {
            ne.printStackTrace();
            // Network failures become a CallResult carrying code 400 and the exception message
            // instead of null.
            cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cr;
    }

	/**
	 * Changing the context here does not rebuild httpHelp; that keeps the constructor's context.
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
