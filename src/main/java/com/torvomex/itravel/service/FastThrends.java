/*
 * Fetches paged activity feeds for an area or for a single spot and turns the reply into three
 * lists. Both public methods build the same GetTrends query, differing only in the type value, and
 * pass it to getThrendsUrl. That method parses the reply into a CallResult. When the result
 * reports success, it reads the LIST object's MARK, BEEN and WANT arrays into Mark and MarkUser
 * objects, attaching each mark's pictures, then stores all three lists in a map as the result's
 * data.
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
import com.torvomex.itravel.entity.MarkUser;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * @ClassName FastThrends
 * @Description 查询动态列表
 */
public class FastThrends {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "FastMarkList";

	public FastThrends(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 获取区域动态
	 * 
	 * @param areaId
	 *            区域id
	 * @param page
	 *            页数
	 * @param pagesize
	 *            每页数量
	 * @return
	 */
	public CallResult getAreaThrends(int areaId, int page, int pagesize) {
		// Type A marks an area query; for areaId 5, page 1 and pagesize 20 the query ends in
		// id=5&type=A&page=1&pagesize=20.
		String methods = String.format(
				"api?r=GetTrends&installid=%s&id=%d&type=%s&page=%d&pagesize=%d",
				httpHelp.getInstallId(), areaId, "A",
				page, pagesize);
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getThrendsUrl(urls);
	}

	/**
	 * 获取书签动态
	 * 
	 * @param sightId
	 *            书签id
	 * @param page
	 *            页数
	 * @param pagesize
	 *            每页数量
	 * @return
	 */
	public CallResult getSpotThrends(int sightId, int page, int pagesize) {
		// Same query as getAreaThrends but with type P, so the id is read as a spot id.
		String methods = String.format(
				"api?r=GetTrends&installid=%s&id=%d&type=%s&page=%d&pagesize=%d",
				httpHelp.getInstallId(), sightId, "P",
				page, pagesize);
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);

		return getThrendsUrl(urls);
	}

	/**
	 * 根据url返回的结果
	 * 
	 * @param url
	 *            地址url
	 * @return
	 */
	private CallResult getThrendsUrl(String url) {
		CallResult cr = null;
		List<Mark> list = new ArrayList<Mark>();
		List<MarkUser> markUserBeenList = new ArrayList<MarkUser>();
		List<MarkUser> markUserWantList = new ArrayList<MarkUser>();
		// Raw List values let the one map carry both Mark and MarkUser lists under different keys;
		// callers must cast according to the key.
		Map<String, List> map = new HashMap<String, List>();
		try {
			String results = httpHelp.send(url);
			if (results != null && results.length() != 0) {
				Log.d(TAG, results);

				cr = JSON.parseObject(results, CallResult.class);
				// A non-success reply is returned as parsed, with no data set. If anything below
				// throws, the generic catch returns cr as parsed so far, again without data.
				if (cr.isSuccess()) {
					JSONObject obj_data = JSON.parseObject(JSON.parseObject(
							results).getString("LIST"));
					// 解析MArk
					String markStr = obj_data.getString("MARK");
					// The length-above-2 test skips a missing value and an empty array written as
					// [], so the loop only runs on arrays with content.
					if (markStr != null && markStr.length() > 2) {
						JSONArray datas = JSON.parseArray(markStr);
						for (int i = 0; i < datas.size(); i++) {
							JSONObject obj = datas.getJSONObject(i);
							Mark mark = JSON.parseObject(obj.toString(),
									Mark.class);
							// 解析Markpic
							String markpicStr = obj.getString("MARK_PIC");
							if (markpicStr != null && markpicStr.length() > 2) {
								JSONArray json_mark = JSON
										.parseArray(markpicStr);
								for (int j = 0; j < json_mark.size(); j++) {
									JSONObject obj_mark = json_mark
											.getJSONObject(j);
									MarkPic markPic = JSON.parseObject(obj_mark
											.toJSONString(), MarkPic.class);
									// Pictures are appended to the list the Mark already holds, so
									// getMarkPics must return a list; a null there would throw and
									// end the whole parse.
									mark.getMarkPics().add(markPic);
								}
							}
							list.add(mark);
						}
					}

					// 解析去过的人
					String beenStr = obj_data.getString("BEEN");
					if (beenStr != null && beenStr.length() > 2) {
						JSONArray been_data = JSON.parseArray(beenStr);
						for (int i = 0; i < been_data.size(); i++) {
							JSONObject obj_been = been_data.getJSONObject(i);
							MarkUser markUser = JSON.parseObject(
									obj_been.toJSONString(), MarkUser.class);
							markUserBeenList.add(markUser);
						}
					}

					// 解析想去的人
					String wantStr = obj_data.getString("WANT");
					if (wantStr != null && wantStr.length() > 2) {
						JSONArray want_data = JSON.parseArray(wantStr);
						for (int i = 0; i < want_data.size(); i++) {
							JSONObject obj_want = want_data.getJSONObject(i);
							MarkUser markUser = JSON.parseObject(
									obj_want.toJSONString(), MarkUser.class);
							markUserWantList.add(markUser);
						}
					}

					// All three keys are set on every successful reply, each holding an empty list
					// when its array was absent or empty.
					map.put("mark", list);
					map.put("been", markUserBeenList);
					map.put("want", markUserWantList);

					cr.setData(map);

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
