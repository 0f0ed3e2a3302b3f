/*
 * Fetches paged lists of users linked to an id. The four public methods differ only in the type (A
 * or P) and m_type (D or N) they put into the GetMarkUser query. Each builds the URL and passes it
 * to getMarkUserUrl, which sends it and parses LIST as an array of MarkUser into the result's
 * data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastASMarkUser {
	private static final String TAG = "FastASMarkUser";
	private Context context;
	private HttpHelper httpHelper;

	public FastASMarkUser(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	public CallResult getADMarkUser (int id, int page, int pagesize) {
		String type = "A";
		String m_type = "D";
		// Example: id 5, page 1 and pagesize 20 give ...&id=5&type=A&m_type=D&page=1&pagesize=20.
		// page and pagesize use %s, which prints an int the same as %d.
		String method = String.format("api?r=GetMarkUser&installid=%s&id=%d&type=%s&m_type=%s&page=%s&pagesize=%s",
				httpHelper.getInstallId(), id, type, m_type, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getMarkUserUrl(url);
	}

	public CallResult getANMarkUser(int id, int page, int pagesize) {
		String type = "A";
		String m_type = "N";
		// Same query as getADMarkUser, but with m_type N.
		String method = String.format("api?r=GetMarkUser&installid=%s&id=%d&type=%s&m_type=%s&page=%s&pagesize=%s",
				httpHelper.getInstallId(), id, type, m_type, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getMarkUserUrl(url);
	}
	
	public CallResult getSDMarkUser(int id, int page, int pagesize) {
		String type = "P";
		String m_type = "D";
		// Same query as getADMarkUser, but with type P.
		String method = String.format("api?r=GetMarkUser&installid=%s&id=%d&type=%s&m_type=%s&page=%s&pagesize=%s",
				httpHelper.getInstallId(), id, type, m_type, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getMarkUserUrl(url);
	}
	
	public CallResult getSNMarkUser(int id, int page, int pagesize) {
		String type = "P";
		String m_type = "N";
		// Same query as getADMarkUser, but with type P and m_type N.
		String method = String.format("api?r=GetMarkUser&installid=%s&id=%d&type=%s&m_type=%s&page=%s&pagesize=%s",
				httpHelper.getInstallId(), id, type, m_type, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getMarkUserUrl(url);
	}
	
	/**
	 * On success, data is a list of MarkUser in server order, empty when LIST is an empty array.
	 * Returns null for an empty reply or a parse failure, and a code-400 network-error result when
	 * sending fails.
	 */
	private CallResult getMarkUserUrl(String url) {
		CallResult cr = null;
		List<MarkUser> userList = new ArrayList<MarkUser>();
		try {
			String result = httpHelper.send(url);
			if (result != null && result.length() != 0) {
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);
				if (cr.isSuccess()) {
					// LIST is taken as a string and re-parsed as an array; each element is then
					// serialized again and bound to MarkUser.
					JSONArray data = JSON.parseArray(JSON.parseObject(result)
							.getString("LIST"));
					for (int i = 0; i < data.size(); i++) {
						JSONObject obj = data.getJSONObject(i);
						MarkUser markUser = JSON.parseObject(obj.toJSONString(),MarkUser.class);
						userList.add(markUser);
					}
					cr.setData(userList);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(
					400, ne.getMessage());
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
