/*
 * Shows a subject detail page in a WebView. It loads from the server with the session and subject
 * id when a network is available, and otherwise from the cache stored under "travelContent" plus
 * the user number. The dialog tracks the page load, and dialog1 covers the "opening scenic area"
 * step when the page's JavaScript calls jump. Handler messages 1 and 2 show and close these
 * dialogs on the main thread. jump looks up the zone for a content id and opens the activity class
 * named in ProjectConfig.sZoneInfoActivity. finish cancels both dialogs and drops any queued
 * messages.
 */
package net.torverex.android.library;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.TitleLayout;

public class TravelContentActivity extends BaseActivity {
    /**
     * Same value as the literal 2 that the handler and its callers use to close the dialogs.
     * MSG_SHOW matches 1.
     */
    private static final int MSG_DISS = 2;
    private static final int MSG_SHOW = 1;
    private static final String TAG = "TravelContentActivity";
    private int contentId;
    private ProgressDialog dialog;
    private ProgressDialog dialog1;
    String key;
    private TitleLayout tvTitle;
    WebView webView;
    /**
     * Message 1 shows dialog1. Message 2 closes whichever dialogs are showing, and the isShowing
     * checks make a repeated 2 harmless.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    TravelContentActivity.this.dialog1.setMessage("正在打开景区");
                    TravelContentActivity.this.dialog1.show();
                    return;
                case 2:
                    if (TravelContentActivity.this.dialog.isShowing()) {
                        TravelContentActivity.this.dialog.dismiss();
                    }
                    if (TravelContentActivity.this.dialog1.isShowing()) {
                        TravelContentActivity.this.dialog1.dismiss();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        // The key depends only on the user, for example user 1001 gives "travelContent1001". Every
        // subject therefore reads the same cached entry offline.
        this.key = "travelContent" + vsapi.uUserNumber;
        this.tvTitle = (TitleLayout) findViewById(R.id.tv_title);
        this.tvTitle.setLeftImageViewResource(R.drawable.btn_setting);
        this.tvTitle.setLeftImageViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TravelContentActivity.this.finish();
            }
        });
        this.webView = (WebView) findViewById(R.id.webview);
        // Defaults to 0 when the extra is missing.
        this.contentId = getIntent().getIntExtra("id", 0);
        // dialog1 is created before the page loads, so it exists before jump can send message 1.
        this.dialog1 = new ProgressDialog(this);
        this.dialog = new ProgressDialog(this);
        this.dialog.setMessage("正在加载，请稍候");
        this.dialog.show();
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    TravelContentActivity.this.handler.sendEmptyMessage(2);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // The page reaches jump through the object name "TravelContentActivity", which is the
        // value of TAG.
        this.webView.addJavascriptInterface(new MyJavascriptInterface(), TAG);
        if (NetworkUtil.isNetworkAvailable(this)) {
            // For example, subject 42 gives
            // .../subject_detail.php?session=<session>&subject=42&device=phone&version=2.
            String url = "http://" + vsapi.msServer + "/tsapi/html5/subject_detail.php?session=" + vsapi.sSession + "&subject=" + this.contentId + "&device=phone&version=2";
            this.webView.loadUrl(url);
        } else {
            // Offline: load the cached page
            new AsyncTask<String, String, String>() {
                @Override
                protected String doInBackground(String... params) {
                    try {
                        vsapiData mData = new vsapiData();
                        // Any exception while reading or saving the cache gives null, and
                        // onPostExecute then shows a no-network toast.
                        vsapi.getFile(TravelContentActivity.this.key, mData);
                        String kUrl = NetworkUtil.saveHtml(new String(mData.mData), TravelContentActivity.this.key);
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
                        TravelContentActivity.this.webView.loadUrl(result);
                    } else {
                        Toast.makeText(TravelContentActivity.this, "暂无网络！", Toast.LENGTH_SHORT).show();
                    }
                    // The loading dialog is closed whether or not the cached page loaded.
                    TravelContentActivity.this.handler.sendEmptyMessage(2);
                }
            }.execute("");
        }
    }

    /**
     * Returns null when the configured class name cannot be loaded; the stack trace is printed.
     */
    protected Class getZoneInfoActivity() {
        Class cls = null;
        try {
            cls = Class.forName(ProjectConfig.sZoneInfoActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return cls;
    }

    // Methods called from the page's JavaScript
    class MyJavascriptInterface {
        MyJavascriptInterface() {
        }

        @android.webkit.JavascriptInterface
        public void jump(String ContentID) {
            TravelContentActivity.this.handler.sendEmptyMessage(1);
            List<Spot> zoneInfo = new ArrayList<>();
            // getZone appends its matches into zoneInfo, and only the first match is used.
            SpotManager.getZone("", null, Integer.parseInt(ContentID), service.myLocation, new double[]{0.0d, 0.0d, 0.0d, 0.0d}, 0, 0, 20, 0, 0, zoneInfo, TravelContentActivity.this);
            // dialog1 is closed before branching, so it closes on both success and failure.
            TravelContentActivity.this.handler.sendEmptyMessage(2);
            if (zoneInfo.size() > 0) {
                Spot spot = zoneInfo.get(0);
                Intent it = new Intent(TravelContentActivity.this, TravelContentActivity.this.getZoneInfoActivity());
                it.putExtra("id", spot.getId());
                TravelContentActivity.this.startActivity(it);
                return;
            }
            // No match was found, so the user gets a failure toast and stays on this page.
            Toast.makeText(TravelContentActivity.this, "获取景区失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        if (this.dialog != null) {
            this.dialog.cancel();
        }
        if (this.dialog1 != null) {
            this.dialog1.cancel();
        }
        this.handler.removeMessages(2);
        this.handler.removeMessages(1);
    }
}
