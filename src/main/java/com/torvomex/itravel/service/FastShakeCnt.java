/*
 * Requests the shake count for this install and parses the whole response directly into a
 * ShakeResult.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.ShakeResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

public class FastShakeCnt {
	private static final String TAG = "FastShakeCnt";

	private HttpHelper helper;

	public FastShakeCnt(Context context) {
		helper = new HttpHelper(context);
	}

	public ShakeResult getShakeCnt() {
		ShakeResult sr = null;

		String method = String.format("api?r=GetShakeCnt&installid=%s",
				helper.getInstallId());
		String url = helper.getService_root() + method;
		Log.d(TAG, url);
		try {
			String result = helper.send(url);

			if (result == null || result.length() == 0)
				return sr;

			Log.d(TAG, result);
			sr = JSON.parseObject(result, ShakeResult.class);
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Only NetworkErrorException becomes an error ShakeResult with code 400. Other
			// exceptions leave sr as it was, which is null if parsing failed.
			sr = ShakeResult.createNetworkErrorInstance(
					400, ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}

}
