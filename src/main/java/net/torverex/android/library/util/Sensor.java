/*
 * Detects whether the device reports accelerometer data. The constructor registers for updates,
 * and the first callback sets the static flag if it came from the accelerometer, then unregisters.
 * flag stays false until an update arrives.
 */
package net.torverex.android.library.util;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.util.Log;

/**
 * 加速度传感器监听类，用于检测设备是否支持AR
 */
public class Sensor implements SensorListener {

	private SensorManager sm = null;
	public static String TAG = "Sensor";
	private Context mContext;
	/**
	 * Shared by all instances and never reset to false here.
	 */
	public static Boolean flag = false;

	public Sensor(Context context) {
		mContext = context;
		sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		sm.registerListener(this, SensorManager.SENSOR_ACCELEROMETER);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onAccuracyChanged(int arg0, int arg1) {

	}

	@Override
	public void onSensorChanged(int type, float[] values) {
		if (type == SensorManager.SENSOR_ACCELEROMETER) {
			Log.i(TAG, "设备支持AR");
			flag = true;
		}
		sm.unregisterListener(this);
	}

	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// Returns 0 if the platform version string is not a number.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			Log.e("e", e.toString());
		}
		return version;
	}
}
