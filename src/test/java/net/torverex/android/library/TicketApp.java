package net.torverex.android.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenmeto.jni.vsapi;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.MyLocation;
import net.torverex.android.library.logic.ProjectManager;
import net.torverex.android.library.service.service;
import net.torverex.android.library.util.Sensor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part in the ticket app's tests: launching it from its SplashActivity in a fresh
 * process, starting the service it asks for, the device's position fixes, and letting the main
 * looper and the background threads run.
 */
final class TicketApp {

	/** By Tiananmen Square, Beijing. */
	static final double LATITUDE = 39.9087;
	static final double LONGITUDE = 116.3975;

	private TicketApp() {
	}

	/**
	 * Launches the app as a launcher does and returns the intent the splash moves on with.
	 * @param firstRun whether the app has not run on this device before
	 */
	static Intent launch(boolean firstRun) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		if (!firstRun) {
			// "first" set to "1" in AppData marks an earlier run. With firstRun true it is left as
			// it is, not cleared.
			app.getSharedPreferences("AppData", Context.MODE_PRIVATE).edit().putString("first", "1").commit();
		}
		// a fresh process: the engine is not running yet, the destination is the default one
		vsapi.sSession = null;
		// Statics of ProjectManager, service and Sensor outlive a test in this JVM, so they are
		// set back to what a new process would hold.
		ReflectionHelpers.setStaticField(ProjectManager.class, "project", null);
		ReflectionHelpers.setStaticField(ProjectManager.class, "myCity",
				new City(8396, 39.89897027777778, 116.39165027777777, "北京市", 0));
		ReflectionHelpers.setStaticField(ProjectManager.class, "localCity", null);
		ReflectionHelpers.setStaticField(service.class, "loc", 0);
		service.myLocation = new MyLocation();
		service.realLocation = new MyLocation();
		Sensor.flag = false;
		// the app is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, SplashActivity.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Robolectric does not run the service the splash starts. It is created and started here
		// with the splash's intent as start id 1.
		Intent serviceIntent = shadowOf(app).getNextStartedService();
		Robolectric.buildService(service.class, serviceIntent).create().startCommand(0, 1);
		fix();
		Intent next = runUntilNextActivity();
		// the device goes on reporting its position
		fix();
		return next;
	}

	/** A position fix of the device, which its geocoder places in Beijing. */
	static void fix() {
		Address address = new Address(Locale.CHINA);
		address.setLocality("北京市");
		address.setAddressLine(0, "北京市东城区东长安街");
		// The geocoder is the one the location client keeps in a private field. Its shadow answers
		// every reverse lookup with this one address.
		Geocoder geocoder = ReflectionHelpers.getField(service.mLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(LATITUDE);
		here.setLongitude(LONGITUDE);
		here.setTime(System.currentTimeMillis());
		// the device's clock, which tells this fix from the one before
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	/** Starts the activity an intent names, as the platform does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// The class is taken from the component, so the intent must name one. An implicit
			// intent fails here with a NullPointerException.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Lets the main looper and the background threads run until an activity is started. */
	static Intent runUntilNextActivity() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// At most 300 rounds of run: 15 s of looper time and at least 15 s of real sleep before
		// giving up.
		for (int i = 0; i < 300; i++) {
			run();
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		throw new AssertionError("no next screen");
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			run();
		}
		// Checked once more after the loop, so a condition met in the last round still passes.
		if (!condition.getAsBoolean()) {
			throw new AssertionError("never happened");
		}
	}

	/**
	 * Lets the background tasks the app has started finish and their results be handled, so that
	 * none of them reaches the next test.
	 */
	static void finishTasks() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// One round first, so tasks that were just posted get to start before the idle check.
		run();
		// Done when no pool thread is busy and the main looper has nothing due.
		runUntil(() -> tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** 50 ms of the main looper, and of the background threads. */
	static void run() throws InterruptedException {
		// Looper time is advanced without waiting. The sleep gives the real threads the same 50
		// ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}

	/** The shown view under root whose text is the given one, as a user sees it. */
	static View shown(View root, String text) {
		// An invisible or gone view hides its whole subtree, so the search stops there. Views
		// above root are not checked.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = shown(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
