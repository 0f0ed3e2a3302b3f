/*
 * Shows a content or product detail page in a WebView whose address is built from intent extras
 * plus the server and session held in vsapi. The page drives native actions through a JavaScript
 * bridge: dialing, booking, commenting and opening photos. Booking and commenting may first send
 * the user to LoginActivity or CommentActivity; the flags isJump and isFromComment carry that
 * pending step to onResume, which finishes it when the user returns.
 */
package net.torverex.android.library;

import android.content.ActivityNotFoundException;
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

import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.TitleLayout;

public class DetailActivity extends BaseActivity {
	private WebView webView;
	private String detail_title = null;
	/**
	 * Content id from the "ContentId" extra, defaulting to 0; jump2photo does nothing while it is
	 * 0.
	 */
	private int id_2;
	/**
	 * A value of 0 selects content mode; any other value selects product mode in both the title
	 * and getUrl.
	 */
	private int product;
	private static String TAG = "DetailActivity";
	private String url = "";
	private TitleLayout tvTitle;
	private String name;
	/**
	 * Coordinates default to 0.0, and a map button is only added when at least one is non-zero.
	 */
	private double la ,lo;
	private String type;
	private String productId;
	private String isImmediatePay;
	private String producttype;
	private CustomProgressDialog dialog;
	private static final int JUMP2COMMENT = 1;
	private String score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		dialog.show(null);
		findView();
		id_2 = getIntent().getIntExtra("ContentId", 0);
		product = getIntent().getIntExtra("product", 0);
		name = getIntent().getStringExtra("name");
		type = getIntent().getStringExtra("type");

