/*
 * Shows a web-based comment form inside a WebView and carries the page's results back to native
 * code. onCreate reads the target ids, score and name from the launching intent. It builds a URL
 * with the session and the current microblog binding code, then loads it behind a progress dialog.
 * The page calls the "android" bridge, whose methods post messages to the handler; the handler
 * finishes the screen, opens login or starts account binding. onResume pushes the current binding
 * code back into the page through showTwitter.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.TwitterUtils;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	/**
	 * Handler code for a bind request from the page; arg1 carries the requested account type, 1 or
	 * 2.
	 */
	private static final int TWITTER_BOUND = 1;
	/**
	 * Both RET_ values are ret_code values from the page's comment_result JSON and are reused
	 * unchanged as handler message codes.
	 */
	private static final int RET_SUCCESS = 600;
	private static final String TAG = "CommentActivity";

	private WebView webView;

	private TitleLayout tvTitle;
	private int zone;
	private int content;
	private String score;
	private String name;
	private CustomProgressDialog dialog;
	private static final int RET_NO_LOGIN = 201;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	 setContentView(R.layout.webview);
	 dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);

		findView();
		// A missing extra reads as 0, which getUrl treats as not set.
		content = getIntent().getIntExtra("content", 0);
		zone = getIntent().getIntExtra("zone", 0);
    	score = getIntent().getStringExtra("score");
    	name = getIntent().getStringExtra("name");
    	webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						// The dialog hides once progress reaches 80, before the load completes,
						// and dismiss may run again on each later progress step.
						if (newProgress >= 80) {
							dialog.dismiss();
						}
						super.onProgressChanged(view, newProgress);
					}
				});
		// Page scripts reach MyJavascriptInterface under the name "android".
		webView.addJavascriptInterface(new MyJavascriptInterface(), "android");
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The URL carries the session, so hideSession masks it before logging.
				Log.i(TAG, AccountUtils.hideSession(url));
				super.onPageStarted(view, url, favicon);
			}
		});
		final String url = getUrl();
		dialog.show(null);
		webView.loadUrl(url);
	}
	private String getUrl() {
		// Example: with content 5 and zone 3, only content is added, giving
		// ...&name=...&content=5&twitter=N; name is passed through Uri.encode while score is
		// appended as given.
		String url = "http://" + vsapi.msServer + "/tsapi/html5/templates/comment.html?session=" + vsapi.sSession+"&score="+score+"&name="+Uri.encode(name);
		if (content != 0) {
			url += "&content=" + content;
		} else if(zone != 0){
			url += "&zone=" + zone;
		}
		url += "&twitter=" + getTwitter();
		return url;
	}
 // 0: 未绑定, 1: 腾讯微博, 2: 新浪微博, 3: 两者都已绑定
 private  int getTwitter() {
		int type=0;
		boolean isBoundSina = TwitterUtils.isBoundSinaTwitter();
		boolean isBoundTencent = TwitterUtils.isBoundTencentTwitter();
		if (isBoundSina&&isBoundTencent) {
			type=3;
		}else if (isBoundTencent) {
			type=1;
		}else if (isBoundSina) {
			type=2;
		}
		return type;
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.webview);
		webView = (WebView) findViewById(R.id.webview);
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		tvTitle.setTitle("点评");
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the first right after onCreate, so returning from a bind
		// or login screen refreshes the page's binding display.
		webView.loadUrl("javascript:showTwitter(\""+getTwitter()+"\")");
		super.onResume();
	}
	/**
	 * Bridge methods only post here, so finish and startActivity run on the thread that created
	 * this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RET_SUCCESS:
				finish();
				break;
			case RET_NO_LOGIN:
				Intent intent=new Intent(CommentActivity.this, LoginActivity.class);
				startActivity(intent);
				break;
			case TWITTER_BOUND:
				// When signed in, binding starts for the type the page asked for; otherwise a
				// toast is shown and login opens instead.
				if (AccountUtils.isSignned()) {
					TwitterUtils.bindTwitter(CommentActivity.this, msg.arg1,
							1,1);
				} else {
					Intent intent1 = new Intent(CommentActivity.this,
							LoginActivity.class);
					Toast.makeText(CommentActivity.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					startActivity(intent1);
				}
				
				break;
			default:
				break;
			}
		}
	};
	
	class MyJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void comment_result(String json){
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing key or wrong type throws JSONException, which is caught below and ends
				// the call with no toast.
				int ret_code=jsonObject.getInt("ret_code");
				String ret_message=jsonObject.getString("ret_message");
				Toast.makeText(CommentActivity.this, ret_message, Toast.LENGTH_SHORT).show();
				// Codes other than 201 and 600 only show the message toast.
				switch(ret_code){
				case RET_NO_LOGIN:
					handler.sendEmptyMessage(201);
					break;
				case RET_SUCCESS:
					handler.sendEmptyMessage(600);
					break;
				default:break;
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		/**
		 * @param twitter_type 
		 * 绑定那个微博，如果参数为1绑定腾讯微博；
		 * 				  如果参数为2绑定新浪微博
		 */
		@android.webkit.JavascriptInterface
		public void unbound(String twitter_type){
			// Unparsable input leaves type at 0, which the check below ignores.
			int type=0;
			try {
				type=Integer.parseInt(twitter_type);
			} catch (Exception e) {
			}
			
			if (type==2||type==1) {
			   Message msg=new Message();
			   msg.what=TWITTER_BOUND;
			   msg.arg1=type;
			   handler.sendMessage(msg);
			}
		}
	}
}
