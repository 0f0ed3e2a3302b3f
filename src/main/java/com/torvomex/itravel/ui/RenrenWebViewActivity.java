package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.thirdplatform.PlatformDefs;

import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;

/**
 * Renren's sign-in page (extra "uri"). When the page redirects with the access token, the session
 * key and user id are fetched and the callback intent (extra "callback") is sent with them; the
 * activity that receives it finishes this one through webInstance.
 */
public class RenrenWebViewActivity extends Activity {

	public static final String CALLBACK_EXTRA = "callback";
	public static final String TAG_EXTRA = "tag";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String SESSION_KEY = "session_key";
	public static final String UID = "uid";

	private static final String TAG = "RenrenWebViewActivity";

	public static RenrenWebViewActivity webInstance = null;

	private WebView webView;
	private Intent callback;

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

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		setContentView(R.layout.web);

		// Static, so the activity that receives the callback can finish this one.
		webInstance = this;

		webView = (WebView) findViewById(R.id.web_show);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// No cache, so the sign-in page is fetched fresh each time.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				setTitle(getResources().getString(R.string.share_wait_tip) + progress + "%");
				setProgress(progress * 100);
				if (progress == 100) {
					setTitle(R.string.third_renren_login);
				}
			}
		});
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				// The callback is cleared in signedIn, so later page finishes on the redirect URL
				// are ignored.
				if (url.startsWith(PlatformDefs.RENREN_REDIRECT_URL) && callback != null) {
					signedIn(url);
				}
				super.onPageFinished(view, url);
			}
		});

		Intent intent = getIntent();
		callback = intent.getParcelableExtra(CALLBACK_EXTRA);
		if (callback != null) {
			// The caller's tag goes back with the result so the receiver can tell which request it
			// answers.
			callback.putExtra(TAG_EXTRA, intent.getStringExtra(TAG_EXTRA));
		}
		setTitle(R.string.third_renren_login);
		webView.loadUrl(intent.getStringExtra("uri"));
	}

	/**
	 * The redirect carries the access token in its fragment; the session key and user id are
	 * fetched off the UI thread, then the callback goes out with whatever was got.
	 */
	private void signedIn(String url) {
		final Intent result = callback;
		// Cleared before the thread starts, so a second finish of the redirect cannot send the
		// callback again.
		callback = null;
		String fragment = Uri.parse(url).getFragment();
		// The fragment is parsed as a query string, e.g. "#access_token=abc&expires_in=60" read as
		// "?access_token=abc&expires_in=60" gives "abc".
		final String accessToken = fragment == null ? null : Uri.parse("?" + fragment).getQueryParameter(ACCESS_TOKEN);
		// Created on the UI thread, so the callback activity starts from there and not from the
		// worker.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				startActivity(result);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				// Without a token, the callback is still sent, with none of the three extras.
				if (accessToken != null) {
					result.putExtra(ACCESS_TOKEN, accessToken);
					try {
						HttpGet get = new HttpGet(PlatformDefs.RENREN_SESSION_KEY_URL + "?oauth_token="
								+ URLEncoder.encode(accessToken, "UTF-8"));
						DefaultHttpClient client = new DefaultHttpClient();
						// the system's proxy setting is followed, as by Android's own client
						client.setRoutePlanner(new ProxySelectorRoutePlanner(client.getConnectionManager()
								.getSchemeRegistry(), null));
						JSONObject json = JSON.parseObject(EntityUtils.toString(client.execute(get).getEntity(), "UTF-8"));
						result.putExtra(SESSION_KEY, json.getJSONObject("renren_token").getString("session_key"));
						result.putExtra(UID, json.getJSONObject("user").getString("id"));
					} catch (Exception e) {
						Log.e(TAG, "session key: " + e);
					}
				}
				// Sent on every path, so the callback always goes out.
				handler.sendEmptyMessage(0);
			}
		}).start();
	}
}
