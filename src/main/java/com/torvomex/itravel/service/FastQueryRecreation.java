/*
 * Queries marker points through the RecreationQuery service call with paging, and maps each LIST
 * entry to a Mark whose MARK_PIC entries become MarkPic objects. Three overloads build the URL
 * from type and paging, plus either a flag or a reference id with p_type, and then all call the
 * String overload, which sends the request and parses the reply. An empty reply returns null and a
 * network error returns a code-400 CallResult.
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
 * 查询Recreation操作封装类
 */
public class FastQueryRecreation {

	private final static String TAG = "FastQueryRecreation";
	private Context context;
	/**
	 * Package-private helper built in the constructor and used for every request.
	 */
	HttpHelper httpHelp;

	/**
	 * 初始化FastQueryRecreation
	 * 
	 * @param context 上下文对象
	 */
	public FastQueryRecreation(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}

	/**
	 * 功能描述：不用参照Id查询标记 接口：api?r=RecreationQuery&installid=0224&type=M&flag=1&page=1&
	 * pagesize=10
	 * 
	 * @param type 查询类型
	 * @param flag 标志
	 * @param page
	 *            第几页
	 * @param pagesize
	 *            每页数据量
	 * @return 请求结果
	 */
	public CallResult getQueryRecreation(String type, int flag, int page,
			int pagesize) {
		// Values are appended as given, with no URL encoding, so a null type becomes the text
		// null.
		String methods = "api?r=RecreationQuery&installid="
				+ httpHelp.getInstallId() + "&type=" + type + "&flag=" + flag
				+ "&page=" + page + "&pagesize=" + pagesize;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryRecreation(urls);
	}

	/**
	 * 功能描述：参照Id查询标记 接口：api?r=RecreationQuery&installid=test&id=112&
	 * type=R&p_type=S&page=1&pagesize=10
	 * 
	 * @param id
	 *            参照Id
	 * @param type
	 *            查询类型
	 * @param p_type p_type参数
	 * @param page 第几页
	 * @param pagesize 每页数据量
	 * @return 请求结果
	 */
	public CallResult getQueryRecreation(int id, String type, String p_type,
			int page, int pagesize) {
		// Adds id and p_type to the query; page and pagesize are passed through unchanged.
		String methods = "api?r=RecreationQuery&installid="
				+ httpHelp.getInstallId() + "&id=" + id + "&type=" + type
				+ "&p_type=" + p_type + "&page=" + page + "&pagesize="
				+ pagesize;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryRecreation(urls);
	}

	/**
	 * 功能描述：不用参照Id查询标记 接口：api?r=RecreationQuery&installid=0224&type=M&page=1&pagesize=1
	 * 
	 * @param type
	 *            查询类型
	 * @param page
	 *            第几页
	 * @param pagesize
	 *            每页数据量
	 * @return 请求结果
	 */
	public CallResult getQueryRecreation(String type, int page, int pagesize) {

		// Same as the flag overload but with no flag parameter in the URL.
		String methods = "api?r=RecreationQuery&installid="
				+ httpHelp.getInstallId() + "&type=" + type + "&page=" + page
				+ "&pagesize=" + pagesize;
		String urls = httpHelp.getService_root() + methods;
		Log.d(TAG, "urls=" + urls);
		return getQueryRecreation(urls);
	}

	/**
	 * 功能描述：查询标记点的接口
	 * 
	 * @param url
	 *            查询标记点的URL
	 * @return 封装后的CallResult(调用结果对象)
	 */
	public CallResult getQueryRecreation(String url) {
		// Null on an empty reply; if success is reported but LIST is empty, data stays unset
		// because setData only runs inside the loop.
		CallResult cr = null;
		List<Mark> markList = new ArrayList<Mark>();

		try {
			String results = httpHelp.send(url);
			if (results == null || results.length() == 0) {
				return cr;
			}

			Log.d(TAG, results);
			// 将返回回来的json数据转换为对象
			cr = JSON.parseObject(results, CallResult.class);

			if (cr.isSuccess()) {
				JSONArray datas = JSON.parseArray(JSON.parseObject(results)
						.getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					// 得到标记点的对象
					Mark mark = JSON.parseObject(obj.toString(), Mark.class);

					// 标记点中存在标记点图片
					String markpicStr = obj.getString("MARK_PIC");
					// MARK_PIC is parsed again from its text; a value of two characters or fewer,
					// such as [], adds no pictures.
					if (markpicStr != null && markpicStr.length() > 2) {
						JSONArray json_mark = JSON.parseArray(markpicStr);
						for (int j = 0; j < json_mark.size(); j++) {
							JSONObject obj_mark = json_mark.getJSONObject(j);
							MarkPic markPic = JSON.parseObject(
									obj_mark.toJSONString(), MarkPic.class);
							// Appends to the list the Mark returns, keeping the server's order.
							mark.getMarkPics().add(markPic);
						}
					}
					markList.add(mark);
					// Runs on every pass with the same list, so after the loop data holds all
					// marks; with three marks it is set three times to the same list.
					cr.setData(markList);// 将列表数据存放到cr对象中
				}

			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch (Exception e) {
			// Parse failures are only printed, and cr keeps whatever it held at that point.
			e.printStackTrace();

		}
		return cr;
	}

	/**
	 * @param context
	 *            the context to set
	 */
	public void setContext(Context context) {
		// The value is only stored; httpHelp keeps the context it was built with.
		this.context = context;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
}
