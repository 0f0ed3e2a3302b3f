/*
 * Sits between a SensorManager and one client listener. It registers itself for the requested
 * sensor and forwards accuracy and data callbacks to whichever listener is current. stopListening
 * clears the client and unregisters the proxy, so later callbacks are dropped.
 */
package com.torvomex.android.map.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class SensorEventListenerProxy implements SensorEventListener {

	private SensorEventListener mListener = null;
	private final SensorManager mSensorManager;

	public SensorEventListenerProxy(SensorManager pSensorManager) {
		this.mSensorManager = pSensorManager;
	}

	public boolean startListening(SensorEventListener listener, int sensorType, int rate) {
		Sensor s = this.mSensorManager.getDefaultSensor(sensorType);
		// When there is no default sensor of this type, the method returns false without changing
		// the current listener or registering anything.
		if (s == null) {
			return false;
		} else {
			this.mListener = listener;
			return this.mSensorManager.registerListener(this, s, rate);
		}
	}

	public void stopListening() {
		this.mListener = null;
		this.mSensorManager.unregisterListener(this);
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.hardware.SensorEventListener#onAccuracyChanged(android.hardware.Sensor, int)
	 */
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Events that arrive before startListening or after stopListening are dropped here.
		if (this.mListener != null) {
			this.mListener.onAccuracyChanged(sensor, accuracy);
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	public void onSensorChanged(SensorEvent event) {
		if (this.mListener != null) {
			this.mListener.onSensorChanged(event);
		}
	}
}
