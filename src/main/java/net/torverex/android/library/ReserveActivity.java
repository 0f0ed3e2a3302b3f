/*
 * Hosts an HTML order form in a WebView and connects it to native code both ways. Native code
 * calls page functions through loadUrl("javascript:..."), and the page calls JSCallMethod, which
 * is exposed as "DingpiaoActivity". The form loads from the server with pid and session when the
 * network is up; otherwise a cached copy is read through vsapi.getFile under key. Bridge calls
 * that must touch the UI go through handler messages or webView.post. To submit, the page calls
 * submit, then handler message 3 runs toSubmit(true), which may first auto-register from the phone
 * held in userInfos before calling the page's toSubmit.
 */
package net.torverex.android.library;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.DatePicker;
import android.widget.Toast;

import com.android.util.EasyDateUtils;
import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;
import com.fenmeto.util.Misc;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torverex.android.library.alipay.MobileSecurePayHelper;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.PhoneUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog2;
import net.torverex.android.library.widget.TitleLayout;
import net.torverex.android.library.widget.datepickDialog.DateAdapter;
import net.torverex.android.library.widget.datepickDialog.DatePickDialog;
import net.torverex.android.library.widget.datepickDialog.TableEntity;
import net.torverex.android.library.widget.datepickDialog.TicketStatus;

public class ReserveActivity extends BaseActivity {
	private WebView webView;
	/**
	 * When true, checkLogin demands a signed-in account; onCreate forces it to false whenever
	 * ProjectConfig.show_menu is set.
	 */
	private boolean isLoginFirst;

	private static final int SUCCEED = 1;
	private static final int FAILED = -1;
	/**
	 * The handler's switch matches the literal 1006, the same value as this constant, so both must
	 * change together.
	 */
	public static final int MSG_SET_TITLE = 1006;
	// 加载中的转圈
	private CustomProgressDialog2 dialog;
	public String version;
	/**
	 * -1 means the extra was absent; the order URL only gets phone_no_version when the value
	 * differs from -1.
	 */
	public int phone_no_version = -1;
	
	// 获得支付结果
	private int mOrderStatus = -1;
	/**
	 * Starts true and turns false only when the Success message is handled; it decides whether
	 * back goes to returnBack or steps back in page history.
	 */
	private boolean canBack = true;

	/**
	 * Read from the intent's "pid" extra; it goes into the order URL, the cache key and the page's
	 * toSubmit call.
	 */
	private String pid;
	/**
	 * 自动注册需要的字段
	 */
	String number;
	String MD5Password;
	String pw;
	// 登录的帐号+密码
	String account;

