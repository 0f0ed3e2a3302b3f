/*
 * Requests a user's friend or follow list from the GetFriendList endpoint and converts each LIST
 * entry straight into a User, returning them as the data of a CallResult. The two getFriendInfo
 * overloads only build the URL, one of them adding subsId, and both share getQueryFriendOrFan for
 * sending and parsing.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 功能描述：
 * 获取好友、关注列表
 */
public class FastFriend {
	private static final String TAG = "FastFriend";
	private Context context;
	HttpHelper httpHelp;
	
	public FastFriend(Context context)
	{
		setContext(context);
		this.httpHelp = new HttpHelper(context);
	}
	
	/**
	 * 获取用户用户关注好友或他人信息
	 * @param flag 列表类型
	 * @param page 页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getFriendInfo(int flag,  int page, int pagesize,String subsId){
		// subsId goes in through %s as given, so a null subsId appears as the text "null" in the
		// query.
		String method = String.format("api?r=GetFriendList&installid=%s&flag=%d&subsId=%s&page=%d&pagesize=%d", 
				this.httpHelp.getInstallId(),flag,subsId, page, pagesize);
		String urls = this.httpHelp.getService_root() + method;
		Log.d(TAG, "urls="+urls);
		
		return getQueryFriendOrFan(urls);
	}
	
	/**
	 * 获取用户用户关注好友信息
	 * @param flag 列表类型
	 * @param page 页码
	 * @param pagesize 每页显示数量
	 * @return
	 */
	public CallResult getFriendInfo(int flag,  int page, int pagesize){
		String method = String.format("api?r=GetFriendList&installid=%s&flag=%d&page=%d&pagesize=%d", 
				this.httpHelp.getInstallId(),flag,  page, pagesize);
		String urls = this.httpHelp.getService_root() + method;
		Log.d(TAG, "urls="+urls);
		
		return getQueryFriendOrFan(urls);
	}
	
	
	/**
	 * Returns null when the reply is empty, and also when an exception other than
	 * NetworkErrorException is thrown before cr is assigned.
	 */
	private CallResult getQueryFriendOrFan(String urls){
		CallResult cr = null;
		List<User> userlist = new ArrayList<User>();
		try {		
			String results = this.httpHelp.send(urls);
			if(results != null && results.length() != 0){
				Log.d(TAG, results);
				cr = JSON.parseObject(results, CallResult.class);
				if (cr.isSuccess())
				{
					JSONObject json = JSON.parseObject(results);
					JSONArray datas = JSON.parseArray(json.getString("LIST")); 
				    for (int i = 0; i < datas.size(); i++) {   
				        JSONObject obj_order = datas.getJSONObject(i); //遍历 jsonarray 数组，把每一个对象转成 json 对象
				        User user = JSON.parseObject(obj_order.toJSONString(), User.class); //将json对象转换成User对象
				        userlist.add(user);
				        // Data is set on each pass, so with an empty LIST the list is never
				        // attached and the result keeps whatever data CallResult parsing gave it.
				        cr.setData(userlist);
				        
				    }
				}
				
			}			
		}catch (NetworkErrorException ne) {
			ne.printStackTrace();
			// Network failures map to an error CallResult with code 400 and the exception message.
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch (Exception e) {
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
