/*
 * Shows a web share page in a WebView and bridges its JavaScript back to the activity. With a
 * network it loads a server URL built from the session, the twitter value, an operate type and the
 * encoded name and text. Without one, it fetches the stored page in the background with
 * vsapi.getFile. The page's script calls the Test methods, which post numbered messages to the
 * handler. The handler shows or dismisses the progress dialog, finishes the activity or prompts
 * for a phone number, and the isRun flag makes it ignore messages once the activity is destroyed.
 */
package net.torverex.android.library;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.PhoneUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

public class weiboShareActivity extends BaseActivity {

	private WebView webView;

	private TitleLayout tvTitle;
	protected static final String TAG = "weiboShareActivity";

	/**
	 * Key used both to fetch the offline page from vsapi and to name it when NetworkUtil.saveHtml
	 * writes it.
	 */
	private String key = "share";
	/**
	 * Message code posted by the bridge's success(); it is kept apart from the codes 1, 2, 3, 1001
	 * and 1002 that the handler also switches on.
	 */
	public static final int SUCCESS = 11;
	private CustomProgressDialog dialog;
	private String name, text;
	/**
	 * Read from the intent with a default of 0; a value of 0 sends onCreate straight to finish().
	 */
	private int twitter;

	/**
	 * Cleared in onDestroy so the handler drops any message that arrives afterwards.
	 */
	boolean isRun = true;

	public static final String KEY_TWITTER = "twitter";
	public static final String KEY_CONTENT_TYPE = "content_type";
	public static final String CONTENT_TYPE_TENCENT_SELF_RECOMMEND = "self_recommend_tencent";
	public static final String CONTENT_TYPE_SINA_SELF_RECOMMEND = "self_recommend_sina";
	public static final String CONTENT_TYPE_TENCENT_ACTIVITY_RECOMMEND = "activity_recommend_tencent";
	public static final String CONTENT_TYPE_SINA_ACTIVITY_RECOMMEND = "activity_recommend_sina";

	/**
	 * Set from the intent and used to derive share_type; getContentKey may overwrite it before
	 * returning it to the page.
	 */
	String content_type = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		// The dialog is shown at once and is dismissed later by message 1 or by the offline task's
		// onPostExecute.
		dialog.show(null);
		findView();
		twitter = getIntent().getIntExtra("twitter", 0);
		name = getIntent().getStringExtra("name");
		text = getIntent().getStringExtra("text");

