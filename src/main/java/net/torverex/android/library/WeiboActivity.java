/*
 * Shows one microblog entry in a WebView page and lets the user step back and forth through a
 * static list of entries chosen by the "who" extra. When online it loads the remote page. When
 * offline it reads a cached copy through vsapi, writes it out with NetworkUtil.saveHtml and loads
 * the returned location. The page calls back through the bridge: getJsonData asks for the current
 * entry, which show pushes into the page and then copies into the time and source labels through
 * the handler, while dismiss closes the progress dialog and stores the page HTML for later offline
 * use. The index field is shared by the buttons, the handler and the bridge.
 */
package net.torverex.android.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;

import java.util.ArrayList;

import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.JsonDatas;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博
 */
public class WeiboActivity extends BaseActivity implements View.OnClickListener{
	
	private WebView webView;
	private TitleView title_view;
	
	private ImageButton last;
	private ImageButton next;


	private CustomProgressDialog dialog;
	
	private TextView wbTime,wbFrom;
	
	/**
	 * Cache key used both to read the stored page when offline and to save the HTML the page hands
	 * back in dismiss.
	 */
	String key = "weibo";
	
	private ArrayList<String> items;
	
	/**
	 * Position in items, kept within 0 to size-1 by onClick and read by the handler to fill the
	 * labels.
	 */
	private int index;
	
	private String who;
	
