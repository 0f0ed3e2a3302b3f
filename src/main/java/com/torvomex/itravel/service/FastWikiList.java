/*
 * Fetches paged wiki entries for an area or a spot from the service. Both public methods build the
 * same GetWikiInfo query, differing only in the type value "A" or "P", prefix it with the service
 * root from HttpHelper, and pass the URL to getWikiListUrl. That method sends it, parses the reply
 * into a CallResult and, on success, fills its data with Wiki objects built from the LIST array.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastWikiList {
	private static final String TAG = "FastWikiList";
	private Context context;
	private HttpHelper httpHelper;
	
	public FastWikiList(Context context) {
		this.setContext(context);
		httpHelper = new HttpHelper(context);
	}
	
	public CallResult getAreaWikiList(int id,int page,int pagesize) {
		String method = String.format("api?r=GetWikiInfo&installid=%s&id=%d&type=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), id, "A", page, pagesize);
		String url = httpHelper.getService_root()+method;
		Log.d(TAG, url);
		return getWikiListUrl(url);
	}
	public CallResult getSpotWikiList(int id,int page,int pagesize) {
		String method = String.format("api?r=GetWikiInfo&installid=%s&id=%d&type=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), id, "P", page, pagesize);
		String url = httpHelper.getService_root()+method;
		Log.d(TAG, url);
		return getWikiListUrl(url);
	}
	
	/**
	 * @param url
	 * @return CallResult.data=>List<Wiki>
	 */
	@SuppressWarnings("unchecked")
	private CallResult getWikiListUrl(String url) {
		// Stays null when a non-network exception is caught, so callers get null both for an empty
		// response and for a parse failure.
		CallResult cr = null;
		
		List<Wiki> wikiList = new ArrayList<Wiki>();
		String result = null;
		try {
			result = httpHelper.send(url);
			// An empty or null body yields null instead of a CallResult, which callers can tell
			// apart from the network-error result built below.
			if(result == null || result.length() == 0 ) {
				return null;
			}
			
			cr = JSON.parseObject(result, CallResult.class);
			
			// A failed call is returned with its data unset; the LIST array is only read for
			// successful responses.
			if(cr.isSuccess() ==false) {
				return cr;
			}
			
			// The body is parsed again as a generic object to pull out the LIST array; each
			// element is re-serialized and mapped to Wiki one at a time, and an empty array leaves
			// an empty list as data.
			JSONArray data = JSON.parseArray(JSON.parseObject(result).getString("LIST"));
			for (int i = 0; i < data.size(); i++) {
				JSONObject obj = data.getJSONObject(i);
				Wiki wiki = JSON.parseObject(obj.toJSONString(), Wiki.class);
				wikiList.add(wiki);
			}
			cr.setData(wikiList);
			
		} catch(NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures become a CallResult with code 400 and the exception message.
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
