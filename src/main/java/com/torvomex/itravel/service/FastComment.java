/*
 * Fetches paged comment lists, either for the current install through UserComment or for one area
 * or spot through GetComment, and maps every LIST element to a UserComment. The three public
 * methods only format the URL; getCommentUrl sends it and builds the CallResult, which carries the
 * list, a network-error result, or null when the body is empty.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.UserComment;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取评论信息
 * 
 */
public class FastComment {
	/**
	 * The log tag differs from the class name, so filter logs by this string.
	 */
	private static final String TAG = "FastUserComment";
	private Context context;
	private HttpHelper httpHelper;

	public FastComment(Context context) {
		this.setContext(context);
		this.httpHelper = new HttpHelper(context);
	}

	/**
	 * 获取用户评论
	 * 
	 * @param page
	 *            当前页
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getUserComment(int page, int pagesize) {
		// %d writes page and pagesize as decimal integers; the install id goes in through %s
		// without encoding.
		String method = String.format("api?r=UserComment&installid=%s&page=%d&pagesize=%d", httpHelper.getInstallId(), page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getCommentUrl(url);
	}

	/**
	 * 获取区域的评论
	 * 
	 * @param id
	 *            区域id
	 * @param page
	 *            当前页
	 * @param pagesize
	 *            页大小
	 * @return CallResult
	 */
	public CallResult getAreaComment(int id, int page, int pagesize) {
		// Apart from id, type=A is the only difference from the request getSpotComment builds with
		// type=P.
		String method = String.format("api?r=GetComment&installid=%s&id=%d&type=A&page=%d&pagesize=%d", httpHelper.getInstallId(), id, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getCommentUrl(url);
	}

	/**
	 * 获取景点的评论
	 * 
	 * @param id
	 *            景点id
	 * @param page
	 *            当前页
	 * @param pagesize
	 *            页大小
	 * @return
	 */
	public CallResult getSpotComment(int id, int page, int pagesize) {
		String method = String.format("api?r=GetComment&installid=%s&id=%d&type=P&page=%d&pagesize=%d", httpHelper.getInstallId(), id, page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);
		return getCommentUrl(url);
	}

	/**
	 * Private, so the three URL builders above are its only callers.
	 */
	private CallResult getCommentUrl(String url) {
		CallResult cr = null;
		List<UserComment> commentList = new ArrayList<UserComment>();
		try {
			String result = httpHelper.send(url);
			if (result != null && result.length() != 0) {
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);
				if (cr.isSuccess()) {
					JSONArray data = JSON.parseArray(JSON.parseObject(result).getString("LIST"));
					for (int i = 0; i < data.size(); i++) {
						JSONObject obj = data.getJSONObject(i);

						UserComment userComment = JSON.parseObject(obj.toJSONString(), UserComment.class);
						commentList.add(userComment);
					}
					// Set after the loop, so a successful response with an empty LIST still
					// returns an empty list.
					cr.setData(commentList);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Other exceptions, such as a LIST that is not an array, are printed, and the method
			// returns the parsed CallResult without the list, or null if parsing never got that
			// far.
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
