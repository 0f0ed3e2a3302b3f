/*
 * Shows a landscape camera preview with place markers laid over it and a small radar of the spots
 * found within a distance chosen on a seek bar. onCreate builds the views and animation, loads the
 * two configured interface implementations by reflection, then starts a ConnectServer task. That
 * task clears the previous markers on the UI thread, fetches spots around the current location in
 * the background, converts the real location to a virtual one, and builds PlaceViews, which
 * onPostExecute draws on the radar and adds to the AbsoluteLayout. Orientation sensor events then
 * rotate the markers and the radar, while isLoading and loadedDis turn any distance change made
 * during a load into one follow-up load.
 */
package net.torverex.android.library;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.entity.ScreenPoi;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.geo.GeoPoint;
import net.torverex.android.library.geo.GeoUtil;
import net.torverex.android.library.logic.SpotManager;
import net.torverex.android.library.maputils.PoiPopupWindow;
import net.torverex.android.library.provider.IGetVirtualLocation;
import net.torverex.android.library.provider.IResetSpotsDistance;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.ArTool;
import net.torverex.android.library.util.ProjectConfig;
import net.torverex.android.library.widget.CustomProgressDialog;
import net.torverex.android.library.widget.PlaceView;
import net.torverex.android.library.widget.Radar;

