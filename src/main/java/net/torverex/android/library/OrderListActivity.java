/*
 * Shows the signed-in user's order list in a WebView and connects the page's scripts to native
 * actions. When the network is up, onCreate loads the server's order page. Otherwise it renders
 * HTML cached through vsapi under key, and the page's dismiss callback refreshes that cache. A
 * Handler maps message codes to actions: 1 shows the progress dialog, 2 hides it and 3 starts a
 * cancel request, so script callbacks and async tasks reach UI work through it. order_id is shared
 * state: jump or jump_new sets it and the cancel request reads it later, so a cancel acts on the
 * order opened last.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import net.torverex.android.library.alipay.MobileSecurePayHelper;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog2;
import net.torverex.android.library.widget.TitleLayout;

public class OrderListActivity extends BaseActivity{

	
	private  CustomProgressDialog2 dialog;
	 /**
	  * Set only by the script bridge's jump methods; the cancel request sends whatever was stored
	  * last, which is null if no order was opened.
	  */
	 private String order_id;
	 WebView webView;
	 private TitleLayout tvTitle;
	 /**
	  * -1 means the intent had no such extra; URLs get the phone_no_version parameter only when
	  * the value differs from -1.
	  */
	 private int phone_no_version=-1;
	 
	 /**
	  * A null or empty value leaves the version parameter out of every URL built here.
	  */
	 private String version;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setTitle("我的订单");
		if(ProjectConfig.singlezone){
			tvTitle.setLeftImageViewResource(R.drawable.btn_arrow_back_green_selector);
			tvTitle.setRightImageViewVisibility(View.GONE);
		}else{
			tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		}
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// canBack turns false after a successful cancel, so from then on this button
				// closes the screen instead of stepping back through page history.
				if(webView.canGoBack()&&canBack)
				{
					webView.goBack();
				}
				else
				{
				finish();
				}
				
			}
		});
		version = getIntent().getStringExtra("version");
		phone_no_version = getIntent().getIntExtra("phone_no_version", phone_no_version);
		
		// Cache key for this user, e.g. user 42 gives "order42"; it must be set before the offline
		// task or the dismiss callback reads it.
		key = "order"+vsapi.uUserID;
		 dialog=new CustomProgressDialog2(this,R.style.CustomProgressDialog);

			// Code 1 shows the dialog; code 2 hides it once the page reports full progress or the
			// offline task ends.
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);

		webView =(WebView)findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress == 100){
					Message message=new Message();
					message.what=2;
					handler.sendMessage(message);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks only the first three characters, so "tel:12345" returns true and the
				// WebView does not load it; dialing is done through the call bridge method
				// instead.
				String h = url.substring(0, 3);
				if("tel".equals(h)){
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		// The page reaches the bridge under this name, e.g. by calling OrderListActivity.jump(id)
		// from script.
		webView.addJavascriptInterface(new MyJavascriptInterface(), "OrderListActivity");
		if(NetworkUtil.isNetworkAvailable(this)){
			String url = getUrl();
			webView.loadUrl(url);
			Log.i("js671", "uid=" + vsapi.uUserID + "," + AccountUtils.hideSession(url));
		}else{
			// Offline path: reads the cached bytes into data.mData, and saveHtml writes them out
			// and returns a loadable URL. Any exception leaves url null, so a toast reports that
			// there is no network.
			new AsyncTask<String, String, String>(){

				@Override
				protected String doInBackground(String... params) {
					String url = null;
					try {
						vsapiData data = new vsapiData();
						vsapi.getFile(key, data);
						 url = NetworkUtil.saveHtml(new String(data.mData), key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return url;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(result != null){
						webView.loadUrl(result);
					}else{
						Toast.makeText(OrderListActivity.this, "暂无网络！", Toast.LENGTH_SHORT).show();
					}
					// Hides the dialog whether or not a cached page was found.
					Message message=new Message();
					message.what=2;
					handler.sendMessage(message);
				}
			}.execute("");
		}
	
		
	}	

	
	/**
	 * With session S, version "2" and phone_no_version 1, this yields
	 * ...orderlist.php?session=S&version=2&phone_no_version=1; the list is also reloaded with it
	 * after a cancel.
	 */
	private String getUrl(){
		String url = "http://" + vsapi.msServer + "/tsapi/ticket/orderlist.php?session=" + vsapi.sSession;
		
		if(!TextUtils.isEmpty(version)){
			url += "&version=" + version;
		}
		if(-1 != phone_no_version){
			url += "&phone_no_version="+phone_no_version;
		}
		return url ;
	}
	
	private Handler handler = new Handler() {			

		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			switch (message.what) {
			case 1:
				dialog.show();
				break;
			case 2:
				dialog.dismiss();
				break ; 
			case 3:
				// Code 3 comes from the bridge's abolish, which is called from script; routing it
				// here starts the dialog and the request on the handler's thread.
				abolish();
				break ; 
			} 
		
		}
			
	};
	/**
	 * Shared by the title button and the back key to decide between history navigation and
	 * closing.
	 */
	private boolean canBack=true;
	private void abolish() {
		dialog.show();
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String result = null ;
				// Cancels whichever order id the last jump call stored.
				String url = "http://" + vsapi.msServer+"/tsapi/ticket/ordercancel.php?session=" + vsapi.sSession+"&order_id="+order_id;
				Log.i("js671", AccountUtils.hideSession(url));
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url)
							.openConnection();
					InputStream in = connection.getInputStream();
					InputStreamReader reader = new InputStreamReader(in);
					BufferedReader bufread = new BufferedReader(reader);
					// Only the first response line is compared. Anything other than exactly
					// "success" counts as a failure, including the null left by a failed request.
					result = bufread.readLine();
					bufread.close();
					reader.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
					if("success".equals(result)){
						Toast.makeText(OrderListActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
						// Reloads the list, stops history-back and keeps the dialog up until the
						// reload reaches full progress and sends code 2.
						webView.loadUrl(getUrl());
						canBack=false;
						dialog.show();
					}else{
						Toast.makeText(OrderListActivity.this, "取消失败！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				
				super.onPostExecute(result);
			}
			
		}.execute("");
		
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key follows the same rule as the title button: step back in the page only while
		// history exists and no cancel has succeeded.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()&&canBack) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}	
	/**
	 * Methods the page's script calls; they run outside the UI thread, so page loads are posted to
	 * webView and dialog changes go through the handler.
	 */
	class MyJavascriptInterface {
		/** js跳转至订单详情 */
		@android.webkit.JavascriptInterface
		public void jump(String order_id) {
			// Stored for a later cancel request as well as for the detail URL below.
			OrderListActivity.this.order_id=order_id;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
			
			final String url = "http://" + vsapi.msServer+"/tsapi/ticket/orderinfo.php?session=" + vsapi.sSession+"&order_id="+OrderListActivity.this.order_id;
			// WebView must be driven from its UI thread, hence the post instead of a direct load.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(url);
				}
			});
			Log.i("js671", AccountUtils.hideSession(url));
		}
		
		/** js跳转至订单详情 */
		@android.webkit.JavascriptInterface
		public void jump_new(String order_id,String isPaid) {
			OrderListActivity.this.order_id=order_id;
			Message message=new Message();
			message.what=1;
			handler.sendMessage(message);
			
			// Like jump, but also passes isPaid plus the same optional version parameters that
			// getUrl adds.
			String url = "http://" + vsapi.msServer+"/tsapi/ticket/orderinfo.php?session=" + vsapi.sSession+"&order_id="+OrderListActivity.this.order_id + "&isPaid="+isPaid;
			if(!TextUtils.isEmpty(version)){
				url += "&version=" + version;
			}
			if(-1 != phone_no_version){
				url += "&phone_no_version="+phone_no_version;
			}
			final String target = url;
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(target);
				}
			});
			Log.i("js671", AccountUtils.hideSession(url));
		}
		

		@android.webkit.JavascriptInterface
		public void debug(String json){
			Log.d("js671", "json="+json);
		}
		
		
		@android.webkit.JavascriptInterface
		public void dismiss(final String html){
			Message message=new Message();
			message.what=2;
			handler.sendMessage(message);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
			
					vsapiData vsapidata = new vsapiData();
					vsapidata.mData = html.getBytes();
					vsapi.saveFile(key, vsapidata);
					Log.i("js671", "缓存网页：order" + vsapi.uUserNumber);
				}
			}).start();
		}
		/** 拨号 */
		@android.webkit.JavascriptInterface
		public void call(String number) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call
			// itself.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
			startActivity(intent);
		}
		
		@android.webkit.JavascriptInterface
		public void abolish() {
			Message message=new Message();
			message.what=3;
			handler.sendMessage(message);
			
		}
		
		
		@android.webkit.JavascriptInterface
		public void pay(String order_id, String order_no, String subject, String body, String fee){
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(OrderListActivity.this);
			// Opens the native payment screen and closes this list only when detectMobile_sp
			// returns true; otherwise this call has no further effect.
			if(mspHelper.detectMobile_sp()){
				Intent intent = new Intent(OrderListActivity.this, AlipayActivity.class);

				TicketActivitiesConstants.openAlipayActivity(OrderListActivity.this, order_id, order_no, subject, body, fee,version,phone_no_version,"");
				OrderListActivity.this.finish();
			}
		}
		
		@android.webkit.JavascriptInterface
		public void pay_web(String order_id, String order_no, String subject, String body, String fee){

			// Always opens the web payment flow with the same order fields and version parameters,
			// then closes this list.
			TicketActivitiesConstants.openAlipayActivity_web(OrderListActivity.this, order_id, order_no, subject, body, fee,version,phone_no_version,"");
			OrderListActivity.this.finish();
	
		}
		
	}
	/**
	 * Assigned in onCreate from the user id and read by both the offline loader and the dismiss
	 * cache writer.
	 */
	String key;

}
