/*
 * Sends card activation and card agreement requests to the server and turns each JSON reply into a
 * CallResult through getCardUrl. Nothing from LIST is unpacked, so callers only get the fields
 * CallResult binds.
 */
package com.torvomex.itravel.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.tools.HttpHelper;
import com.torvomex.itravel.tools.NetworkErrorException;

public class ActivationCard {
	private Context context;
	HttpHelper httpHelp;
	private static final String TAG = "ActivationCard";
	public ActivationCard(Context context){
		setContext(context);
		httpHelp = new HttpHelper(context);
	}
	
	public CallResult getToActiveCard(String cardnbr,String pass,String phone){
		// cardnbr, pass and phone are appended without URL encoding.
		String methods = "api?r=ToActiveCard&installid="+httpHelp.getInstallId()+"&cardnbr="+cardnbr+"&pass="+pass+"&phone="+phone;
		String urls = httpHelp.getService_root()+methods;
		// 日志中不输出卡密码
		Log.d( TAG, "urls="+urls.replace("&pass="+pass, "&pass=***"));
		return getCardUrl(urls);
	}
	
	public CallResult getCardAgreement(){
		String urls = httpHelp.getService_root()+"api?r=CardAgreement&installid="+httpHelp.getInstallId();
		Log.d( TAG, "urls="+urls);
		return getCardUrl(urls);
	}
	
	/**
	 * Returns null for an empty reply or when parsing throws, and a network-error result with code
	 * 400 when the send throws NetworkErrorException.
	 */
	public CallResult getCardUrl(String url){
		CallResult cr = null;
		
		try {
			String results = httpHelp.send(url);
			if (results != null && results.length()!=0){
				Log.d(TAG,results);
				cr = JSON.parseObject(results, CallResult.class);
				
			}
		} catch(NetworkErrorException ne){
			ne.printStackTrace();
			cr = CallResult.createNetworkErrorInstance(400,ne.getMessage());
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
}
