/*
 * Fetches the photos of an area by its id. It parses the LIST array of the JSON reply into
 * AreaPhoto objects and returns them as a list in the result's data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.AreaPhoto;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastAreaPhoto {
	
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastAreaPhoto";
	
	public FastAreaPhoto(Context context){
		setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	public CallResult getAreaPhoto(int areaid){
		CallResult cr = null;
		List<AreaPhoto> list = new ArrayList<AreaPhoto>();
		String methods = "api?r=GetAreaPhotos&installid=" + httpHelp.getInstallId()+"&areaid="+areaid;
		String urls = httpHelp.getService_root() + methods;
		Log.d( TAG, "urls="+urls);
		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length()!=0){
				Log.d(TAG,results);
				cr = JSON.parseObject(results, CallResult.class);
				if(cr.isSuccess()){
					JSONArray datas = JSON.parseArray(JSON.parseObject(results).getString("LIST"));
					for(int i= 0; i < datas.size(); i++){
						JSONObject obj = datas.getJSONObject(i);
						AreaPhoto areaPhoto = JSON.parseObject(obj.toJSONString(), AreaPhoto.class);
						list.add(areaPhoto);
					// setData is inside the loop, so the same list is set once per photo; with an
					// empty LIST, data is never set here.
					cr.setData(list);
					}
				}
			}
			} catch(NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400,ne.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Null when the reply is empty or parsing throws, and a code-400 network-error result when
		// sending fails.
		return cr;
	}
	
	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}
	
}
