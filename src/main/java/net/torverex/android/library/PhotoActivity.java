/*
 * Shows a zone's photo gallery by loading a server-side HTML5 page into a WebView, passing the
 * session, zone id, content and city as query parameters, and falls back to a locally cached copy
 * of that page when there is no network. The page talks back through a JavaScript bridge object:
 * it reports paging, hands over per-page image JSON, switches to a full-image viewer, and returns
 * its rendered HTML so the next offline visit can load it from the vsapi store under the key
 * "photo"+zoneId. Bridge calls are forwarded as messages to a Handler, which updates the title
 * counter, bottom menu, upload button and toasts. The flag field marks that the viewer page is
 * showing; it enables pinch zoom, makes Back return to the gallery, and controls when the menu
 * comes back. The bottom menu opens related screens, and the upload button starts an image pick or
 * capture whose result is passed to PicUploadActivity.
 */
package net.torverex.android.library;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.ZoomButtonsController;

import com.fenmeto.jni.vsapi;
import com.fenmeto.jni.vsapiData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.torverex.android.library.maputils.MapUtil;
import net.torverex.android.library.util.AccountUtils;
import com.torvomex.itravel.tools.ImageFileHelper;
import net.torverex.android.library.util.Imagedeal;
import net.torverex.android.library.util.NetworkUtil;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.VsapiServer;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.CustomViewItemClickEvent;
import net.torverex.android.library.widget.MenuLevel2;
import net.torverex.android.library.widget.OnCustomViewItemClickListener;
import net.torverex.android.library.widget.TitleView;

