/*
 * Shows a splash screen with a scenic picture and up to four animated flower icons that open note
 * text in a popup, while a worker thread locates the device, registers the install, logs in,
 * refreshes the picture and caches ads. The picture name, area name, notes and counters live in
 * the "beautyInfo" preferences between runs: updateBeauty writes them and a later onCreate reads
 * them back. The worker reports progress through handler messages whose what values match the
 * LOGIN to FINISH constants. The FINISH message reveals the button that leads, through
 * firstActivity, to either the first-run pager or the tab screen.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.Ad;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Client;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.Picture;
import com.torvomex.itravel.entity.ShakeInfo;
import com.torvomex.itravel.entity.ShakeResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.map.IMapFactory;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.service.FastRecPicture;
import com.torvomex.itravel.service.FastShakeInfo;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.ClientInfoManager;
import com.torvomex.itravel.tools.DataCache2LocalFileHelper;
import com.torvomex.itravel.tools.DisplayHelper;
import com.torvomex.itravel.tools.ImageFileHelper;
import com.torvomex.itravel.tools.NetWorkBroadcastReceiver;
import com.torvomex.itravel.tools.service;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class SplashActivity extends Activity implements View.OnClickListener {
	/**
	 * The LOGIN to FINISH values are the message codes the worker thread posts to handler, which
	 * turns each one into a progress text or, for FINISH, the finish button.
	 */
	protected static final int LOGIN = 1;

	protected static final int CHECK_MAP = 2;

	protected static final int LOCATE = 3;

	protected static final int GET_DATA = 4;

	protected static final int FINISH = 5;

	private String TAG = "SplashActivity";

	private ImageView showBeauty;
	private PopupWindow pw;
	private double lng;
	private ProgressBar progressBar;
	/**
	 * Base name of the stored picture, without folder or extension; onCreate reads the file by
	 * this name from the images folder.
	 */
	private String picture_name;
	/**
	 * Note texts, one per flower icon; onClick reads index k-1 for flower k, so each flower needs
	 * a matching entry here.
	 */
	private String[] noteInfo;
	private double lat;
	/**
	 * Picture id loaded from preferences and sent to FastShakeInfo; beauty_Id below holds the id
	 * returned by the server, which is then stored for the next run.
	 */
	private int beautyId;
	private String Area_name;
	private int beauty_Id;
	private Bitmap bmpDefaultPic;
	/**
	 * Today's date as yyyy-MM-dd, set in initData. Compared with lastTime so the picture is
	 * refreshed at most once per calendar day.
	 */
	private String last_time;
	private SharedPreferences sharedPreferences;

	/**
	 * Flower clicks counted in this instance only; onPause writes it to "click_total", replacing
	 * the stored value that clickTotal was read from.
	 */
	private int click_total = 0;

	private SharedPreferences.Editor editer;
	private FastShakeInfo fastShakeInfo;
	private int clickTotal;
	private Button finish;
	/**
	 * Date of the last picture refresh, read from preferences or set by firstLogin; onCreate sets
	 * it on both paths before the worker thread compares it.
	 */
	private String lastTime;

	private RelativeLayout relativeLayout;

	private AccountHelper accountHelper;
	private ImageFileHelper imageFile;
	private TextView info;

	private int height;

	private int wigth;

	private ImageView iv1, iv2, iv3, iv4;

	private ClientInfoManager clInfoManager;

	private DisplayMetrics metrics;

	/**
	 * Server-side offset added to the raw location after a successful login; computed in login but
	 * only logged here.
	 */
	private double correctLat;

	private double correctLng;

	private FrameLayout frameLayout;

	private TextView progressText;

	private ImageView placeInfo;

	private TextView placeName;

	private Account account;

	@Override
	protected void onResume() {
		// Paired with MobclickAgent.onPause in onPause, so each visible period is reported as one
		// session.
		super.onResume();
		MobclickAgent.setDebugMode(false);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		// Must run first: it assigns sharedPreferences and every view that the branch below and
		// the worker thread use.
		initData();
		// 判断第一次进入
		if (!sharedPreferences.getString("isfirst", "").equals("")) {
			// 获取照片，和 描述信息
			picture_name = sharedPreferences.getString("picture_name", "");
			Area_name = sharedPreferences.getString("Area_name", "");
			// The stored note count sizes noteInfo and decides how many flowers showNote creates.
			// An absent key gives 0, so no flowers and an empty array.
			infoNumber = sharedPreferences.getInt("info_number", 0);
			beautyId = sharedPreferences.getInt("beauty_id", 0);
			clickTotal = sharedPreferences.getInt("click_total", 0);
			lastTime = sharedPreferences.getString("last_time", "");

			noteInfo = new String[infoNumber];
			for (int i = 0; i < infoNumber; i++) {
				noteInfo[i] = sharedPreferences.getString("Note_Info" + i, "");
			}

			Log.i(TAG, "last picture_name is " + picture_name);

			// 获取照片
			bmpDefaultPic = BitmapFactory.decodeFile("/sdcard/itravel/images/"
					+ picture_name + ".png", null);

			// If the stored file can't be decoded, the default splash image is shown and the area
			// icon is hidden, so no flowers are added for notes that have no picture.
			if(bmpDefaultPic==null){
				placeInfo.setVisibility(View.INVISIBLE);
				showBeauty.setBackgroundResource(R.drawable.splash);
			}else{
				showBeauty.setBackgroundDrawable(new BitmapDrawable(bmpDefaultPic));
				// 显示描述信息
				showNote(infoNumber);
			}

		} else {
			firstLogin();
		}
		// Network and file work run off the UI thread; exec catches every Exception, so FINISH is
		// still posted when a step fails and the finish button still appears.
		new Thread() {
			@Override
			public void run() {
				exec();
				// 执行完成
				handler.sendEmptyMessage(5);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread in order: location, then install check and login, then the picture
	 * refresh (network only), then the ad cache and the background services. UI changes go through
	 * handler.
	 */
	public void exec() {
		try {
			handler.sendEmptyMessage(3);
			GeoLocation loc = service.myLocation;
			lat = loc.getLatitude();
			lng = loc.getLongitude();

			// When both coordinates equal Integer.MAX_VALUE, both are replaced with 0 before being
			// sent to login and FastShakeInfo.
			if (lat == Integer.MAX_VALUE && lng == Integer.MAX_VALUE) {
				lat = 0;
				lng = 0;
			}

			if (new NetWorkBroadcastReceiver(this).isConnected()) {
				handler.sendEmptyMessage(1);
				// checkInstall comes before login because it loads or creates the account record
				// and picks the map engine that login and later screens rely on.
				checkInstall();
				login();
				// 下载照片
				handler.sendEmptyMessage(4);
				// 若当前时间和上次记录的时间不同，更新图片； 否则不更新
				if (!lastTime.equals(last_time)) {
					updateBeauty();
				}
			}

			// getAds returns an empty list on failure, so the cached file is overwritten only when
			// fresh ads arrived and the previous cache is otherwise kept.
			List<Ad> ads = getAds();
			if (ads != null && ads.size() > 0) {
				DataCache2LocalFileHelper.serialize2File(this, ads,
						"advertisement.ser");
			}

			// 开启后台Service,周期性地上传地理位置信息
			Intent intent = new Intent("com.torvomex.itravel.ui.UpdatePoint.service");
			// a service intent must name its package (Android 5 and later)
			intent.setPackage(getPackageName());
			startService(intent);
			// 开启用户设定的service
			if (SettingsActivity.getAuto_hours(this)) {
				startService(new Intent("com.torvomex.itravel.ui.QueryPeripheryService").setPackage(getPackageName()));
			} else {
				Toast.makeText(getApplicationContext(),
						R.string.network_invalid_tip, Toast.LENGTH_SHORT).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds views, builds helpers, opens the "beautyInfo" preferences, reads the screen size,
	 * starts the location service and prepares the note popup, which is reused for every flower.
	 */
	private void initData() {
		showBeauty = (ImageView) findViewById(R.id.show_beauty_view);
		finish = (Button) findViewById(R.id.getdata_finish);

		progressBar = (ProgressBar) findViewById(R.id.pb);
		progressText = (TextView) findViewById(R.id.txtProgressTip);

		placeInfo = (ImageView) findViewById(R.id.place_info);
		placeName = (TextView) findViewById(R.id.place_name_info);

		frameLayout = (FrameLayout) findViewById(R.id.show_frame);

		relativeLayout = (RelativeLayout) findViewById(R.id.layoutInfo);

		frameLayout.setOnClickListener(this);
		placeInfo.setOnClickListener(this);

		finish.setVisibility(View.INVISIBLE);
		placeName.setVisibility(View.INVISIBLE);

		accountHelper = new AccountHelper();
		account = new Account(this);
		imageFile = new ImageFileHelper();
		// Mode 0 is Context.MODE_PRIVATE, so these preferences belong to this app only.
		sharedPreferences = getSharedPreferences("beautyInfo", 0);
		editer = sharedPreferences.edit();

		metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		clInfoManager = new ClientInfoManager(this, metrics);
		// 获取屏幕宽，高信息
		height = metrics.heightPixels;
		wigth = metrics.widthPixels;

		Log.i(TAG, "wigth = " + wigth);
		Log.i(TAG, "height  =  " + height);

		// 启动定位后台服务
		startService(new Intent(this, service.class));

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		last_time = sdf.format(new Date());

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View main = mLayoutInflater.inflate(R.layout.placeinfo, null);
		info = (TextView) main.findViewById(R.id.place_text_info);

		// Not focusable, so showing the popup does not take key focus from the activity.
		pw = new PopupWindow(main, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, false);
		relativeLayout.setOnClickListener(this);
	}

	private int infoNumber;

	/**
	 * 第一次登录默认 图片，和描述信息
	 */
	private void firstLogin() {
		// 获取默认照片，和描述信息
		showBeauty.setBackgroundResource(R.drawable.splash);
		lastTime = "2012-04-18";
		Area_name = getResources().getString(R.string.area_info_name);
		infoNumber = Integer.parseInt(getResources().getString(
				R.string.area_info_Number));
		noteInfo = getResources().getStringArray(R.array.area_note_info);
		showBeauty.setBackgroundResource(R.drawable.first_image);
		showNote(infoNumber);
	}

	/**
	 * Asks FastShakeInfo for a picture, passing the stored click count, picture id, last date and
	 * screen size. On success it saves the metadata, downloads and copies the image and commits
	 * all keys at once. On failure nothing is written, so the next start retries.
	 */
	private void updateBeauty() {
		// 获取照片url
		fastShakeInfo = new FastShakeInfo(SplashActivity.this, clickTotal,
				beautyId, lastTime, wigth, height);

		ShakeResult sparesult = fastShakeInfo.getShakePic();

		if (sparesult != null && sparesult.isSuccess()) {

			ShakeInfo shakeInfo = sparesult.getShakeInfo();
			beauty_Id = shakeInfo.getBeauty_id();

			// 上传成功之后保存在本地 以为下次登陆接受数据
			String pictureUrl = shakeInfo.getPic_url();

			Log.i(TAG, "pictureUrl is " + pictureUrl);

			// Takes the 20 characters before the last four: a url ending in a 20-character name
			// plus ".png" yields that name. A url shorter than 24 characters throws, which exec
			// catches before any key is committed.
			String pictrueName = pictureUrl.substring(pictureUrl.length() - 24,
					pictureUrl.length() - 4);

			// 把时间和custor—_id存入表文件中
			editer.putString("last_time", last_time);
			editer.putString("Area_name", shakeInfo.getAreaInfo()
					.getArea_name());
			editer.putInt("beauty_id", beauty_Id);
			editer.putInt("Area_id", shakeInfo.getAreaInfo().getArea_id());
			editer.putString("picture_name", pictrueName);
			Log.w(TAG, "Result is " + sparesult.getResult());
			Log.w(TAG, "ShakeInfo_Area_name is "
					+ shakeInfo.getAreaInfo().getArea_name());
			
			Log.w(TAG, "ShakeInfo_picture_url is " + shakeInfo.getPic_url());

			// 根据url 存储本地图片
			ImageFileHelper.downloadImageToFile(shakeInfo.getPic_url(),
					pictrueName);
			String filepath = ImageFileHelper.getFilename(pictrueName);

			// copy file
			ImageFileHelper.copyFile(filepath, Environment
					.getExternalStorageDirectory()
					+ "/摇摇美景/", pictrueName + ".png");
			// 根据描述信息，title以及url

			editer.putInt("info_number", shakeInfo.getNoteList().size());

			for (int i = 0; i < shakeInfo.getNoteList().size(); i++) {
				editer.putString("Note_Info" + i, (String) shakeInfo.getNoteList()
						.get(i));
				Log.w(TAG,
						"ShakeInfo_Note_Info is "
								+ shakeInfo.getNoteList().get(i));
			}
			editer.commit();
		}
	}

	/**
	 * 生成随机图标 展示信息描述
	 * 
	 * @param infoNumber
	 *            描述信息数量
	 */
	private void showNote(int infoNumber) {

		// Creates one flower per note, up to four; notes past the fourth get no icon. Ids 0x11 to
		// 0x14 match the cases in onClick.
		for (int i = 0; i < infoNumber; i++) {
			switch (i + 1) {
			case 1:
				RelativeLayout rela1 = (RelativeLayout) findViewById(R.id.rela1);
				iv1 = random(rela1);
				iv1.setId(0x00000011);
				iv1.setOnClickListener(this);
				break;

			case 2:
				RelativeLayout rela2 = (RelativeLayout) findViewById(R.id.rela2);
				iv2 = random(rela2);
				iv2.setId(0x00000012);
				iv2.setOnClickListener(this);
				break;

			case 3:
				RelativeLayout rela3 = (RelativeLayout) findViewById(R.id.rela3);
				iv3 = random(rela3);
				iv3.setId(0x00000013);
				iv3.setOnClickListener(this);
				break;

			case 4:
				RelativeLayout rela4 = (RelativeLayout) findViewById(R.id.rela4);
				iv4 = random(rela4);
				iv4.setId(0x00000014);
				iv4.setOnClickListener(this);
				break;
			}
		}

	}

	/**
	 * Created on the main thread with the default looper, so handleMessage runs on the UI thread
	 * even though exec posts from the worker.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN:
				progressText.setText(R.string.splash_login_tip);
				break;
			case CHECK_MAP:
				progressText.setText(R.string.splash_checkmap_tip);
				break;
			case LOCATE:
				progressText.setText(R.string.splash_locate_tip);
				break;
			case GET_DATA:
				progressText.setText(R.string.splash_getdata_tip);
				break;
			case FINISH:
				progressText.setText(null);
				progressBar.setVisibility(View.GONE);
				finish.setVisibility(View.VISIBLE);
				// The listener is set only here, so the finish button can't be used before the
				// worker has ended.
				finish.setOnClickListener(SplashActivity.this);
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * The "isfirst" key picks the target: once it is "1" the tab screen opens with id 1 and
	 * ui_action 1000. Otherwise the flag is written, the first-start mark is cleared in the
	 * account helper and the pager opens with this tag as "from".
	 */
	private void firstActivity() {
		Intent intent;
		if (sharedPreferences.getString("isfirst", "").equals("1")) {
			// 存储第二次从定位页面进入
			intent = new Intent(getApplicationContext(), Tabs.class);
			intent.putExtra("id", 1);
			intent.putExtra("ui_action", 1000);

		} else {
			// 存储第一次进入APP的状态值
			editer.putString("isfirst", "1");
			editer.commit();
			// 设置第一次启动App标识
			accountHelper = MyApplication.getAccountHelper(this);
			accountHelper.setIsFirstStart(false);
			accountHelper.save(this);

			// 跳转到第一次定位的页面
			intent = new Intent(getApplicationContext(), ViewPagerActivity.class);
			intent.putExtra("from", TAG);
		}
		startActivity(intent);
		// 动画标识类库
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
			overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		}
		// Closes the splash so it is not left on the back stack under the next screen.
		finish();

	}

	/**
	 * Logs in with the stored name, password and install id plus the current location. A blank
	 * name or password, a null result or a failed call all lead to accountHelper.logout; success
	 * saves the user and the account.
	 */
	public void login() {
		CallResult res;
		try {
			accountHelper.setWigth(wigth);
			accountHelper.setHeight(height);

			boolean thirdLogin = accountHelper.getThirdLogin();
			String name = accountHelper.getName();
			String pwd = accountHelper.getPassword();
			String installId = accountHelper.getInstallId();
			if (name == null || name.trim().length() == 0 || pwd == null
					|| pwd.trim().length() == 0) {
				accountHelper.logout(this);
			} else {
				if (thirdLogin) {
					res = account.login(this, installId, name, pwd, lat, lng);
				} else {
					res = account.login(this, installId, name, pwd, lat, lng);
				}
				if (res != null && res.isSuccess()) {
					// 自动登录成功
					// 加悬浮数据
					correctLat = res.getCorrect().getLag() + lat;
					correctLng = res.getCorrect().getLng() + lng;

					Log.i(TAG, "correctLat is " + correctLat);
					Log.i(TAG, "correctLng is " + correctLng);

					User user = (User) (res.getData());
					MyApplication.getInstance(this).saveUserInfo(user);
					accountHelper.save(this);

				} else {
					accountHelper.logout(this);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("unchecked")
	private List<Ad> getAds() {
		List<Ad> newAds = new ArrayList<Ad>();

		try {
			CallResult callResult = new FastRecPicture(this).getRecPictures(1,
					10);

			if (callResult != null && callResult.isSuccess()) {
				List<Ad> oldAds = (List<Ad>) DataCache2LocalFileHelper
						.loadSerializedObject(this, "advertisement.ser");

				List<Picture> pictures = (List<Picture>) callResult.getData();

				for (Picture pic : pictures) {
					boolean isNew = true;

					// 是否新的?
					if (oldAds == null || oldAds.size() == 0)
						MyApplication.setNewFeature(1);
					else {
						for (Ad oldAd : oldAds) {
							if (pic.getTopic().equals(oldAd.getLabel())) {
								isNew = false;
								break;
							}
						}
					}

					// 有新广告
					if (isNew)
						MyApplication.setNewFeature(1);

					Ad ad = new Ad(pic, isNew);
					newAds.add(ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return newAds;
	}

	/**
	 * 本地检查及云采集实现
	 */
	private void checkInstall() {
		try {
			boolean res = accountHelper.load(this);
			if (!res) {
				accountHelper.create(this);
			}

			if (accountHelper.getMapEngineId() == 0) {
				// do check map here
				handler.sendEmptyMessage(CHECK_MAP);
				IMapFactory mf = MapLoader.getMapFactory(this);
				accountHelper.setMapEngineId(mf.getMapEngineId());
				accountHelper.save(this);
			} else {
				MapLoader.getMapFactory(accountHelper.getMapEngineId());
			}
			// Publishes the loaded helper app-wide; firstActivity later reads it back through
			// MyApplication.getAccountHelper.
			MyApplication.setAccountHelper(accountHelper);

			// do collect here
			if (!accountHelper.getCollected()) {
				Client client = clInfoManager.getClient();
				CallResult failReason;
				try {
					failReason = account.appInstall(
							accountHelper.getInstallId(),
							client.getPlatform(), client.getVersion(),
							client.getImei(), "", client.getPlatformVersion(),
							client.getScreenWidth(), client.getScreenHeight());

					if (failReason != null
							&& ((CallResult) failReason).isSuccess()) {
						accountHelper.setCollected(true);
						accountHelper.save(this);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置图标的显示位置
	 */
	public ImageView random(RelativeLayout rela) {

		ImageView show = new ImageView(this);
		show.setBackgroundResource(R.drawable.start_flower);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.flower);
		show.setAnimation(animation);
		RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		// Math.random is in [0,1), so after ceil the left margin is 0 to 65 dp and the top margin
		// 0 to 155 dp; for example 0.5 times 65 gives 32.5, ceil 33 dp.
		int w = (int) Math.ceil(Math.random() * 65);
		int h = (int) Math.ceil(Math.random() * 155);

		rl.leftMargin = DisplayHelper.dip2px(this, w);
		rl.topMargin = DisplayHelper.dip2px(this, h);

		Log.w(TAG, "leftMargin= " + w);
		Log.w(TAG, "topMargin= " + h);

		rela.addView(show, rl);
		return show;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 0x00000011:
			click_total++;
			// Each flower opens the popup with its own offset and animation; for example flower 2
			// shifts it 120 dp to the left of the icon, all 150 dp wide.
			showNote(noteInfo[0], iv1, 0, 0, 150,R.style.mypopwindow_anim_style);
			break;
		case 0x00000012:
			click_total++;
			showNote(noteInfo[1], iv2, -120, 0, 150,R.style.mypopwindow_anim_style1);
			break;
		case 0x00000013:
			click_total++;
			showNote(noteInfo[2], iv3, -158, -40, 150,R.style.mypopwindow_anim_style1);
			break;

		case 0x00000014:
			click_total++;
			showNote(noteInfo[3], iv4, 40, -40, 150,R.style.mypopwindow_anim_style);
			break;
		// The area icon shows the area name and closes any open note popup, so only one text is
		// visible at a time.
		case R.id.place_info:
			placeName.setVisibility(View.VISIBLE);
			placeName.setText(Area_name);
			if (pw.isShowing()) {
				pw.dismiss();
			}
			break;
		// 结束按钮
		case R.id.getdata_finish:
			firstActivity();
			break;
		// Tapping the info layout hides both the area name and the popup.
		case R.id.layoutInfo:
			placeName.setVisibility(View.INVISIBLE);
			if (pw.isShowing()) {
				pw.dismiss();
			}
			break;

		default:
			break;

		}

	}

	/**
	 * Hides the area name, then shows the shared popup below the given flower with the note text.
	 * Width and offsets are in dp and converted to pixels first; dismissing first lets the popup
	 * be shown again at the new anchor.
	 */
	public void showNote(String note, ImageView flower, int xoff, int yoff,
			int wigth,int flashStyle) {

		placeName.setVisibility(View.INVISIBLE);

		if (pw.isShowing()) {
			pw.dismiss();
			info.setWidth(DisplayHelper.dip2px(this, wigth));
			info.setText(note);
			pw.setAnimationStyle(flashStyle);
			pw.showAsDropDown(flower, DisplayHelper.dip2px(this, xoff),
					DisplayHelper.dip2px(this, yoff));
		} else {
			pw.dismiss();
			info.setWidth(DisplayHelper.dip2px(this, wigth));
			info.setText(note);
			pw.setAnimationStyle(flashStyle);
			pw.showAsDropDown(flower, DisplayHelper.dip2px(this, xoff),
					DisplayHelper.dip2px(this, yoff));
		}

	}

	@Override
	protected void onPause() {

		// Saved on every pause so the next updateBeauty call sends the click count.
		editer.putInt("click_total", click_total);
		editer.commit();
		// Closes the popup so its window isn't left attached to the activity after it leaves the
		// foreground.
		pw.dismiss();
		super.onPause();
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
