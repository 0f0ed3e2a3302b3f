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
import com.torvomex.itravel.entity.Region;
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：
 * 分区域获取具体的热点景区列表
 */
public class FastDisAreaQuery {
	private static final String TAG = "FastDisAreaQuery";
	private Context context;
	private HttpHelper httpHelper;	
	
	public FastDisAreaQuery(Context context)
	{
		setContext(context);
		httpHelper = new HttpHelper(context);	
	}
	
	/**
	 * 根据地理位置获取热点景区列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisAreaQuery(int prov, int city, int page, int pagesize)
	{
		return getDisAreaQuery( prov,  city,0,  page,  pagesize);
	}
	
	/**
	 *  根据地理位置获取热点旅行社列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisAreaCoopQuery(int prov, int city, int page, int pagesize)
	{
		return getDisAreaQuery( prov,  city,1,  page,  pagesize);
	}
	
	/**
	 *  根据指定的地理经纬度获取热点景区列表
	 * @param lat  指定的纬度
	 * @param lng 指定的经度
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisAreaQuery(double lat, double lng, int page, int pagesize){
		// The int 0 before the doubles selects the coop, lat, lng overload, not the prov, city
		// one.
		return getDisAreaQuery(0,lat, lng, page, pagesize);
	}
	
	/**
	 *  根据指定的地理经纬度获取热点旅行社列表
	 * @param lat  指定的纬度
	 * @param lng 指定的经度
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisAreaCoopQuery(double lat, double lng, int page, int pagesize){
		return getDisAreaQuery(1,lat, lng, page, pagesize);
	}
	
	/**
	 * 根据地理位置获取热点景区/旅行社列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param coop 是否请求签约旅行社，0表示否，1表示是
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return 返回查询结果
	 */
	public CallResult getDisAreaQuery (int prov, int city,int coop, int page, int pagesize)
	{
		// Here prov, city, coop, page and pagesize are ints, formatted with %d, so they need no
		// encoding.
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&coop=%d&page=%d&pagesize=%d",
										   this.httpHelper.getInstallId(), prov,city,coop, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods ;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	/**
	 * 根据指定的地理位置和经纬度获取热点景区/旅行社列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param lat  指定的纬度
	 * @param lng 指定的经度
	 * @param coop 是否请求签约旅行社，0表示否，1表示是
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return 返回查询结果
	 */
	public CallResult getDisAreaQuery (int prov, int city,double lat, double lng, int coop, int page, int pagesize)
	{
		// Degrees are turned into integer units of 1/3,600,000 degree (milliseconds of arc).
		// Example: 30.5 gives 109,800,000. The cast truncates toward zero, and int caps the input
		// near ±596 degrees, which real coordinates never reach.
		int latitude = (int)(lat * 1000000 * 3.6);
		int longitude = (int)(lng * 1000000 * 3.6);
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&lat=%d&lng=%d&coop=%d&page=%d&pagesize=%d",
										   this.httpHelper.getInstallId(), prov,city, latitude,longitude,coop, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	
	/**
	 * 根据地理位置获取热点景区列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param coop 是否请求签约旅行社，0表示否，1表示是
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	
	public CallResult getDisDomesdAreaQuery (int prov, int city,int coop, int page, int pagesize)
	{
		// order=1 is the only difference from the plain province/city query.
		int order = 1;
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&coop=%d&order=%d&page=%d&pagesize=%d",
											   this.httpHelper.getInstallId(), prov,city,coop, order, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods ;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	/**
	 * 根据地理位置获取热点旅行社列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param a_type 景区类型
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getCoDisSortAreaQuery (int prov, int city,String a_type,String level, 
			int page, int pagesize){
		// a_type and level go into the URL unencoded, so reserved characters in them would break
		// the query string.
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&a_type=%s&level=%s&coop=%d&page=%d&pagesize=%d",												   
				this.httpHelper.getInstallId(), prov,city,a_type,level,1, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);		
	}
	
	/**
	 * 根据地理位置获取热点景区列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param a_type 景区类型
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisSortAreaQuery (int prov, int city,String a_type,String level,int page, int pagesize)
	{
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&a_type=%s&level=%s&coop=%d&page=%d&pagesize=%d",
											   this.httpHelper.getInstallId(), prov,city,a_type,level, 0, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods . toString();
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	
	/**
	 * 根据地理位置获取热点国内景区列表
	 * @param prov  省份id
	 * @param city 城市id
	 * @param a_type 景区类型
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisOSortAreaQuery (int prov, int city,String a_type,String level,int page, int pagesize)
	{
		// The domestic variant sends order=1 together with coop=0.
		String methods = String.format("api?r=GetDisArea&installid=%s&prov=%d&city=%d&a_type=%s&level=%s&order=%d&coop=%d&page=%d&pagesize=%d",
											   this.httpHelper.getInstallId(), prov,city,a_type,level, 1, 0, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	
	/**
	 *  根据地理位置获取热点景区列表
	 * @param coop 是否请求签约旅行社，0表示否，1表示是
	 * @param lat  指定的纬度
	 * @param lng 指定的经度
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	
	public CallResult getDisAreaQuery(int coop, double lat, double lng, int page, int pagesize)
	{
		// Same arc-millisecond scaling as above, for example 116.4 degrees gives 419,040,000.
		int latitude = (int)(lat * 1000000 * 3.6);
		int longitude = (int)(lng * 1000000 * 3.6);
		String methods = String.format("api?r=GetDisArea&installid=%s&coop=%d&lat=%d&lng=%d&page=%d&pagesize=%d",
											   this.httpHelper.getInstallId(),coop, latitude,longitude, page,  pagesize);
		String urls = this.httpHelper.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	
	/**
	 *  根据地理位置获取热点国内景区列表
	 * @param coop 是否请求签约旅行社，0表示否，1表示是
	 * @param lat  指定的纬度
	 * @param lng 指定的经度
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getDisDomesAreaQuery(int coop, double lat, double lng, int page, int pagesize)
	{
		int latitude = (int)(lat * 1000000 * 3.6);
		int longitude = (int)(lng * 1000000 * 3.6);
		int order = 1;
		String methods = String.format("api?r=GetDisArea&installid=%s&coop=%d&lat=%d&lng=%d&order=%d&page=%d&pagesize=%d", 
				this.httpHelper.getInstallId(),coop, latitude, longitude, order, page, pagesize);
		String urls = this.httpHelper.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		return getAreaDataUrl(urls);
	}
	
	/**
	 * Shared parser for every GetDisArea query. It returns null on an empty response or an
	 * unexpected exception, and on a network failure it returns the code-400 error result.
	 */
	private CallResult getAreaDataUrl(String urls)
	{
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();
		try {	
			String results = this.httpHelper.send(urls);
			if(results != null && results.length() != 0)
			{
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess())
				{
					//1. 提取出list					
					JSONObject json = JSON.parseObject(results);					
					// A missing LIST makes datas null, so size() throws; the generic catch
					// swallows that and returns cr without data.
					JSONArray datas = JSON.parseArray(json.getString("LIST"));
				    for (int i = 0; i < datas.size(); i++) {   
				        JSONObject obj_area = datas.getJSONObject(i); 
				        Area area = JSON.parseObject(obj_area.toString(),Area.class);
				        String area_pic = obj_area.getString("AREA_PIC");
				        if(area_pic != null && area_pic.length() > 2){
				        	 JSONObject json_area_pic = obj_area.getJSONObject("AREA_PIC");
				        	PicManage pm = ResolveManage.getPic(json_area_pic);
				        	 area.setPm(pm);
				        }
				        // RANGE, AREA_PIC and TOUR_LIKE are each attached only when their JSON
				        // text is longer than 2 characters, which rules out "{}" and "[]".
				        String range = obj_area.getString("RANGE");
				       
				        if(range != null && range.length() > 2){
				        	JSONObject json_range = obj_area.getJSONObject("RANGE");
				        	Range r = ResolveManage.getRange(json_range);
				        	area.setRange(r);
				        }
				        String tourLike = obj_area.getString("TOUR_LIKE");
				        if(tourLike != null && tourLike.length() > 2){
				        	 JSONArray json_tourLike = obj_area.getJSONArray("TOUR_LIKE");
				        	 List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
				        	 area.setTourLike(tourLikeList);
				        }
				        
				        areaList.add(area);
				        // Called on every pass, so an empty LIST leaves data unset.
				        cr.setData(areaList);
				    }	
					//2.提取出Region过滤项				   
				    String regionData = JSON.parseObject(results).getString("REGION");
				    if(regionData != null && !regionData.equals("") && regionData.length() > 2 ){
				    	Region region = JSON.parseObject(regionData, Region.class);
				    	cr.setRegionData(region);
				    }
				}
			}
		}catch (NetworkErrorException ne) {
			ne.printStackTrace();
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
