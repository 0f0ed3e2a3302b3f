/*
 * Requests a page of recommended pictures and turns the response into a CallResult whose data is a
 * list of Picture entities. getRecPictures builds the URL from the HttpHelper install id and
 * service root, then hands it to recPicQuery, which sends, parses and wraps errors.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Picture;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

public class FastRecPicture {
	private static final String TAG = "FastRecPictures";
	private Context context;
	HttpHelper httpHelp;

	public FastRecPicture(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/*
	 * 获取推荐图片
	 */
	public CallResult getRecPictures(int page, int pagesize) {
		// page and pagesize are formatted with %d. For example, page 2 and pagesize 20 give
		// "&page=2&pagesize=20".
		String method = String.format(
				"api?r=GetRecPictures&installid=%s&page=%d&pagesize=%d",
				httpHelp.getInstallId(), page, pagesize);
		String url = httpHelp.getService_root() + method;
		Log.d(TAG, "urls=" + url);
		return recPicQuery(url);
	}

	/**
	 * 图片查询接口
	 * 
	 * @param urls
	 * @return
	 */
	private CallResult recPicQuery(String urls) {
		CallResult cr = null;
		List<Picture> picturesList = new ArrayList<Picture>();

		try {
			String results = httpHelp.send(urls);

			// An empty or null reply yields null, not an error result.
			if (results == null || results.length() == 0)
				return cr;

			Log.d(TAG, results);
			// The typed parse supplies isSuccess. The LIST array is then pulled from a second,
			// untyped parse of the same text.
			cr = JSON.parseObject(results, CallResult.class);

			if (cr.isSuccess()) {
				JSONObject json = JSON.parseObject(results);
				JSONArray datas = JSON.parseArray(json.getString("LIST"));

				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj_picture = datas.getJSONObject(i);
					Picture picture = JSON.parseObject(
							obj_picture.toJSONString(), Picture.class);
					picturesList.add(picture);
					// Data is only assigned once at least one LIST element exists. With an empty
					// LIST, the data keeps whatever CallResult parsed.
					cr.setData(picturesList);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Only NetworkErrorException is turned into a 400 error result. Other exceptions are
			// printed, and cr is returned unchanged.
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
