/*
 * Listens to the accelerometer and, on a hard shake, fetches a scenic picture in the background.
 * It saves the picture's details and notes to the "beautyInfo" preferences and the image to
 * external storage. Callers create it with a context and a UI handler, then call enableSensor and
 * later disableSensor. The isRun flag is set when a fetch starts and cleared two seconds after it
 * ends, which keeps a second shake from starting another fetch meanwhile. A failed fetch shows a
 * toast through the inner handler.
 */
package com.torvomex.itravel.tools;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.torvomex.itravel.entity.ShakeInfo;
import com.torvomex.itravel.entity.ShakeResult;
import com.torvomex.itravel.service.FastShakeInfo;
import com.torvomex.itravel.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class SensorListenerManager extends Activity implements
		SensorEventListener {
	private static final String TAG = "SensorListenerManager";
	private FastShakeInfo fastShakeInfo;
	private int beauty_Id;
	private ShakeResult sparesult;

	private String last_time, lastTime;
	private SharedPreferences.Editor editer;
	private SharedPreferences sharedPreferences;

	private int infoNumber;
	private int clickTotal;
	private int wigth;   //life-wigth
	private int height;  //life-height
	private int beautyId;
	private boolean isRun = false;
	private Context context;
	private SensorManager mSensorManager;
	private Sensor sensor;
	private Handler UiHandler;
	private AccountHelper accountHelper;

	private static final int SHAKE = 1;
	private static final int SHAKE_FAIL = 2;

	/**
	 * Loads the account data at once because the background task reads the screen width and height
	 * from it.
	 */
	public SensorListenerManager(Context context, Handler handler) {
		this.context = context;
		UiHandler = handler;
		accountHelper = new AccountHelper();
		accountHelper.load(context);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Must be called before any shake is seen. Events then arrive at the UI delivery rate.
	 */
	public void enableSensor() {
		mSensorManager = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mSensorManager == null) {
			Log.v(TAG, "Sensors not supp orted");
		}
		mSensorManager.registerListener(this, sensor,
				SensorManager.SENSOR_DELAY_UI);
	}

	/**
	 * A second call does nothing because the manager reference is cleared after unregistering.
	 */
	public void disableSensor() {
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
			mSensorManager = null;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		
		if (event.sensor == null) {
			return;
		}
		float[] values = event.values;
		int sensorType = event.sensor.getType();

		switch (sensorType) {
		case Sensor.TYPE_ACCELEROMETER:
			// A shake is any reading above 12 m/s² on the x or y axis. The z axis is ignored, so
			// gravity alone (about 9.8) never triggers it. Readings that arrive while a fetch is
			// running are dropped here and again inside the task.
			if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12) && !isRun) {
				new GetRemoteDataTask().execute(SHAKE + "");
			}
			break;
		}
	}

	private class GetRemoteDataTask extends
			AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {

			if (params == null || params.length < 1) {
				return null;
			}

			// The preferences are read and written on the background thread, and the values saved
			// here feed the next request.
			sharedPreferences = context.getSharedPreferences("beautyInfo",
					Context.MODE_PRIVATE);
			editer = sharedPreferences.edit();

			if (!isRun) {
				isRun = true;
				
				// The UI Handler receives SHAKE to start the shake animation and, later,
				// infoNumber, which is the note count of the new result. The two can
				// collide when infoNumber equals 1.
				UiHandler.sendEmptyMessage(SHAKE); // 刷新传感器动画

				wigth = accountHelper.getWigth();
				height = accountHelper.getHeight();

				// 取出SharedPreferences里的景点id，次数，上次摇到的时间
				beautyId = sharedPreferences.getInt("beauty_id", 0);
				clickTotal = sharedPreferences.getInt("click_total", 0);
				lastTime = sharedPreferences.getString("last_time", "");
				infoNumber = sharedPreferences.getInt("info_number", 0);
				Log.i(TAG, "clickToal is " + clickTotal);

				// The stored id, count and date from the previous shake are passed to
				// FastShakeInfo. On first use they are 0, 0 and an empty string.
				fastShakeInfo = new FastShakeInfo(context, clickTotal,
						beautyId, lastTime, wigth, height);
				sparesult = fastShakeInfo.getShakePic();

				if (sparesult != null && sparesult.isSuccess()) {
					ShakeInfo shakeInfo = sparesult.getShakeInfo();

					beauty_Id = shakeInfo.getBeauty_id();

					// The name is the 20 characters that end 4 before the URL's end, which drops a
					// four-character extension. For a URL of length 60 it is substring(36, 56).
					// The URL must be at least 24 characters long, or substring throws.
					String pictureUrl = shakeInfo.getPic_url();
					// 从服务器取出的图片url中截取图片名称
					String pictrueName = pictureUrl.substring(
							pictureUrl.length() - 24,
							pictureUrl.length() - 4);

					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd");
					// Only the day is kept, so later shakes on the same day send the same
					// last_time.
					last_time = sdf.format(new Date());

					// 将时间,景点名,景点id,图片名字存入SharedPreferences
					editer.putString("last_time", last_time);
					editer.putString("Area_name", shakeInfo.getAreaInfo()
							.getArea_name());
					editer.putInt("beauty_id", beauty_Id);
					editer.putInt("Area_id", shakeInfo.getAreaInfo().getArea_id());
					editer.putString("picture_name", pictrueName);

					Log.w(TAG, "Result is " + sparesult.getResult());
					Log.w(TAG, "Beauty_id is " + beauty_Id);
					Log.w(TAG, "ShakeInfo_Area_name is "
							+ shakeInfo.getAreaInfo().getArea_name());
					Log.w(TAG, "ShakeInfo_picture_url is "
							+ shakeInfo.getPic_url());

					// 保存图片至本地,转存储图片至sdcard上，于“摇摇美景“目录下
					ImageFileHelper.downloadImageToFile(
							shakeInfo.getPic_url(), pictrueName);
					String filepath = ImageFileHelper
							.getFilename(pictrueName);
					// The image is first written to ImageFileHelper's own location and then copied
					// as name.png into a folder under external storage.
					ImageFileHelper.copyFile(filepath, Environment
							.getExternalStorageDirectory().toString()
							+ "/摇摇美景/", pictrueName + ".png");

					// 保存说明至SharedPreferences
					infoNumber = shakeInfo.getNoteList().size();
					// The notes are stored as Note_Info0 to Note_Info(n-1) with info_number = n,
					// so readers loop up to that count.
					editer.putInt("info_number", infoNumber);
					for (int i = 0; i < shakeInfo.getNoteList().size(); i++) {
						editer.putString("Note_Info" + i, shakeInfo
								.getNoteList().get(i));
						Log.w(TAG, "ShakeInfo_Note_Info is "
								+ shakeInfo.getNoteList().get(i));
					}

					// 释放shakeInfo中的说明引用
					shakeInfo.setNoteList(null);
					// commit writes before it returns, so every value is stored before the UI
					// handler is told below.
					editer.commit();

					UiHandler.sendEmptyMessage(infoNumber); // 摇到美景，刷新说明页面

					// The inner handler acts only on SHAKE_FAIL, so this message has no visible
					// effect.
					handler.sendEmptyMessage(SHAKE);

				} else {
					handler.sendEmptyMessage(SHAKE_FAIL);
				}
			}
			return null;
		}


		// 两秒后才允许再次摇动
		protected void onPostExecute(Void result) {

			// Each fetch creates a new Timer thread, and each one schedules a single reset of
			// isRun.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					isRun = false;
				}
			}, 2000);
		}

		@Override
		protected void onPreExecute() {
		}
	}

	/**
	 * Created when the manager is constructed, so it is bound to that thread's looper and shows
	 * the failure toast there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SHAKE_FAIL:
				Toast.makeText(
						context,
						context.getResources().getString(
								R.string.shake_fail_tip), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
}
