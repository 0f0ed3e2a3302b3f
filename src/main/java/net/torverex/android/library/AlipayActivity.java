/*
 * Runs the Alipay checkout for one ticket order inside an activity that hosts a WebView. onCreate
 * reads the order fields from the launching Intent and posts one of two messages to the Handler.
 * Pay_web loads the server's web checkout page. Pay signs an order string with RSA and hands it to
 * MobileSecurePayer, whose reply comes back to the same Handler as SUCCEED and is parsed by
 * checkResult before a result page loads. Pages call back through MyJavascriptInterface, which
 * acts only when the authority of currentUrl matches vsapi.msServer. mOrderStatus and pay_flag,
 * set along these paths, decide what the back key and the title buttons do.
 */
package net.torverex.android.library;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.torverex.android.library.alipay.BaseHelper;
import net.torverex.android.library.alipay.MobileSecurePayHelper;
import net.torverex.android.library.alipay.MobileSecurePayer;
import net.torverex.android.library.alipay.PartnerConfig;
import net.torverex.android.library.alipay.ResultChecker;
import net.torverex.android.library.alipay.Rsa;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog2;
import net.torverex.android.library.widget.TitleLayout;

public class AlipayActivity extends BaseActivity {

	public static final String TAG = "AlipayActivity";

	/**
	 * Handler message codes 2 to 7; they share one switch with SUCCEED (1), so every value must
	 * stay distinct from it and from FAILED (-1).
	 */
	public static final int Dialog_dismiss = 2;

	public static final int Pay = 3;
	
	public static final int Success = 4;
	
	public static final int fail = 5;
	
	public static final int Pay_web = 6;
	
	public static final int repay = 7;


	private WebView webView;
	private CustomProgressDialog2 progressDialog;
	private String tradeStatus;

	public WebView getWebView() {
		return webView;
	}

	public CustomProgressDialog2 getDialog() {
		return progressDialog;
	}
	
	String order_no; //唯一标识
	
	String subject; // 交易名称
	
	String body; // 交易描述
	
	String fee; // 交易金额
	
	String order_id; // 订单号
	
	private String version; // 版本号
	
	String client;//取票人
	
	/**
	 * -1 means the Intent did not supply it; Pay_web and repayWap omit the phone_no_version
	 * parameter while it stays -1.
	 */
	private int phone_no_version = -1; //   验证码版本号
	
	private TitleLayout tvTitle;
	
	String pay_type;
	
	/**
	 * Once this is 1, the back key and the left title button call returnBack instead of navigating
	 * back in the WebView.
	 */
	private int mOrderStatus = -1;// 1成功，-1失败
	/**
	 * Set only by the Success message; when true, the right title button opens the tabs activity
	 * instead of cancelling the order.
	 */
	private boolean pay_flag = false;// 支付是否成功

	// The page last started or loaded; the bridge answers only pages of the ticket server.
	private volatile String currentUrl = null;

	/**
	 * Compares the authority (host plus any port) of currentUrl with that of vsapi.msServer,
	 * ignoring case, so a page on the same host but with a different port fails; returns false
	 * before any page has been recorded.
	 */
	private boolean isTrustedPage() {
		String page = currentUrl;
		if (page == null) {
			return false;
		}
		// Prefixing a scheme makes Uri parse msServer as an authority; without it getAuthority
		// would return null and every check would fail.
		String host = Uri.parse("http://" + vsapi.msServer).getAuthority();
		return host != null && host.equalsIgnoreCase(Uri.parse(page).getAuthority());
	}

	

	/**
	 ****************************************************
	 ********************** 支付接口 **********************
	 ****************************************************
	 */
	
	private static final int SUCCEED = 1;

	private static final int FAILED = -1*1;

