/*
 * Fetches one page of users matching a name and nickname from the HttpHelper service root and
 * returns a CallResult. On success its data is a list of User entities. The constructor builds the
 * HttpHelper from the Context, and getUserQuery uses it for both the install id and the request.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class FastQueryUser {
	public FastQueryUser(Context context) {
		setContext(context);
		httpHelp = new HttpHelper(context);
	}

	private static final String TAG = "QueryUser";

	private Context context;

	HttpHelper httpHelp;

	public CallResult getUserQuery(String name, String nickname, int page,
			int pagesize) {

		CallResult cr = null;
		List<com.torvomex.itravel.entity.User> userList = new ArrayList<com.torvomex.itravel.entity.User>();

		// Name and nickname go through StringHelper.urlStrEncode before concatenation, while page
		// and pagesize are appended as plain integers.
		String methods = "api?r=UserQuery&installid=" + httpHelp.getInstallId()
				+ "&name=" + StringHelper.urlStrEncode(name) + "&nickname="
				+ StringHelper.urlStrEncode(nickname) + "&page=" + page
				+ "&pagesize=" + pagesize;

		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);

		try {
			String results = httpHelp.send(urls);

			// A null or empty response returns null rather than a CallResult, so callers must
			// handle null.
			if (results == null || results.length() == 0)
				return cr;

			Log.d(TAG, results);
			cr = JSON.parseObject(results, CallResult.class);

			if (cr.isSuccess()) {
				// The body is parsed a second time as a raw JSONObject because the LIST array is
				// read separately from the CallResult fields.
				JSONObject json = JSON.parseObject(results);
				JSONArray datas = JSON.parseArray(json.getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj_user = datas.getJSONObject(i);
					com.torvomex.itravel.entity.User user = JSON
							.parseObject(obj_user.toJSONString(),
									com.torvomex.itravel.entity.User.class);

					userList.add(user);
					// setData runs inside the loop, so an empty LIST leaves the data unset instead
					// of holding an empty list.
					cr.setData(userList);
				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures become an error CallResult with code 400. Any other exception keeps
			// cr as it was, which is null if parsing failed before assignment.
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
