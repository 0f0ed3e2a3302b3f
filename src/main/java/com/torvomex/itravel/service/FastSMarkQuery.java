/*
 * Fetches a page of marks within a range of a given position and returns a CallResult whose data
 * is a list of Mark entities. Each Mark gets its MARK_PIC entries parsed into MarkPic objects. The
 * HttpHelper created in the constructor supplies the install id, the service root and the network
 * call.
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

public class FastSMarkQuery {
	private static final String TAG = "FastSMarkQuery";
	private Context context;
	private HttpHelper httpHelper;

	public FastSMarkQuery(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 获取标注信息
	 * 
	 * @param lat
	 * @param lng
	 * @param range
	 * @param page
	 * @param pagesize
	 * @return
	 */
	public CallResult getSMark(double lat, double lng, int range, int page,
			int pagesize) {
		CallResult cr = null;
		List<Mark> markList = new ArrayList<Mark>();
		// Degrees are multiplied by 3.6 and then by 1000000 before truncating to int. For example,
		// 30.5 becomes 109800000, matching the scaling in the other area queries.
		int latitude = (int) (3.6 * lat * 1000000);
		int longitude = (int) (3.6 * lng * 1000000);

		String method = String
				.format("api?r=SMarkQuery&installid=%s&lat=%d&lng=%d&range=%d&page=%d&pagesize=%d",
						httpHelper.getInstallId(), latitude, longitude, range,
						page, pagesize);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);

		try {
			String result = httpHelper.send(url);
			// A null or empty body returns null, not an error result.
			if (result == null || result.length() == 0)
				return cr;

			Log.d(TAG, result);
			cr = JSON.parseObject(result, CallResult.class);

			if (cr.isSuccess()) {
				JSONObject json = JSON.parseObject(result);
				JSONArray data = JSON.parseArray(json.getString("LIST"));

				for (int i = 0; i < data.size(); i++) {
					JSONObject obj = data.getJSONObject(i);
					Mark mark = JSON.parseObject(obj.toJSONString(),
							Mark.class);
					// 获取MARK_PIC实体
					String markpicStr = obj.getString("MARK_PIC");
					// MARK_PIC is handled as an array. Text of length 2 or less, such as "[]", is
					// skipped.
					if (markpicStr != null && markpicStr.length() > 2) {
						JSONArray json_mark = JSON.parseArray(markpicStr);
						for (int j = 0; j < json_mark.size(); j++) {
							JSONObject obj_mark = json_mark.getJSONObject(j);
							MarkPic markPic = JSON.parseObject(
									obj_mark.toJSONString(), MarkPic.class);
							// Pictures are appended to the list returned by getMarkPics rather
							// than assigned, so each Mark accumulates its own entries.
							mark.getMarkPics().add(markPic);
						}
					}
					markList.add(mark);
				}
				// Unlike the sibling queries, setData runs after the loop, so an empty LIST still
				// yields an empty list.
				cr.setData(markList);
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// A NetworkErrorException becomes an error result with code 400. Any other exception
			// returns cr unchanged.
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
