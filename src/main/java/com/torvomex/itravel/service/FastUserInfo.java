/*
 * Looks up a user's profile by subsid and returns it as a User stored in the result's data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

/**
 * @Description 用户信息
 */
public class FastUserInfo {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastUserInfo";

	public FastUserInfo(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	public CallResult getUserInfo(int subsid) {
		// Stays null for an empty reply or for any exception other than NetworkErrorException,
		// which becomes a result with code 400.
		CallResult cr = null;
		/**
		 * 请求地址
		 */
		String methods = "api?r=GetUserInfo&installid="
				+ httpHelp.getInstallId() + "&subsid=" + subsid;
		String urls = httpHelp.getService_root()
				+ methods;
		Log.d(TAG, "urls=" + urls);

		try {
			// 访问地址
			String results = httpHelp.send(urls);

			if (results != null && results.length() != 0) {
				Log.d(TAG, results);

				cr = JSON.parseObject(results, CallResult.class);
				// On success the LIST value is read again from the raw reply and parsed into a
				// User. A failed reply keeps cr without data, and a parse error here is caught
				// below and also leaves cr without data.
				if (cr.isSuccess()) {
					String subsInfo = JSON.parseObject(results).getString(
							"LIST");

					User user = JSON.parseObject(subsInfo, User.class);

					cr.setData(user);
				}

			}

		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400,
					ne.getMessage());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return cr;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
