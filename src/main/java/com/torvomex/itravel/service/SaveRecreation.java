/*
 * Sends a user-written point with a note, type and name to the SaveRecreation endpoint and returns
 * the server's reply as a CallResult. The double overload scales the coordinates to integers and
 * delegates to the int overload, which builds the query, URL-encodes the text fields, sends the
 * request and parses the reply.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

public class SaveRecreation {
	private static final String TAG = "SaveRecreation";
	private Context context;
	HttpHelper httpHelp;

	public SaveRecreation(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	public CallResult saveRecreation(double lat,double lng,String note,String type,String m_name) {
		// Multiplying by 3600000 and truncating toward zero gives integers, e.g. 31.5 becomes
		// 113400000; inputs beyond about 596.5 in magnitude clamp to the int limits.
		int latitude = (int)((lat) * 3600000);
		int longitude = (int)((lng) * 3600000);
		return saveRecreation(latitude, longitude, note, type, m_name);
	}
	
	/**
	 * 写点
	 * @param lat 纬度
	 * @param lng 经度
	 * @param note 内容
	 * @param type 类型
	 * @param m_name
	 */
	public CallResult saveRecreation(int lat, int lng,String note, String type, String m_name) {
		// Only note, type and m_name are URL-encoded; lat, lng and the install id are inserted as
		// they are.
		String methods = "api?r=SaveRecreation&installid=" + httpHelp.getInstallId() + "&lat=" + lat
				+ "&lng=" + lng + "&note=" + StringHelper.urlStrEncode(note) + "&type=" + StringHelper.urlStrEncode(type)+"&m_name=" + StringHelper.urlStrEncode(m_name);
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		CallResult cr = null;
		try {
			String results = httpHelp.send(urls);
			// An empty or null reply returns null, while a network exception gives a code 400
			// result and any other exception leaves cr null.
			if(results == null || results.length() == 0) {
				return null;
			}
			Log.d(TAG, results);
			
			cr = JSON.parseObject(results, CallResult.class);
		} catch(NetworkErrorException ne) {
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
