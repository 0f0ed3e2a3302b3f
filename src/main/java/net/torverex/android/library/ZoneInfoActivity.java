/*
 * Shows one zone's HTML5 detail page in a WebView and links the page's JavaScript to native
 * screens. init reads the zone id, name and coordinates from the launching Intent and builds the
 * page URL from the server and session. It loads that URL when the network is up; otherwise it
 * loads a copy cached under "zone"+id, read on a background task. The page calls back through
 * MyJavascriptInterface on a WebView thread rather than the main thread. Those callbacks set
 * shared fields such as the ticket flag, score and twitter id, then post message codes to handler,
 * which does the UI work. onResume reloads the page after the comment screen, and onClick turns
 * bottom-menu icon ids into target activities.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;
import com.fenmeto.jni.vsapiTwitter;

import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.JsonDatas;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.VsapiServer;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.CustomViewItemClickEvent;
import net.torverex.android.library.widget.MenuLevel2;
import net.torverex.android.library.widget.OnCustomViewItemClickListener;
import net.torverex.android.library.widget.TitleView;

/**
 * zone
 */
public class ZoneInfoActivity extends BaseActivity implements
		OnCustomViewItemClickListener {
	public static final String TAG = "ZoneInfoActivity";
	public static final String pixel = "240x320";
	/**
	 * Read from the "ContentId" and "id" extras, defaulting to -1, and forwarded to the screens
	 * started from here.
	 */
	public int ContentId, zoneId;
	public String sName, score;
	public TitleView title_view;
	public WebView webView;
	public double latitude, longitude;
	public CustomProgressDialog dialog;
	private MenuLevel2 customView;
	private Intent intent2;
	public Intent intent_ticket, intent_weibo;
	/**
	 * Cache key built in init as "zone"+zoneId (zone 15 gives "zone15"); save writes the page html
	 * under it and the offline path in init reads it back.
	 */
	String key;

	/* web server flag */
	public final int TIKECT = 7;
	/**
	 * Sent by jump2comment after score is stored, so the handler opens CommentActivity on the main
	 * thread.
	 */
	private static final int JUMP2COMMENT = 100;
	private int twitterId = 0;
	/**
	 * isRun is cleared in onDestroy so the handler ignores late messages; isNoMore is set by the
	 * page's noMore callback.
	 */
	private boolean isRun = true, isNoMore = false; // isNoMore是否加载完成所有的内容.
	/**
	 * Holds the number parsed in getTicket; 1 triggers the booking tab, and the value is forwarded
	 * as the "tieckt" extra.
	 */
	public int tiecktFlag = 0;
	/**
	 * Never assigned after its initial 0 in this class, so every "spot" extra sent from here is 0.
	 */
	private int spotFlag = 0; // spotFlag 是否是景点
	private String url = "";
	/**
	 * Set when the comment screen opens so that onResume reloads the page once on return, then
	 * cleared.
	 */
	public boolean isFromComment = false;
	/* rsp flag */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops every message once onDestroy has cleared isRun, so no tabs, toasts or
			// activities start after destruction.
			if (!isRun)
				return;
			switch (msg.what) {
			// Each such message adds one more "book" tab with the btn_buy icon, and onClick maps
			// that icon to TicketListActivity.
			case TIKECT:/* 显示定制票 */
				customView.addTab(getResources().getString(R.string.book),
						Integer.valueOf(R.drawable.btn_buy), ZoneInfoActivity.this);
				break;
			case 3:/* show toast ----->get weibo data */
				dialog.dismiss();
				Toast.makeText(ZoneInfoActivity.this,getResources().getString(R.string.get_twitter_ing), Toast.LENGTH_SHORT).show();
				break;
			case 1: /* 得到了数据 */
				Toast.makeText(ZoneInfoActivity.this,getResources().getString(R.string.get_twitter_ed), Toast.LENGTH_SHORT).show();
				break;
			case 5:
				load();
				break;
			case 4:
				Toast.makeText(ZoneInfoActivity.this,
						getResources().getString(R.string.last_page),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				// Code 2 comes from page progress at or above 80, from save2, and from nowhere
				// else shown, and only hides the dialog.
				dialog.dismiss();
				break;
			case 10010:
				init();
				break;
			case JUMP2COMMENT:
				Intent intent = new Intent(ZoneInfoActivity.this,
						CommentActivity.class);
				intent.putExtra("zone", zoneId);
				intent.putExtra("score", score);
				startActivity(intent);
				isFromComment = true;
				break;
			default:
				break;
			}
		}
	};
	private boolean restart = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spotinfo);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		// The dialog stays up until a code 2 or 3 message, or an offline read failure, dismisses
		// it.
		dialog.show(null);
		if (savedInstanceState != null) {
			// When recreated from saved state, VsapiServer runs with the handler instead of
			// calling init directly.
			new VsapiServer(handler, this).execute(zoneId);
		} else {
			init();
		}
	}

	private void init() {
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		zoneId = getIntent().getIntExtra("id", -1);
		ContentId = getIntent().getIntExtra("ContentId", -1);
		// key must be set here, before the offline read below and before any save callback from
		// the page writes to it.
		key = "zone" + zoneId;
		add();
		title_view = (TitleView) findViewById(R.id.spotinfo_titleView);
		sName = getIntent().getStringExtra("name");
		title_view.setText(sName);
		webView = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 支持JavaScript.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		/* add listener */
		title_view.setLeftButtonOnClickListeren(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Page scripts reach the interface methods through the global name returned by
		// getJSMethodName; both methods are public and can be overridden.
		webView.addJavascriptInterface(getJSMethod(), getJSMethodName());/* 在这里注册了给JS 的接口 */
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				// Fires on every progress step of 80 or more, so the dismiss message may be sent
				// several times per load.
				if (progress >= 80) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
				super.onProgressChanged(view, progress);
			}
		});

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs starting with "tel" are consumed so the WebView does not navigate; all
				// others get default handling.
				if ("tel".equals(url.substring(0, 3))) {
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态",
						Toast.LENGTH_LONG).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});

		url = getUrl();
		Log.i(TAG, AccountUtils.hideSession(url));
		if (NetworkUtil.isNetworkAvailable(this)) {
			webView.loadUrl(url);
		} else {
			Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态",
					Toast.LENGTH_LONG).show();
			// Offline path: the cached bytes are read off the main thread; any exception yields
			// null, which onPostExecute turns into a network_error toast and a dismissed dialog.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					String html = null;
					try {
						vsapiData data = new vsapiData();
						vsapi.getFile(key, data);
						// Decodes with the platform default charset, matching save, which encodes
						// with html.getBytes(), so the cached text round-trips.
						html = new String(data.mData);
						// The string returned by NetworkUtil.saveHtml is what onPostExecute passes
						// to loadUrl.
						html = NetworkUtil.saveHtml(html, key);
					} catch (Exception e) {
						e.printStackTrace();
						html = null;
					}
					return html;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						webView.loadUrl(result);
					} else {
						Toast.makeText(ZoneInfoActivity.this,
								getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				}
			}.execute("");
		}

		/* clear datas */
		JsonDatas.clear();
	}

	public Object getJSMethod() {
		return new MyJavascriptInterface();
	}

	public String getJSMethodName() {
		return "SpotInfoActivity";
	}

	/* 获得URL */
	public String getUrl() {
		// Example: zone 15 named "Old Town" gives
		// ...zonepage.php?session=<session>&zone=15&pixel=240x320&fdName=Old%20Town&version=<iTicketListVersion>;
		// Uri.encode turns the space into %20.
		String str = "http://" + vsapi.msServer
				+ "/tsapi/html5/zonepage.php?session="
				+ vsapi.sSession
				+ "&zone="
				+ zoneId
				+ "&pixel="
				+ pixel
				+ "&fdName="
				+ Uri.encode(sName)+"&version="+ProjectConfig.iTicketListVersion;
		return str;
	}

	@Override
	protected void onResume() {
		// Reloads only after the comment screen was opened from JUMP2COMMENT, rebuilding the URL
		// from the current session.
		if(isFromComment){
			dialog.show();
			url = getUrl();
			webView.loadUrl(url);
			isFromComment = false;
		}
		super.onResume();
	}

	/**
	 * Every method runs on a WebView thread, so UI work goes through handler or webView.post
	 * rather than touching views directly.
	 */
	class MyJavascriptInterface {
		/**
		 * 供JS调用
		 */
		@JavascriptInterface
		public String getDomainName() {
			return vsapi.msServer;
		}

		@JavascriptInterface
		public void getTicket(String flag) {/* 显示定制票功能 */
			// A non-numeric flag makes parseInt throw; any value other than 1 only updates the
			// field.
			tiecktFlag = Integer.parseInt(flag);
			if (tiecktFlag == 1) {
				Log.e("Action  getTikeckt","action  getTikeckt()------------------>");
				handler.sendEmptyMessage(TIKECT);
			}
		}

		@JavascriptInterface
		public void jump(int index) {/* 微博 */
			// One intent is reused for both weibo jumps, and its extras are overwritten each call;
			// jump sends "weiboItems" and jump2 sends "qwweiboItems".
			if (intent_weibo == null)
				intent_weibo = new Intent(ZoneInfoActivity.this,
						WeiboActivity.class);
			intent_weibo.putExtra("who", "weiboItems");
			intent_weibo.putExtra("index", index);// 解析到第几条微博
			startActivity(intent_weibo);
		}

		@JavascriptInterface
		public void jump() {/* 去景点定制票 */
			startSingleZoneTicketListActivity();
		}

		/* 去查看该景点的全部微博 */
		@JavascriptInterface
		public void jump2(int index) {
			if (intent_weibo == null)
				intent_weibo = new Intent(ZoneInfoActivity.this,
						WeiboActivity.class);
			intent_weibo.putExtra("who", "qwweiboItems");
			intent_weibo.putExtra("index", index);// 解析到第几条微博
			startActivity(intent_weibo);
		}

		/**
		 * 保存解析好的json
		 * 
		 * @param jsonData
		 */
		@JavascriptInterface
		public void save(String jsonData, final String html) {
			// Stores the JSON, shows the loaded toast via code 1, then writes the html to the
			// cache on a new thread so the offline path in init can read it; null html skips the
			// write.
			JsonDatas.addWeibojsonDatas(jsonData);
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (html != null) {
						vsapiData data = new vsapiData();
						data.mData = html.getBytes();
						vsapi.saveFile(key, data);
						Log.i("js671", "缓存网页：zone" + zoneId);
					} else {
						Log.e("js671", "html is null");
					}
				}
			}).start();
		}

		@JavascriptInterface
		public void save2(String jsonData) {
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			JsonDatas.addQWWeibojsonDatas(jsonData);
		}

		/**
		 * 取得微博ID并传给页面
		 */
		@JavascriptInterface
		public void getTwitter() {
			// A profile result of 2 reads the first twitter entry's id and closes the list; any
			// other result uses id 1.
			int liTwitters = vsapi.profile(0, null, null, -1, null, null, null,
					null, 2);
			if (liTwitters == 2) {
				vsapiTwitter aTwitter = new vsapiTwitter();
				vsapi.twittersRead(1, aTwitter);
				twitterId = aTwitter.iTwitterID;
				Log.i(TAG, "twitterId=" + twitterId + ",zoneID=" + zoneId);
				vsapi.twittersClose();
			} else {
				twitterId = 1;
				Log.i(TAG, "twitterId=" + twitterId + ",zoneID=" + zoneId);
			}
			// Example: twitter id 42, zone 15 gives javascript:firstShow("42","15","<session>");
			// WebView methods must run on the UI thread, hence webView.post.
			final String js = "javascript:firstShow(\"" + twitterId + "\",\""
					+ zoneId + "\",\"" + vsapi.sSession + "\")";
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(js);
				}
			});
		}

		@JavascriptInterface
		public void debug(String s) {
			Log.d("js671", "TAG");
			Log.d("js671", s);
		}

		@JavascriptInterface
		public void beginLoad() {// 显示正在加载提示
			Message msg = new Message();
			// Code 3 dismisses the progress dialog and shows the loading toast.
			msg.what = 3;
			handler.sendMessage(msg);
		}

		@JavascriptInterface
		public void noMore() {// 所有微博都已加载
			isNoMore = true;
		}

		@JavascriptInterface
		public void jump2photo() {// 启动景点图片列表
			// Sends the same extras as the photo menu item in onClick, but starts without the
			// slide animation.
			Intent intent = new Intent(ZoneInfoActivity.this,
					PhotoActivity.class);
			intent.putExtra("id", zoneId);
			intent.putExtra("ContentId", ContentId);
			intent.putExtra("name", sName);
			intent.putExtra("tieckt", tiecktFlag);
			intent.putExtra("spot", spotFlag);
			intent.putExtra("latitude", latitude);
			intent.putExtra("longitude", longitude);
			startActivity(intent);
		}

		@JavascriptInterface
		public void jump2comment(String scores) {
			// Score is stored before the message is sent so the handler's JUMP2COMMENT case reads
			// the new value.
			score = scores;
			handler.sendEmptyMessage(JUMP2COMMENT);
		}
	}

	/**
	 * 显示该景点所有的门票信息
	 */
	public void startSingleZoneTicketListActivity() {
		// Created once and reused; its extras are rewritten on every call.
		if (intent_ticket == null)
			intent_ticket = new Intent(this, TicketListActivity.class);
		intent_ticket.putExtra("id", zoneId);
		intent_ticket.putExtra("ContentId", ContentId);
		intent_ticket.putExtra("name", sName);
		intent_ticket.putExtra("version", ProjectConfig.iTicketListVersion);
		intent_ticket.putExtra("phone_no_version", ProjectConfig.iTicketPhoneNoVersion);
		startActivity(intent_ticket);
	}

	/**
	 * 加载JS函数
	 */
	private void load() {
		// Triggered by handler code 5; it runs the page's show() function.
		webView.loadUrl("javascript:show()");
	}

	@Override
	protected void onDestroy() {
		// Clearing isRun after this makes the handler ignore any messages still queued.
		dialog.dismiss();
		super.onDestroy();
		/* 清空 */
		JsonDatas.clear();
		isRun = false;
	}

	/********************************* 以下为景点底部的提示信息begin ***********************************************************/

	private void add() {
		customView = (MenuLevel2) findViewById(R.id.cv3);
		// The bottom menu starts hidden; the "book" tab is added later by message code 7.
		customView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(CustomViewItemClickEvent event) {
		// Checks the clicked icon against each known drawable in turn; the last match decides
		// intent2.
		int vid = event.getIcon();
		int th_menu_item_p = R.drawable.th_menu_item_p;
		if (vid == R.drawable.btn_photo) {
			intent2 = new Intent(this, PhotoActivity.class);
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("tieckt", tiecktFlag);
			intent2.putExtra("spot", spotFlag);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}

		if (vid == R.drawable.btn_traffic) {
			// The traffic item hands off to MapUtil and stores its result in restart, which
			// onSaveInstanceState saves; intent2 is cleared so nothing starts below.
			restart = MapUtil.goToTraffic(this, latitude, longitude);
			intent2 = null;
		}
		/* 在地图中显示位置 */
		if (vid == R.drawable.btn_zonemap) {
			// Chooses the Google or AMap activity by the map type MapUtil reports; both receive
			// the name and coordinates.
			if (MapUtil.getMapType(ZoneInfoActivity.this) == MapUtil.MapType.google)
				intent2 = new Intent(this, ZoneMap_google.class);
			else
				intent2 = new Intent(this, ZoneMap_amap.class);
			intent2.putExtra("name", sName);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}
		if (vid == R.drawable.btn_sides) {
			intent2 = new Intent(this, SceneryList.class);
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("tieckt", tiecktFlag);
			intent2.putExtra("spot", spotFlag);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
		}

		if (vid == R.drawable.btn_buy) {
			intent2 = new Intent(this, TicketListActivity.class);
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
			intent2.putExtra("latitude", latitude);
			intent2.putExtra("longitude", longitude);
			intent2.putExtra("version", ProjectConfig.iTicketListVersion);
			intent2.putExtra("phone_no_version", ProjectConfig.iTicketPhoneNoVersion);
		}

		if (intent2 != null) {
			// The slide animation is applied only when an activity was actually started.
			startActivity(intent2);
			overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The key is written only when restart is true, so a missing "restart" entry means false.
		if (restart) {
			outState.putBoolean("restart", restart);
		}
		super.onSaveInstanceState(outState);
	}
}
