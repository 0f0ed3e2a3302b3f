/*
 * Sends a user's feedback text to the service and returns the parsed reply without extracting any
 * data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

/**
 * @ClassName FastUserFeedback
 * @Description 用户反馈
 */
public class FastUserFeedback {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastUserFeedback";

	public FastUserFeedback(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 反馈的内容
	 * 
	 * @param note
	 * @return
	 */
	public CallResult userFeedback(String note) {
		// The note is URL-encoded through StringHelper before it is appended, while source is
		// always Android.
		String methods = "api?r=FeedBack&installid="
				+ httpHelp.getInstallId() + "&note="
				+ StringHelper.urlStrEncode(note) + "&source=Android";
		String urls = httpHelp.getService_root()
				+ methods;
		Log.d(TAG, "urls=" + urls);

		// Null when the reply is empty or when anything other than a NetworkErrorException is
		// thrown; a network failure instead yields a result with code 400 and the exception
		// message.
		CallResult cr = null;
		try {
			// 访问地址
			String results = httpHelp.send(urls);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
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

	public void setContext(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

}