	/**
	 * Bridge methods run off the UI thread and MobileSecurePayer replies asynchronously, so both
	 * post here and all WebView and view work happens on the main thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {

			case Pay:
				pay(order_id, subject, body, fee, "http://" + vsapi.msServer + "/ykq/oai/alipay/notify.php");
				break;
			// msp.pay was given SUCCEED as its message code, and msg.obj carries the raw result
			// string that checkResult parses.
			case SUCCEED: {
				String strRet = (String) msg.obj;
				Log.e(TAG, "return:" + strRet);

				checkResult(strRet);
				
				progressDialog.dismiss();
				
			}
				break;
			case Dialog_dismiss:
				progressDialog.dismiss();
				break;
			case Success:
				tvTitle.setRightImageViewResource(R.drawable.btn_pay_success);
				showShareButton(tvTitle);
				pay_flag = true;
				break;
			case fail:
				tvTitle.setRightImageViewResource(R.drawable.btn_pay_fail);
				finishReserveActivity();
				pay_flag = false;
				break;
			case Pay_web:
				// Optional parameters are appended only when set; with order_id "88", an empty
				// version, phone_no_version 2 and an empty client, the URL ends in
				// alipayto.php?order_id=88&phone_no_version=2.
				StringBuffer sb = new StringBuffer();
				sb.append("http://" + vsapi.msServer + "/tsapi/ticket/alipay/alipayto.php?");				
				sb.append("order_id=" + order_id + "");
				if (!TextUtils.isEmpty(version)) {
					sb.append("&version=" + version);
				}
				if (-1 != phone_no_version) {
					sb.append("&phone_no_version=" + phone_no_version);
				}
				if (!TextUtils.isEmpty(client)) {
					sb.append("&takeMan=" + client);
				}
				String url = sb.toString();
				Log.i("js671", url);
				progressDialog.show();
				// Recorded before loading, so isTrustedPage reflects the requested page even
				// before onPageStarted reports it.
				currentUrl = url;
				webView.loadUrl(url);
				break;
			case repay:
				repayWap();
				break;
			}
		}
	};

	/**
	 * Listeners and the bridge are installed before the Intent is read; the message posted at the
	 * end is handled only after onCreate returns, by which time every order field is filled in.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		progressDialog = new CustomProgressDialog2(this,
				R.style.CustomProgressDialog);

		// 获取内容视图组件
		webView = (WebView)findViewById(R.id.webview);
		tvTitle = (TitleLayout)findViewById(R.id.tv_title);
		
		//如果是单景区，显示返回并且不显示Logo图片
		if (ProjectConfig.singlezone) {
			tvTitle.setLeftImageViewResource(R.drawable.btn_arrow_back_green_selector);
			tvTitle.setRightImageViewVisibility(View.GONE);
		} else {
			tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
		}
		tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same three-way choice as onKeyDown, so the title arrow and the hardware back key
				// behave alike.
				if (mOrderStatus == 1) {
					returnBack();
				} else if(webView.canGoBack()){
					webView.goBack();
				}else {
					finish();
				}
			}
		});
		tvTitle.setRightImageViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// The activity class comes from ProjectConfig.sTabsActivity by name;
				// ClassNotFoundException is only printed.
				if (pay_flag) {//支付成功之后点击除去分享之外，回到首页
					Class clz = null;
					try {
						clz = Class.forName(ProjectConfig.sTabsActivity);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
					startActivity(new Intent(AlipayActivity.this, clz));
					finish();
				} else {
					// Before payment succeeds, this button cancels the order on the server through
					// abolish.
					abolish();
				}
			}
		});

		WebSettings ws = webView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is dismissed once progress reaches 80, not when the page finishes,
				// and this may repeat on later progress events.
				if (newProgress >= 80) {
					handler.sendEmptyMessage(Dialog_dismiss);
				}
				super.onProgressChanged(view, newProgress);
			}

		});

		webView.setWebViewClient(new WebViewClient() {
			// Every link loads in this WebView, so each navigation passes onPageStarted and
			// updates currentUrl for the bridge check.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// hideSession keeps the session value out of the log.
				Log.i(TAG, "url:" + AccountUtils.hideSession(url));
				currentUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态",
						Toast.LENGTH_LONG).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// Registered under the name TAG, so page script reaches these methods through the object
		// named AlipayActivity.
		webView.addJavascriptInterface(new MyJavascriptInterface(), TAG); // 添加js交互接口类，并起别名
		order_id = this.getIntent().getStringExtra("order_id");
		order_no = this.getIntent().getStringExtra("order_no");
		subject = this.getIntent().getStringExtra("subject");
		body = this.getIntent().getStringExtra("body");
		fee = this.getIntent().getStringExtra("fee");
		version = this.getIntent().getStringExtra("version");
		// The field's -1 is the default, so a missing extra leaves it meaning "not supplied".
		phone_no_version = this.getIntent().getIntExtra("phone_no_version",phone_no_version);
		client = this.getIntent().getStringExtra("client");
		// The payment mode is read from the extra named "web"; only the exact value "web" selects
		// the web checkout, and any other value, including null, selects the SDK path.
		pay_type = this.getIntent().getStringExtra("web");
		
		if ("web".equals(pay_type)) {
			handler.sendEmptyMessage(Pay_web);
		} else {
			Log.i(TAG, "准备支付：order_no="+order_no+",subject="+subject+",body="+body+",fee="+fee);
			handler.sendEmptyMessage(Pay);
		}		
	}
	
	// 主要用于返回到我的订单列表
	public void returnBack() {
		// A configured class name takes precedence over the default order list; if it cannot be
		// loaded, nothing opens, but the activity still finishes.
		if(!TextUtils.isEmpty(ProjectConfig.ticket_result_return_page)){
			try {
				Class t = Class.forName(ProjectConfig.ticket_result_return_page);
				Intent it = new Intent(this,t);
				addIntentData(it);
				startActivity(it);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		else{
			TicketActivitiesConstants.openOrderListActivity(this, version, phone_no_version);	
		}
		finish();
	}
	

	/**
	 * Runs just before the configured return page starts; its body is empty here, so it adds no
	 * data.
	 */
	public void addIntentData(Intent it){
		
	}
	