public class PhotoActivity extends BaseActivity implements View.OnClickListener,OnCustomViewItemClickListener {
	/**
	 * Static, so it is shared by every instance of this activity; in this class it is only
	 * cleared, in onDestroy.
	 */
	static List<String[]> imgs;
	private MenuLevel2 customView;
	private WebView webView;
	private TitleView titleView;
	private CustomProgressDialog dialog;
	/**
	 * Finger distance recorded when the second pointer goes down; every later two-finger move is
	 * compared against it.
	 */
	private float oldDist =1f;
	/**
	 * 0 for single touch and 1 once a second finger is down; the page reads it through
	 * getIsPointDown.
	 */
	private  int mode = 0; 
	private Intent superintent,intent2;
	private ImageButton picUpload;
	private String sName,address;
	private int zoneId,content, city, tiecktFlag, spotFlag,ContentId;
    private Toast mToast;
	ZoomButtonsController mZoomButtonsController;
	/**
	 * Request codes: 1 is a camera capture and 2 a gallery pick, as onActivityResult treats them.
	 */
	int requestCode1 = 1,requestCode2 = 2;
	/**
	 * Set false in onDestroy so that bridge messages arriving late no longer touch views that have
	 * been torn down.
	 */
	boolean isRun = true;
    private double latitude,longitude;
	/**
	 * index is 1-based and length is the total photo count; together they give the title counter
	 * "index/length".
	 */
	private int index = 0, length = 0;
	/**
	 * isLoading stays true until the page calls dismiss, and until then onResume reloads the page.
	 */
	private boolean flag = false,isLoading = true;
	/**
	 * Cache key for the page HTML, e.g. zoneId 12 gives "photo12".
	 */
	String key;
	private static final int dis_msg = 1000, dis_show = 1001,
			set_index = 1002, set_zoom = 1003;
	/**
	 * Screen density, used to convert the WebView size from pixels to the dp values the page asks
	 * for.
	 */
	float density = 0.0f;
	/**
	 * Created without a Looper argument on the UI thread, so its messages run there; bridge
	 * methods send messages here instead of touching views directly.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isRun)
				switch (msg.what) {
				// init runs only from here or from onCreate when there is no saved state.
				case 10010:
					init();
					break;
				case 1:
					NetworkUtil.isNetworkAvailable(PhotoActivity.this);
					break;
				case 2:
					dialog.dismiss();
					break;
				case 3:
					dialog.dismiss();
					showToast("已经是最后一页！");
					break;
				case 4:
					dialog.dismiss();
					showToast("暂无相片！");
					break;
				// Entering the full-image viewer hides the menu, the upload button and the
				// counter.
				case dis_msg:
					customView.setVisibility(View.GONE);
					picUpload.setVisibility(View.GONE);
					titleView.setNum("");
					break;
				case dis_show:
					// The menu and upload button come back only for a positive zone id when
					// show_menu is off.
					if (zoneId>0&&!ProjectConfig.show_menu){
						customView.setVisibility(View.VISIBLE);
						picUpload.setVisibility(View.VISIBLE);
					}
					flag = false;
					titleView.setNum("");
					break;
				case set_index:
					titleView.setNum(index+"/"+length);
					break;

				}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo);
		dialog = new CustomProgressDialog(this, R.style.CustomProgressDialog);
		// Kept up until page progress reaches 80, the page calls dismiss, or the offline load
		// finishes.
		dialog.show(null);
		titleView = (TitleView) findViewById(R.id.photo_titleView);
		picUpload = (ImageButton) findViewById(R.id.picUpload);
		webView = (WebView) findViewById(R.id.webview);
		// On recreation, init is not called directly; it waits for a 10010 message to the handler.
		if(savedInstanceState!=null){
			new VsapiServer(handler, this).execute(zoneId);
		}else
			init();

	}
	@Override
	protected void onResume() {
		super.onResume();
		webView.setVisibility(View.VISIBLE);
		if(isLoading){
			webView.reload();
		}
		if(!ProjectConfig.photoes_upload_pictures)
			picUpload.setVisibility(View.GONE);

		// In show_menu mode the title is hidden, and if the viewer was open the gallery URL is
		// loaded again.
		if(ProjectConfig.show_menu){
			if(flag)
				webView.loadUrl("http://" + vsapi.msServer
						+ "/tsapi/html5/photo.html?session=" + vsapi.sSession
						+"&id="+ zoneId +""
						+ "&content=" + content
						+ "&city=" + city
						+"&show_author="+ProjectConfig.photoes_show_author);
			titleView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Set from MapUtil.goToTraffic and written into the saved instance state.
	 */
	private boolean restart = false;
	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
		superintent = getIntent();
		tiecktFlag = superintent.getIntExtra("tieckt", 0);
		spotFlag = superintent.getIntExtra("spot", 0);
		latitude = superintent.getDoubleExtra("latitude",0);
		longitude = superintent.getDoubleExtra("longitude",0);
		zoneId = superintent.getIntExtra("id", 0);
		content = superintent.getIntExtra("content", 0);
		city = superintent.getIntExtra("city", 0);
		ContentId =getIntent().getIntExtra("ContentId", -1);
		address=getIntent().getStringExtra("address");
		key = "photo" + zoneId;
		add();
		sName = superintent.getStringExtra("name");
		titleView = (TitleView) findViewById(R.id.photo_titleView);
		titleView.setText(sName);
		titleView.setMode(3);
        titleView.setLeftButtonOnClickListeren(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		picUpload = (ImageButton) findViewById(R.id.picUpload);
		webView = (WebView) findViewById(R.id.webview);

        WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// Built-in zoom follows flag, which is still false on a first init.
		settings.setBuiltInZoomControls(flag);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The dialog is dismissed at 80% rather than waiting for a full load.
				if (newProgress >= 80) {
					dialog.dismiss();
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		// Exposes Test to page scripts as window.PhotoActivity.
		webView.addJavascriptInterface(new Test(), "PhotoActivity");

		if (NetworkUtil.isNetworkAvailable(this)) {
			String url = "http://" + vsapi.msServer
					+ "/tsapi/html5/photo.html?session=" + vsapi.sSession
					+"&id="+ zoneId
					+ "&content=" + content + "&city=" + city
					+ "&show_author="+ProjectConfig.photoes_show_author;

			webView.loadUrl(url);
			// The session is masked before the URL is logged.
			Log.i("js671", AccountUtils.hideSession(url));
		} else {
			// Offline path: reads the cached HTML bytes for key, saveHtml turns them into
			// something loadable, and a null result (including after any exception) gives a
			// no-network toast.
			new AsyncTask<String, String, String>() {
				@Override
				protected String doInBackground(String... arg0) {
					vsapiData data;
					String fileName = null;
					try {
						data = new vsapiData();
						vsapi.getFile(key, data);
						fileName = NetworkUtil.saveHtml(new String(
								data.mData), key);// 读取本地缓存

					} catch (Exception e) {
						e.printStackTrace();
					}
					return fileName;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if (result != null)
						webView.loadUrl(result);
					else
						showToast("暂无网络!");
					dialog.dismiss();
				}

			}.execute("");
		}

		// Pinch handling applies only in the viewer (flag true); returning false lets the page
		// still receive every touch.
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(flag){
					Log.e("TAG",mode+""+event.getAction());
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						mode=0;
						break;
					case MotionEvent.ACTION_POINTER_2_DOWN:
						oldDist = spacing(event);
						mode=1;
						break;
					case MotionEvent.ACTION_MOVE: {
						// Each two-finger move zooms one step in or out against the distance at
						// touch start, which is not updated, e.g. a start of 200px and a move to
						// 250px zooms in on every move event.
						if(event.getPointerCount()>1){
							float newDist=spacing(event);
							Log.e("TAG",newDist+"+"+oldDist);
							if(newDist > oldDist)
								webView.zoomIn();
							else 
								webView.zoomOut();
						}
					}
						break;
					}
				}
				//返回值为true的话，js中mouseup,click事件将无效,为false时不影响js中其他方法执行,
				return false;
			}

		});
		
	}
	/**
	 * Euclidean distance between pointers 0 and 1, e.g. dx 30 and dy 40 give 50; it needs two
	 * pointers down.
	 */
	private float spacing(MotionEvent event) {
	    float x = event.getX(0) - event.getX(1);
	    float y = event.getY(0) - event.getY(1);
	    return FloatMath.sqrt(x * x + y * y);
	}
	/**
	 * 添加底部
	 */
	private void add() {
		// The menu starts hidden and is only shown again through dis_show.
		customView = (MenuLevel2) findViewById(R.id.cv3);
		customView.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In the viewer, Back returns to the gallery page and restores the menu; in show_menu mode
		// the default handling in super is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && flag
				&& webView.canGoBack()) {
			webView.goBack();
			handler.sendEmptyMessage(dis_show);

			return true;
		}
		if(ProjectConfig.show_menu)
			return false;
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Bridge methods are called by page scripts, not on the UI thread, so UI changes go through
	 * the handler or webView.post.
	 */
	class Test {

		@android.webkit.JavascriptInterface
		public void dismiss(final String html) {
			// Stops onResume from reloading the page once it has loaded.
			isLoading = false;
			Message msg = new Message();
			msg.what = 2;
			handler.sendMessage(msg);
			// Caching runs on a new thread; init's offline branch reads it back under the same
			// key.
			if (html != null) {
				// 缓存网页
				new Thread(new Runnable() {
					@Override
					public void run() {
						vsapiData data = new vsapiData();
						data.mData = html.getBytes();
						vsapi.saveFile(key, data);
						Log.i("js671", "缓存网页：photo" + zoneId);
					}
				}).start();
			}
		}


		@android.webkit.JavascriptInterface
		public String getDomainName() {
			return vsapi.msServer;
		}

		@android.webkit.JavascriptInterface
		public String getSession() {
			return vsapi.sSession;
		}

		@android.webkit.JavascriptInterface
		public String getId() {
			return zoneId + "";
		}

		// 开始加载数据
		@android.webkit.JavascriptInterface
		public void loading() {
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessage(msg);
		}

		// 没有更多数据
		@android.webkit.JavascriptInterface
		public void noMore(String page) {
			Log.i("js671", "第" + page + "页没有照片");
			Message msg = new Message();
			// A "0" page means there are no photos at all, while any other page means the end of
			// the list.
			if (page.equals("0")) {// 暂无相片
				msg.what = 4;

			} else {// 没有更多
				msg.what = 3;
			}
			handler.sendMessage(msg);
		}

		/**
		 * Per-page JSON kept for the page to fetch again; the first value stored for a page is
		 * never replaced.
		 */
		private Map<Integer, String> jsonDataList = new HashMap<Integer, String>();

		// 将json传递下来并保存到MAP中
		@android.webkit.JavascriptInterface
		public void addImg(String result, int page) {
			if (!jsonDataList.containsKey(page))
				jsonDataList.put(page, result);
			Log.i("js671", "page:" + page);
		}

		// 跳到高清图片浏览界面
		@android.webkit.JavascriptInterface
		public void jump(int index) {

			handler.sendEmptyMessage(dis_msg);
			final String _url = "http://" + vsapi.msServer
					+ "/tsapi/html5/photoImageView.html?session="
					+ vsapi.sSession + "&id=" + zoneId + "&index=" + index;

			// The page calls this on the bridge thread; the web view takes calls on the UI thread only.
			webView.post(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl(_url);
				}
			});

			Log.i("js671", AccountUtils.hideSession(_url));
			// flag is set after the viewer load is queued, which turns on pinch zoom and
			// viewer-style Back handling.
			flag = true;
			// 设置缩放按钮
			handler.sendEmptyMessage(set_zoom);
		}

		// 返回MAP中json
		@android.webkit.JavascriptInterface
		public String getJson(int page) {
			// Unknown pages return an empty string rather than null.
			Log.i("js671", page + "");
			if (jsonDataList.containsKey(page)) {
				Log.i("js671", jsonDataList.get(page));
				return jsonDataList.get(page);
			} else {
				Log.i("js671", "null");
				return "";
			}
		}

		// 调试
		@android.webkit.JavascriptInterface
		public void debug(String result) {
			Log.e("js671", result);
		}

		@android.webkit.JavascriptInterface
		public int getIsPointDown() {
			return (mode==1)?1:0;
		}

		@android.webkit.JavascriptInterface
		public int getScreenWidth() {
			// Width in dp, e.g. 1080px at density 3.0 gives 360.
			return (int) (webView.getWidth()/density);
		}

		@android.webkit.JavascriptInterface
		public int getScreenHeight() {
			return (int) (webView.getHeight()/density);
		}

		@android.webkit.JavascriptInterface
		public void setIndex(int index, int length) {
			// The page sends a zero-based index, e.g. index 0 of 20 shows "1/20".
			PhotoActivity.this.index = index+1;
			PhotoActivity.this.length = length;
			handler.sendEmptyMessage(set_index);
		}

	}

	@Override
	public void onClick(View v) {

		int vid = v.getId();
		// Mirrors the Back key: in the viewer it returns to the gallery, otherwise it closes the
		// activity.
		if (vid == R.id.leftIcon) {
			if (flag&& webView.canGoBack()) {
				webView.goBack();
				handler.sendEmptyMessage(dis_show);
			} else
				finish();
		}
		if(vid==R.id.picUpload){
			// Upload requires sign-in; choose starts the picker, and the result comes back to
			// onActivityResult.
			if(!AccountUtils.isSignned())AccountUtils.showSignUpDialog(this);
			else{
				Imagedeal.getdeal().choose(1, this);
			}

		}
	}

	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data){

		if (resultCode == RESULT_OK){
			try {
				Uri originalUri = null;    	
				// Gallery pick: the returned Uri is turned into a file path for PicUploadActivity.
				if(requestCode == requestCode2&&resultCode == RESULT_OK){   
					originalUri = data.getData();        //获得图片的uri 

					if (originalUri != null) {
						
						Intent intent=new Intent(this,PicUploadActivity.class);
						intent.putExtra("uri", ImageFileHelper.uriToRealPath(originalUri, this));
						intent.putExtra("id", ContentId);
						startActivity(intent);
					}
				}
				else if(requestCode == requestCode1&&resultCode == RESULT_OK){//拍照
					Intent intent=new Intent(this,PicUploadActivity.class);
					// Camera capture: the photo Uri is read back from the vsapi "URI" string, and
					// nothing starts when it equals the default.
					String p=vsapi.getString(null, "URI", "");
					if(!p.equals("")){
						intent.putExtra("uri", ImageFileHelper.uriToRealPath(Uri.parse(p), this));
						intent.putExtra("id", ContentId);
						startActivity(intent);
					}
				}
			} catch (Exception e) {
				// Any failure while resolving the image shows a single error toast.
				Log.e("TAG", "e"+e.getMessage());
				showToast("选择图片错误！");
			}
		}
	} 

	@Override
	public void onClick(CustomViewItemClickEvent event) {
		int eicon = event.getIcon();
		
		// Each icon fills intent2 with the zone id, name and coordinates that the target screen
		// needs.
		if (eicon == R.drawable.btn_zoneinfo) {
			intent2 = new Intent(this, getZoneInfoActivity());
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
            intent2.putExtra("latitude",latitude);
            intent2.putExtra("longitude",longitude);
		}
		int th_menu_photo_p = R.drawable.th_menu_photo_p;
		if (eicon == R.drawable.btn_traffic) {
            // Traffic opens through MapUtil instead, so intent2 is cleared and nothing is started
            // here.
            restart = MapUtil.goToTraffic(this, latitude, longitude);
			intent2 = null;
		}
		if (eicon == R.drawable.btn_zonemap) {
			// The configured map provider decides which map activity opens.
			if(MapUtil.getMapType(this) == MapUtil.MapType.google)
				intent2 = new Intent(this, ZoneMap_google.class);
			else
				intent2 = new Intent(this ,ZoneMap_amap.class);
            intent2.putExtra("name", sName);
            intent2.putExtra("latitude",latitude);
            intent2.putExtra("longitude",longitude);
		}
		if (eicon == R.drawable.btn_sides) {
			intent2 = new Intent(this, SceneryList.class);
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
            intent2.putExtra("latitude",latitude);
            intent2.putExtra("longitude",longitude);
		}
		if (eicon == R.drawable.btn_buy) {
			intent2 = new Intent(this, TicketListActivity.class);
			intent2.putExtra("id", zoneId);
			intent2.putExtra("ContentId", ContentId);
			intent2.putExtra("name", sName);
			intent2.putExtra("spot", spotFlag);
            intent2.putExtra("latitude",latitude);
            intent2.putExtra("longitude",longitude);
            intent2.putExtra("version", ProjectConfig.iTicketListVersion);
            intent2.putExtra("phone_no_version", ProjectConfig.iTicketPhoneNoVersion);
		}

		if(intent2!=null){
			startActivity(intent2);
			overridePendingTransition(R.anim.left_to_right,R.anim.right_to_left);
		}
	}

    /**
     * Resolves the zone info screen by the class name set in ProjectConfig, returning null if that
     * class cannot be found.
     */
    protected Class getZoneInfoActivity(){
        Class c = null ;
        try {
            c = Class.forName(ProjectConfig.sZoneInfoActivity);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return c ;
    }

	@Override
	protected void onSaveInstanceState(Bundle outState) { 
		// restart is written only when true.
		if(restart)
			outState.putBoolean("restart", restart);
	         super.onSaveInstanceState(outState); 
	 } 

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The WebView is destroyed and isRun is cleared so queued handler messages become no-ops.
		webView.setVisibility(View.GONE);
		webView.destroy();
		dialog.dismiss();
		isRun = false;
		if (imgs != null) {
			imgs.clear();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Hidden on stop; onResume makes it visible again.
		webView.setVisibility(View.GONE);
		cancelToast();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (mToast != null)
            mToast.cancel();

	}

    /**
     * A single Toast is reused, so a new message replaces the one showing instead of queuing
     * behind it.
     */
    public void showToast(String text) {
        if (mToast == null) {
            mToast = Toast.makeText(this, text,Toast.LENGTH_SHORT);
        }
        else {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
    public void cancelToast(){
        if (mToast != null)
            mToast.cancel();
    }

}
