/*
 * Builds a share message from a WeiBo entity and posts it to one of three services chosen by a
 * number: 1 for Sina Weibo, 2 for Renren, 3 for Tencent. shareWeibo starts an AsyncTask that
 * stores that number, copies location and image path from the entity, and fills msg and title from
 * string resources. The task then starts a Runnable on a new Thread and returns at once, so the
 * progress dialog closes before the post completes. The task and the runnables share the instance
 * fields. Only the Sina runnable reports back, through the Handler, as a toast.
 */
package com.torvomex.itravel.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.entity.WeiBo;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import weibo4android.Weibo;

public class WeiboShareManager {
	
	private static final String TAG = "ShareThread";
	/**
	 * Holds the most recently started worker; each share replaces it.
	 */
	private Thread thread; 
	private Context mContext;
	/**
	 * Set from the Renren setting's secret inside getFeedParams and read again by
	 * ShareRenrenThread for the session_key pair, so getFeedParams has to run first.
	 */
	private String sessionKey = null;
	
	/**
	 * Stays empty when no branch in getWeiboMsg matches, for example Sina with shareType "C" and
	 * an entity type other than "A" or "P".
	 */
	private String msg = "";
	private String title;
	private String imgPath = null;
	/**
	 * Assigned in doInBackground before getWeiboMsg reads it; the values 1, 2 and 3 pick Sina,
	 * Renren and Tencent.
	 */
	private int checkShare;
	/**
	 * Holds "S", "C" or "D", and getWeiboMsg picks a message template by it.
	 */
	private String shareType;
	/**
	 * ShareSinaThread sends these coordinates only when lat is within -90..90 and lng within
	 * -180..180.
	 */
	private double lat;
	private double lng;
	/**
	 * Response body or error text from the Renren post; it is only logged.
	 */
	private String feedResult;
	private WeiBo weiboObj;
	/**
	 * What codes for the Handler below, each mapped to a toast.
	 */
	private static final int SUCCESS = 1;
	private static final int FAILURE = 2;
	
	/**
	 * Defaults shareType to "S", the plain share message.
	 */
	public WeiboShareManager(Context context, WeiBo weiboObj) {
		this.mContext = context;
		this.weiboObj = weiboObj;
		this.shareType = "S";
	}
	
	public WeiboShareManager(Context context, WeiBo weiboObj, String shareType) {
		this.mContext = context;
		this.weiboObj = weiboObj;
		this.shareType = shareType;
	}
	
	/**
	 * The int travels as a String through AsyncTask.execute, which Android requires to be called
	 * on the UI thread.
	 */
	public void shareWeibo(int checkShare) {
		new GetRemoteDataTask().execute(String.valueOf(checkShare));
	}
	
	/**
	 * getWeiboMsg branches on checkShare, so this runs only after doInBackground has stored it.
	 */
	public void getWeiboObjData() {
		if(weiboObj != null) {
			this.lat = weiboObj.getLat();
			this.lng = weiboObj.getLng();
			this.imgPath = weiboObj.getImgPath();
		}
		getWeiboMsg();
	}
	
