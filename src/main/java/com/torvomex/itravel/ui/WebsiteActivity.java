package com.torvomex.itravel.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.configuraiton.Config;

public class WebsiteActivity extends Activity {
    private ProgressDialog dialog;
    
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Message 0 shows the dialog, 1 dismisses it if showing, and other codes are ignored.
    		if(!Thread.currentThread().isInterrupted()){
    			switch(msg.what){
    			case 0:
    				dialog.setMessage(getResources().getText(R.string.retrieving_tip));
    				dialog.show();
    				break;
    				
    			case 1:
    				if(dialog.isShowing()){
    					dialog.dismiss();
    				}
    				break;
    			}
    		}
    		
    		super.handleMessage(msg);
    	}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.card_buycard);
        
        // Must exist before loadUrl below, since the load's callbacks make handler use it.
        dialog = new ProgressDialog(this);
        
        webView = (WebView)findViewById(R.id.wvBuyCard);
        webView.getSettings().setJavaScriptEnabled(true); 
        webView.requestFocus(); 
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSaveFormData(true);
		webSettings.setSavePassword(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// Unlike the other web screens, this one uses the normal cache.
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				webView.requestFocus();
				return false;
			}
		});
		
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.d("js671", url);
				boolean flag = false;
				
				if("android://end".equals(url)){
					finish();
					flag = true;
				}
				return flag;
			}
			
			@Override  
			public void onPageFinished(WebView view, String url) {   
				handler.sendEmptyMessage(1);
				super.onPageFinished(view, url);  
			} 
			
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				handler.sendEmptyMessage(0);
				
				super.onPageStarted(view, url, favicon);
			};
		});
		
		String url = getUrl();
		Log.d("js671", url);
		webView.loadUrl(url);
        
        // 加载到80%时关闭进度对话框
		webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) { 
              // Only an exact report of 80 triggers this; if progress skips that value,
              // onPageFinished still dismisses the dialog.
              if(progress == 80){
            	  handler.sendEmptyMessage(1);
              }
            }
		});
    }
    
    private WebView webView;

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Back goes one page back while history exists; otherwise the default handling closes the
		// activity.
		if (webView != null && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
			webView.goBack();  
			return true;  
		}  
		return super.onKeyDown(keyCode, event);  
    }
    
    /**
     * Empty means the identifier has not been looked up yet.
     */
    private String msMAC = "";
    
    /** 获取机器的MAC地址 **/
    public String getMAC(){
    	// Looks the identifier up once and caches it: the Wi-Fi MAC address first, then the
    	// telephony device id if that is null, then a fixed zero address; later calls return the
    	// cached value.
    	if(TextUtils.equals(msMAC, "")){
	    	//获取wifi服务
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			msMAC = info.getMacAddress();
			if(msMAC == null){
				TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
				msMAC = tm.getDeviceId();
				
				if(msMAC == null){
					msMAC = "00:00:00:00:00:00";
				}
			}
    	}
			
		return msMAC;
    }
    
    /** 获得网站的URL **/
    private String getUrl() {
        Config cfg = new Config(this);
        
        // Adds the end URL, the device identifier and a fixed "s" value as query parameters to the
        // configured site address.
        return cfg.getWapsite() + "?back_url=android://end&mac=" + getMAC() + "&s=apengyou";
    }
}
