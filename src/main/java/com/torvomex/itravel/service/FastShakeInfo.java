/*
 * Fetches shake content for either a shop page or a normal page. The parameters are fixed at
 * construction: count, id, last time and the width and height values. Both public methods format
 * the same query under a different endpoint name and pass the URL to shakeInfo. shakeInfo parses
 * LIST as a single object into ShakeInfo, adds AREAINFO and NOTEINFO, and attaches the result to
 * the ShakeResult.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.AreaInfo;
import com.torvomex.itravel.entity.ShakeInfo;
import com.torvomex.itravel.entity.ShakeResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastShakeInfo {
	private static final String TAG = "FastShakeInfo";
	private HttpHelper helper;
	private int beautyId;
	private String lastTime;
	private int clickTotal;
	private int wigth;
	private int height;
	private String result;

	/**
	 * noteList belongs to the instance, so repeated calls on one object append to the same list,
	 * and each ShakeInfo receives that shared list.
	 */
	private List<String> noteList = new ArrayList<String>();

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public FastShakeInfo(Context context, int clickTotal, int beautyId,
			String lastTime, int wigth, int height) {
		// The constructor stores all query values. Changing them means building a new instance,
		// since no setters are shown.
		helper = new HttpHelper(context);

		this.beautyId = beautyId;
		this.lastTime = lastTime;
		this.clickTotal = clickTotal;
		this.wigth = wigth;
		this.height = height;
	}

	/**
	 * 获取商家摇一摇
	 * 
	 * @return
	 */
	public ShakeResult getSPagePic() {
		// The query parameter is spelled "wigth", matching the field name, and the server receives
		// exactly that key.
		String method = String.format(
				"api?r=GetSPagePic&installid=%s&cnt=%d&id=%d&time=%s&wigth=%d&height=%d",
				helper.getInstallId(), clickTotal, beautyId, lastTime, wigth,
				height);
		String url = helper.getService_root() + method;
		Log.d(TAG, "url=" + url);
		return shakeInfo(url);
	}

	/**
	 * 获取普通页面摇一摇
	 * 
	 * @return
	 */
	public ShakeResult getShakePic() {
		String method = String.format(
				"api?r=GetShakePic&installid=%s&cnt=%d&id=%d&time=%s&wigth=%d&height=%d",
				helper.getInstallId(), clickTotal, beautyId, lastTime, wigth,
				height);
		String url = helper.getService_root() + method;
		Log.d(TAG, "url=" + url);
		return shakeInfo(url);
	}

	/**
	 * 获取摇一摇信息
	 * 
	 * @param urls
	 * @return
	 */
	private ShakeResult shakeInfo(String urls) {
		ShakeResult sr = null;
		Log.i(TAG, "progress is 1");

		try {
			// The response is kept in the result field rather than a local variable. It is cleared
			// only on the success path below.
			result = helper.send(urls);
			Log.i(TAG, "progress is 2");
			if (result == null || result.length() == 0)
				return sr;

			Log.d(TAG, "ShakInfoResult=" + result);
			sr = JSON.parseObject(result, ShakeResult.class);
			Log.i(TAG, "progress is 3");
			if (sr.isSuccess()) {
				JSONObject json = JSON.parseObject(result);
				// Here LIST is a single JSON object, not an array as in the other queries.
				JSONObject obj = JSON.parseObject(json.getString("LIST"));
				ShakeInfo shakeInfo = JSON.parseObject(
						obj.toJSONString(), ShakeInfo.class);
				// 封装AREA_INFO实体
				String area = obj.getString("AREAINFO");
				// AREAINFO is parsed directly from its string. Values of length 2 or less, such as
				// "{}", are skipped.
				if (area != null && area.length() > 2) {
					AreaInfo areaInfo = JSON.parseObject(area,
							AreaInfo.class);
					shakeInfo.setAreaInfo(areaInfo);
				}

				Log.i(TAG, "progress is 4");
				// 封装note字符串数组
				String note = obj.getString("NOTEINFO");
				// NOTEINFO is an array of objects, and only each one's NOTE string is kept. "[]"
				// is skipped by the length check.
				if (note != null && note.length() > 2) {
					JSONArray notes = JSON.parseArray(note);
					for (int i = 0; i < notes.size(); i++) {
						JSONObject o = notes.getJSONObject(i);
						String s = o.getString("NOTE");
						noteList.add(s);
					}
					Log.i(TAG, "progress is 5");
					shakeInfo.setNoteList(noteList);
				}
				sr.setShakeInfo(shakeInfo);
				// The stored response is dropped once parsing succeeds. On the failure or
				// exception paths it keeps the last body.
				result = null;
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// A NetworkErrorException becomes a 400 error ShakeResult. Other exceptions return sr
			// as it stood.
			sr = ShakeResult.createNetworkErrorInstance(
					400, ne.getMessage());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sr;
	}
}