	/**
	 * 获取订单信息
	 * 
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param fee 订单费用
	 * @param notifyUrl 系统支付结果回调地址
	 */
	private String getOrderInfo(String orderNo, String subject, String body,
			String fee, String notifyUrl) {

		// Builds quoted key=value pairs joined by &, with the values inserted as given; for
		// example, subject T and fee 0.01 give
		// ...&subject="T"&body="..."&total_fee="0.01"&notify_url="...".
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";

		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + orderNo + "\"";

		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + subject + "\"";

		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + body + "\"";

		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + fee + "\"";

		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + notifyUrl + "\"";

		return strOrderInfo;
	}

	/**
	 * 进行支付
	 * 
	 * @param orderNo 流水号
	 * @param subject 商品名称
	 * @param body 商品详情
	 * @param fee 订单费用
	 * @param notifyUrl 系统支付结果回调地址
	 */
	public void pay(String orderNo, String subject, String body, String fee, String notifyUrl) {
			
		// Only an empty body is replaced with the default text; null passes through unchanged.
		if ("".equals(body)) {
			body = "一块去";
		}

		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(this);
		// When detectMobile_sp reports false, pay returns without signing or sending anything, and
		// this method shows no message.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (!isMobile_spExist)
			return;

			try {
				
				String orderInfo = getOrderInfo(orderNo, subject, body, fee, notifyUrl);
				String signType = getSignType();
				// The signature covers orderInfo only; sign_type is appended afterwards and is not
				// signed.
				String strsign = sign(signType, orderInfo);
				Log.v("sign:", strsign);
				// The signature is URL-encoded before being quoted, so the final string reads
				// orderInfo&sign="<encoded>"&sign_type="RSA".
				strsign = URLEncoder.encode(strsign);
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
						+ getSignType();
				
				Log.v("orderInfo:", info);
				
				final MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(info, handler, SUCCEED, this);
			} catch (Exception ex) {
				Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			}
		
	}

