/*
 * Shows a weather forecast page in a WebView, loaded from the vsapi.msServer host with the city id
 * from ProjectConfig.weather. A progress dialog shown before loading is dismissed once page
 * progress reaches 80. A global layout listener sizes the WebView to its container with a
 * density-scaled minimum height. Links clicked inside the page are logged and not followed.
 */
package net.torverex.android.library;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

public class WeatherActivity extends BaseActivity {
	
	private static String TAG = "WeatherActivity";
	private WebView webView;
	TitleLayout tvTitle;
	CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		View svBrowserContainer = findViewById(R.id.sv_container);
		svBrowserContainer.setBackgroundColor(Color.BLACK);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		dialog.show(null);
		findView();
		this.webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new WebChromeClient(){

			@Override
			public void onProgressChanged(WebView view, int progress) {
				// Dismisses at 80 rather than 100, so the dialog closes before loading finishes;
				// later progress updates call dismiss again.
				if(progress >= 80)	dialog.dismiss();
				super.onProgressChanged(view, progress);
			}
			
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("js671", url);
                // Returning true keeps the WebView from loading the clicked URL, which is only
                // logged.
                return true; //返回true表示该动作被客户端处理了
            }
		});
		ViewTreeObserver vto = svBrowserContainer.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Runs on each layout pass of the container. The minimum is 455 dp in pixels, for
				// example 910 at density 2.0. A shorter container gives the WebView that minimum
				// height. Otherwise the WebView matches the container, and a touch listener
				// returning true is set on the container, which consumes touches delivered to it.
				int height = svBrowserContainer.getHeight();
				ViewGroup.LayoutParams lp = webView.getLayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int minHeight = (int) (455 * dm.density);
				if(lp != null){
					if(height < minHeight){
						lp.height = minHeight;
					}else{
						lp.height = height;
						svBrowserContainer.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								
								return true;
							}}); 
					}
					webView.setLayoutParams(lp);
				}
			}
        });
        
        // Plain http URL built from the server host and the weather city id; the id is appended as
        // given.
        String url =  "http://"+vsapi.msServer+"/tsapi/html5/weather_forecast.html?cityid="+ProjectConfig.weather;
        webView.loadUrl(url);

		Log.i(TAG, url);
	}
	private void findView() {
		this.webView = (WebView) findViewById(R.id.webview);
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setLeftImageViewResource(R.drawable.btn_title_back);
		tvTitle.setLeftImageViewMargins(10, 0, 0, 0);
		tvTitle.setTitle("天气预报");
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener(){
	        @Override
	        public void onClick(View v) {
	            finish();
	        }});
		tvTitle.setRightImageViewVisibility(View.GONE);
	}

}