	boolean isFirst;
	private String producttype;
	/**
	 * Cache name of the order page, "reserve" followed by pid, read back when offline.
	 */
	private String key;
	private String mytime;
	private DatePickerDialog datePickerDialog;
	private String[] packages = { "com.sina.weibo", "com.tencent.WBlog", "com.tencent.mm", "com.android.email",
			"com.android.mms" };

	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so one is added; single digits get a leading zero, e.g.
			// month index 8 gives "09" and index 10 gives "11".
			int m = monthOfYear + 1;
			String month = m > 9 ? "" + m : "0" + m;
			String day = dayOfMonth > 9 ? "" + dayOfMonth : "0" + dayOfMonth;
			mytime = year + "-" + month + "-" + day;
			// The yyyy-MM-dd string is handed to the page's setMyTime function.
			webView.loadUrl("javascript:setMyTime(\"" + mytime + "\")");
		}
	};

	/**
	 * Message codes sent by the result bridge call; only Success has a case in the handler.
	 */
	public static final int Success = 4;
	public static final int fail = 5;

	public WebView getWebView() {
		return webView;
	}

	public CustomProgressDialog2 getDialog() {
		return dialog;
	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread; bridge methods post here instead of touching views from their own thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Dismisses the loading dialog; sent at 80% progress, after the offline load ends, and
			// by the toast bridge call.
			case 2:
				dialog.dismiss();
				break;
			case 3:
				// Sent by the submit bridge call once checkLogin passes; true lets toSubmit
				// auto-register a user who has no number yet.
				toSubmit(true);
				break;
			case Success:
				showSharePopuwindow();
				// From here on the back key is intercepted by onKeyDown.
				canBack = false;
				break;
			case 1006:
				// obj carries the int from setTitle, autoboxed; 2, 3 and 4 pick the step title and
				// hide the right icon.
				int titleType = (Integer) msg.obj;
				switch (titleType) {
				case 2:
					tvTitle.setTitle("填写信息");
					tvTitle.setRightImageViewVisibility(View.INVISIBLE);
					break;
				case 3:
					tvTitle.setTitle("订单确认");
					tvTitle.setRightImageViewVisibility(View.INVISIBLE);
					break;
				case 4:
					tvTitle.setTitle("完成订单");
					tvTitle.setRightImageViewVisibility(View.INVISIBLE);
				default:
					break;
				}
				break;
			}
		}
	};
	public TitleLayout tvTitle;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);

		tvTitle = (TitleLayout) findViewById(R.id.tv_title);
		// In single-zone mode the left icon is a back arrow and the right icon is removed;
		// otherwise the left shows a settings icon.
		if (ProjectConfig.singlezone) {
			tvTitle.setLeftImageViewResource(R.drawable.btn_arrow_back_green_selector);
			tvTitle.setRightImageViewVisibility(View.GONE);
		} else {
			tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		}
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaves through returnBack while canBack is true or the order succeeded;
				// otherwise walks back in page history, closing when none is left.
				if (canBack || mOrderStatus == 1) {
					returnBack();
				} else {
					if (webView.canGoBack()) {
						webView.goBack();
					} else {
						finish();
					}
				}
			}
		});
		tvTitle.setRightImageViewOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("rawtypes")
			@Override
			public void onClick(View v) {
				Class cls = null;
				try {
					// The tabs screen is resolved by class name from config; the current screen
					// then closes.
					cls =Class.forName(ProjectConfig.sTabsActivity);
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				startActivity(new Intent(ReserveActivity.this,cls));
				finish();
			}
		});

		tvTitle.setTitle("填写信息");
		version = getIntent().getStringExtra("version");
		// Passing the field as the default keeps -1 when the extra is missing.
		phone_no_version = getIntent().getIntExtra("phone_no_version", phone_no_version);
		isLoginFirst = getIntent().getBooleanExtra("isLoginFirst", false);
		producttype = getIntent().getStringExtra("producttype");
		if(ProjectConfig.show_menu){
			isLoginFirst = false;
		}
		// 检查登录
		checkLogin();
		webView = (WebView) findViewById(R.id.webview);
		dialog = new CustomProgressDialog2(this, R.style.CustomProgressDialog);
		// Shown until page progress reaches 80% or the offline load finishes, both of which send
		// message 2.
		dialog.show();
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Message 2 may be sent several times as progress climbs past 80; each one just
				// dismisses again.
				if (newProgress >= 80) {
					handler.sendEmptyMessage(2);
				}
				super.onProgressChanged(view, newProgress);
			}

		});
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The session is masked before the URL is logged.
				Log.i("js671", AccountUtils.hideSession(url));
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态", Toast.LENGTH_LONG).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 拦截 tel 链接，不在 WebView 中拨打
				String newURL = url.substring(0, 3);
				boolean flag;
				// Returning true for "tel" links stops the WebView from loading them; all other
				// links keep default handling.
				if ("tel".equals(newURL)) {
					flag = true;
				} else {
					flag = super.shouldOverrideUrlLoading(view, url);
				}
				return flag;
			}

		});

		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter is consumed so it never reaches the page, e.g. to stop a form submitting
				// on Enter.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					return true;
				}
				return false;
			}
		});

		// The page must call native methods through the name "DingpiaoActivity".
		webView.addJavascriptInterface(new JSCallMethod(), "DingpiaoActivity");
		pid = getIntent().getStringExtra("pid");
		key = "reserve" + pid;
		isFirst = true;
		if (NetworkUtil.isNetworkAvailable(this)) {
			// Base order URL with pid and the current session; the optional parameters are
			// appended below only when present.
			String url = "http://" + vsapi.msServer + "/tsapi/ticket/order.php?pid=" + pid + "&session=" + vsapi.sSession;
			// Logged before the optional parameters are appended, with the session masked.
			Log.e("Url", "url==" + AccountUtils.hideSession(url));
			if (!TextUtils.isEmpty(version)) {
				url += "&version=" + version;
			}

			if (-1 != phone_no_version) {
				url += "&phone_no_version=" + phone_no_version;
			}

			if (producttype != null) {
				url += "&producttype=" + producttype;
			}
			webView.loadUrl(url);

		} else {
			Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态", Toast.LENGTH_SHORT).show();
			// Offline path: the background thread reads the cached page into vd and writes it
			// through NetworkUtil.saveHtml, returning the filename, or null if any step throws.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... params) {
					String filename = null;
					try {
						vsapiData vd = new vsapiData();
						vsapi.getFile(key, vd);
						// new String(byte[]) decodes with the platform default charset.
						filename = NetworkUtil.saveHtml(new String(vd.mData), key);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return filename;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null) {
						webView.loadUrl(result);
					} else {
						Toast.makeText(ReserveActivity.this, "网络不给力，请检查连接状态", Toast.LENGTH_SHORT).show();
					}
					// The dialog is dismissed whether or not a cached page was found.
					android.os.Message msg = new android.os.Message();
					msg.what = 2;
					handler.sendMessage(msg);
				}
			}.execute("");
		}
	}

	/**
	 * Filled by setUserInfo from the page on the bridge thread and read by autoRegist on a
	 * background thread.
	 */
	private Map<String, String> userInfos = new HashMap<String, String>();

	/**
	 * 检查登录，未登录时跳转登录页
	 */
	private boolean checkLogin() {
		// Returns false only when isLoginFirst is set and no account is signed in; in that case
		// the login screen is opened as well.
		boolean bRet = true;

		if (isLoginFirst) {
			if (!AccountUtils.isSignned()) {
				bRet = false;
				Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);

			}
		}
		return bRet;
	}

	/**
	 * 转义后放入 JavaScript 双引号字符串
	 */
	private static String escapeJs(String s) {
		if (s == null) {
			return "";
		}
		// Backslashes are escaped first so the backslashes added for quotes and line breaks are
		// not doubled; e.g. a"b becomes a\"b. A null becomes an empty string.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	/**
	 * webView填充系统用户信息
	 */
	public void setUser() {

		// Both values come from vsapi storage with "" as default; an empty value is not sent to
		// the page.
		String userName = vsapi.getString(null, "user_name", "");
		String phone = vsapi.getString(null, "user_phone", "");
		if (!TextUtils.isEmpty(userName)) {
			// The stored name fills both "client" and "cusName", and the phone fills "phone" and
			// "phoneNo", so forms using either field name are filled.
			webView.loadUrl("javascript:setUser(\"client\",\"" + escapeJs(userName) + "\")");
		}
		if (!TextUtils.isEmpty(phone)) {
			webView.loadUrl("javascript:setUser(\"phone\",\"" + escapeJs(phone) + "\")");
		}
		if (!TextUtils.isEmpty(userName)) {
			webView.loadUrl("javascript:setUser(\"cusName\",\"" + escapeJs(userName) + "\")");
		}
		if (!TextUtils.isEmpty(phone)) {
			webView.loadUrl("javascript:setUser(\"phoneNo\",\"" + escapeJs(phone) + "\")");
		}
	}

	public void saveUser() {
		// Each call asks the page's getUserInfo for one field; setUserInfo is the bridge method
		// that stores such values in userInfos.
		webView.loadUrl("javascript:getUserInfo(\"client\")");
		webView.loadUrl("javascript:getUserInfo(\"phone\")");
		webView.loadUrl("javascript:getUserInfo(\"cusName\")");
		webView.loadUrl("javascript:getUserInfo(\"phoneNo\")");
	}

	/**
	 * 返回指定界面
	 */
	public void returnBack() {
		// A configured return page is started by class name, with addIntentData as a hook for
		// extras; if the class is missing nothing is started, yet finish still runs.
		if (!TextUtils.isEmpty(ProjectConfig.ticket_result_return_page)) {
			Class cls;
			try {
				cls = Class.forName(ProjectConfig.ticket_result_return_page);
				Intent it = new Intent(this, cls);
				addIntentData(it);
				startActivity(it);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			// Without a configured page, the order list opens with the same version values.
			TicketActivitiesConstants.openOrderListActivity(this, version, phone_no_version);
		}
		finish();
	}

	/**
	 * Empty hook that subclasses can override to add extras to the return intent.
	 */
	public void addIntentData(Intent it) {

	}

	/**
	 * 拾取通讯录手机号码
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled and requestCode is not checked; getphone is the only caller
		// here and uses request code 0.
		if (resultCode == RESULT_OK) {
			ContentResolver tds = this.getContentResolver();
			Cursor cursor = null;
			Uri tdssUri = data.getData();
			try {
				// A failed query leaves cursor null, which leads to the message asking the user to
				// pick again.
				cursor = this.managedQuery(tdssUri, null, null, null, null);
			} catch (Exception e) {
			}
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					String username = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					// Loads every phone row of the picked contact by its contact id.
					Cursor phone = tds.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId,
							null, null);
					while (phone.moveToNext()) {
						String usernumber = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Each number is sent to setphone as "name=number" and also fills the four
						// form fields, so with several numbers the last one stays in the fields.
						webView.loadUrl("javascript:setphone(\"" + escapeJs(username == null ? "" : username) + "=" + escapeJs(usernumber == null ? "" : usernumber) + "\")");
						if (!TextUtils.isEmpty(username)) {
							webView.loadUrl("javascript:setUser(\"client\",\"" + escapeJs(username) + "\")");
						}
						if (!TextUtils.isEmpty(usernumber)) {
							webView.loadUrl("javascript:setUser(\"phone\",\"" + escapeJs(usernumber) + "\")");
						}
						if (!TextUtils.isEmpty(username)) {
							webView.loadUrl("javascript:setUser(\"cusName\",\"" + escapeJs(username) + "\")");
						}
						if (!TextUtils.isEmpty(usernumber)) {
							webView.loadUrl("javascript:setUser(\"phoneNo\",\"" + escapeJs(usernumber) + "\")");
						}
					}
					// Only the first contact row is used.
					break;
				}
				// Android 4.0 以下才手动关闭 managedQuery 的游标
				if (Integer.parseInt(Build.VERSION.SDK) < 14) {
					cursor.close();
				}
			} else {
				Toast.makeText(this, "不能选择此通讯录，请重新选择。", Toast.LENGTH_LONG).show();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
		// The back key is handled here only after canBack turns false; earlier presses go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && !canBack) {
			if (canBack || mOrderStatus == 1) {
				returnBack();
			} else {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}
		return retValue;
	}

	public void showSharePopuwindow() {
	}

	/**
	 * 提交订单
	 */
	private void toSubmit(boolean Islogin) {

		// A user with number 0 is registered first; autoRegist later calls toSubmit(false), so
		// registration cannot run twice in a row.
		if (vsapi.uUserNumber == 0 && Islogin) {
			autoRegist();
		} else {
			dialog.show();
			webView.loadUrl("javascript:toSubmit(\"" + vsapi.sSession + "\",\"" + pid + "\")");
		}
		// Runs on both branches, asking the page for the user fields again.
		saveUser();
	}

	/**
	 * 自动注册
	 */
	private void autoRegist() {

		// Asks the page for both phone fields before the background task reads userInfos.
		webView.loadUrl("javascript:getUserInfo(\"phone\")");
		webView.loadUrl("javascript:getUserInfo(\"phoneNo\")");
		new AsyncTask<String, String, Integer>() {

			@Override
			protected void onPreExecute() {
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected Integer doInBackground(String... params) {
				Integer result = null;
				// "phone" wins over "phoneNo"; the second field is used only when the first is
				// empty.
				number = userInfos.get("phone");
				if (TextUtils.isEmpty(number)) {
					// phone 为空时取 phoneNo
					number = userInfos.get("phoneNo");
				}
				if (TextUtils.isEmpty(number)) {
					// One retry after 100 ms gives the page's replies to getUserInfo time to
					// arrive through setUserInfo.
					Log.w("js671", "点击太快了，等100毫秒再从网页中去手机号码");
					try {
						Thread.sleep(100);
						number = userInfos.get("phone");
						if (TextUtils.isEmpty(number)) {
							// phone 为空时取 phoneNo
							number = userInfos.get("phoneNo");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (number != null) {
					number = number.trim();
				}
				// Numbers rejected by PhoneUtil.checkPhone leave result null, which shows the
				// incomplete-information message.
				if (PhoneUtil.checkPhone(number)) {
					// The password is the six characters at indexes 5 to 10 of the number, e.g.
					// 12345678901 gives 678901; it is hashed with MD5 before signUp.
					pw = number.substring(5, 11);
					Log.i("js671", "开始自动注册，用户名：" + number);
					MD5Password = Misc.encode(pw, "MD5");

					result = vsapi.signUp(number, MD5Password, 0, number, null, 0);
					Log.i("js671", "自动注册接口返回:" + result);
					// On 0 the new account's info is fetched on this background thread before
					// returning.
					if (result == 0) {
						AccountUtils.getAccountInfo();
					}
				}
				return result;
			}

			@Override
			protected void onPostExecute(Integer result) {
				dialog.dismiss();
				// Outcomes: null means invalid input; 0 saves account and submits; -7 shows a
				// network message; 501 submits without setting account; any other code shows a
				// general error.
				if (result == null) {
					Toast.makeText(ReserveActivity.this, "您填写的信息不完整或者格式有误，请检查", Toast.LENGTH_SHORT).show();
				} else if (result == 0) {
					Log.i("js671", "自动注册成功，帐号:" + number);
					account = number+"+"+ pw;
					toSubmit(false);
				} else if (result == -7) {
					Toast.makeText(ReserveActivity.this, "网络不给力，请稍候重试", Toast.LENGTH_LONG).show();
				} else if (result == 501) {
					toSubmit(false);
				} else {
					Toast.makeText(ReserveActivity.this, "发生异常，请稍候重试", Toast.LENGTH_LONG).show();
				}
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Every annotated method runs on a WebView bridge thread, so UI work goes through handler,
	 * webView.post or the dialogs shown here.
	 */
	class JSCallMethod {
		/**
		 * 客户端设置title
		 * 
		 * @param typeId
		 *            2:填写信息 3:订单确认 4:完成订单
		 */

		List<TableEntity> m_lstTicketMonths = null;
		/**
		 * Built once, the first time timeDialog runs after ticket months are loaded, then reused;
		 * later getTicketDates calls do not rebuild it.
		 */
		DatePickDialog dlgDate = null;

		@android.webkit.JavascriptInterface
		public void setTitle(int typeId) {
			Message msg = new Message();
			msg.what = MSG_SET_TITLE;
			msg.obj = typeId;
			// Message 1006 makes the handler switch the title on the UI thread.
			handler.sendMessage(msg);
		}

		@android.webkit.JavascriptInterface
		public void initUser() {
			// The page calls this on the bridge thread; the web view takes calls on the UI thread only.
			webView.post(new Runnable() {
				@Override
				public void run() {
					setUser();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void timeDialog() {
			// 创建日期选择器
			if (dlgDate == null && m_lstTicketMonths != null && m_lstTicketMonths.size() != 0) {
				dlgDate = new DatePickDialog(ReserveActivity.this, m_lstTicketMonths);
				dlgDate.setOnClickConfirmListener(new DatePickDialog.DatePickDialogDismissListener() {

					@Override
					public void onDismiss(Date selDate) {
						if (selDate != null) {
							// The chosen date is sent to the page as yyyy-MM-dd; a null date,
							// meaning nothing chosen, sends nothing.
							webView.loadUrl("javascript:setMyTime(\"" + EasyDateUtils.formatDate(selDate, "yyyy-MM-dd") + "\")");
						}
					}

				});
			}
			if (dlgDate != null) {
				// 显示日期选择器
				dlgDate.show();
			}
		}

		/**
		 * 弹出提示框
		 * 
		 * @param s
		 */
		@android.webkit.JavascriptInterface
		public void toast(String s) {
			// 关闭加载框
			Message msg = new Message();
			// The loading dialog is dismissed through the handler before the page's message is
			// shown.
			msg.what = 2;
			handler.sendMessage(msg);
			Toast.makeText(ReserveActivity.this, s, Toast.LENGTH_SHORT).show();
			Log.d("html_toast", s);
		}

		@android.webkit.JavascriptInterface
		public void jump(String s) {
			Log.i("js671", "result=" + s);
			// "1" leaves through returnBack; any other value steps back in page history on the UI
			// thread.
			if (s.equals("1")) {
				returnBack();
			} else {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.goBack();
					}
				});
			}
		}

		/**
		 * 设置用户信息
		 * 
		 * @param key
		 *            String 用户信息字段 "cusName":姓名,"phoneNo":手机号码,"phone":备用手机号段
		 * @param s
		 *            String 用户信息值
		 */
		@android.webkit.JavascriptInterface
		public void setUserInfo(String key, String s) {
			Log.i("js671", "setUserInfo:" + key + "=" + s);
			// Every key is kept in userInfos; only "client" and "phone" are also stored through
			// vsapi as user_name and user_phone, which setUser reads on a later visit.
			userInfos.put(key, s);
			if ("client".equals(key)) {
				vsapi.setString(null, "user_name", userInfos.get("client"));
				Log.i("js671", "user_name=" + userInfos.get("client"));
			}
			if ("phone".equals(key)) {
				vsapi.setString(null, "user_phone", userInfos.get("phone"));
				Log.i("js671", "user_phone=" + userInfos.get("phone"));
			}
		}

		/**
		 * 获取通讯录手机号码
		 * 
		 * @param count
		 *            int 第几个手机号
		 */
		@android.webkit.JavascriptInterface
		public void getphone(int count) {
			try {
				// The count argument is not used; the picked contact arrives in onActivityResult.
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 0);
			} catch (Exception e) {
				Toast.makeText(ReserveActivity.this, "操作失败", Toast.LENGTH_SHORT).show();
			}
		}

		/**
		 * 拨打客户电话
		 * 
		 * @param phone
		 *            目标电话号码
		 */
		@android.webkit.JavascriptInterface
		public void call(String phone) {
			// ACTION_DIAL opens the dialer with the number filled in and does not place the call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
			startActivity(intent);
		}

		/**
		 * 提交订单
		 */
		@android.webkit.JavascriptInterface
		public void submit() {
			// When checkLogin fails, the login screen opens and nothing is submitted.
			if (checkLogin()) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessage(msg);
			}
		}

		@android.webkit.JavascriptInterface
		public String getAccount() {
			return account;
		}

		/**
		 * 去支付
		 * 
		 * @param order_id
		 * @param order_no
		 * @param subject
		 * @param body
		 * @param fee
		 * @param client
		 */
		@android.webkit.JavascriptInterface
		public void pay(String order_id, String order_no, String subject, String body, String fee, String client) {
			// 直接支付
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(ReserveActivity.this);
			// The native payment screen opens only when detectMobile_sp returns true; otherwise
			// this call does nothing more.
			if (mspHelper.detectMobile_sp()) {
				startAlipayActivity(order_id, order_no, subject, body, fee, client);
			}
		}

		@android.webkit.JavascriptInterface
		public void pay_web(String order_id, String order_no, String subject, String body, String fee, String client) {
			// 直接支付
			startWebAlipayActivity(order_id, order_no, subject, body, fee, client);
		}

		@android.webkit.JavascriptInterface
		public void result(String activity_status) {
			if ("1".equals(activity_status)) {
				// Status 1 marks the order done and sends Success, which turns off canBack.
				mOrderStatus = 1;
				handler.sendEmptyMessage(Success);
			} else {
				mOrderStatus = -1;
				handler.sendEmptyMessage(fail);
			}
		}

		private void addTicket(List<DateAdapter.Ticket> lst, Date d1, Date d2, TicketStatus status) {
			// Adds one ticket per day from d1 up to but not including d2, with price 0 and the
			// given status; null input or d1 after d2 adds nothing. E.g. days 3 to 6 add days 3, 4
			// and 5.
			if (d1 != null && d2 != null && lst != null) {
				if (EasyDateUtils.compareDate(d1, d2) <= 0) {
					Date dNext = EasyDateUtils.addDay(d1, 0);
					// Day by day up to d2, so a span over the new year is filled too
					while (EasyDateUtils.compareDate(dNext, d2) < 0) {
						DateAdapter.Ticket tmp = new DateAdapter.Ticket();
						tmp.date = dNext;
						tmp.price = 0;
						tmp.status = status;
						lst.add(tmp);
						// Each pass moves one day forward, so a span across a month or year end is
						// still filled day by day.
						d1 = dNext;
						dNext = EasyDateUtils.addDay(d1, 1);
					}
				}
			}
		}

		private void addPassedTicket(List<DateAdapter.Ticket> lst, Date d) {
			// Fills from the first of d's month up to the day before d as passed; when d is the
			// 1st nothing is added.
			Date dFirst = EasyDateUtils.getFirstDayOfMonth(d);

			addTicket(lst, dFirst, d, TicketStatus.PASSED_DATE);
		}

		/**
		 * Turns sale dates into a day-by-day list. E.g. sale dates on the 5th and 8th give:
		 * 1st–4th passed, 5th selected, 6th–7th no ticket, 8th normal, then no ticket through
		 * month end.
		 */
		private List<DateAdapter.Ticket> translateTicketList(List<SpotManager.TicketDate> src) {
			List<DateAdapter.Ticket> ret = null;

			if (src != null && src.size() > 0) {
				// Capacity is only a size hint; the list grows with the filled-in days.
				ret = new ArrayList<DateAdapter.Ticket>(src.size() * 2);
				String sFormat = "yyyy-MM-dd";

				DateAdapter.Ticket tmp = null;
				for (int i = 0; i < src.size(); i++) {
					SpotManager.TicketDate t = src.get(i);
					// Dates that do not parse as yyyy-MM-dd are skipped.
					Date d = EasyDateUtils.parseDateString(t.date, sFormat);
					if (d != null) {
						if (ret.size() > 0) {
							// 填中间的票
							DateAdapter.Ticket tmp1 = ret.get(ret.size() - 1);
							// Gap days start the day after the last entry; if input dates are out
							// of order, addTicket sees start after end and adds nothing.
							addTicket(ret, EasyDateUtils.addDay(tmp1.date, 1), d, TicketStatus.NO_TICKET);

							tmp = new DateAdapter.Ticket();
							tmp.date = d;
							tmp.price = (int) t.price;
							tmp.status = TicketStatus.NORMAL;

							ret.add(tmp);
						} else {
							// 填过去的票
							addPassedTicket(ret, d);

							tmp = new DateAdapter.Ticket();
							tmp.date = d;
							tmp.price = (int) t.price;
							tmp.status = TicketStatus.SELECTED;

							ret.add(tmp);
						}
					}
				}
				// 后面不能售票
				addTicket(ret, EasyDateUtils.addDay(tmp.date, 1), EasyDateUtils.addDay(EasyDateUtils.getLastDayOfMonth(tmp.date), 1), TicketStatus.NO_TICKET);
			}

			return ret;
		}

		/**
		 * Groups the day list into one TableEntity per run of equal year and month, in list order;
		 * a month that reappears later gets a second table.
		 */
		private List<TableEntity> translateTicketMonths(List<DateAdapter.Ticket> src) {
			List<TableEntity> ret = null;

			if (src != null && src.size() > 0) {
				int nYear = -1;
				int nMonth = -1;
				// Expects about 30 days per month, plus one.
				ret = new ArrayList<TableEntity>(src.size() / 30 + 1);
				TableEntity table = null;
				for (int i = 0; i < src.size(); i++) {
					DateAdapter.Ticket tmp = src.get(i);
					Log.e("ret", "====" + ret.size() + "Date==" + tmp.date + "Year==" + EasyDateUtils.getYear(tmp.date) + "Month==" + EasyDateUtils.getMonth(tmp.date));
					int nYear1 = EasyDateUtils.getYear(tmp.date);
					int nMonth1 = EasyDateUtils.getMonth(tmp.date);

					if (nYear != nYear1 || nMonth != nMonth1) {
						if (table != null) {
							ret.add(table);
						}

						nYear = nYear1;
						nMonth = nMonth1;

						int nDayCount = EasyDateUtils.getDaysOfMonth(tmp.date);
						table = new TableEntity();
						table.setYear(nYear);
						// The table stores the month from getMonth plus one.
						table.setMonth(nMonth + 1);
						table.setTicketsList(new ArrayList<DateAdapter.Ticket>(nDayCount));
					}

					table.addTicket(tmp);
				}

				// The last table is never added inside the loop, so it is added here.
				if (table != null && !ret.contains(table)) {
					ret.add(table);
				}
			}
			return ret;
		}

		@android.webkit.JavascriptInterface
		public void getTicketDates(String s) {
			Log.e("datetimejson", "==" + s);
			// Parses the page's JSON into sale dates, expands them into days, then into months,
			// which timeDialog uses to build the picker.
			List<SpotManager.TicketDate> lstTicketDates = SpotManager.getTicketDates(s);
			Log.e("lstTicketDates=", "==" + lstTicketDates.size());
			List<DateAdapter.Ticket> lstTickets = translateTicketList(lstTicketDates);
			Log.e("lstTickets=", "==" + (lstTickets == null ? 0 : lstTickets.size()));
			m_lstTicketMonths = translateTicketMonths(lstTickets);
			Log.e("m_lstTicketMonths=", "==" + (m_lstTicketMonths == null ? 0 : m_lstTicketMonths.size()));
		}
	}

	public void startAlipayActivity(String order_id, String order_no, String subject, String body, String fee, String client) {
		TicketActivitiesConstants.openAlipayActivity(this, order_id, order_no, subject, body, fee, version, phone_no_version,client);
		finish();
	}

	public void startWebAlipayActivity(String order_id, String order_no, String subject, String body, String fee, String client) {
		TicketActivitiesConstants.openAlipayActivity_web(this, order_id, order_no, subject, body, fee, version, phone_no_version,client);
		finish();
	}

}
