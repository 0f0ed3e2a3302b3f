/*
 * Marks the device position on the map. onLocationChanged stores each accepted fix, starts the
 * runnables waiting for a first fix and asks the map to redraw. draw projects the stored fix and
 * shows an arrow rotated by the sensor azimuth while the compass is on and a heading is known, or
 * a dot otherwise. Fixes arrive only after enableMyLocation registers this object with
 * LocationManager, and stop after disableMyLocation; the compass has its own enable and disable
 * pair.
 */
package com.torvomex.android.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.GeoPoint;
import com.torvomex.android.map.api.IMyLocationOverlay;
import com.torvomex.android.map.util.LocationUtils;
import com.torvomex.android.map.util.NetworkLocationIgnorer;
import com.torvomex.android.map.util.SensorEventListenerProxy;
import com.torvomex.itravel.ui.R;

import java.util.LinkedList;

/**
 * 在手绘地图上标出当前位置：位置来自系统LocationManager的各个可用定位源
 * (GPS定位后的短时间内忽略网络定位)，开启指南针时按方向绘制箭头，否则绘制圆点。
 */
public class MyLocationOverlay extends Overlay implements IMyLocationOverlay, LocationListener {

	private final FreehandMapLayout mMapView;
	private final LocationManager mLocationManager;
	private final SensorEventListenerProxy mSensorListener;
	private final NetworkLocationIgnorer mIgnorer = new NetworkLocationIgnorer();
	/**
	 * Runnables waiting for the first fix; they are added and drained under this object's lock.
	 */
	private final LinkedList<Runnable> mRunOnFirstFix = new LinkedList<Runnable>();

	private final Bitmap mPersonBitmap;
	private final Bitmap mDirectionBitmap;
	private final Paint mPaint = new Paint();
	private final Point mMapCoords = new Point();
	private final Matrix mDirectionMatrix = new Matrix();

	/**
	 * The last accepted fix, also seeded from the last known location when enabling; null until
	 * one exists.
	 */
	private Location mLocation;
	private boolean mMyLocationEnabled = false;
	private boolean mCompassEnabled = false;
	/**
	 * NaN means no heading, which makes draw fall back to the dot.
	 */
	private float mAzimuth = Float.NaN;

	private final SensorEventListener mOrientationListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// The first value of an orientation-sensor event is taken as the azimuth;
			// postInvalidate may be called from any thread.
			mAzimuth = event.values[0];
			mMapView.postInvalidate();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	public MyLocationOverlay(final Context ctx, final FreehandMapLayout mapView) {
		super(ctx);
		mMapView = mapView;
		mLocationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		mSensorListener = new SensorEventListenerProxy(
				(SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE));
		// Both icons are assumed to be bitmap drawables, or the cast fails.
		mPersonBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.fmap_me)).getBitmap();
		mDirectionBitmap = ((BitmapDrawable) ctx.getResources().getDrawable(R.drawable.fmap_direction)).getBitmap();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void draw(final Canvas c, final FreehandMapLayout mapView, final boolean shadow) {
		if (shadow || mLocation == null) {
			return;
		}
		// The degrees are converted to a GeoPoint in microdegrees.
		GeoPoint gp = new GeoPoint(mLocation.getLatitude(), mLocation.getLongitude());
		if (!mapView.getMap().hitTest(gp)) {
			return;
		}
		Point p = mapView.getProjection().toMapPixels(gp, mMapCoords);
		if (mCompassEnabled && !Float.isNaN(mAzimuth)) {
			// The translation centers the bitmap on p, and preRotate turns it about its own middle
			// before that shift; a 40x40 arrow at (100, 100) lands at (80, 80).
			mDirectionMatrix.setTranslate(p.x - mDirectionBitmap.getWidth() / 2f,
					p.y - mDirectionBitmap.getHeight() / 2f);
			mDirectionMatrix.preRotate(mAzimuth, mDirectionBitmap.getWidth() / 2f,
					mDirectionBitmap.getHeight() / 2f);
			c.drawBitmap(mDirectionBitmap, mDirectionMatrix, mPaint);
		} else {
			c.drawBitmap(mPersonBitmap, p.x - mPersonBitmap.getWidth() / 2f,
					p.y - mPersonBitmap.getHeight() / 2f, mPaint);
		}
	}

	@Override
	public synchronized void onLocationChanged(final Location location) {
		// Skipped fixes leave the stored location and the queue untouched.
		if (mIgnorer.shouldIgnore(location.getProvider(), location.getTime())) {
			return;
		}
		mLocation = location;
		// Draining the queue means each runnable runs once, each on its own thread, and later
		// fixes do not rerun it.
		while (!mRunOnFirstFix.isEmpty()) {
			new Thread(mRunOnFirstFix.removeFirst()).start();
		}
		mMapView.postInvalidate();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	/**
	 * 向所有可用定位源登记位置更新；已登记时重复调用不会重复登记
	 */
	@Override
	public boolean enableMyLocation() {
		if (mLocationManager == null) {
			return false;
		}
		boolean registered = false;
		for (String provider : mLocationManager.getProviders(true)) {
			try {
				// A minimum time and distance of 0 ask for every update the provider sends.
				mLocationManager.requestLocationUpdates(provider, 0, 0, this);
				registered = true;
			} catch (SecurityException e) {
				// 无定位权限的定位源跳过
			}
		}
		if (mLocation == null) {
			try {
				mLocation = LocationUtils.getLastKnownLocation(mLocationManager);
			} catch (SecurityException e) {
				mLocation = null;
			}
		}
		// Reports enabled only if at least one provider accepted the registration.
		mMyLocationEnabled = registered;
		return registered;
	}

	@Override
	public void disableMyLocation() {
		if (mLocationManager != null) {
			// Removes this listener from every provider it was registered with.
			mLocationManager.removeUpdates(this);
		}
		mMyLocationEnabled = false;
	}

	@Override
	public boolean isMyLocationEnabled() {
		return mMyLocationEnabled;
	}

	@Override
	public Location getLastFix() {
		return mLocation;
	}

	/**
	 * 已有位置时立即在新线程中执行，否则在收到第一个位置后执行
	 */
	@Override
	public synchronized boolean runOnFirstFix(final Runnable r) {
		// A runnable is queued when there is no fix or location is off; the return value says
		// whether location is enabled, not whether r has run.
		if (mMyLocationEnabled && mLocation != null) {
			new Thread(r).start();
		} else {
			mRunOnFirstFix.addLast(r);
		}
		return mMyLocationEnabled;
	}

	@Override
	public boolean enableCompass() {
		// The compass flag follows whether the proxy started listening.
		mCompassEnabled = mSensorListener.startListening(mOrientationListener,
				Sensor.TYPE_ORIENTATION, SensorManager.SENSOR_DELAY_UI);
		return mCompassEnabled;
	}

	@Override
	public void disableCompass() {
		if (mCompassEnabled) {
			mSensorListener.stopListening();
			mCompassEnabled = false;
			// Resetting to NaN makes draw show the dot again.
			mAzimuth = Float.NaN;
		}
	}

	@Override
	public float getOrientation() {
		return mAzimuth;
	}

	@Override
	public boolean isCompassEnabled() {
		return mCompassEnabled;
	}
}
