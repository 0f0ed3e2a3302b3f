/*
 * Queries the GetContractAreaList endpoint with search text, province, city and paging, and turns
 * the JSON reply into a CallResult whose data is a list of Area objects. Each LIST entry is mapped
 * to an Area, then its nested AREA_PIC object and TOUR_LIKE array are parsed through ResolveManage
 * and attached. The HttpHelper built in the constructor supplies the install id, the service root
 * and the network call.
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
import com.torvomex.itravel.entity.TourLike;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取已签约景区列表
 */
public class FastContractAreaList {
	private static final String TAG = "ContractAreaList";
	private Context context;
	HttpHelper httpHelp;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public FastContractAreaList(Context context)
	{
		setContext(context);
		this.httpHelp = new HttpHelper(context);
	}
	
	/**
	 * 获取已签约景区列表
	 * @param q  用于用户搜索输入的文本
	 * @param prov 省份id
	 * @param city 城市id
	 * @param page 指定页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getContractArea(String q, String prov, String city, int page, int pagesize){
		CallResult cr = null;
		List<Area> areaList = new ArrayList<Area>();
		
		// The text arguments are URL-encoded first so that spaces or Chinese input stay inside one
		// query value, while page and pagesize go in as plain integers.
		String methods = String.format("api?r=GetContractAreaList&installid=%s&q=%s&prov=%s&city=%s&page=%d&pagesize=%d", 
				this.httpHelp.getInstallId(),StringHelper.urlStrEncode(q), StringHelper.urlStrEncode(prov),
				StringHelper.urlStrEncode(city), page, pagesize);	
		String urls = this.httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		try {			
			String results = httpHelp.send(urls);	
			if(results != null && results.length() != 0){
				
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess())
				{
					JSONObject json = JSON.parseObject(results);
					//1. 提取出list					
					JSONArray datas = JSON.parseArray(json.getString("LIST"));
				    for (int i = 0; i < datas.size(); i++) {   
				        JSONObject obj_area = datas.getJSONObject(i); 
				        
				        Area area = JSON.parseObject(obj_area.toJSONString(),Area.class);
				        String area_pic = obj_area.getString("AREA_PIC");
				        // A value of length 2 or less, such as an empty "{}", is skipped, so the
				        // Area keeps no picture; TOUR_LIKE uses the same test.
				        if(area_pic != null && area_pic.length() > 2){
				        	 JSONObject json_area_pic = obj_area.getJSONObject("AREA_PIC");
				        	PicManage pm = ResolveManage.getPic(json_area_pic);
				        	 area.setPm(pm);
				        }
				        String tourLike = obj_area.getString("TOUR_LIKE");
				        if(tourLike != null && tourLike.length() > 2){
				        	 JSONArray json_tourLike = obj_area.getJSONArray("TOUR_LIKE");
				        	 List<TourLike> tourLikeList = ResolveManage.getTourLikes(json_tourLike);
				        	 area.setTourLike(tourLikeList);
				        }
				        areaList.add(area);
				        // Data is set inside the loop, so an empty LIST never attaches the list
				        // and the result keeps whatever data its own parse gave it.
				        cr.setData(areaList);
				    }
				}
				
			}
		}catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch (Exception e) {
			// Other exceptions are only printed, so the caller gets null when the reply was empty
			// or the failure came before cr was assigned.
			e.printStackTrace();
		}
		return cr;
	}

}