		// Both a non-zero twitter value and a non-empty session are required; otherwise the else
		// branch finishes the activity.
		if (twitter != 0 && !TextUtils.isEmpty(vsapi.sSession)) {
			if (ProjectConfig.city_choose && twitter == 1) {
				finish();
			}

			content_type = getIntent().getStringExtra(KEY_CONTENT_TYPE);

			String share_type = getIntent().getStringExtra("share_type");

			// An explicit share_type from the intent wins. Otherwise self-recommend content types
			// map to "1" and activity-recommend types map to "2", and any other value leaves
			// share_type unchanged. For example, "self_recommend_sina" gives operate=1.
			if (TextUtils.isEmpty(share_type)) {
				if (CONTENT_TYPE_TENCENT_SELF_RECOMMEND
						.equals(content_type)
						|| CONTENT_TYPE_SINA_SELF_RECOMMEND
								.equals(content_type))
					share_type = "1";
				else if (CONTENT_TYPE_TENCENT_ACTIVITY_RECOMMEND
						.equals(content_type)
						|| CONTENT_TYPE_SINA_ACTIVITY_RECOMMEND
								.equals(content_type))
					share_type = "2";
			}

			/* 支持JavaScript环境 */
			WebSettings webSettings = webView.getSettings();
			webSettings.setJavaScriptEnabled(true);

			/* 加载进度条事件 */
			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					// Every progress update at 80 or above sends message 1, so the dialog closes
					// before the page is fully loaded and may be dismissed several times.
					if (newProgress >= 80) {
						handler.sendEmptyMessage(1);
					}
					super.onProgressChanged(view, newProgress);
				}
			});

			/* 页面开始加载时记录地址 */
			webView.setWebViewClient(new WebViewClient() {
				public void onPageStarted(WebView view, String url,
						Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					Log.i(TAG, "pageStarted: " + AccountUtils.hideSession(url));
				}
			});

			/*
			 * (js交互接口)增加的相互交互接口，供Javascript访问 addJavascriptInterface是用来桥接
			 * Javascript和Java程序的，第一个参数是Java程序中的对象，第二个参数是JavaScript在Html中访问时所用的对象名。
			 */
			webView.addJavascriptInterface(new Test(), "ShareActivity");

			/* 判断网络 */
			if (NetworkUtil.isNetworkAvailable(this)) {// 有网络

				// Only name and text are URI-encoded. With twitter 2 and share_type "1", the query
				// reads ...&twitter=2&operate=1&name=...&text=...
				String html = "http://" + vsapi.msServer
						+ "/tsapi/html5/share.php?session=" + vsapi.sSession
						+ "&twitter=" + twitter + "&operate=" + share_type
						+ "&name=" + Uri.encode(name) + "&text=" + Uri.encode(text);
				webView.loadUrl(html);
				Log.i("url", "url is " + AccountUtils.hideSession(html));

			} else {// 无网络

				/* 打开新线程加载本地html+js */
				new AsyncTask<String, String, String>() {

					@Override
					protected String doInBackground(String... params) {
						String url = null;
						try {

							// getFile fills apiData.mData for the "share" key, and the bytes are
							// decoded with the default charset. saveHtml turns the result into a
							// loadable URL, and any exception leaves url null so the toast is
							// shown instead.
							vsapiData apiData = new vsapiData();
							vsapi.getFile(key, apiData);
							String path = new String(apiData.mData);
							url = NetworkUtil.saveHtml(path, key);

						} catch (Exception e) {
							e.printStackTrace();
						}
						return url;
					}

					@Override
					protected void onPostExecute(String result) {
						super.onPostExecute(result);
						if (result != null) {
							webView.loadUrl(result);
						} else {
							Toast.makeText(weiboShareActivity.this, "暂无网络！",
									Toast.LENGTH_SHORT).show();
						}
						// The offline path gets no progress callback before this point, so the
						// dialog is dismissed here in both outcomes.
						dialog.dismiss();
					}

				}.execute("");
			}
		} else {
			finish();
		}

	}

	/**
	 * Must run before the WebView settings are touched, since it assigns webView; the title bar's
	 * left image closes the activity.
	 */
	private void findView() {
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setTitle("发布微博");
		tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.webview);
	}

	/**
	 * Android calls JavascriptInterface methods on a WebView background thread, which is why each
	 * UI action here is posted to the handler instead of being done directly.
	 */
	class Test {

		@android.webkit.JavascriptInterface
		public void success() {
			handler.sendEmptyMessage(SUCCESS);
		}

		// 用于给JS回传服务器地址
		@android.webkit.JavascriptInterface
		public String getServer() {
			return vsapi.msServer;
		}

		// 用于给JS回传 session参数;
		@android.webkit.JavascriptInterface
		public String getSession() {
			// Asking for the session also posts message 3, which reshows the progress dialog.
			showLoader();
			Log.i("js671", "getsession");
			return vsapi.sSession;
		}

		@android.webkit.JavascriptInterface
		public void showLoader() {
			Message msg = new Message();
			msg.what = 3;
			handler.sendMessage(msg);
		}

		@android.webkit.JavascriptInterface
		public String getTwitter() {
			Log.i("js671", "twitter:" + twitter);
			// The value is returned as a decimal string, so 2 becomes "2".
			return twitter + "";
		}

		@android.webkit.JavascriptInterface
		public void dismiss() {
			handler.sendEmptyMessage(1);
		}

		@android.webkit.JavascriptInterface
		public void finish() {
			// This method shadows Activity.finish inside Test; it posts message 2 so the
			// activity's finish runs on the handler's thread.
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
		}

		@android.webkit.JavascriptInterface
		public void debug(String message) {
			Log.i("js671", "debug=" + message);
		}

		@android.webkit.JavascriptInterface
		public String getContentKey() {
			Log.i("js671", "debug=" + content_type);
			// When city_choose is set, the field itself is overwritten, so later reads of
			// content_type also see "hunan".
			if(ProjectConfig.city_choose){
				content_type = "hunan";
			}
			return content_type;
		}
	}

	/**
	 * This handler is passed to PhoneUtil.showDialog in the SUCCESS case; codes 1001 and 1002 both
	 * close the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(isRun){
				switch (msg.what) {
				case 1:
					dialog.dismiss();
					break;

				case 2:
					finish();
					break;

				case 3:
					dialog.show(null);
					break;

				case SUCCESS:
					// The phone prompt appears only when no user phone is stored and
					// perfect_userInfo is enabled.
					if (!PhoneUtil.hasUserPhone() && ProjectConfig.perfect_userInfo) {
						PhoneUtil.showDialog(weiboShareActivity.this, handler);
					}
					break;

				case 1001:
					finish();
					break;
				case 1002:
					finish();
					break;
				}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		dialog.dismiss();
		// Set after dismissing the dialog, so messages still queued for the handler become no-ops.
		isRun=false;
	}

}
