/*
 * Wraps the account calls of the server API. Login, logout and app-install registration each build
 * a query URL on the service root and pass it to getLoginUrl, which sends it through HttpHelper
 * and turns the JSON reply into a CallResult. On success, that result also carries the User parsed
 * from LIST and a Correct point read from CORRECT. A null return means an empty reply, or a parse
 * failure before the result was built. A failed send becomes a network-error result with code 400.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Correct;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;
import com.torvomex.itravel.tools.StringHelper;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class Account {
	private Context context;
	private String code ;
	HttpHelper httpHelp;
	public String filename;
	private static final String TAG = "Account";
	
	public Account(Context context){
		setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	public CallResult login(Context context,String installid,String userName,String userPassword,double lat,double lng) throws IOException{
		// Name and password are URL-encoded, while installid and the coordinates go in as given.
		String methods = "api?r=PhoneLogin&userName="+StringHelper.urlStrEncode(userName)+"&userPassword="+StringHelper.urlStrEncode(userPassword)+"&installid="+installid+"&lat="+lat+"&lng="+lng;
		String urls = httpHelp.getService_root()+methods;
		// 日志中不输出密码
		Log.d( TAG, urls.replace("&userPassword="+StringHelper.urlStrEncode(userPassword), "&userPassword=***"));
		CallResult cr = getLoginUrl(urls);
		// The null check is needed because getLoginUrl returns null on an empty reply.
		if(cr != null && cr.isSuccess()){
			//友盟统计
			MobclickAgent.onEvent(context,"login");
		}
		return cr;
	}
	
	public CallResult logout() throws IOException{
		String methods = "api?r=Logout&installid=";
		String urls = httpHelp.getService_root()+methods + httpHelp.getInstallId();
		Log.d( TAG, "urls="+urls);
		return getLoginUrl(urls);
	}

	public CallResult appInstall (String installid,String platform,String version,String imsi,
			String cardnbr,String plver,int scwidth,int scheight)throws IOException{
		// Only version is URL-encoded here; the other values are inserted as given, with %d for
		// the screen sizes.
		String method = String.format("api?r=AppInstall&installid=%s&platform=%s&version=%s&imsi=%s&cardnbr=%s&plver=%s&scwidth=%d&scheight=%d", 
					installid,platform,URLEncoder.encode(version), imsi, cardnbr, plver, scwidth,scheight );
		String urls = httpHelp.getService_root() + method;
		Log.d( TAG, urls);
		return getLoginUrl(urls);
	}
	
	public CallResult getLoginUrl(String urls){
		CallResult cr = null;
		
		try {
			String results = httpHelp.send(urls);
			if (results != null && results.length()!=0){
				Log.d(TAG,results);
				cr = JSON.parseObject(results, CallResult.class);
				if(cr.isSuccess()){
					String list = JSON.parseObject(results).getString("LIST");
					if(list != null){
						User user = JSON.parseObject(list, User.class);
						cr.setData(user);
					}
					Correct co = new Correct();
					// CORRECT is read with org.json, which throws when the key is missing; the
					// generic catch then returns cr with its User but no Correct. Note that x goes
					// to lag and y to lng.
					JSONObject jsonObj = new JSONObject(results).getJSONObject("CORRECT");
					co.setLng(jsonObj.getDouble("y"));
					co.setLag( jsonObj.getDouble("x"));
					cr.setCorrect(co);
				}
				
			}
		} catch(NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400, ne.getMessage());
		}catch (Exception e) {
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
	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
