/*
 * Runs a background Android service that gets positions from the Baidu LocationClient and keeps
 * them in static fields that other code reads. onStart builds the handler and reads the package
 * name. It then starts the native vsapi thread, plus a watcher thread that waits for vsapi's
 * session and server. Last, it starts locating. Each successful fix is checked against a
 * configured box and address text: outside it, myLocation is pinned to configured coordinates;
 * inside it, myLocation follows the fix, a broadcast goes out and the listener is told. Location()
 * lets callers wait for a first result or fall back to values stored through vsapi, and onDestroy
 * restarts the service unless isstop is set.
 */
package net.torverex.android.library.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fenmeto.jni.vsapi;

import java.util.List;

import net.torverex.android.library.R;
import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.ArTool;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.util.VsapiServer;

@SuppressLint("HandlerLeak")
public class service extends Service {

	/**
	 * Static so that loc() can stop the previous client before making a new one, and onDestroy can
	 * stop the current one.
	 */
	public static LocationClient mLocationClient ;

	private static final String TAG = "locservice";
	
	/**
	 * Message code the handler reacts to by calling loc() again with the priority carried in
	 * msg.obj.
	 */
	private static final int LOCATION = 1000;
	
	/**
	 * Failures are compared with strict greater-than, so the switch to priority 2 happens on the
	 * fourth failed fix.
	 */
	private static final int GPS_MAX_REPEAT_TIMES = 3;
	
	/**
	 * 距离
	 */
	private static int DISTANCE = 0;//单位(m)

	/**
	 * 尚未开始定位则loc==0；定位成功（或从缓存中取到上次的位置）则loc==1；
	 * 等待定位超时且缓存中没有位置则loc==-1.
	 */
	private static int loc = 0;

	/**
	 * 我的定位（百度地图）
	 */
	public static MyLocation myLocation = new MyLocation();

	/**
	 * 真实定位（百度地图）
	 */
	public static MyLocation realLocation = new MyLocation();

	/**
	 * 终止運行
	 */
	public static boolean isstop = false;

	/**
	 * 信息成功定位
	 */
	public static boolean bSuccess = false;

	/**
	 * 在限制范围内？
	 */
	public static boolean inside = false;

	/**
	 * 意图
	 */
	public static Intent intent;

	/**
	 * 广播的ACTION
	 */
	public static String ACTION_NAME = "torverex.location";
	
	
	/**
	 * Only one listener is held; a later call to setLocationChangedListener replaces it, and it
	 * receives myLocation after every successful fix.
	 */
	private OnLocationChangedListener mLocationListener;	
	
	/**
	 * Makes the switch to a 10-second scan span happen at most once per service instance.
	 */
	boolean scanSpanSlowed = false;
	
	/**
	 * Starts at 1 and becomes 2 after repeated failures; loc() also stores whatever priority it is
	 * given here.
	 */
	private int mLocPriorType = 1;
	
	private Handler mHandler;
	
	/**
	 * Stays null if the package lookup fails, which makes checkFrontground return false.
	 */
	private String package_name = null;

	public interface OnLocationChangedListener {
		public void onLocationChanged(MyLocation mylocation);	
	}
	
	public void setLocationChangedListener(OnLocationChangedListener l) {
		mLocationListener = l;
	}
	static {
		// Loads the native vsapijni library when the class loads, before any vsapi call.
		System.loadLibrary("vsapijni");
	}

