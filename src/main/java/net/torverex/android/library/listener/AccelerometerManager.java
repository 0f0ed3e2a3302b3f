/*
 * Turns accelerometer readings into a tilt angle for a caller-supplied PhoneAngleListener.
 * registerListener stores the listener, creates one inner SensorEventListener and registers it for
 * the default accelerometer at the given rate. Each x-axis reading is then converted to degrees
 * and passed on together with the raw value. unregisterListener detaches the inner listener
 * created by the last registerListener call.
 */
package net.torverex.android.library.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 加速器管理者
 * 
 */
public class AccelerometerManager {

	private static final float G = 9.8f;
	
	private SensorManager sensorManager;
	SensorEventListener sensorListener;
	private PhoneAngleListener listener = null;

	public AccelerometerManager(Context ctx) {
		sensorManager = (SensorManager) ctx
				.getSystemService(Context.SENSOR_SERVICE);
	}
	
	public void registerListener(int rate, PhoneAngleListener l){
    	listener = l;
    	sensorListener = new AccelerometerSensorEventListener();
    	// On a false return the listener, if one is set, is told through onFailRegistering; the
    	// inner listener is still kept for unregisterListener.
    	boolean register = sensorManager.registerListener(sensorListener, 
						        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), 
						        rate);
    	if(!register && listener != null)
    		listener.onFailRegistering();
	}
	
	public void unregisterListener(){
		sensorManager.unregisterListener(sensorListener);
	}

	private class AccelerometerSensorEventListener implements
			SensorEventListener {
		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
			
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
				if(listener != null){
					// clamp to [-G, G] so asin stays defined
					float value = event.values[0] > G ? G : (event.values[0] < -G ? -G : event.values[0]);
					// Example: x = 4.9 gives 4.9 / 9.8 = 0.5 and asin of that is 30 degrees, while
					// x = 12 is clamped to 9.8 and gives 90. Math.round yields whole degrees, and
					// the unclamped reading is what is passed as acceleration.
					double angle = Math.round(Math.toDegrees(Math.asin(value / G)));
					listener.onGetPhoneAngle(angle, event.values[0]);	
				}				
			}
		}
	}
	
	public interface PhoneAngleListener{
		void onGetPhoneAngle(double angle, double acceleration);
		void onFailRegistering();
	}
}
