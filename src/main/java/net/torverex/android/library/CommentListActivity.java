/*
 * Shows a web comment list and opens CommentActivity when the page asks to write a comment.
 * onCreate reads content, zone and name from the intent and loads commentList.html with the
 * session. The page's jump2comment call posts the chosen score to the handler. When signed in, the
 * handler starts CommentActivity with the target and score and sets isFromComment; otherwise it
 * opens login. On the next onResume that flag makes the list reload and clears the WebView
 * history, so a new comment can show up.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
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
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

public class CommentListActivity extends BaseActivity {
	private static final String TAG = "CommentActivity";

	private WebView webView;
	private static final int JUMP2COMMENT = 1;
	private TitleLayout tvTitle;
	private int zone;
	private int content;
	private String name;
	private CustomProgressDialog dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
	 setContentView(R.layout.webview);
	 dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
	 // Shown before the page loads; the progress callback dismisses it once progress reaches 80.
	 dialog.show(null);
		findView();
		content = getIntent().getIntExtra("content", 0);
		zone = getIntent().getIntExtra("zone", 0);
		name = getIntent().getStringExtra("name");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onProgressChanged(WebView view, int newProgress) {
						if (newProgress >= 80) {
							dialog.dismiss();
						}
						super.onProgressChanged(view, newProgress);
					}
				});
		webView.addJavascriptInterface(new MyJavascriptInterface(), "android");
		final String url = getUrl();
		webView.loadUrl(url);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Log.i(TAG, AccountUtils.hideSession(url));
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	private String getUrl() {
		// Only one of content or zone is appended, content first; unlike the form page, no score,
		// name or binding code is sent.
		String url = "http://" + vsapi.msServer + "/tsapi/html5/templates/commentList.html?session=" + vsapi.sSession;
		if (content != 0) {
			url += "&content=" + content;
		} else if(zone != 0){
			url += "&zone=" + zone;
		}
		return url;
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.webview);
		
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		tvTitle.setTitle("评论详情");
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	@Override
	protected void onResume() {
		// The flag is set only when CommentActivity was launched, so coming back from login does
		// not reload.
		if (isFromComment) {
			// Drops the WebView back/forward list before reloading the list page.
			webView.clearHistory();
			String url = getUrl();
			webView.loadUrl(url);
			// Cleared so later resumes do not reload again.
			isFromComment = false;
		}
		super.onResume();
	}
	boolean isFromComment = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JUMP2COMMENT:
				if (AccountUtils.isSignned()) {
					Intent intent = new Intent(CommentListActivity.this,
							CommentActivity.class);
					intent.putExtra("content", content);
					intent.putExtra("zone", zone);
					// Sent as a string because CommentActivity reads it with getStringExtra; arg1
					// 4 becomes "4".
					intent.putExtra("score", msg.arg1+"");
					intent.putExtra("name", name);
					
					startActivity(intent);
					// Set after startActivity so the reload happens when this screen resumes after
					// the comment form.
					isFromComment = true;
				} else {
					Intent intent = new Intent(CommentListActivity.this,
							LoginActivity.class);
					Toast.makeText(CommentListActivity.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					startActivity(intent);
				}
				break;

			default:
				break;
			}
		}
	};
	
	class MyJavascriptInterface {
		@android.webkit.JavascriptInterface
		public void jump2comment(String scores){
			try {
				Message message = new Message();
				message.what = JUMP2COMMENT;
				// A non-numeric score throws NumberFormatException, which is swallowed, so no
				// message is sent.
				message.arg1 = Integer.parseInt(scores);
				handler.sendMessage(message);
			} catch (Exception e) {
			}
		}
		
	}
}
