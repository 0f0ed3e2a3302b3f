package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaPeripheral;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * iTravel's home tab as the app reaches it: the stand-in server, a location fix delivered to the
 * app's location service, and the start through the splash and the first-run guide to the main
 * tabs, whose first tab is the home.
 */
final class HomeTab {

	/** Guangzhou, where the stand-in data has most of its areas. */
	static final double LAT = 23.1291, LNG = 113.2644;

	final Application app = RuntimeEnvironment.getApplication();
	final ApiServer server;
	final Tabs tabs;
	final ScenicTourHomeActivity home;

	HomeTab() throws Exception {
		// The server and the fix are both in place before the splash is built.
		server = Members.install();
		locate(LAT, LNG);
		// the splash, its Finish button once its work is done, the first-run guide, the main tabs
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View finish = splash.findViewById(R.id.getdata_finish);
		// The Finish button shows only once the splash's work is done.
		runUntil(() -> finish.getVisibility() == View.VISIBLE);
		finish.performClick();
		ViewPagerActivity guide = next(ViewPagerActivity.class);
		((ViewPager) guide.findViewById(R.id.vpGuide)).setCurrentItem(3);
		// btnStart is pressed after the guide is moved to its last page, item 3.
		guide.findViewById(R.id.btnStart).performClick();
		tabs = next(Tabs.class);
		home = (ScenicTourHomeActivity) tabs.getCurrentActivity();
		idle();
		// Drains the queued service starts, so later getNextStartedService calls see only new
		// ones. The loop body is empty.
		while (shadowOf(app).getNextStartedService() != null)
			; // the splash's services
	}

	/** Starts the app's location service (as the splash does) and gives the device a fix. */
	void locate(double lat, double lng) {
		// Flags 0 and startId 1, as a first start would give.
		Robolectric.buildService(service.class, new Intent(app, service.class)).create().startCommand(0, 1);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the fix is simulated.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix is stamped with the current time.
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		idle();
		// A tolerance of 1e-6 degrees.
		assertEquals(lat, service.myLocation.getLatitude(), 1e-6);
	}

	/** The activity the last startActivity asked for, started with that intent. */
	<T extends Activity> T next(Class<T> type) {
		// This pops the intent, so one start can be taken only once. With no start pending the
		// intent is null and getComponent throws.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built with the very intent, so its extras reach the activity.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The area the last startActivity hands to the area detail page. */
	Area nextArea() {
		// This also pops the pending start, the same as next.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(AreaDetailsTabActivity.class.getName(), intent.getComponent().getClassName());
		// Null when the intent has no "area" extra.
		return (Area) intent.getSerializableExtra("area");
	}

	/** The names of an area list's rows (AreaPeripheral or Area items). */
	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<String>();
		// A null adapter gives an empty list. Rows of other types are skipped, so the size can be
		// below getCount.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof AreaPeripheral)
				names.add(((AreaPeripheral) item).getName());
			else if (item instanceof Area)
				names.add(((Area) item).getArea_name());
		}
		return names;
	}

	/** Lets the main looper and the background tasks run until the condition holds. */
	static void runUntil(BooleanSupplier condition) {
		// At most 200 rounds of about 50 ms each. The condition is checked once more so a timeout
		// fails with a message.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			idle();
		assertTrue("timed out", condition.getAsBoolean());
	}

	static void idle() {
		// The first idle runs queued main-thread work, the sleep lets background threads finish,
		// and the second idle delivers what they posted.
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	void stop() {
		server.stop();
	}
}