	private Intent intent;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weiboqingbao);
		
		
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		
		findView();
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At full progress, message 2 closes the progress dialog.
				if (newProgress == 100) {
					handler.sendEmptyMessage(2);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links whose first three characters are "tel" are consumed here, so the
					// WebView never navigates to them.
					if ("tel".equals(url.substring(0, 3))) {
		                return true;
		           }
					return super.shouldOverrideUrlLoading(view, url);
			};
		});
		
		// Page script reaches the bridge methods under the name WeiboActivity, e.g.
		// WeiboActivity.getJsonData().
		webView.addJavascriptInterface(new MyJavascriptInterface(), "WeiboActivity");
		
		if (NetworkUtil.isNetworkAvailable(this)) {
			
			// 加载微博页面
			webView.loadUrl("http://"+vsapi.msServer+"/tsapi/html5/twitterinfo.html");
			
		} else {
			
			// Offline path: the cached bytes are read off the UI thread, and any exception yields
			// null, which shows the no-network toast.
			new AsyncTask<String,String,String>() {
				
				@Override
				protected String doInBackground(String... params) {
					try {
						vsapiData mydata = new vsapiData();
						vsapi.getFile(key,mydata);
						String content=new String(mydata.mData);
						// The returned value goes straight to loadUrl, so it must be a loadable
						// location.
						return NetworkUtil.saveHtml(content, key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				};
				
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(result!=null){
						Log.e("js67", "result="+result);
						webView.loadUrl(result);
					}else{
						Toast.makeText(WeiboActivity.this, "暂无网络！", Toast.LENGTH_SHORT).show();
					}
					dialog.dismiss();
				}
				
			}.execute("");
		}
		
		// This local shadows the intent field used by jump; if "who" matches neither value, items
		// stays null and the buttons only show a toast.
		Intent intent = getIntent();
		who = intent.getStringExtra("who");
		if("weiboItems".equals(who)){
			items = JsonDatas.weiboItems;
		}else if("qwweiboItems".equals(who)){
			items = JsonDatas.qwweiboItems;
		}
		index = intent.getIntExtra("index", 0);
	}
	
	private void findView() {

		title_view = (TitleView) findViewById(R.id.weiboqingbao_titleView);
		
		title_view.setLeftButtonOnClickListeren(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		webView = (WebView) findViewById(R.id.webview);
		
		last = (ImageButton) findViewById(R.id.last);
		last.setOnClickListener(this);

		next = (ImageButton) findViewById(R.id.next);
		next.setOnClickListener(this);


		wbTime = (TextView) findViewById(R.id.wbTime);
		wbFrom = (TextView) findViewById(R.id.wbFrom);
		

	}
	
	@Override
	public void onClick(View v) {
		if(items==null || items.size()==0){
			Toast.makeText(this, "暂无网络！", Toast.LENGTH_SHORT).show();
			return;
		}

			int id = v.getId();
			if(id == R.id.last){
				index--;
				// Example: at index 0, pressing last makes it -1, shows the toast and resets it to
				// 0 without reloading.
				if(index<0){Toast.makeText(this, "已经是第一条微博", Toast.LENGTH_SHORT).show(); index = 0;}else{show(index);}
			}
			
			if(id == R.id.next){
				index++;
				// Example with 3 items: at index 2, next makes it 3, which is not below size, so
				// it is set back to 2.
				if(index>=items.size()){Toast.makeText(this, "已经是最后一条微博", Toast.LENGTH_SHORT).show(); index = items.size()-1;}else{show(index);}
			}
			
			if(id == R.id.leftIcon){
				finish();
			}
		
	}
	
	private void show(int i) {
		if(items==null || items.size()==0){
			Toast.makeText(this, "暂无网络！", Toast.LENGTH_SHORT).show();
			return;
		}
		dialog.show(null);
		// quote turns the entry into a JavaScript string literal, and replacing % keeps percent
		// signs from being read as URL escapes in the javascript: URL.
		String arg = JSONObject.quote(items.get(i)).replace("%", "\\u0025");
		webView.loadUrl("javascript:show("+arg+")");
		// Message 1 reads items.get(index) rather than i; every caller passes index, so the labels
		// match the entry shown.
		Message msg = new Message();
		msg.what = 1;
		handler.sendMessage(msg);
	}
	
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				try {
					// Each entry is a JSON object with "time" and "from"; a parse failure or a
					// missing key leaves the remaining labels unchanged.
					JSONObject json = new JSONObject(items.get(index));
					wbTime.setText(json.getString("time"));
					wbFrom.setText(json.getString("from"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 2:
				dialog.dismiss();
				break;
			}
			Log.e("TAG", "G");
			// The dialog is closed after every message, whichever case ran.
			dialog.dismiss();
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		Log.i("js671", "onDestroy");
	}
	
	
	//==============================JS调用代码区================================
	
	class MyJavascriptInterface {
		
		@android.webkit.JavascriptInterface
		public void getJsonData(){
			// The page calls this on the bridge thread; the dialog and the web view take calls on
			// the UI thread only.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					show(index);
				}
			});
		}
		
        @android.webkit.JavascriptInterface
        public void dismiss(final String html){
        	// This runs on the bridge thread, so dialog closing is handed to the handler.
        	handler.sendEmptyMessage(2);
        	
        	// Saving on a separate thread lets the bridge call return at once; the stored HTML is
        	// what the offline path in onCreate reads.
        	new Thread(new Runnable() {
				@Override
				public void run() {
					vsapiData mydata = new vsapiData();
					mydata.mData=html.getBytes();
		            vsapi.saveFile(key,mydata);
		            Log.i("js671", "缓存网页：weibo");
				}
			}).start();
        }
        
        @android.webkit.JavascriptInterface
        public void debug(String message){
        	Log.d("js671", message);
        }
        
        @android.webkit.JavascriptInterface
        public void jump(String himage){
			Log.i("js671", "himage:"+himage);
			
			// The intent is reused across jumps, so only the "image" extra is replaced each time.
			if(intent==null){
				intent = new Intent(WeiboActivity.this,ImageViewerActivity.class);
			}
			
			// When checkUrl rejects the value, ".jpg" is appended before it is passed on.
			if(!ImageFileHelper.checkUrl(himage)){
				intent.putExtra("image", himage+".jpg");
			}else{
				intent.putExtra("image", himage);
			}
			startActivity(intent);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		};
       
   	}
	

}