		if (product != 0) {
			detail_title = getResources().getString(R.string.product_detail);
		}
		else
		{
			// The type extra must name an existing string resource, so type "3" looks up type_3.
			int titleId = getResources().getIdentifier("type_" + type,
					"string", getPackageName());
			detail_title = getResources().getString(titleId);
		}
		la = getIntent().getDoubleExtra("latitude", 0.0);
		lo = getIntent().getDoubleExtra("longitude", 0.0);
		// The coordinates are read just above, so this second call is the one that can attach the
		// map button.
		findView();
		tvTitle.setTitle(detail_title);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// The loading dialog is closed once the page reports 80 percent, before loading
				// fully completes.
				if (progress >= 80) {
					dialog.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Uri target = Uri.parse(url);
				Uri own = Uri.parse(getUrl());
				// Links on the same scheme and host as the detail URL stay in this WebView, while
				// any other link goes to an external app. Both branches return true, so the
				// WebView never loads a link by its own default. A target with no scheme fails the
				// equals check and is sent out.
				if (own.getScheme().equals(target.getScheme())
						&& own.getAuthority() != null
						&& own.getAuthority().equals(target.getAuthority())) {
					view.loadUrl(url);
					return true;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, target));
				} catch (ActivityNotFoundException e) {
					Log.w(TAG, "no handler for url:" + url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The session is masked before the URL reaches the log.
				Log.i(TAG, "url:" + AccountUtils.hideSession(url));
				super.onPageStarted(view, url, favicon);
			}

		});
		// The page reaches this bridge under the name held by TAG.
		webView.addJavascriptInterface(new JavascriptInterface(), TAG);
		url = getUrl();
		webView.loadUrl(url);
		Log.i(TAG, AccountUtils.hideSession(url));
	}

	public String getUrl() {
		String url;
		if (product == 0) {
			url = "http://"
					+ vsapi.msServer
					+ getResources().getString(R.string.url_detail)
					+ "?id="
					+ id_2
					+ "&type=" + type + "&session=" + vsapi.sSession;
		} else {
			url = "http://"
					+ vsapi.msServer
					+ getResources().getString(R.string.url_product)
					+ "?product=" + product + "&" + "id=" + id_2 + "&session="
					+ vsapi.sSession;
		}
		return url;
	}

	@Override
	protected void onResume() {
		// isFromComment is set when CommentActivity is opened, so on return the page reloads with
		// tab=last and its history is cleared.
		if (isFromComment) {
			webView.clearHistory();
			url = getUrl();
			url += "&tab=last";
			webView.loadUrl(url);
			isFromComment = false;
		}
		if (isJump) {
			// The login screen opened by book() sets isJump. If the user comes back still signed
			// out, the flag stays set and the check runs again on the next resume.
			if (AccountUtils.isSignned()) {
				jump2reserve();
				isJump = false;
			}
		}
		super.onResume();
	}

	private void findView() {
		webView = (WebView) findViewById(R.id.webview);

		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// When onCreate first calls this method, la and lo are still 0.0, so this branch only
		// takes effect on the later call.
		if ((la != 0.0) || (lo != 0.0)) {
			tvTitle.setRightImageViewResource(R.drawable.btn_refresh);
			tvTitle.setRightImageViewOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent;
					if(MapUtil.getMapType(DetailActivity.this).equals(MapUtil.MapType.google)) {
						intent = new Intent(DetailActivity.this, ZoneMap_google.class);
					} else {
						intent = new Intent(DetailActivity.this, ZoneMap_amap.class);
					}
					intent.putExtra("name", name);
					intent.putExtra("latitude", la);
					intent.putExtra("longitude", lo);
					intent.putExtra("type", type);
					startActivity(intent);
				}
			});
		}
	}

	private void jump2reserve() {
		String version = ProjectConfig.iTicketListVersion;
		int phone_no_version = ProjectConfig.iTicketPhoneNoVersion;
		TicketActivitiesConstants.openInputOrderInfoActivity(DetailActivity.this,
				version, phone_no_version, productId,
				"1".equals(isImmediatePay), producttype);
	}

	public class JavascriptInterface {
		/**
		 * Built once on the first jump2photo call and reused afterwards.
		 */
		Intent intent;

		@android.webkit.JavascriptInterface
		public void call(String number) {
			Log.e("TAG", number);
			Intent intent_call = new Intent(Intent.ACTION_DIAL,
					Uri.fromParts("tel", number, null));
			startActivity(intent_call);
		}

		@android.webkit.JavascriptInterface
		public void book(String productId, String isImmediatePay,
				String producttype) {
			// The booking arguments are stored on the activity so that onResume can finish the
			// booking after login.
			DetailActivity.this.productId = productId;
			DetailActivity.this.isImmediatePay = isImmediatePay;
			DetailActivity.this.producttype = producttype;
			if (!AccountUtils.isSignned()) {

				Intent intent = new Intent(DetailActivity.this,
						LoginActivity.class);
				startActivity(intent);
				isJump = true;
			} else {
				jump2reserve();
			}
		}

		@android.webkit.JavascriptInterface
		public void jump2comment(String scores) {
			// Bridge calls do not arrive on the UI thread, so the score is stored here and the
			// Handler starts the next screen.
			score = scores;
			handler.sendEmptyMessage(JUMP2COMMENT);
		}

		@android.webkit.JavascriptInterface
		public void jump2photo() {
			if (id_2 != 0) {
				if (intent == null) {
					intent = new Intent(DetailActivity.this,
							PhotoActivity.class);
					intent.putExtra("content", id_2);
					intent.putExtra("name", name);
				}
				startActivity(intent);
			}
		}

	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case JUMP2COMMENT:
				// A signed-out user gets a toast and the login screen, and isFromComment stays
				// false, so no reload follows.
				if (!AccountUtils.isSignned()) {
					Intent intent = new Intent(DetailActivity.this,
							LoginActivity.class);
					Toast.makeText(DetailActivity.this, "您还没有登录，请先登录",
							Toast.LENGTH_SHORT).show();
					startActivity(intent);
				} else {
					Intent intent = new Intent(DetailActivity.this,
							CommentActivity.class);
					intent.putExtra("content", id_2);
					intent.putExtra("score", score);
					startActivity(intent);
					isFromComment = true;
				}
				break;
			}
		}
	};
	boolean isFromComment = false;
	private boolean isJump = false;

}
