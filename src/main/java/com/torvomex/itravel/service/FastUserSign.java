/*
 * Fetches paged lists of marks, either the install's own or its friends', each mark carrying its
 * pictures. getUserSign and getFriSign differ only in the route name of the query they build, and
 * both pass it to getSignUrl. That method parses the reply into a CallResult. On success it turns
 * every LIST entry into a Mark, appends the entries of its MARK_PIC array, and stores the marks as
 * the result's data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Mark;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description ucenter page 用户签到
 */
public class FastUserSign {
	private Context context;
	private HttpHelper httpHelper;
	private static final String TAG = "FastUserSign";

	public FastUserSign(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 用户自己的标记
	 * 
	 * @param page
	 *            分页
	 * @param pagesize
	 *            每页数量
	 * @return
	 */
	public CallResult getUserSign(int page, int pagesize) {
		// For page 1 and pagesize 15 the query ends in page=1&pagesize=15; page and pagesize are
		// passed through unchecked.
		String methods = String.format(
				"api?r=GetUserSign&installid=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), page, pagesize);
		String url = httpHelper.getService_root() + methods;
		Log.d(TAG, "urls=" + url);
		return getSignUrl(url);
	}

	/**
	 * 朋友的标记
	 * 
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getFriSign(int page, int pagesize) {
		String method = String.format(
				"api?r=GetFriSign&installid=%s&page=%d&pagesize=%d",
				httpHelper.getInstallId(), page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);

		return getSignUrl(url);
	}

	/**
	 * 获取返回数据内容
	 * 
	 * @param url
	 *            地址
	 * @return
	 */
	private CallResult getSignUrl(String url) {
		CallResult cr = null;
		List<Mark> list = new ArrayList<Mark>();
		try {
			String results = httpHelper.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess()) {
					JSONArray datas = JSON.parseArray(JSON.parseObject(results)
							.getString("LIST"));
					for (int i = 0; i < datas.size(); i++) {
						JSONObject obj = datas.getJSONObject(i);
						Mark mark = JSON.parseObject(obj.toString(), Mark.class);
						// 解析Markpic
						String markpicStr = obj.getString("MARK_PIC");
						// Length above 2 skips a missing or empty [] picture array. Pictures go
						// into the list getMarkPics returns, which must not be null or the parse
						// stops in the generic catch.
						if (markpicStr != null && markpicStr.length() > 2) {
							JSONArray json_mark = JSON.parseArray(markpicStr);
							for (int j = 0; j < json_mark.size(); j++) {
								JSONObject obj_mark = json_mark
										.getJSONObject(j);
								MarkPic markPic = JSON.parseObject(
										obj_mark.toJSONString(), MarkPic.class);
								mark.getMarkPics().add(markPic);
							}
						}
						list.add(mark);
					}

					// Set only on success; if any entry throws, the catch below returns cr without
					// data rather than a partial list.
					cr.setData(list);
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
