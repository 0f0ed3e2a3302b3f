/*
 * Fetches one wiki entry by id and returns it as a Wiki with its links and parts attached.
 * getWikiDetail builds the GetWikiDetail query, and getWikiDetailUrl sends it and parses the reply
 * into a CallResult. On success it reads the LIST object into a Wiki, fills its link list from
 * LINK and its part list from PART, and stores the Wiki as the result's data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.LinkUrl;
import com.torvomex.itravel.entity.Wiki;
import com.torvomex.itravel.entity.WikiPart;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description wiki detail
 */
public class FastWikiDetail {
	private static final String TAG = "FastWikiDetail";
	private Context context;
	private HttpHelper httpHelper;

	public FastWikiDetail(Context context) {
		setContext(context);
		httpHelper = new HttpHelper(context);
	}

	/**
	 * 根据wiki的id获取详细内容的接口
	 * 
	 * @param wikiId
	 * @return
	 */
	public CallResult getWikiDetail(int wikiId) {
		String method = String.format(
				"api?r=GetWikiDetail&installid=%s&id=%d",
				httpHelper.getInstallId(), wikiId);
		String url = httpHelper.getService_root() + method;
		Log.d(TAG, url);

		return getWikiDetailUrl(url);

	}

	/**
	 * 获取url返回的结果
	 * 
	 * @param url
	 * @return
	 */
	private CallResult getWikiDetailUrl(String url) {
		CallResult cr = null;
		List<LinkUrl> linkList = new ArrayList<>();
		List<WikiPart> partList = new ArrayList<>();
		try {
			String result = httpHelper.send(url);
			// Unlike the other services, this guard rejects a reply of exactly two characters,
			// such as {} or [], rather than an empty one; an empty reply goes on to parsing.
			if (result != null && result.length() != 2) {
				Log.d(TAG, result);
				cr = JSON.parseObject(result, CallResult.class);

				if (cr.isSuccess()) {
					JSONObject obj = JSON.parseObject(JSON.parseObject(result)
							.getString("LIST"));

					Wiki wiki = JSON.parseObject(obj.toJSONString(),
							Wiki.class);

					// 解析LinkUrl
					String linkUrl = obj.getString("LINK");
					// Each list is set on the Wiki only when its array has content; for a missing
					// or [] value the setter is not called, so the Wiki keeps whatever its own
					// parse left there.
					if (linkUrl != null && linkUrl.length() > 2) {
						JSONArray link_data = JSON.parseArray(linkUrl);
						for (int i = 0; i < link_data.size(); i++) {
							JSONObject linkObj = link_data.getJSONObject(i);
							LinkUrl link = JSON.parseObject(
									linkObj.toJSONString(), LinkUrl.class);
							linkList.add(link);
						}
						wiki.setLinkUrlList(linkList);
					}

					// 解析Part
					String partStr = obj.getString("PART");
					if (partStr != null && partStr.length() > 2) {
						JSONArray partData = JSON.parseArray(partStr);
						for (int i = 0; i < partData.size(); i++) {
							JSONObject partObj = partData.getJSONObject(i);
							WikiPart wikiPart = JSON.parseObject(
									partObj.toJSONString(), WikiPart.class);
							partList.add(wikiPart);

						}
						wiki.setPartList(partList);
					}

					cr.setData(wiki);

				}
			}
		} catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures become a code 400 result; any other exception returns cr as it
			// stood, which is null if the reply never parsed.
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