	private void getWeiboMsg() {
		// With a null entity these defaults are formatted instead: id 0 and empty address, type
		// and note.
		int id = 0;
		String type = "";
		String addr = "";
		String note = "";
		if(weiboObj != null) {
			id = weiboObj.getId();
			type = weiboObj.getType();
			addr = weiboObj.getAddress();
			note = weiboObj.getNote();
		}
		if(checkShare == 2) {  //shareToRenren
			// Renren uses three separate ifs and also sets title; an unknown shareType leaves
			// title null and msg unchanged.
			if(shareType.equals("S")) {
				this.title = mContext.getResources().getString(R.string.share_rr_title);
				this.msg = mContext.getResources().getString(R.string.share_rr_note);
			}
			if(shareType.equals("C")) {
				String message = mContext.getResources().getString(R.string.share_renren_comm);
				this.msg = String.format(message, addr, note);
				this.title = mContext.getResources().getString(R.string.share_rr_comm);
			}
			if(shareType.equals("D")) {
				String message = mContext.getResources().getString(R.string.share_renren_sign);
				this.msg = String.format(message, addr, note);
				this.title = mContext.getResources().getString(R.string.share_rr_sign);
			}
		} else if(checkShare == 1) {  //shareToSina
			if(weiboObj != null){
				note = StringHelper.cut(note,70);
			}
			if(shareType.equals("S")) {
				this.msg = mContext.getResources().getText(R.string.share_msg).toString();
			} else if(shareType.equals("C") && type.equals("A")) {
				String message = mContext.getResources().getText(R.string.share_comm_a_msg).toString();
				// Template arguments are address, note and id, in that order, for every Sina and
				// Tencent variant.
				this.msg = String.format(message, addr, note, id);
			} else if(shareType.equals("C") && type.equals("P")) {
				String message = mContext.getResources().getText(R.string.share_comm_p_msg).toString();
				this.msg = String.format(message, addr, note, id);
			} 
			// A second if-chain; since shareType holds one value, at most one of the two chains
			// writes msg.
			if(shareType.equals("D") && type.equals("A")) {
				String message = mContext.getResources().getText(R.string.share_sign_a_msg).toString();
				this.msg = String.format(message, addr, note, id);
			} else if(shareType.equals("D") && type.equals("P")){
				String message = mContext.getResources().getText(R.string.share_sign_p_msg).toString();
				this.msg = String.format(message, addr, note, id);
			}
		} else if(checkShare == 3) {  //shareToTencent
			// Tencent mirrors the Sina logic but uses the "t" variants of the templates.
			if(shareType.equals("S")) {
				this.msg = mContext.getResources().getText(R.string.share_msg).toString();
			} else if(shareType.equals("C") && type.equals("A")) {
				String message = mContext.getResources().getText(R.string.share_comm_at_msg).toString();
				this.msg = String.format(message, addr, note, id);
			} else if(shareType.equals("C") && type.equals("P")) {
				String message = mContext.getResources().getText(R.string.share_comm_pt_msg).toString();
				this.msg = String.format(message, addr, note, id);
			} 
			if(shareType.equals("D") && type.equals("A")) {
				String message = mContext.getResources().getText(R.string.share_sign_at_msg).toString();
				this.msg = String.format(message, addr, note, id);
			} else if(shareType.equals("D") && type.equals("P")){
				String message = mContext.getResources().getText(R.string.share_sign_pt_msg).toString();
				this.msg = String.format(message, addr, note, id);
			}
		}
	}
	
	/**
	 * Returns only the MD5 signature over the Renren feed pairs; ShareRenrenThread sends the same
	 * keys and values next to it.
	 */
	public String getFeedParams(String name, String msg, String pic){
		ShareSetting renren = MyApplication.getInstance(mContext).getShareSetting("renren");
		if(renren != null) {
			sessionKey = renren.getSecret();
		}
		
		HashMap<String, String> feedParams = new HashMap<String, String>();
		feedParams.put("v", "1.0");
		feedParams.put("method", "feed.publishFeed");
		feedParams.put("session_key", sessionKey);
		feedParams.put("api_key", "YOUR_RENREN_API_KEY");
		feedParams.put("format", "JSON"); //json
		feedParams.put("url", mContext.getResources().getString(R.string.about_website));
		feedParams.put("name", name); //title
		feedParams.put("description", msg);
		feedParams.put("action_name",  mContext.getResources().getString(R.string.share_renren_link));
		feedParams.put("action_link", mContext.getResources().getString(R.string.about_website));
		String signature = getSignature(feedParams, "YOUR_RENREN_SECRET");
		return signature;
	}
	
	/**
	 * HashMap类型参数生成signature
	 */
	public String getSignature(HashMap<String, String> paramList, String secret) {
		//sorting, then the parameter name and parameter value splicing, and secret key in the last piece of splicing, md5.
		Map<String, String> params = new TreeMap<String, String>(paramList);
		Set<Map.Entry<String, String>> paramSet = params.entrySet();
		//splicing
		StringBuffer param = new StringBuffer();
		// Pairs are sorted by key and joined with no separator, then the secret is appended;
		// {v=1.0, format=JSON} gives "format=JSONv=1.0" followed by the secret.
		for (Map.Entry<String, String> p : paramSet) {
			param.append(p.getKey()).append("=").append(p.getValue());
		}
		param.append(secret);
		//md5
		MessageDigest md;
		String signature = null;
		try {
			md = MessageDigest.getInstance("MD5");
			StringBuffer md5 = new StringBuffer();
			try {
				byte[] digest = md.digest(param.toString().getBytes("UTF-8"));
				for (byte b : digest) {
					// Each byte becomes two lowercase hex digits, high nibble first, so byte 0x0A
					// gives "0a" and the digest gives 32 characters.
					md5.append(Integer.toHexString((b & 0xF0) >>> 4));
					md5.append(Integer.toHexString(b & 0x0F));
				}
			} catch (UnsupportedEncodingException e2) {
				// Falls back to the platform default charset when UTF-8 is not available.
				byte[] digest = md.digest(param.toString().getBytes());
				for (byte b : digest) {
					md5.append(Integer.toHexString((b & 0xF0) >>> 4));
					md5.append(Integer.toHexString(b & 0x0F));
				}
			}
			signature = md5.toString();
		} catch (NoSuchAlgorithmException e1) {
		}
		// Null if MD5 is not available.
		return signature;
	}
	