@TargetApi(8)
public class ArActivity extends BaseActivity implements SensorEventListener,
		SurfaceHolder.Callback, OnClickListener {
	private static final String TAG = "AR";

	/**
	 * 可选的距离(KM)
	 */
	private int[] distances = {2, 5, 10, 20, 30, 50, 100};
	/**
	 * 当前选择的距离(KM)
	 */
	private int dis = distances[1];

	/**
	 * 上一次定位View时的度数，用来和新的度数比较，决定是否重新定位View
	 */
	private float currentDegree = 0f;

	/**
	 * 相机相关
	 */
	private SurfaceView surfaceView;
	private SurfaceHolder cameraHolder;
	private Camera.Parameters parameters;
	private Camera camera;
	
	/**
	 * 屏幕信息
	 */
	public DisplayMetrics dm;

	private RotateAnimation rotateAnimation; // 旋转动画效果
	private AbsoluteLayout parent; // 屏幕上最大的布局，用来添加View的
	private boolean isPreview = false;
	private Configuration configuration;
	private SensorManager sensorManager;
	/**
	 * Passed as the sampling rate to registerListener; 3 is the value of
	 * SensorManager.SENSOR_DELAY_NORMAL.
	 */
	public static final int ra = 3;
	private Sensor sensor;
	private ImageButton back;
	private View rdview;

	public MyLocation location;
	private Radar radar;
	private ImageView lineview;
	private PopupWindow popupWindow;
	private List<Spot> spots;
	private List<PlaceView> placeViews;
	private PopupWindow window;
	private RelativeLayout dis_lay;
	private TextView dis_text;
	private SeekBar mySeekbar;
	/**
	 * Mirrors the seek bar position and starts at 1, so the setProgress(1) call in init sees no
	 * change and does not start a second load.
	 */
	private int progress = 1;
	private final static int POP_SHOW_ID =1002;
	/**
	 * DIS_SHOW hides the distance bar when it arrives, DIS_TIME milliseconds (5 s) after being
	 * posted; POP_SHOW_ID dismisses window.
	 */
	private static final int DIS_SHOW =4000;
	private static final int DIS_TIME =5000;
	private ImageButton dis_left;
	private ImageButton dis_right;
	
	/**
	 * 根据真实位置获取的虚拟位置，用于雷达及AR图标处理
	 */
	public GeoPoint virtualLocation; 
	
	/**
	 * 获取虚拟位置的接口，将真实位置转换为虚拟位置
	 */
	private IGetVirtualLocation mIGetVirtualLoc;
	
	/**
	 * 重设景点距离的接口
	 */
	private IResetSpotsDistance mIResetDistance;
	

	private CustomProgressDialog dialog;// 加载进度框
	/**
	 * True from onPreExecute to onPostExecute; while it is set, seekBarChange only records the new
	 * distance instead of starting another task.
	 */
	boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// 首先让屏幕方向为landscape的切换
		setScreenMode(ScreenMode.Landscape);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ar);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		dialog =new CustomProgressDialog(ArActivity.this, R.style.CustomProgressDialog);

		// One full turn every 3 s around the middle of the parent, repeated forever; init starts
		// it on the radar sweep image.
		rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_PARENT,
				0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
		rotateAnimation.setDuration(3 * 1000);
		rotateAnimation.setInterpolator(new LinearInterpolator());
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		
		init();
		
		// Hides the distance bar 5 s after start unless a later touch restarts the timer.
		handler.sendEmptyMessageDelayed(DIS_SHOW, DIS_TIME);  //延时隐藏距离刻度尺
		
		
		//设置获取虚拟位置的接口与重设景点距离的接口
		try {
			//获取虚拟坐标的接口，配置在ProjectConfig中
			Class<?> mGetVirtualLocationInterface = Class.forName(ProjectConfig.sGetVirtualLocationInterface);
			// Each catch only prints, so a lookup failure leaves the interface field null;
			// doInBackground then throws when it calls it, and the load ends with result -1.
			IGetVirtualLocation mGetVirtualLocationInterfaceImpl = (IGetVirtualLocation) mGetVirtualLocationInterface.newInstance();
			setGetVirtualLocationInterface(mGetVirtualLocationInterfaceImpl);
			//重设景点距离的接口，配置在ProjectConfig中
			Class<?> mSetDistanceOfSpotsInterface = Class.forName(ProjectConfig.sSetDistanceOfSpotsInterface);
			IResetSpotsDistance mSetDistanceOfSpots = (IResetSpotsDistance) mSetDistanceOfSpotsInterface.newInstance();
			setResetSpotsDistanceInterface(mSetDistanceOfSpots);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		// The first load passes false. Seekbar changes pass true. The flag is not read by
		// ConnectServer. The task reads the interfaces above, so it starts after them.
		ConnectServer con = new ConnectServer() ;
		con.execute(false);
	}
	
	/**
	 * 设置获取虚拟位置接口
	 * 
	 * @param igvl
	 */
	protected void setGetVirtualLocationInterface(IGetVirtualLocation igvl) {
		this.mIGetVirtualLoc = igvl;
	}
	
	/**
	 * 设置重设SPOT图标距离接口
	 * 
	 * @param i
	 */
	protected void setResetSpotsDistanceInterface(IResetSpotsDistance i) {
		this.mIResetDistance = i;
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		// Metrics are read once; doInBackground repeats the same null check before building the
		// views.
		if(dm==null){
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		}
		
		configuration = getResources().getConfiguration(); // 获取设置的配置信息
		surfaceView = (SurfaceView) findViewById(R.id.sv);
		cameraHolder = surfaceView.getHolder();
		cameraHolder.setFixedSize(dm.heightPixels, dm.widthPixels);// 预览大小设置
		cameraHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// The surface callbacks below open the camera, pick its preview size and release it as the
		// surface comes and goes.
		cameraHolder.addCallback(this); // 监听当前类
		
		//返回
		back =(ImageButton) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		//点击雷达
		rdview =findViewById(R.id.rdview);
		rdview.setOnClickListener(this);
		
		//雷达
		radar = (Radar) findViewById(R.id.rd);
		lineview =(ImageView) findViewById(R.id.rd_img);
		lineview.startAnimation(rotateAnimation);
		
		parent = (AbsoluteLayout) findViewById(R.id.parent);  //父类
		parent.setOnClickListener(this);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// values[0] of this sensor is the azimuth in degrees; onResume registers and onPause
		// unregisters the listener.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		
		//设置距离的seekbar
		dis_lay= (RelativeLayout)findViewById(R.id.dis_lay);
		dis_text= (TextView)findViewById(R.id.dis_text);
		mySeekbar= (SeekBar)findViewById(R.id.seek);
		mySeekbar.setMax(distances.length-1);
		mySeekbar.setProgress(1);
		
		mySeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Restarting the timer keeps the bar visible for 5 s after each touch.
				handler.removeMessages(DIS_SHOW);
				handler.sendEmptyMessageDelayed(DIS_SHOW, DIS_TIME);
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only a real change reloads; for example, moving from 1 to 3 sets dis to 20 and
				// starts a load.
				if(ArActivity.this.progress!=progress){
					ArActivity.this.progress = progress;
					seekBarChange(ArActivity.this.progress);	
				}	
			}
		});
		
		dis_left=(ImageButton)findViewById(R.id.dis_left);
		dis_right=(ImageButton)findViewById(R.id.dis_right);
		
		dis_left.setOnClickListener(this);
		dis_right.setOnClickListener(this);
	
	}
	
	/**
	 * seekbar滑动条滚动时发生的事件
	 */
	private void seekBarChange(int progress) {
		// Ignores out-of-range progress values. A change made while a load is running updates dis
		// and the label; the running load starts another one for the new dis when it finishes.
		if(progress<distances.length){
			// For example, progress 3 gives the label "20KM" and dis 20.
			dis_text.setText(new StringBuilder().append(distances[progress]).append("KM"));
			dis = distances[progress];
			if(!isLoading){
				ConnectServer con = new ConnectServer() ;
				con.execute(true);
			}
			
		}
	}
	
	/**
	 * The click handler reads spots at the same index as the view, so placeViews must be in the
	 * same order as spots; a click closes any open popup and shows either a POI popup or one built
	 * from the spot with an Intent carrying its id, name and address.
	 */
	private void creatView() {
		for (int i = 0; i < placeViews.size(); i++) {
			final PlaceView view = placeViews.get(i);
			final int index=i;
			
			view.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					popupWindowDismiss();
					Intent it = new Intent(ArActivity.this,getZoneInfoActivity());
					it.putExtra("id", spots.get(index).getId());
					it.putExtra("name", spots.get(index).getab_name());
					it.putExtra("address", spots.get(index).getAddress());
					if(ProjectConfig.map_poisOpen){
						popupWindow = PoiPopupWindow.show(spots.get(index).poi, ArActivity.this, parent);
					}else{
						popupWindow = ArTool.popupWindow(ArActivity.this, spots.get(index),it);
						popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);	
					}
				}
			});
			view.setLayoutParams(getLayoutParams(i, view));
			parent.addView(view);
		}
	}
	
	/**
	 * Returns the class named in ProjectConfig, or null when the lookup fails.
	 */
	protected Class<?> getZoneInfoActivity() {
		Class<?> clazz = null;
		try {
			clazz = Class.forName(ProjectConfig.sZoneInfoActivity);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return clazz;
	}

	/**
	 * 根据传感器改变添加的View的位置
	 */
	private void resetView() {
		// Reapplies each marker position after rotatePoi has changed its x and y.
		for (int j = 0; j < placeViews.size(); j++) {
			PlaceView view = placeViews.get(j);
			view.setLayoutParams(getLayoutParams(j, view));
		}
	}
	
	/**
	 * Places the view so its bottom centre sits at (x, y): width 80, height 60, x 400, y 300 gives
	 * left 360, top 240. Existing params are reused, so repeated calls only move the view.
	 */
	private AbsoluteLayout.LayoutParams getLayoutParams(int j, PlaceView view) {
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new AbsoluteLayout.LayoutParams(view.width, view.height, view.x - (view.width / 2),
					view.y - view.height);
		} else {
			layoutParams.x = view.x - (view.width / 2);
			layoutParams.y = view.y - view.height;
		}
		return layoutParams;
	}
	
	/**
	 * Maps spots into a radar of size rdwidth by rdheight centred on virtualLocation, draws each
	 * as a green dot on a copy of map_bg and hands the bitmap to the radar; doInBackground sets
	 * virtualLocation before returning 1.
	 */
	private void drawRadar() {
		// 雷达图画出来
		int width = (int) getResources().getDimension(R.dimen.rdwidth);
		int height = (int) getResources().getDimension(R.dimen.rdheight);
		ScreenPoi myPoi = new ScreenPoi(1, width/2, height/2);
		
		MyLocation center = new MyLocation();
		center.setLatitude(virtualLocation.getLatitude());
		center.setLongitude(virtualLocation.getLongitude());
		List<ScreenPoi> screenPois = ArTool.mapPoi2screenPoi(spots,
				width, height, center,myPoi);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.map_bg);
		// 创建一个新的和SRC长度宽度一样的位图
		Bitmap bitmapAltered = Bitmap.createBitmap(bmp.getWidth(), bmp
				.getHeight(), bmp.getConfig());
		Canvas canvas = new Canvas(bitmapAltered);

		Paint paint = new Paint();
		paint.setColor(Color.GREEN); // 设置颜色
		paint.setAntiAlias(true);
		canvas.drawBitmap(bmp, 0, 0, paint);
		if (screenPois.size() > 0) {
			for (ScreenPoi screenPoi : screenPois) {
                int x=(int) screenPoi.x;
                int y=(int) screenPoi.y;
                // Nine points from x-1 to x+1 and y-1 to y+1 form a 3x3 square.
                canvas.drawPoints(new float[] {x - 1, y - 1, x - 1, y, x - 1, y + 1, x, y - 1, x, y,
                	x, y + 1, x + 1, y - 1, x + 1, y, x + 1, y + 1 }, paint);
			}
		}
		radar.setBgbmp(bitmapAltered);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Heading updates arrive only while the activity is in the foreground.
		sensorManager.registerListener(this, sensor, ra);
		if (placeViews!=null && placeViews.size()>0) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	public void onSensorChanged(SensorEvent event) {
		int sensorType = event.sensor.getType();
		switch (sensorType) {
		case Sensor.TYPE_ORIENTATION:
			if (placeViews != null && placeViews.size() > 0) {
				float degree = event.values[0]; // 获取当前的角度值(0-359)
				// In landscape the heading is shifted by 90, so degree ranges from 90 to 449.
				if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
			    	  degree += 90;
			    }
				// Example: currentDegree 100 and new degree 108 give m = -8, so every marker is
				// rotated by -8 and currentDegree becomes 108.
				float m = currentDegree - degree;
				if (Math.abs(m) > 5) {
					for (PlaceView placeView : placeViews) {
						// Markers rotate about the bottom centre of the screen.
						ArTool.rotatePoi(dm.widthPixels / 2, dm.heightPixels, placeView, m);
					}
					resetView();
					currentDegree = degree;
				}
				// 重新绘制
				if (0<=degree && degree<=180){
					radar.setRound(360-degree);
				    radar.postInvalidate();
				}else{
					radar.setRound(-degree);
					radar.postInvalidate();
				}
			}
			break;
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		// 初始化摄像头
		camera = Camera.open();
		if (camera == null) {
			return;
		}
		parameters = camera.getParameters();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (camera == null) {
			return;
		}
		// Keeps the widest supported size, with ties keeping the earlier entry: 640x480, 1280x720,
		// 800x600 gives 1280x720.
		List<Camera.Size> size = parameters.getSupportedPreviewSizes();// 取宽度最大的预览尺寸
		Camera.Size better = null;
		for (int t = 0; t < size.size(); t++) {
			if (t == 0) {
				better = size.get(t);
			} else {
				if (better.width < size.get(t).width) {
					better = size.get(t);
				}
			}
		}
		parameters.setPreviewFrameRate(15);
		parameters.setPictureFormat(PixelFormat.JPEG);

		Log.i(TAG, "better.width=" + better.width + "  better.height" + better.height);
		// Both branches set the same size; portrait also turns the preview 90 degrees, as
		// setDisplayOrientation exists only from API 8.
		if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            parameters.setPreviewSize(better.width, better.height);
        } else {
			parameters.setPreviewSize(better.width, better.height);
			if(net.torverex.android.library.util.Sensor.getAndroidSDKVersion()>7){
                camera.setDisplayOrientation(90);
            }
		}
		camera.setParameters(parameters);
		try {
			// A failure here is printed and the preview is still started.
			camera.setPreviewDisplay(cameraHolder);
		} catch (Exception e) {
			e.printStackTrace();
		}
		camera.startPreview();
		// surfaceDestroyed releases the camera only once this is true.
		isPreview = true;
	}
	
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null && isPreview) {
			camera.stopPreview();
			camera.release();
		}
	}
	
	/**
	 * popwindow消失
	 */
	private void popupWindowDismiss() {
		// 如果包含某一个弹出层
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// 如果包含某一个弹出层
		if (window != null && window.isShowing()) {
			window.dismiss();
		}
	}
	
	/**
	 * The arrow buttons step the seek bar by one within 0..6, which goes through onProgressChanged
	 * and seekBarChange; each restarts the hide timer.
	 */
	public void onClick(View v) {
		int i = v.getId();
		if(i == R.id.dis_left){
			handler.removeMessages(DIS_SHOW);
			handler.sendEmptyMessageDelayed(DIS_SHOW, DIS_TIME);
			if(progress>0){
				mySeekbar.setProgress(progress-1);
			}
		}
		if(i==R.id.dis_right){
			handler.removeMessages(DIS_SHOW);
			handler.sendEmptyMessageDelayed(DIS_SHOW, DIS_TIME);
			if(progress<distances.length-1){
				mySeekbar.setProgress(progress+1);
			}	
		}
		if(i==R.id.rdview){
			// Showing the bar schedules its hide; hiding it cancels any pending hide.
			if(dis_lay.getVisibility()==RelativeLayout.INVISIBLE){
				dis_lay.setVisibility(RelativeLayout.VISIBLE);
				handler.sendEmptyMessageDelayed(DIS_SHOW, DIS_TIME);
			}else{
				dis_lay.setVisibility(RelativeLayout.INVISIBLE);
				handler.removeMessages(DIS_SHOW);
			}	
		}
		if(i==R.id.parent){
			popupWindowDismiss();
		}
		if(i==R.id.back){
			finish();
		}
	}
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==POP_SHOW_ID){
				if (window != null && window.isShowing()) {
					window.dismiss();
				}
			}else if(msg.what==DIS_SHOW){
				if(dis_lay!=null){
					dis_lay.setVisibility(RelativeLayout.INVISIBLE);
				}
				
			}
		};
	};
	
	//连接服务器
	class ConnectServer extends AsyncTask<Boolean, Integer, Integer>{
		/**
		 * Holds dis at the moment the load starts, so onPostExecute can tell whether the user
		 * picked another distance meanwhile.
		 */
		private int loadedDis;
		@Override
		protected void onPreExecute() {
			// Clears the views and spots of the previous load on the UI thread before the
			// background fetch, which appends to spots.
			isLoading = true;
			loadedDis = dis;
			if(parent.getChildCount()!=0){
				parent.removeAllViews();
			}
			if(placeViews!=null){
				placeViews.clear();
			}
			if (spots == null) {
				spots = new ArrayList<Spot>();
			} else {
				spots.clear();
			}
		}
		
		@Override
		protected Integer doInBackground(Boolean... params) {
			int a = -1;
			// A zero return is treated as location failure and gives result 0.
			int i = service.Location();
			try {
				if(i != 0) {
					
					//获取我的位置，并接收
					location = service.myLocation;
					
					if(ProjectConfig.map_poisOpen){
						// Both fetches append to spots, which onPreExecute cleared; dis is given
						// times 1000, so 5 km becomes 5000.
						SpotManager.getSpotsFromVsapiPoi("", null, 0, location,
								new double[] { location.getLongitude(),
										location.getLatitude(), 0, 0 }, dis * 1000, 0,20, 0, 0, spots);
					}else{
						SpotManager.getZone("", null, 0, location,
								new double[] { location.getLongitude(),
										location.getLatitude(), 0, 0 }, dis * 1000, 0, 20, 0, 0, spots,ArActivity.this);
					}

					//获取虚拟位置，真实位置，并重设景点距离
					GeoPoint realPoint = new GeoPoint(service.realLocation.getLatitude(), service.realLocation.getLongitude());
					// The spot nearest the real position and that position yield the virtual
					// location; resetDistance then recomputes spot distances from the real and
					// current locations.
					Spot s = GeoUtil.getNearestSpot(spots, realPoint);
					virtualLocation = mIGetVirtualLoc.getVirtualLocation(s, realPoint);
					mIResetDistance.resetDistance(spots, realPoint, new GeoPoint(location.getLatitude(), location.getLongitude()));

					
					// An empty result leaves a at -1, which shows the no-data toast rather than
					// drawing.
					if(spots != null && spots.size() >= 1) {
						if(dm==null){
							dm = new DisplayMetrics();
							getWindowManager().getDefaultDisplay().getMetrics(dm);
						}
						placeViews = ArTool.mapPoi2screenPoi4(ArActivity.this, spots);
						
						a = 1;
					}
				} else {
					a = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				a = -1;
			}
			
			return a;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			
			Log.i("js672", "result="+result);
			// -1 means no data or an exception, 0 means location failed, and 1 draws the radar and
			// adds the markers.
			switch(result) {
			case -1:
				Toast.makeText(ArActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
				break;
			case 0:
				Toast.makeText(ArActivity.this, getResources().getString(R.string.locate_failed), Toast.LENGTH_SHORT).show();
				break;
			case 1:
				drawRadar();
				creatView();
				break;
			}
			try {
				// Any exception from dismissing the dialog is ignored.
				dialog.dismiss();
			} catch (Exception e) {

			}
			isLoading = false;
			// Example: a load starts at 5 km, the user moves to 20 km mid-load, seekBarChange
			// skips starting a task, and this check starts one for 20 km.
			if (loadedDis != dis) {
				new ConnectServer().execute(true);
			}
		}
		
		
	}
}
