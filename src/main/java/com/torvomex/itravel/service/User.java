/*
 * Wraps the account endpoints: registration, third-party login, third-party binding and a check on
 * whether an email is registered. Registration takes two requests in order: getValidation fetches
 * a CODE, which addUser hashes with MD5 behind fixed text and sends with the account fields.
 * addUser and partyBind share userLogin, which parses the reply and, on success, maps the LIST
 * object into a User entity stored as the result's data. Network exceptions become a code 400
 * CallResult, and an empty reply gives null in every method except thirdPartyLogin.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.MD5;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

public class User  
{	
	private static final String TAG = "User_server";
	private Context context;
	HttpHelper httpHelp;

	public User(Context context) {
		this.setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	/**
	 * 获取注册所需的验证码
	 */
	private String getValidation(){
		// Starts empty so that an empty reply or any exception gives "" and makes addUser stop.
		String result = "";
		String urls = httpHelp.getService_root() + "api?r=AddUser";
		Log.d(TAG, "urls=" + urls);
		try {
			String results = httpHelp.send(urls);
			if (results != null && results.trim().length()!= 0) {
				Log.d(TAG, "userCode=" + results);
				// getString returns null when CODE is absent, and addUser treats that the same as
				// "".
				result = JSON.parseObject(results).getString("CODE");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public CallResult addUser(String installid,String username, String userpass, String nickname) {
		CallResult result = null;
		
		String validation =getValidation();
		Log.d("validation:", validation);
		// Returns null without calling the registration endpoint when no code was obtained.
		if(validation==null||validation.equals("")){
			return null;
		}
		// The server code is prefixed with fixed text and hashed before it is sent as the
		// validation value.
		validation=MD5.toMd5("iTravel"+validation);
		String methods = "api?r=AddUser&validation=" + validation+"&installid=" + installid + "&username=" + StringHelper.urlStrEncode(username) + "&userpass=" + StringHelper.urlStrEncode(userpass)
				+ "&nickname=" + StringHelper.urlStrEncode(nickname);
		String urls = httpHelp.getService_root() + methods;
		// The logged URL has no query string, so the password and the other fields stay out of the
		// log.
		Log.d(TAG, "urls=" + httpHelp.getService_root() + "api?r=AddUser");
		result=userLogin(urls);
		return result;
	}
	
	/**第三方登入
	 * @param name 用户名登入信息
	 * @param type 用户类型
	 * @param installid
	 */
	public CallResult thirdPartyLogin(String name, String type,String installid) {
		CallResult cr = null;
		
		// name is URL-encoded, but type and installid are inserted as they are.
		String methods = "api?r=OthersLogin&type=" + type + "&name=" + StringHelper.urlStrEncode(name)+"&installid="+installid;
		String urls = httpHelp.getService_root() + methods;
		Log.d("urls:", urls);

		try {
			String results = httpHelp.send(urls);
			Log.d("User", results);
			// Here an empty reply gives a failed CallResult with the reason "network error."
			// instead of null.
			if(results == null || results.trim().length() == 0) {
				CallResult result = new CallResult();
				result.setSuccess(false);
				result.setReason("network error.");
				return result;
			}

			cr = JSON.parseObject(results, CallResult.class);
			// A successful reply for an account that is not yet bound returns with no data; the
			// User entity is only attached when both success and whetherbind are true.
			if(cr.isSuccess()==false || cr.isWhetherbind()==false ) {
				return cr;
			}
			
			JSONObject data = JSON.parseObject(JSON.parseObject(results).getString("LIST"));
			com.torvomex.itravel.entity.User userlogin = JSON.parseObject(data.toJSONString(), com.torvomex.itravel.entity.User.class);
			cr.setData(userlogin);
		}catch(NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return cr;
	}
	
	/**
	 * 第三方绑定
	 * @param email 用户名
	 * @param passwd 密码
	 * @param name
	 * @param type 用户类型
	 * @param installid
	 */
	public CallResult partyBind(String email, String passwd, String name, String type,String installid) {
		
		// email, passwd, name and type are URL-encoded, while installid is appended as it is.
		String methods = "api?r=PartyBind&installid="+"&email=" + StringHelper.urlStrEncode(email) + "&passwd=" + StringHelper.urlStrEncode(passwd)
				+ "&name=" + StringHelper.urlStrEncode(name) + "&type=" + StringHelper.urlStrEncode(type)+"&installid="+installid;
		String urls = httpHelp.getService_root() + methods;
		Log.d("urls:", httpHelp.getService_root() + "api?r=PartyBind");
		return userLogin(urls);
	}
	
	/**
	 * 用户登入
	 * @param url
	 */
	private CallResult userLogin(String url){
		CallResult cr = null;
		try {
			String result = httpHelp.send(url);
			Log.d("User", result);
			if(result == null || result.trim().length() == 0) {
				return null;
			}
			cr = JSON.parseObject(result, CallResult.class);
			if(cr.isSuccess() ==false) {
				return cr;
			}
			
			// LIST is read here as a single object, not as the array used by the list calls.
			JSONObject data = JSON.parseObject(JSON.parseObject(result).getString("LIST"));
			com.torvomex.itravel.entity.User userlogin = JSON.parseObject(data.toJSONString(), com.torvomex.itravel.entity.User.class);
			cr.setData(userlogin);
		}catch(NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch(Exception e) {
			e.printStackTrace();
		}
		return cr;
	}
	/**
	 * 检查新电子邮件地址(是否被注册）
	 * @param email
	 */
	public CallResult checkEmail(String email){
		CallResult cr= null;
		
		// The email is inserted without URL encoding, and only the envelope is parsed, so no data
		// is attached to the result.
		String methods = "api?r=CheckEmail&installid="+httpHelp.getInstallId()+"&email="+email;
		String urls = httpHelp.getService_root() + methods;
		Log.d("urls:", urls);
		try {
			
			String results = httpHelp.send(urls);
			Log.d("User", results);
			// An empty or null reply returns null, as in userLogin.
			if(results == null || results.trim().length() == 0) {
				return null;
			}
			
			cr = JSON.parseObject(results, CallResult.class);
		} catch(NetworkErrorException ne) {
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		} catch(Exception e) {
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
