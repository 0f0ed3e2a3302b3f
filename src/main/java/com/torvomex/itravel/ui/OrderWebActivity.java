/*
 * Shows a booking page in a WebView and passes it the cookie held by MyApplication. onCreate sets
 * up the view and copies that cookie into the WebView cookie store under the service root. It then
 * loads the URL that getUrl builds from the "id" intent extra. A chrome client turns load progress
 * into the window title and progress bar, and a view client keeps followed links in this WebView.
 * The activity takes the Enter key itself and uses it to close the soft keyboard.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.configuraiton.Config;
import com.torvomex.itravel.tools.HttpHelper;

import org.apache.http.cookie.Cookie;

public class OrderWebActivity extends Activity {
    
    private WebView webView;
    
    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session ended here is paired with the MobclickAgent.onResume call below,
        // so each visible period is counted once.
        MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The progress feature must be requested before setContentView or the window rejects it;
	// setProgress in the chrome client depends on it.
	this.requestWindowFeature(Window.FEATURE_PROGRESS);
	this.setContentView(R.layout.card_web_order);
	
	HttpHelper hp = new HttpHelper(this);
	
	webView = (WebView)findViewById(R.id.wvOrder);	
	webView.getSettings().setJavaScriptEnabled(true);
	webView.requestFocus();
	
	webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
	
	WebSettings webSetting = webView.getSettings(); 
	webSetting.setJavaScriptEnabled(true);
	webSetting.setSaveFormData(true); 
	webSetting.setSavePassword(false);
	webSetting.setSupportZoom(true);
	webSetting.setBuiltInZoomControls(true);
	// 2 is WebSettings.LOAD_NO_CACHE, so pages are loaded from the network rather than from the
	// cache.
	webSetting.setCacheMode(2);
	// Focus is taken again on each touch so form fields in the page can get the keyboard;
	// returning false lets the WebView still handle the touch itself.
	webView.setOnTouchListener(new View.OnTouchListener(){  
	    @Override  
	    public boolean onTouch(View v, MotionEvent event) {  
	        webView.requestFocus();  
	  
	        return false;  
	    }  
	});  
	
	Cookie cookie = MyApplication.getInstance(this).getCookie();
	
	// CookieSyncManager has to exist before CookieManager is used on older platforms; the sync()
	// below pushes the new cookie to storage before the page load.
	CookieSyncManager.createInstance(this);
	CookieManager cookieManager = CookieManager.getInstance();
	if (cookie != null) {
	    // The cookie is rebuilt as a header-style string, e.g. name "a", value "b" and domain "d"
	    // give "a=b; domain=d".
	    String cookieString = cookie.getName() + "="
		    + cookie.getValue() + "; domain="
		    + cookie.getDomain();
	    cookieManager.setCookie(hp.getService_root(), cookieString);
	    CookieSyncManager.getInstance().sync();
	}
	
	webView.loadUrl(this.getUrl());
	
	webView.setWebChromeClient(new WebChromeClient() {	
	    @Override
	    public void onProgressChanged(WebView view, int progress) {
        	// Progress runs from 0 to 100; the title shows the wait text with the percentage until
        	// it reaches 100, when the app name is restored.
        	OrderWebActivity.this.setTitle(OrderWebActivity.this.getResources().getString(R.string.page_wait_tip) + progress + "%");  
        	// Activity.setProgress expects 0 to 10000, so 45 percent becomes 4500.
        	OrderWebActivity.this.setProgress(progress * 100);  
        	if(progress == 100) {
        	    OrderWebActivity.this.setTitle(R.string.app_name);  
        	}
	    }
	});
		
	webView.setWebViewClient(new WebViewClient(){
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	// Loading the URL here and returning true keeps navigation inside this WebView instead
        	// of handing links to another app.
        	view.loadUrl(url);
        	
        	return true;
	    }
	});
	
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean res = false;
        
        // Enter is consumed on both key down and key up, so it never reaches the WebView; it only
        // hides the soft keyboard, and only when the input method is active.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            InputMethodManager imm = (InputMethodManager) webView.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(webView.getApplicationWindowToken(), 0);
            }

            res = true;
        } else {
            res = super.dispatchKeyEvent(event);
        }
        
        return res;
    }

    /**
     * 获取应附加的订单URL
     * @return
     */
    private String getUrl() {
        // A missing "id" extra yields 0, which is passed to Config.getBookingUrl unchanged.
        int spot_id = this.getIntent().getIntExtra("id", 0);
        Config cfg = new Config(this);
        return cfg.getBookingUrl(spot_id);
    }
}