	@Override
	public IBinder onBind(Intent arg0) {
		// Returning null means clients can start this service but cannot bind to it.
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// Only LOCATION messages are handled, and their msg.obj must be an Integer or the cast
		// fails.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case LOCATION: {
						int locPriorType = ((Integer) msg.obj).intValue();
						loc(locPriorType);
						break;
					}
				}
				super.handleMessage(msg);
			}
		};

		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			package_name = info.packageName;
		} catch(PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
			
		startVsapi();
		
		Log.i(TAG,"onStart");
		// Assigns the static field, so onDestroy can restart the service with this same intent.
		this.intent = intent;
		
		loc(mLocPriorType);
		
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId); 
	}
	
	public boolean checkFrontground() {
		if(package_name == null) {
 			return false;
 		}
		 
		boolean bFront = false;
 		
		try { 
 			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE); 
 			// Up to two tasks are requested, but only the first, most recent one is compared.
 			List<ActivityManager.RunningTaskInfo> TaskList = am.getRunningTasks(2); 
 			if (TaskList == null || TaskList.isEmpty()) { 
 				return false; 
  			} 
   			if (TaskList.size() > 0) { 
    			ActivityManager.RunningTaskInfo RecentTask = TaskList.get(0);
    			String top_package_name = RecentTask.topActivity.getPackageName();
	    		Log.d("test", top_package_name);
    			if(package_name.equals(top_package_name)) {
    				bFront = true;
    			}
   			} 
   		} catch (SecurityException E) { 
  	 		Log.d("test", "se");
 		} 
		 
		return bFront;
	}

	/**
	 * Counts the watcher thread's half-second sleeps; the location callback also requires it to be
	 * above 2 before it registers a local city.
	 */
	int waitTicks = 0;
	
	private void startVsapi() {
		//启动后台vsapi服务
		new Thread(new vsapi(this, getResources().getString(R.string.vsapi))).start();
		Log.i("js671", "启动vsapi...");
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Exits when session and server are both non-empty and more than five ticks have
				// passed, or after eight ticks regardless. If vsapi is ready at once, the sixth
				// sleep ends the loop after about 3 s; if it never is, the loop ends after about 4
				// s.
				while (true) {
					if (!TextUtils.isEmpty(vsapi.sSession) && !TextUtils.isEmpty(vsapi.msServer) && waitTicks > 5) {
						Log.i("js671", "跳出循环");
						break;
					} else {
						try {
							Thread.sleep(500);
							waitTicks++;
							Log.i("js671", "睡眠500秒,i=" + waitTicks);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (waitTicks >= 8) {
						Log.i("js671", "i=" + waitTicks + ",跳出循环");
						break;
					}
				}
				//读取vsapi保存的参数
				ProjectConfig.readVsapiSetting();
				ProjectConfig.SetActualServer(vsapi.msServer);
				// When no handler is registered yet, the start-complete message is simply skipped.
				if (null != VsapiServer.m_handler) {
					VsapiServer.m_handler.sendEmptyMessage(10010);
					Log.i("js671", "发出启动完毕的消息");
				}
				AccountUtils.getAccountInfo();
			}
		}).start();
	}
	
	/**
	 * Any running client is stopped and dropped first, so only one client and one listener deliver
	 * fixes at a time.
	 */
	public void loc(int locPriorType) {
		Log.i(TAG, "开始定位");

		if(mLocationClient != null) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		mLocPriorType = locPriorType;

		mLocationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("gcj02");
		option.setPriority(locPriorType);
		option.setScanSpan(1000);
		option.setAddrType("all");
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(new BDLocationListener() {
			private int nLocTimes = 0;
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (null != location) {
					int nType = location.getLocType();
					Log.i(TAG,"LocType : "+ nType + " , priorType" + mLocPriorType);
					// Results with these type codes count as failures and leave every shared
					// location field untouched.
					if ((62 == nType || 63 == nType || 65 == nType) ||
						(nType > 161)) {
						bSuccess = false;
						nLocTimes++;
						// 多次失败后改用优先级2重新定位
						if (GPS_MAX_REPEAT_TIMES < nLocTimes && 2 != mLocPriorType) {
							nLocTimes = 0;
							mLocPriorType = 2;
							Message msg = new Message();
							msg.what = LOCATION;
							msg.obj = mLocPriorType;
							mHandler.sendMessage(msg);
						}
						return;
					}
					
					bSuccess = true;
					loc = 1;				//定位成功
					Log.i(TAG,"定位成功！");
					// Bad configured numbers or a missing address make isInSide throw, which is
					// treated as outside.
					try {
						inside = isInSide(location);		//检测是否在限制范围内
					} catch (Exception e) {
						inside = false;
					}
					realLocation.setLatitude(location.getLatitude());
					realLocation.setLongitude(location.getLongitude());
					realLocation.setAddress(location.getAddrStr());
					realLocation.setAltitude(location.getAltitude());
					realLocation.setCity_name(location.getCity());
					realLocation.setRadius(location.getRadius());
					
					// Only latitude, longitude, address and radius are pinned; altitude and city
					// keep their previous values. Stopping the client ends further fixes.
					if(ProjectConfig.limit_location && !inside){				//不在限制范围内
						Log.w(TAG,"不在"+ProjectConfig.limit_range+"范围内");
						try {
							myLocation.setLatitude(Double.parseDouble(ProjectConfig.limit_lat));
							myLocation.setLongitude(Double.parseDouble(ProjectConfig.limit_lon));
						} catch (Exception e) {
							e.printStackTrace();
						}
						myLocation.setAddress(ProjectConfig.limit_addr);
						myLocation.setRadius(location.getRadius());
						mLocationClient.stop();
					}else{
						Log.i(TAG,new StringBuilder().append(ArTool.getDistance(myLocation.getLatitude(), myLocation.getLongitude(), location.getLatitude(), location.getLongitude())).append("mi").toString());
						// The distance is measured from the previous myLocation before it is
						// overwritten. With DISTANCE at 0, any non-negative distance sends the
						// broadcast.
						if(ArTool.getDistance(myLocation.getLatitude(), myLocation.getLongitude(), location.getLatitude(), location.getLongitude())>=DISTANCE){
							sendResult(service.this);
							Log.i(TAG,"位置变化超过"+DISTANCE+"米，发出通知");
						}
						myLocation.setLatitude(location.getLatitude());
						myLocation.setLongitude(location.getLongitude());
						myLocation.setAddress(location.getAddrStr());
						myLocation.setAltitude(location.getAltitude());
						myLocation.setCity_name(location.getCity());
						myLocation.setRadius(location.getRadius());
						// The local city is set only if none exists, the app is in front and the
						// watcher has ticked more than twice. The 10-second scan span is applied
						// together with it.
						if (null == ProjectManager.getLocalCity() && checkFrontground() && waitTicks > 2) {
							ProjectManager.setLocalCity(new City(0, myLocation.getLatitude(), myLocation.getLongitude(), myLocation.getCity_name(), 0));
							if (!scanSpanSlowed) {
								LocationClientOption option = new LocationClientOption();
								option.setOpenGps(true);
								option.setCoorType("gcj02");
								option.setPriority(mLocPriorType);
								option.setScanSpan(10000);
								option.setAddrType("all");
								mLocationClient.setLocOption(option);
								Log.i(TAG, "定位定时10秒钟");
								scanSpanSlowed = true;
							}
						}
					}
					// Runs in both branches, so the listener also receives the pinned position.
					if (mLocationListener != null) {
						mLocationListener.onLocationChanged(myLocation);
					}
				}
			}
			@Override
			public void onReceivePoi(BDLocation arg0) {
			}
		});
		mLocationClient.start();
	}

	private void sendResult(Context context) {
		Intent mIntent = new Intent(ACTION_NAME);
		context.sendBroadcast(mIntent);
	}
	/**
	 * The bounds are strict, so a point exactly on an edge counts as outside, and the address must
	 * also contain limit_range. For example, with limit_lat_n 40 and limit_lat_s 39, latitude 39.5
	 * passes but 40 does not.
	 */
	private boolean isInSide(BDLocation location)throws Exception {
		double lat=location.getLatitude();
		double lon=location.getLongitude();
		double lat_n=Double.parseDouble(ProjectConfig.limit_lat_n);
		double lat_s=Double.parseDouble(ProjectConfig.limit_lat_s);
		double lon_w=Double.parseDouble(ProjectConfig.limit_lon_w);
		double lon_e=Double.parseDouble(ProjectConfig.limit_lon_e);
		if(lat<lat_n && lat>lat_s &&lon<lon_e && lon>lon_w){
			if(location.getAddrStr().contains(ProjectConfig.limit_range)){
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取定位状态
	 */
	public static int Location() {
		// Blocks the calling thread. loc is checked before each of six one-second sleeps (i from 0
		// to 5), so it waits about 6 s at most.
		int i = 0;
		if(loc == 0){
			do {
				if(loc != 0) return loc;
				try {
					Thread.sleep(1000);
					i++;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while(i<=5);
			// Any latitude other than this exact value is taken as a real fix; otherwise the
			// cached values are tried.
			if(myLocation.getLatitude()!=39.89897027777778){
				loc = 1;
			}else{
				Log.e("定位失败......", "从缓存中取上次的位置");
				try {
					String lat = vsapi.getString(null, "latitude", "");
					String lon = vsapi.getString(null, "longitude", "");
					String city_name = vsapi.getString(null, "city", "北京");
					// An empty cached latitude yields -1; a parse error is caught and leaves loc
					// at 0.
					if(!TextUtils.isEmpty(lat)){
						myLocation.setAddress(vsapi.getString(null, "address", ""));
						myLocation.setLatitude(Double.parseDouble(lat));
						myLocation.setLongitude(Double.parseDouble(lon));
						myLocation.setCity_name(city_name);
						ProjectManager.setLocalCity(new City(0, myLocation.getLatitude(), myLocation.getLongitude(), myLocation.getCity_name(), 0));
						loc = 1;
					}else{
						loc = -1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return loc;
	}

	@Override
	public void onDestroy() {
		// Unless isstop is set, destruction restarts the service. Otherwise latitude, longitude
		// and city are saved through vsapi, with errors ignored, before the client is stopped.
		if(!isstop){
			startService(intent);
			Log.i(TAG,"service已重启！");
		}else{
			Log.i(TAG,"service已终止！");
			try {
				vsapi.setString(null, "latitude",myLocation.getLatitude()+"");
				vsapi.setString(null,"longitude", myLocation.getLongitude()+"");
				vsapi.setString(null,"city", myLocation.getCity_name()+"");
			} catch (Exception e) {
				
			}
			mLocationClient.stop();
		}
		super.onDestroy();
	}
}