	/**
	 * Its dialog is created when the task is constructed, on the thread that calls shareWeibo.
	 */
	private class GetRemoteDataTask extends  AsyncTask<String, Void, Void>  {
		ProgressDialog dialog = new ProgressDialog(mContext);

		@Override
		protected Void doInBackground(String... params) {
			if(null != params && params.length > 0 ) {
				// Always parses cleanly, because the string comes from String.valueOf(int).
				checkShare = Integer.valueOf(params[0]);
				getWeiboObjData();
				// The worker thread is started and the method returns, so onPostExecute runs while
				// the share may still be in progress.
				switch(checkShare) {
				case 1: //sina
					thread = new Thread(new ShareSinaThread());
					thread.start();
					break;
				case 2: //renren
					thread = new Thread(new ShareRenrenThread());
					thread.start();
					break;
				case 3: // tencent
					thread = new Thread(new ShareTencentThread());
					thread.start();
					break;
				// Any other number posts nothing; the dialog is still dismissed.
				default:
					break;
				}
			}
			return null;
		}

		/**
		 * 开始执行耗时操作之前的准备工作.
		 */
		@Override
		protected void onPreExecute() {
			dialog.setMessage(mContext.getResources().getText(R.string.share_load_tips));
			dialog.show();

			super.onPreExecute();
		}

