package com.torvomex.itravel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * The host's part in the tests of the account, social and card screens: a fresh install against
 * the stand-in server (MyApplication and the HTTP client keep their state in static fields, which
 * outlive one test), signing in through the login screen, starting the screens the app asks for,
 * and letting the main looper and the background threads run.
 */
final class Members {

	private Members() {
	}

	/** A new install with nobody logged in, its server preference pointing at a new stand-in server. */
	static ApiServer install() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Cleared first so that nothing a previous test cached in these statics reaches the
		// getUserInfo call below.
		for (String field : new String[] { "user", "accountHelper", "shareSettings", "weather" })
			ReflectionHelpers.setStaticField(MyApplication.class, field, null);
		// -1 so that no tab chosen in an earlier test is carried over.
		MyApplication.setLastTabIndex(-1);
		// The HTTP client is static too and is dropped with the app state, so it carries nothing
		// over from the last test's server.
		ReflectionHelpers.setStaticField(Class.forName("com.torvomex.itravel.tools.HttpHelper$NetUtil"),
				"httpclient", null);
		ApiServer server = ApiServer.start();
		// The server address is stored before anything in the app sends a request.
		SettingsActivity.setServer(app, server.url());
		// what the splash does for an install without a stored account
		MyApplication.getInstance(app).getUserInfo();
		return server;
	}

	/**
	 * The main tabs switched to the profile tab (the screens started before are dropped); with nobody
	 * logged in, the profile opens the login screen.
	 */
	static Tabs profileTab() {
		// The empty loop drains the started-screen queue, so that next() later sees only screens
		// started from these tabs.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		tabs.getTabHost().setCurrentTab(Tabs.ACTIVITY_MYINFO);
		return tabs;
	}

	/** Lets things run until a screen of that class is started, skipping others; answers its intent. */
	static Intent next(Class<? extends Activity> cls) throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// At most 200 rounds of about 50 ms each, roughly 10 s. A skipped intent uses up a round
		// without running anything; run() is called only when the queue is empty.
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null && cls.isAssignableFrom(classOf(next)))
				return next;
			if (next == null)
				run();
		}
		throw new AssertionError("no " + cls.getSimpleName());
	}

	/** Opens the next started screen of that class, skipping others. */
	static <T extends Activity> T openNext(Class<T> cls) throws InterruptedException {
		return open(next(cls));
	}

	/** Signs in from the profile tab, as a user who is not logged in does; answers the login screen. */
	static UserLoginActivity signIn(String name, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		profileTab();
		UserLoginActivity login = openNext(UserLoginManagerActivity.class);
		((EditText) login.findViewById(R.id.txtAccount)).setText(name);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		// Taken before the click, so that a new toast (a failed login) ends the wait as well as
		// success does. An older toast cannot end it.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.btnLogin).performClick();
		runUntil(() -> MyApplication.hasLogin(app) || ShadowToast.shownToastCount() > toasts);
		return login;
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName());
		} catch (Exception e) {
			// An intent with no component or an unknown class maps to Object, which no activity
			// class is assignable from, so next() skips it.
			return Object.class;
		}
	}

	/** Starts the activity an intent names, as the platform does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Lets things run until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			run();
		// Checked once more after the loop, so a condition that turns true during the last round
		// still passes.
		if (!condition.getAsBoolean())
			throw new AssertionError("never happened");
	}

	/**
	 * Lets the background tasks the app has started finish and their results be handled, so that
	 * none of them reaches the next test.
	 */
	static void finishTasks() throws InterruptedException {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// One round first: a task that was just queued may not be active yet. Zero active tasks
		// with an idle looper would then end the wait too early.
		run();
		runUntil(() -> tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** 50 ms of the main looper, and of the background threads. */
	static void run() throws InterruptedException {
		// idleFor moves the looper clock 50 ms on and runs what falls due. The sleep gives the
		// real background threads wall time. Both are needed because task results come back
		// through the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}
}
