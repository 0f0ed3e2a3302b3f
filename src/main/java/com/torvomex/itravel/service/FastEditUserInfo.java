/*
 * Sends the user's edited profile fields to the EditUserInfo endpoint as query parameters and
 * returns the server's CallResult parsed from the JSON reply, with no further unpacking.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

/**
 * 功能描述：
 * 用户修改个人信息
 *
 */
public class FastEditUserInfo {
	private static final String TAG = "FastEditUserInfo";
	private Context context;
	HttpHelper httpHelp;
	public Context getContext() {
		return context;
	}
	public void setContext(Context context) {
		this.context = context;
	}
	
	public FastEditUserInfo(Context context)
	{
		setContext(context);
		this.httpHelp = new HttpHelper(context);
	}
	
	/**
	 * 修改用户个人信息
	 * @param nickname  用户昵称
	 * @param realname 用户真实姓名
	 * @param prov 省份id
	 * @param city 城市id
	 * @param sex 性别
	 * @param email 用户邮箱
	 * @param birthday 出生日期
	 * @param about 介绍
	 * @return 修改的结果
	 */
	public CallResult getEditUserInfo(String nickname, String realname, String prov, 
			String city,String sex, String email, String birthday,String about  ){
		
		CallResult cr = null;
		// Each text field except birthday goes through StringHelper.urlStrEncode before being
		// joined, and the install id comes from the HttpHelper built in the constructor.
		String methods = "api?r=EditUserInfo&installid=" + this.httpHelp.getInstallId() + 
				"&nickname=" + StringHelper.urlStrEncode(nickname) + "&realname=" +StringHelper.urlStrEncode(realname) + 
				"&prov=" + StringHelper.urlStrEncode(prov) + "&city=" +StringHelper.urlStrEncode(city) + 
				"&sex=" + StringHelper.urlStrEncode(sex)+ "&email=" +StringHelper.urlStrEncode(email) + "&birthday=" +birthday + 
				"&about=" + StringHelper.urlStrEncode(about);
		String urls = this.httpHelp.getService_root() + methods;
		Log.d(TAG, "urls="+urls);
		try {
			String results = httpHelp.send(urls);			
			// An empty or null reply leaves cr null, so callers must check for null before reading
			// the status.
			if(results != null && results.length() != 0){				
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);				
			}
		}catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network errors become an error result with code 400 and the exception message; other
			// exceptions are only printed and return whatever cr held.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		}
		return cr;
	}

}
