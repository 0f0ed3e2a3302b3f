/*
 * Shows one zone's ticket list as a web page in a WebView, and lets the page's JavaScript start a
 * booking, cache its own HTML and open the dialer. When a network is available, onCreate builds
 * the list URL from the server, zone id, session and optional version settings. Otherwise it loads
 * HTML that an earlier dismiss call saved under the key "yuding" plus the zone id. The progress
 * dialog opened in onCreate is closed by handler message 2, which is sent on full load progress,
 * on the page's dismiss call, or after the offline load attempt. When booking needs a login,
 * yuding opens the login screen and sets isJump, and onResume then carries on with the booking.
 */
package net.torverex.android.library;

import android.content.Intent;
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
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog2;
import net.torverex.android.library.widget.TitleLayout;

public class TicketListActivity extends BaseActivity {
    public int ContentId;
    CustomProgressDialog2 dialog;
    Intent intent;
    public String isLoginFirst;
    String key;
    public String productId;
    TitleLayout tvTitle;
    public String version;
    WebView webView;
    int zoneId;
    /**
     * -1 means no phone-number version is configured, and in that case the parameter is left out
     * of the URL.
     */
    public int phone_no_version = -1;
    /**
     * Set by yuding when it sends the user to log in. onResume clears it once it has started the
     * booking.
     */
    boolean isJump = false;
    /**
     * Runs on the main thread, so the JavaScript bridge methods can close the dialog by posting
     * message 2 rather than touching it directly. Other message codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    TicketListActivity.this.dialog.dismiss();
                    return;
                default:
                    return;
            }
        }
    };

    public WebView getWebView() {
        return this.webView;
    }

    public CustomProgressDialog2 getDialog() {
        return this.dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        String sName = getIntent().getStringExtra("name");
        this.tvTitle = (TitleLayout) findViewById(R.id.tv_title);
        this.tvTitle.setTitle(sName);
        if (ProjectConfig.singlezone) {
            this.tvTitle.setLeftImageViewResource(R.drawable.btn_arrow_back_green_selector);
            // 8 is the value of View.GONE, so the right icon is hidden in single-zone builds.
            this.tvTitle.setRightImageViewVisibility(8);
        } else {
            this.tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
        }
        this.tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TicketListActivity.this.finish();
            }
        });
        this.webView = (WebView) findViewById(R.id.webview);
        this.dialog = new CustomProgressDialog2(this, R.style.CustomProgressDialog);
        this.dialog.show();
        // Defaults to 0 when the extra is missing. It feeds both the list URL and the cache key.
        this.zoneId = getIntent().getIntExtra("id", 0);
        this.ContentId = getIntent().getIntExtra("ContentId", -1);
        this.version = ProjectConfig.iTicketListVersion;
        this.phone_no_version = ProjectConfig.iTicketPhoneNoVersion;
        // For example, zone 12 gives "yuding12". Each zone has its own cached page, and dismiss
        // writes to the same key that the offline branch reads.
        this.key = "yuding" + this.zoneId;
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only a finished load closes the dialog, not each progress step.
                if (newProgress == 100) {
                    Message msg = new Message();
                    msg.what = 2;
                    TicketListActivity.this.handler.sendMessage(msg);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links whose first three characters are "tel" are consumed so the WebView does
                // not try to load them. Dialing goes through call() instead.
                if ("tel".equals(url.substring(0, 3))) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Only adds a toast; the WebView's default error handling still runs afterwards.
                Toast.makeText(TicketListActivity.this.getApplicationContext(), "网络不给力，请检查连接状态", Toast.LENGTH_LONG).show();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        // The page reaches the annotated methods of JSCallMethod through the object name
        // "YudingListActivity".
        this.webView.addJavascriptInterface(new JSCallMethod(), "YudingListActivity");
        if (NetworkUtil.isNetworkAvailable(this)) {
            // For example, zone 5 with version "2" gives
            // .../ticketlist.php?zid=5&session=<session>&version=2, and &phone_no_version=<n> is
            // added when it is configured.
            String url = "http://" + vsapi.msServer + "/tsapi/ticket/ticketlist.php?zid=" + this.zoneId + "&session=" + vsapi.sSession;
            if (!TextUtils.isEmpty(this.version)) {
                url = url + "&version=" + this.version;
            }
            if (-1 != this.phone_no_version) {
                url = url + "&phone_no_version=" + this.phone_no_version;
            }
            this.webView.loadUrl(url);
        } else {
            Toast.makeText(getApplicationContext(), "网络不给力，请检查连接状态", Toast.LENGTH_LONG).show();
            // Offline: load the page cached by the page's dismiss() callback
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        vsapiData mData = new vsapiData();
                        // getFile fills mData with the bytes stored under the key. They are
                        // decoded with the default charset, the same one dismiss used to encode
                        // them. Any exception, such as nothing having been cached, turns into a
                        // null result.
                        vsapi.getFile(TicketListActivity.this.key, mData);
                        String kUrl = NetworkUtil.saveHtml(new String(mData.mData), TicketListActivity.this.key);
                        return kUrl;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                @Override
                protected void onPostExecute(String result) {
                    super.onPostExecute(result);
                    if (result != null) {
                        TicketListActivity.this.webView.loadUrl(result);
                    } else {
                        Toast.makeText(TicketListActivity.this, "网络不给力，请检查连接状态", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is closed whether the cached page loaded or not.
                    Message msg = new Message();
                    msg.what = 2;
                    TicketListActivity.this.handler.sendMessage(msg);
                }
            }.execute("");
        }
    }

    @Override
    protected void onResume() {
        // Continues a booking that was paused for login, reusing the productId and isLoginFirst
        // that yuding stored. If the user comes back without signing in, isJump stays set, so a
        // later resume after signing in still goes on with the booking.
        if (this.isJump && AccountUtils.isSignned()) {
            TicketActivitiesConstants.openInputOrderInfoActivity(this, this.version, this.phone_no_version, this.productId, "1".equals(this.isLoginFirst), "0");
            this.isJump = false;
        }
        super.onResume();
    }

    public void startReserveActivity() {
        // "1".equals turns the page's string flag into a boolean, and a null flag counts as false.
        TicketActivitiesConstants.openInputOrderInfoActivity(this, this.version, this.phone_no_version, this.productId, "1".equals(this.isLoginFirst), "0");
    }

    // Methods called from the page's JavaScript
    class JSCallMethod {
        JSCallMethod() {
        }

        @android.webkit.JavascriptInterface
        public void yuding(String productId, String isLoginFirst) {
            TicketListActivity.this.productId = productId;
            TicketListActivity.this.isLoginFirst = isLoginFirst;
            // Login is demanded only when the config enables it, the user is not signed in, and
            // the page passes "1". In every other case the booking opens at once.
            if (ProjectConfig.bLoginBookTicket && !AccountUtils.isSignned() && "1".equals(isLoginFirst)) {
                Intent intent = new Intent(TicketListActivity.this, LoginActivity.class);
                Toast.makeText(TicketListActivity.this, "您还没有登录，请先登录", Toast.LENGTH_SHORT).show();
                TicketListActivity.this.startActivity(intent);
                TicketListActivity.this.isJump = true;
                return;
            }
            TicketListActivity.this.startReserveActivity();
        }

        @android.webkit.JavascriptInterface
        public void dismiss(final String html) {
            Message msg = new Message();
            msg.what = 2;
            TicketListActivity.this.handler.sendMessage(msg);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    vsapiData mData = new vsapiData();
                    mData.mData = html.getBytes();
                    vsapi.saveFile(TicketListActivity.this.key, mData);
                    Log.i("js671", "缓存网页：yuding" + TicketListActivity.this.zoneId);
                }
            }).start();
        }

        @android.webkit.JavascriptInterface
        public void call(String number) {
            Log.e("TAG", number);
            // ACTION_DIAL opens the dialer with the number filled in. It does not place the call.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
            TicketListActivity.this.startActivity(intent);
        }
    }
}
