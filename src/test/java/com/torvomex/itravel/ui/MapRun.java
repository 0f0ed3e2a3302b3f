package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import java.util.concurrent.Callable;

import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.torvomex.itravel.tools.service;

/** What the map tests share: the location fix, the background work, taps, the popup. */
final class MapRun {

	/**
	 * Static helpers only. Never instantiated.
	 */
	private MapRun() {
	}

	/** Starts the app's location service (as the splash does) and gives the device a GPS fix. */
	static void locate(double lat, double lng) {
		Context app = RuntimeEnvironment.getApplication();
		// The permission and the enabled provider come before the service starts, then the fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(service.class, new Intent(app, service.class)).create().startCommand(0, 1);
		move(lat, lng);
	}

	/** The device's next GPS fix. */
	static void move(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Runs the main looper so listeners there receive the fix.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the activity the intent resolves to, as the system would. */
	static Activity open(Intent intent) throws Exception {
		// Null when no manifest entry matches the intent. The assert then names the intent.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Ten rounds of 50 ms, 500 ms, for the screen's first loads.
		idle(10);
		return activity;
	}

	/** Runs the main looper and lets background threads work until the condition holds (or 20 s pass). */
	static void until(Callable<Boolean> condition) throws Exception {
		// 400 × 50 ms = 20 s. A timeout returns without failing, so callers assert afterwards.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// Checked right after the idle so results just posted count. There is no sleep once it
			// holds.
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
	}

	static void idle(int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** A finger down and up at x, y of the view. */
	static void tap(View view, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// Down and up share the down time t. The up comes 50 ms later, a short tap with meta state
		// 0.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The content of the popup window shown last. */
	static View popup() {
		// The popup shown most recently. None fails the test.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", window);
		return window.getContentView();
	}

	/** Asserts that the map shows the item in its centre. */
	static void assertCentred(MapView view, OverlayItem item) {
		// Passing null makes toPixels return a new Point.
		Point p = view.getProjection().toPixels(item.getPoint(), null);
		// A tolerance of 1 pixel. Integer halving, e.g. a width of 481 gives 240.
		assertEquals(view.getWidth() / 2, p.x, 1);
		assertEquals(view.getHeight() / 2, p.y, 1);
	}

	/** The next activity the app asked to start. */
	static Intent started() {
		// Pops the pending start, so each start is seen once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