	/**
	 * 获取签名方式
	 */
	String getSignType() {
		// Returned as a complete key="value" pair, ready to append to the order string.
		return "sign_type=" + "\"RSA\"";
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名订单信息
	 */
	String sign(String signType, String content) {
		// signType is not consulted; the content is always signed with PartnerConfig.RSA_PRIVATE.
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * Sends the cancel request on a background thread and reads one line of the reply;
	 * onPostExecute then runs on the UI thread and treats only the exact text "success" as
	 * cancelled.
	 */
	private void abolish() {
		progressDialog.show();
		new AsyncTask<String, String, String>(){
			@Override
			protected String doInBackground(String... params) {				
				String result = null;
				StringBuffer sb = new StringBuffer ();
				sb.append("http://" + vsapi.msServer + "/tsapi/ticket/ordercancel.php?"); 
				sb.append("session=" +vsapi.sSession);
				sb.append("&order_id=" +order_id);
				String url = sb.toString();
				// 日志中不输出session
				Log.i("js671", "ordercancel order_id=" + order_id);
				try {
					URL server = new URL(url);
					HttpURLConnection connection = (HttpURLConnection) server.openConnection();
					InputStream in = connection.getInputStream();
					InputStreamReader reader = new InputStreamReader(in);
					BufferedReader br = new BufferedReader(reader);
					// Only the first line is kept; result stays null if the request throws, and a
					// null result goes to the failure branch.
					result = br.readLine();
					br.close();
					reader.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}			
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				if ("success".equals(result)) {
					// Marking the order as done makes later back presses go to returnBack as well.
					mOrderStatus = 1;
					Toast.makeText(AlipayActivity.this, "取消成功！", Toast.LENGTH_SHORT).show();
					returnBack();
				} else {
					Toast.makeText(AlipayActivity.this, "取消失败！", Toast.LENGTH_SHORT).show();
					mOrderStatus = -1;
				}
				progressDialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute("");
	}

	/**
	 * Extracts the text between "resultStatus={" and "};memo="; for "resultStatus={9000};memo={}",
	 * the start is 0 + 14 = 14 and the end is 18, giving "9000". If either marker is missing,
	 * substring throws, and the catch shows the raw string instead.
	 */
	private void checkResult(String strRet) {
		try {
			tradeStatus = "resultStatus={";
			int imemoStart = strRet.indexOf("resultStatus=");
			imemoStart += tradeStatus.length();
			int imemoEnd = strRet.indexOf("};memo=");
			tradeStatus = strRet.substring(imemoStart, imemoEnd);

			// 对比签名
			ResultChecker resultChecker = new ResultChecker(strRet);
			int retVal = resultChecker.checkSign();
			// 返回码==1，验签错误
			if (retVal == 1) {

				BaseHelper.showDialog(this, "提示", "您的订单信息已被非法篡改。",
						android.R.drawable.ic_dialog_alert);
				finish();
			} else {
				StringBuffer sb = new StringBuffer();
				// The result page path comes from the url_result string resource and is appended
				// to the server host.
				sb.append("http://").append(vsapi.msServer).append(getResources().getString(R.string.url_result));
				String url = sb.toString();
				// Only the status "9000" sets mOrderStatus to 1; any other status, including an
				// empty one, sets -1.
				if (tradeStatus.equals("9000")) {
					mOrderStatus = 1;
				} else {
					mOrderStatus = -1;
				}
				loadResultWeb(url,mOrderStatus);
			}
		} catch (Exception e) {
			e.printStackTrace();
			BaseHelper.showDialog(this, "提示", strRet,
					android.R.drawable.ic_dialog_info);
		}
	}

	/**
	 * Builds the query from the fields version, tradeStatus, order_no, fee and client, so
	 * checkResult must set tradeStatus before this runs.
	 */
	public void loadResultWeb(String url ,int payState){
		// Set before loading so the result page's bridge calls pass isTrustedPage.
		currentUrl = url;
		webView.loadUrl(url + "?version="+ version + 
				"&type=alipay&trade_status="+tradeStatus + "&order_no="+order_no+"&fee="+fee +"&takeMan="+client);
	}
	public void finishReserveActivity() {
		
	}
	
	public void showShareButton(TitleLayout tvTitle2) {
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the activity never finishes through the default
		// handling while the WebView has history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mOrderStatus == 1) {
				returnBack();
			} else if(webView.canGoBack()){
				webView.goBack();
			}else {
				finish();
			}
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}


	/**
	 ****************************************************
	 ****************** webview js交互接口类 ******************
	 ****************************************************
	 */

	public class MyJavascriptInterface {
		public MyJavascriptInterface() {
			super();
		}
		
		@android.webkit.JavascriptInterface
		public void result(String code){
			// Like every bridge method, this does nothing unless the page recorded in currentUrl
			// is on the vsapi.msServer authority.
			if (!isTrustedPage()) {
				return;
			}
			// Only "1" posts Success; any other code, including null, posts fail.
			if ("1".equals(code)) {					
				handler.sendEmptyMessage(Success);
			} else {
				handler.sendEmptyMessage(fail);
			}
		}
		
		@android.webkit.JavascriptInterface
		public void jump(String trade_status){
			if (!isTrustedPage()) {
				return;
			}
			// "9000" returns to the order list; any other status posts repay, which loads the
			// order detail page.
			if ("9000".equals(trade_status)) {					
				returnBack();
			} else {
				handler.sendEmptyMessage(repay);
			}
		}

		@android.webkit.JavascriptInterface
		public void pay_web(String order_id,String order_no, String subject, String body, String fee, String client) {		
			if (!isTrustedPage()) {
				return;
			}
			// The page replaces all six order fields, and the Pay_web message then rebuilds the
			// checkout URL from them.
			AlipayActivity.this.order_id = order_id;
			AlipayActivity.this.order_no = order_no;
			AlipayActivity.this.subject = subject;
			AlipayActivity.this.body = body;
			AlipayActivity.this.fee = fee;
			AlipayActivity.this.client = client;
			handler.sendEmptyMessage(Pay_web);
			
		}
		
		@android.webkit.JavascriptInterface
		public void pay(String order_id,String order_no, String subject, String body, String fee, String client) {		
			if (!isTrustedPage()) {
				return;
			}
			// Overwrites the same fields as pay_web, then starts the SDK path, so the next order
			// string is built from these values.
			AlipayActivity.this.order_id = order_id;
			AlipayActivity.this.order_no = order_no;
			AlipayActivity.this.subject = subject;
			AlipayActivity.this.body = body;
			AlipayActivity.this.fee = fee;
			AlipayActivity.this.client = client;
			handler.sendEmptyMessage(Pay);
			
		}
		
		@android.webkit.JavascriptInterface
		public void call(String number){
			if (!isTrustedPage()) {
				return;
			}
			// ACTION_DIAL opens the dialer with the number filled in; the user still has to place
			// the call.
			Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+number));
			startActivity(intent);
		}
	}
	
	// 加载订单详情页面
	private void repayWap() {
		// The order detail URL carries the session and the same optional parameters as Pay_web,
		// each omitted when empty or -1.
		StringBuffer sb = new StringBuffer();
		sb.append("http://" + vsapi.msServer);
		sb.append("/tsapi/ticket/orderinfo.php?");				
		sb.append("session=" + vsapi.sSession + "&order_id=" + order_id);
		if (!TextUtils.isEmpty(version)) {
			sb.append("&version=" + version);
		}
		if (-1 != phone_no_version) {
			sb.append("&phone_no_version=" + phone_no_version);
		}
		if (!TextUtils.isEmpty(client)) {
			sb.append("&takeMan=" + client);
		}
		
		String url = sb.toString();
		// Recorded before loading so the detail page's bridge calls pass isTrustedPage.
		currentUrl = url;
		webView.loadUrl(url);
	}
}
