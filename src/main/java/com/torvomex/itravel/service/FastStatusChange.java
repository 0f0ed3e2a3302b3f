/*
 * Sends one-shot status changes for marks and comments to the service and returns the server's
 * reply. Each public method formats a query string with the install id from HttpHelper, prefixes
 * the service root, logs the URL and hands it to getStatusChangeUrl. That method performs the
 * request and parses the reply into a CallResult without extracting any data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

public class FastStatusChange {
	private static final String TAG = "FastStatusChange";
	private Context context;
	/**
	 * Created once per instance in the constructor from its Context; every request takes its
	 * install id, service root and transport from it.
	 */
	private HttpHelper httpHelper;

	public FastStatusChange(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 点周边、书签、去过的功能接口
	 * 
	 * @param markId
	 * @param mark_type
	 *            A=、P=留言 N=想去标记 D=去过标记
	 * @return
	 */
	public CallResult changeBeenMark(int markId, String mark_type) {
		// Only m_type differs from changeWantMark: it is fixed to D, while mark_type goes into
		// type as given. For markId 12 and mark_type P the query ends in id=12&type=P&m_type=D.
		String method = String.format(
				"api?r=ChangeMark&installid=%s&id=%d&type=%s&m_type=%s",
				httpHelper.getInstallId(), markId, mark_type, "D");
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);

		return getStatusChangeUrl(url);

	}

	/**
	 * 点周边、书签、想去的功能接口
	 * 
	 * @param markId
	 * @param mark_type
	 *            A=、P=留言 N=想去标记 D=去过标记
	 * @return
	 */
	public CallResult changeWantMark(int markId, String mark_type) {
		String method = String.format(
				"api?r=ChangeMark&installid=%s&id=%d&type=%s&m_type=%s",
				httpHelper.getInstallId(), markId, mark_type, "N");
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);

		return getStatusChangeUrl(url);

	}

	/**
	 * 删除标记
	 * 
	 * @param markId
	 * @return
	 */
	public CallResult delMark(int markId) {
		String method = String.format("api?r=DelMark&installid=%s&id=%d",
				httpHelper.getInstallId(), markId);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getStatusChangeUrl(url);

	}

	/**
	 * 点赞
	 * 
	 * @param commentId
	 * @return
	 */
	public CallResult mostComment(int commentId) {
		String method = String.format("api?r=LikeComment&installid=%s&id=%d",
				httpHelper.getInstallId(), commentId);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getStatusChangeUrl(url);

	}

	/**
	 * 删除点评
	 * 
	 * @param commentId
	 * @return
	 */
	public CallResult delComment(int commentId) {
		String method = String.format("api?r=DelComment&installid=%s&id=%d",
				httpHelper.getInstallId(), commentId);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getStatusChangeUrl(url);

	}

	/**
	 * 去url得到返回结果
	 * 
	 * @param url
	 * @return
	 */
	private CallResult getStatusChangeUrl(String url) {
		// Stays null when the reply is null or empty, or when sending or parsing throws anything
		// other than NetworkErrorException, so callers must check for null before reading it.
		CallResult cr = null;
		try {
			// 访问地址
			String result = httpHelper.send(url);
			if (result != null && result.length() != 0) {
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures are turned into a result with code 400 and the exception's message
			// instead of null.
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
