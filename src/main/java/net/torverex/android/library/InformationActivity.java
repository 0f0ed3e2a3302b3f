/*
 * Opens a details page in a WebView with JavaScript enabled, building the request URL from intent
 * extras and the server and session held in vsapi. A custom progress dialog appears before loading
 * and is dismissed once page progress reaches 80 percent. The title comes from the "name" extra,
 * and the title's left image finishes the activity.
 */
package net.torverex.android.library;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenmeto.jni.vsapi;

import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

public class InformationActivity extends BaseActivity {
	private WebView webView;
	private int columnid;
	private int id_2;
	private String name;
	/**
	 * Static and overwritten on every onCreate, so it holds the type of the most recently opened
	 * page.
	 */
	public static String type;
	private int _columnid;
	private TitleLayout tvTitle;
	private int attribute;
	public static String TAG = "InformationActivity";
	CustomProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		dialog.show(null);
		findView();
		columnid = getIntent().getIntExtra("column", 0);
		id_2 = getIntent().getIntExtra("id", 0);
		name = getIntent().getStringExtra("name");
		_columnid = getIntent().getIntExtra("parent_column", 0);
		type = getIntent().getStringExtra("type");
		attribute = getIntent().getIntExtra("attribute", 0);
		tvTitle.setTitle(name);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Dismiss can run on each later progress callback at or above 80.
				if (progress >= 80) {
					dialog.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
		});
		// Setting a WebViewClient keeps link navigation inside this WebView; the override returns
		// the default decision.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		// Only type is URI-encoded; missing int extras default to 0, and the session goes last so
		// the log line can cut it off at "&session=".
		String url = "http://" + vsapi.msServer + "/tsapi/html5/details.php?type=" + Uri.encode(type) + "&city_type_column="
				+ _columnid + "&column=" + columnid + "&attribute=" + attribute + "&id=" + id_2 + "&session="
				+ vsapi.sSession;

		webView.loadUrl(url);
		// the session token is left out of the log
		Log.i(TAG, url.substring(0, url.lastIndexOf("&session=")));

	}

	/**
	 * Must run before tvTitle.setTitle in onCreate, since it assigns tvTitle and webView.
	 */
	private void findView() {
		webView = (WebView) findViewById(R.id.webview);
		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InformationActivity.this.finish();
			}
		});
	}
}
