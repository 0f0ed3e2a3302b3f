/*
 * Fetches one page of friend reviews from the GetFriMarkInfo endpoint and turns each LIST entry
 * into a User that carries its review pictures and review marks. The constructor builds the
 * HttpHelper, which supplies the install id and service root and sends the request.
 * getFrisMarkInfo parses the reply envelope as a CallResult and, only on success, attaches the
 * user list as its data.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.FriendMarks;
import com.torvomex.itravel.entity.MarkPic;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

import java.util.ArrayList;
import java.util.List;

/***
 * 好友点评
 */
public class FastFrisMarkInfo {
	
	private static final String TAG = "FrisMarkInfo";
	
	private Context context;
	HttpHelper httpHelp;
	
	/**
	 * The HttpHelper is built once from this context, so a later setContext changes only what
	 * getContext returns, not the helper used for requests.
	 */
	public FastFrisMarkInfo(Context context){
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	/***
	 * 分页获取好友点评
	 * @param page
	 * @param pagesize
	 * @return CallResult
	 */
	public CallResult getFrisMarkInfo(int page,int pagesize) {
		// Returns null when the body is null or empty. A NetworkErrorException yields a CallResult
		// with code 400 and the exception message. When the server reports failure, or another
		// exception is thrown after the envelope is parsed, the parsed envelope comes back without
		// user data.
		CallResult cr = null;
		List<User> userlist = new ArrayList<User>();
		// page and pagesize go in as decimal integers: page 2 with pagesize 10 ends the query with
		// "&page=2&pagesize=10".
		String methods = String.format("api?r=GetFriMarkInfo&installid=%s&page=%d&pagesize=%d", 
				httpHelp.getInstallId(),page,pagesize);
		String urls = httpHelp.getService_root()+methods;
		Log.d(TAG, "urls="+urls);
		try {
			String results = httpHelp.send(urls);
			if(results == null || results.length()==0){
				return cr;
			}
			Log.d(TAG, results);
			cr = JSON.parseObject(results, CallResult.class);
			if(cr.isSuccess()){
				JSONArray datas = JSON
						.parseArray(JSON.parseObject(results).getString("LIST"));
				for (int i = 0; i < datas.size(); i++) {
					JSONObject obj = (JSONObject) datas.getJSONObject(i);					
					User user = JSON.parseObject(obj.toString(), User.class);	
					String markPics = obj.getString("MARK_PIC");
					// A length above 2 skips an absent value and the empty array "[]" (length 2),
					// so only arrays with content are bound to MarkPic objects and appended to the
					// user's picture list.
					if(markPics != null && markPics.length() > 2){
						JSONArray datas_markPic = JSON
								.parseArray(markPics);	
						for(int j = 0; j<datas_markPic.size(); j++){
							JSONObject obj_markPic = (JSONObject) datas_markPic.getJSONObject(j);	
							MarkPic markPic = JSON.parseObject(obj_markPic.toJSONString(), MarkPic.class);
							user.getMarkPics().add(markPic);
						}
					}
					String marks = obj.getString("MARKS");
					// MARKS is bound as a single object, not an array; the same length test skips
					// "{}", so each user gets at most one FriendMarks entry.
					if(marks != null && marks.length() > 2){
						FriendMarks frMarks = JSON.parseObject(marks, FriendMarks.class);
						user.getFrMarks().add(frMarks);
					}
					userlist.add(user);
				}
				// Data is set once after the loop, so an empty LIST gives a successful result with
				// an empty user list.
				cr.setData(userlist);
				return cr;
			}
		} catch (NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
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
