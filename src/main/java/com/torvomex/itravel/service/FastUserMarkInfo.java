/*
 * Fetches the current install's marked places by mark type, one page at a time, as a list of
 * MarkInfo objects. Both public methods build the same GetMarkInfo query, differing only in
 * m_type, and pass it to getUserMarkInfoUrl. That method parses the reply and, on success, stores
 * the LIST array's entries as the result's data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.MarkInfo;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName FastUserMarkInfo
 */
public class FastUserMarkInfo {
	private static final String TAG = "FastUserMarkInfo";
	private Context context;
	private HttpHelper httpHelper;

	public FastUserMarkInfo(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 去过的标签内容
	 * 
	 * @param page
	 *            分页
	 * @param pagesize
	 *            每页数量
	 * @return
	 */
	public CallResult getUserDMarkInfo(int page, int pagesize) {
		// m_type is fixed to D; for page 2 and pagesize 10 the query ends in
		// m_type=D&page=2&pagesize=10.
		String method = String.format(
				"api?r=GetMarkInfo&installid=%s&m_type=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), "D", page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getUserMarkInfoUrl(url);
	}

	/**
	 * 想去的标签内容
	 * 
	 * @param page
	 *            分页
	 * @param pagesize
	 *            每页数量
	 * @return
	 */
	public CallResult getUserPMarkInfo(int page, int pagesize) {
		// Same query with m_type fixed to N.
		String method = String.format(
				"api?r=GetMarkInfo&installid=%s&m_type=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), "N", page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getUserMarkInfoUrl(url);
	}

	/**
	 * 返回地址
	 * 
	 * @param url
	 * @return
	 */
	private CallResult getUserMarkInfoUrl(String url) {
		CallResult cr = null;
		List<MarkInfo> markList = new ArrayList<>();

		try {

			String result = httpHelper.send(url);
			if (result != null && result.length() != 0) {
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);

				if (cr.isSuccess()) {
					// LIST is parsed without a length or null check; any exception from here on is
					// caught below, and cr is returned as parsed, without data.
					JSONArray data = JSON.parseArray(JSON.parseObject(result)
							.getString("LIST"));
					for (int i = 0; i < data.size(); i++) {
						JSONObject obj = data.getJSONObject(i);
						MarkInfo markInfo = JSON.parseObject(
								obj.toJSONString(), MarkInfo.class);
						markList.add(markInfo);
					}
					cr.setData(markList);

				}
			}

		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// A network failure replaces cr with a code 400 result; other exceptions leave cr as
			// it was, which is null if the reply itself failed to parse.
			cr = CallResult.createNetworkErrorInstance(
					400, ne.getMessage());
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
