/*
 * Asks the server what lies at a coordinate and returns the reply as a CallResult. Its data is a
 * one-element list holding a HandPaint parsed from LIST, with the POSITION X and Y copied onto it
 * when present.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastAQuery {

	private static final String TAG = "FastAQuery";
	private Context context;
	HttpHelper httpHelp;

	public FastAQuery(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	public CallResult getAquery (double lat, double lng) {
		CallResult cr = null;
		List<HandPaint> list = new ArrayList<HandPaint>();
		// Converts degrees to milliseconds of arc: 39.9 * 3600000 = 143640000, truncated toward
		// zero by the cast. Even 180 degrees gives only 648000000, well inside int range.
		int latitude = (int)(lat * 3600000);
		int longitude = (int)(lng * 3600000);
		String methods = "api?r=Aquery&installid="+ httpHelp.getInstallId() + "&lat=" +latitude+"&lng="+longitude;
		
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, urls);
		try {
			String results = httpHelp.send(urls);
			if(results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				JSONObject backData =JSON.parseObject(results);
				if(cr.isSuccess()) {
					JSONObject maps =backData.getJSONObject("LIST");
					HandPaint handPaint =JSON.parseObject(maps.toString(),HandPaint.class);
				    // POSITION is optional; without it, the position fields keep whatever binding
				    // LIST to HandPaint gave them.
				    if(maps.getJSONObject("POSITION") != null) {
				    	JSONObject position =maps.getJSONObject("POSITION");
				    	handPaint.setPosition_x(position.getDouble("X"));
				    	handPaint.setPosition_y(position.getDouble("Y"));
				    }
				    list.add(handPaint);
				    cr.setData(list);
				}
			}
		} catch(NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400,ne.getMessage());
		} catch(Exception e) {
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
