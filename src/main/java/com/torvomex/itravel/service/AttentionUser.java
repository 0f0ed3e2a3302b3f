/*
 * Sends one follow request per call and returns the server reply as a CallResult, with no data
 * unpacked.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

/**
 * 关注用户
 */
public class AttentionUser {
	private Context context;
	private static final String TAG = "AttentionUser";
	HttpHelper httpHelp;

	public AttentionUser(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * subsid and flag are sent as plain integers. Returns null for an empty reply or a parse
	 * error, and a code-400 network-error result when sending fails.
	 */
	public CallResult attentionUser(int subsid, int flag) {
		CallResult cr = null;
		String methods = "api?r=AttentionUser&installid="
				+ httpHelp.getInstallId() + "&flag=" +  flag + "&subsid=" + subsid;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);

			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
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