		/**
		 * 异步加载耗时操作结束后，将结果告诉正在执行的任务.
		 */
		@Override
		protected void onPostExecute(Void result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that builds the manager, and
	 * the toasts run there.
	 */
	Handler handle = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SUCCESS:
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
				break;
			case FAILURE:
				Toast.makeText(mContext, R.string.share_faild, Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	/**
	 * Sends a UTF-8 form POST to the Renren REST endpoint; it sends no Handler message, so Renren
	 * shows no toast.
	 */
	class ShareRenrenThread implements Runnable {
		@Override
		public void run() {
			try {
			    String url = "http://api.renren.com/restserver.do";
			    String ret = getFeedParams(title, msg, imgPath);
			    
			    List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			    // The signature is sent together with the ten pairs it was computed over.
			    nvps.add(new BasicNameValuePair("sig", ret));
		        nvps.add(new BasicNameValuePair("v", "1.0"));
		    	nvps.add(new BasicNameValuePair("method", "feed.publishFeed"));
		    	nvps.add(new BasicNameValuePair("session_key", sessionKey));
		    	nvps.add(new BasicNameValuePair("api_key", "YOUR_RENREN_API_KEY"));
		    	nvps.add(new BasicNameValuePair("format", "JSON"));
		    	nvps.add(new BasicNameValuePair("url", mContext.getResources().getString(R.string.about_website)));
		    	nvps.add(new BasicNameValuePair("name", title));
		    	nvps.add(new BasicNameValuePair("description", msg));
		    	nvps.add(new BasicNameValuePair("action_name", mContext.getResources().getString(R.string.share_renren_link)));
		    	nvps.add(new BasicNameValuePair("action_link", mContext.getResources().getString(R.string.about_website)));
			    
			    HttpClient httpclient = new DefaultHttpClient();
			    // the system's proxy setting is followed, as by Android's own client
			    ((DefaultHttpClient) httpclient).setRoutePlanner(new ProxySelectorRoutePlanner(
			    		httpclient.getConnectionManager().getSchemeRegistry(), null));
			    try {
			        HttpPost httppost = new HttpPost(url);
			        // UTF-8 form encoding matches the UTF-8 bytes hashed in getSignature.
			        httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			        HttpResponse response = httpclient.execute(httppost);
			        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			            feedResult = EntityUtils.toString(response.getEntity());
			        } else {
			        	// A non-200 status keeps the status line as text instead of a body.
			        	feedResult = "Error Response: " + response.getStatusLine().toString();
			        }
			    } catch (ClientProtocolException e) {
			        Log.e(TAG , e.getMessage().toString());
			        e.printStackTrace();
			    } catch (IOException e) {
			        Log.e(TAG , e.getMessage().toString());
			        e.printStackTrace();
			    } catch (Exception e){
			        Log.e(TAG , e.getMessage().toString());
			        e.printStackTrace();			    	
			    }
			    Log.i(TAG , "feedResult = " + feedResult);
			    
			} catch (Exception e) {
			  // Catches failures that occur while the pairs or the client are being set up.
			  Log.e(TAG , e.toString());
			}
		}
	}
	
	class ShareSinaThread implements Runnable {
		@Override
		public void run(){
			 // Consumer key and secret are set as system properties before the Weibo client is
			 // constructed.
			 System.setProperty("weibo4j.oauth.consumerKey","YOUR_SINA_CONSUMER_KEY");
			 System.setProperty("weibo4j.oauth.consumerSecret","YOUR_SINA_CONSUMER_SECRET");
		        
	     	 Weibo weibo = new Weibo();
	     	 List<ShareSetting> ssList = MyApplication.getInstance(mContext).getShareSettings(mContext);
         	 // Only the first stored ShareSetting supplies the token; an empty or null list leaves
         	 // the client without one.
         	 if(ssList !=null && ssList.size() > 0) {
         		 ShareSetting ss = ssList.get(0);
                 weibo.setToken(ss.getToken(), ss.getSecret());
         	 }
            try {
                 // If the default-charset byte count differs from the char count, as with any
                 // multi-byte character, msg is URL-encoded in place; "中" becomes "%E4%B8%AD" and
                 // the shared field keeps that value.
                 if(msg.getBytes().length != msg.length()){
     	        	 msg = URLEncoder.encode(msg,"UTF-8");
     	         }
                  weibo4android.Status status;
                  // A blank imgPath chooses a text-only update; otherwise the file is uploaded
                  // with the text.
                  if(StringHelper.isBlank(imgPath)){
                      // Coordinates out of range, such as lat 91, give a post without a location.
                      if((lat < -90) || (lat > 90) || (lng > 180) || (lng < -180)){
                          status = weibo.updateStatus(msg);
                      }else {
                          status = weibo.updateStatus(msg,lat,lng);
                      }
                  }else{
                      File file = new File(imgPath);
                      if((lat < -90) || (lat > 90) || (lng > 180) || (lng < -180)){
                          status = weibo.uploadStatus(msg,file);
                      }else {
                          status = weibo.uploadStatus(msg,file,lat,lng);
                      }
                  }
                 // A null status counts as failure, the same as an exception.
                 if(status != null){
                     handle.sendEmptyMessage(SUCCESS);
                 }else {
                     handle.sendEmptyMessage(FAILURE);
                 }
             } catch (Exception e) {
                 Log.e(TAG, e.getMessage());
                 handle.sendEmptyMessage(FAILURE);
             }
		}
	}
	
	class ShareTencentThread implements Runnable {
		@Override
		public void run() {
			 try {
	            	 ShareSetting sat=null;
	            	 // If no "qq" setting exists, sat is null and getToken throws into the catch
	            	 // below, which only logs it.
	            	 sat=MyApplication.getInstance(mContext).getShareSetting("qq");
	     			com.szy.weibo.service.Weibo weibo = new com.szy.weibo.service.Weibo();
	     			String qqaccessToken = sat.getToken();
					String qqaccessTokenSecret = sat.getSecret();
					
					String[] imagesrc = new String[]{imgPath};
					// The picture call runs whenever imgPath is non-null, with that path as the
					// single image source.
					if(imgPath!= null){
						
						String result=weibo.addWithPic(qqaccessToken,qqaccessTokenSecret, "json", msg.toString(), "127.0.0.1", imagesrc);
						// The service's reply is only logged; no toast follows.
						Log.e("send", result);

					}else{
						String result=weibo.add(qqaccessToken,qqaccessTokenSecret, "json", msg.toString(), "127.0.0.1");
						Log.e("send", result);
					}

	    		
	            } catch (Exception e) {
	            	Log.e(TAG, e.toString());
	            }
		}
	}
}
