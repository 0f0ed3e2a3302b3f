/*
 * Shows a web page that binds a microblog account to the server session, then acts on the results
 * that page reports through a JavaScript bridge. onCreate picks the bind URL from twitter_type and
 * loads it in a WebView that keeps every navigation inside itself. Page scripts call getToken,
 * which builds a callback URL and hands it to the main-thread handler, and getName, which applies
 * the result and closes the activity. Bridge calls are ignored unless the page last started is on
 * the server's host.
 */
package net.torverex.android.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.TwitterUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity {

	/**
	 * Message codes for the handler built at the end of onCreate: load the URL in msg.obj, show
	 * the progress dialog, dismiss it.
	 */
	public static final int MSG_LOAD_URL = 1000;
	public static final int DIALOG_SHOW = 1001;
	public static final int DIALOG_DIS = 1002;

	WebView webView;
	Intent intent;

	private static String TAG = "BindActivity";
	private Handler handler;

	int twitter_type;
	int bind_type;
	int rcmd_type;

	ProgressDialog dialog;

	String WebUrl = null;

	/**
	 * Written on the main thread by onPageStarted and read on the bridge thread by isTrustedPage,
	 * hence volatile.
	 */
	private volatile String currentUrl = null;

	/**
	 * True only when the last started page has the same authority (host plus any port) as
	 * R.string.http plus vsapi.msServer, ignoring case; a null page gives false. For example,
	 * server authority "a.example" does not match a page at "a.example:8080".
	 */
	private boolean isTrustedPage() {
		String page = currentUrl;
		if (page == null) {
			return false;
		}
		String host = Uri.parse(getResources().getString(R.string.http)
				+ vsapi.msServer).getAuthority();
		return host != null && host.equalsIgnoreCase(Uri.parse(page).getAuthority());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 判断是那种微博（1 腾讯，2 新浪）
		twitter_type = getIntent().getIntExtra("twitter_type", 2);
		// Defaults when extras are absent: twitter_type 2, bind_type 1, rcmd_type 0.
		bind_type = getIntent().getIntExtra("bind_type", 1);
		rcmd_type = getIntent().getIntExtra("rcmd_type", 0);
		webView = new WebView(this);
		dialog = new ProgressDialog(this);
		WebSettings settings = webView.getSettings();
		// Window features must be requested before content is set, so this stays ahead of
		// setContentView below.
		getWindow().requestFeature(Window.FEATURE_PROGRESS);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		if (1 == twitter_type) {
			WebUrl = getResources().getString(R.string.http)
					+ vsapi.msServer
					+ getResources().getString(R.string.url_bind_tencent_twitter)
					+ vsapi.sSession;
			
			webView.loadUrl(WebUrl);
		} else {
			WebUrl = getResources().getString(R.string.http)
					+ vsapi.msServer
					+ getResources().getString(R.string.url_bind_sina_twitter)
					+ vsapi.sSession;
			
			webView.loadUrl(WebUrl);
		}
		
		// The bridge answers only the page last started, which begins as the bind page above.
		currentUrl = WebUrl;
		
		webView.setWebViewClient(new WebViewClient() {
			
			// Links open in this same WebView, and each new load passes through onPageStarted, so
			// currentUrl follows it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				currentUrl = url;
				super.onPageStarted(view, url, bitmap);
				handler.sendEmptyMessage(DIALOG_SHOW);
			}
			
			// The certificate error is not accepted; cancel() stops that load.
			public void onReceivedSslError(WebView view,
					SslErrorHandler sslErrorHandler, SslError error) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = WebUrl;
				sslErrorHandler.sendMessage(msg);
				sslErrorHandler.cancel();
			}
			
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				handler.sendEmptyMessage(DIALOG_DIS);
			}
			
		});
		
		// Exposed to page scripts as "author"; its methods run on a WebView background thread, not
		// the main thread.
		webView.addJavascriptInterface(new MyJavascriptInterface(), "author");
		setContentView(webView);
		
		// Assigned last in onCreate; the WebViewClient callbacks run on the main thread after
		// onCreate returns, so they find it set.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// URLs are loaded here because WebView must be driven from the main thread, while
				// getToken runs on the bridge thread.
				if (msg.what == MSG_LOAD_URL) {
					String url = (String) msg.obj;
					webView.loadUrl(url);
				} else if (msg.what == 1) {
					String webUrl = (String) msg.obj;
					webView.loadUrl(webUrl);
				} else if (msg.what == DIALOG_SHOW) {
					dialog.setMessage("读取信息中，请稍等");
					if (!dialog.isShowing()) {
						dialog.show();
					}

				} else if (msg.what == DIALOG_DIS) {

					if (dialog.isShowing()) {
						dialog.dismiss();
					}

				}
			}

		};
	}

	@Override
	public void finish() {
		// Dismissing the dialog keeps it from outliving the activity window.
		super.finish();
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * 网页 JS 回调接口
	 */
	class MyJavascriptInterface {
		/**
		 * st is JSON from the page, or "0" for a failed authorization, which shows an error toast
		 * and closes. Type 1 needs token, openid and openkey; other types need token, integer
		 * expires_in and uid. A missing field is logged and leaves url null, so nothing loads.
		 * Example: {"token":"t","expires_in":3600,"uid":"u"} yields a callback URL ending in the
		 * session then "&token=t&expires_in=3600&uid=u".
		 */
		@android.webkit.JavascriptInterface
		public void getToken(String st) {
			if (!isTrustedPage()) {
				return;
			}
			String url = null;
			if (!st.equals("0")) {
				if (1 == twitter_type) {
					try {
						String token = new JSONObject(st).getString("token");
						String openid = new JSONObject(st).getString("openid");
						String openkey = new JSONObject(st).getString("openkey");
						url = getResources().getString(R.string.http)
								+ vsapi.msServer
								+ getResources().getString(
										R.string.url_bind_tencent_callback)
								+ vsapi.sSession + "&token=" + token
								+ "&openid=" + openid + "&openkey=" + openkey;
					} catch (JSONException e) {
						Log.e("error", e.getMessage());

					}
				} else {
					try {
						String token = new JSONObject(st).getString("token");
						Integer expires_in = new JSONObject(st)
								.getInt("expires_in");
						String expire_in = String.valueOf(expires_in);
						String uid = new JSONObject(st).getString("uid");
						url = getResources().getString(R.string.http)
								+ vsapi.msServer
								+ getResources().getString(
										R.string.url_bind_sina_callback)
								+ vsapi.sSession + "&token=" + token
								+ "&expires_in=" + expire_in + "&uid=" + uid;
					} catch (JSONException e) {
						Log.e("error", e.getMessage());
					}
				}

				if (!TextUtils.isEmpty(url)) {
					Message msg = new Message();
					msg.what = MSG_LOAD_URL;
					msg.obj = url;
					handler.sendMessage(msg);
				}
			} else {
				Toast.makeText(BindActivity.this, "绑定出错", Toast.LENGTH_SHORT)
						.show();
				finish();
			}
		}

		/**
		 * If st cannot be parsed, ret_code stays null and the failure branch runs. "200" means
		 * bound: bind_type 2 refreshes account info as a login, the recommendation runs unless
		 * type 1 has ProjectConfig.show_tencent off, and the name is stored for type 1 or 2. "201"
		 * means the account is already bound. Any other code opens the ProjectConfig.sTabsActivity
		 * class. Every path ends in finish().
		 */
		@android.webkit.JavascriptInterface
		public void getName(String st) {
			if (!isTrustedPage()) {
				return;
			}
			String ret_code = null;
			String name = null;
			Intent it = null;
			try {
				JSONObject object = new JSONObject(st);
				ret_code = object.getString("ret_code");
				name = object.getString("name");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if ("200".equals(ret_code)) {

				// 微博登陆
				if (2 == bind_type) {
					AccountUtils.isFirstGet = false;
					AccountUtils.getAccountInfo();

					Toast.makeText(BindActivity.this, "微博登录成功",
							Toast.LENGTH_SHORT).show();
				} else if (0 != rcmd_type) {
					Toast.makeText(BindActivity.this, "绑定成功",
							Toast.LENGTH_SHORT).show();
					Log.e("js671", "rcmd_type:" + rcmd_type);
				}

				// 推荐
				if (ProjectConfig.show_tencent
						|| 1 != twitter_type) {
					TwitterUtils.twitterRecommend(BindActivity.this, true,
							twitter_type, bind_type, rcmd_type);
				}

				// 保存微博昵称
				if (1 == twitter_type) {
					TwitterUtils.setTencentTwitterName(name);
				} else if (2 == twitter_type) {
					TwitterUtils.setSinaTwitterName(name);
				}

			} else if ("201".equals(ret_code)) {
				Toast.makeText(BindActivity.this, "该微博帐号已经被绑定，请使用该微博直接登录！",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(BindActivity.this, "绑定失败", Toast.LENGTH_SHORT)
						.show();
				try {
					Class<?> cls = Class.forName(ProjectConfig.sTabsActivity);
					it = new Intent(BindActivity.this, cls);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				startActivity(it);
			}

			finish();

		}

	}
}
