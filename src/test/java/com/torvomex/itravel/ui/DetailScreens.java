package com.torvomex.itravel.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.service.FastQuery;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part in the tests of the area and spot detail screens: an area as the area lists
 * have it from the stand-in server, signing in and out as the login screen does, starting the
 * screens the app asks for, and letting the main looper and the background threads run.
 */
final class DetailScreens {

	private DetailScreens() {
	}

	/** The first area the search answers for the words, as the lists hand it to the detail screens. */
	@SuppressWarnings("unchecked")
	static Area area(String words) {
		// get(0) throws if the search finds nothing.
		CallResult result = new FastQuery(RuntimeEnvironment.getApplication()).getQuery(words);
		return ((List<Area>) result.getData()).get(0);
	}

	/** Signs in as the login screen does; null signs out. */
	static void signIn(String name, String password) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		User user = new User();
		// A null name saves an empty user, which signs out.
		if (name != null) {
			String installId = MyApplication.getAccountHelper(app).getInstallId();
			CallResult result = new Account(app).login(app, installId, name, password, 0, 0);
			user = (User) result.getData();
			user.setPasswd(password);
		}
		// saving takes effect once the app has loaded its user
		MyApplication.getInstance(app).getUserInfo();
		MyApplication.getInstance(app).saveUserInfo(user);
	}

	/** The activity the tab host shows in its current tab. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T tab(TabActivity tabs, int index) throws InterruptedException {
		tabs.getTabHost().setCurrentTab(index);
		// The tab's activity is created on the looper, so the current activity is read only after
		// a run.
		run();
		return (T) tabs.getCurrentActivity();
	}

	/** The shown view under root whose text is the given one, as a user sees it; null if none. */
	static View shown(View root, String text) {
		// A subtree that is not visible is skipped whole, so hidden text never matches.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// The whole text must match exactly, not just contain the words. The search is
		// depth-first, and the first match in child order wins.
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

	/** Lets things run until a view with the text is shown under the activity's window; answers it. */
	static View showing(Activity activity, String text) throws InterruptedException {
		View root = activity.getWindow().getDecorView();
		runUntil(() -> shown(root, text) != null);
		// The search is run again because the condition cannot hand back the view it found.
		return shown(root, text);
	}

	/** Starts the activity an intent names, as the platform does. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// Only explicit intents work. An intent with no component fails here with a
			// NullPointerException.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Lets things run until an activity is started; answers its intent. */
	static Intent nextScreen() throws InterruptedException {
		Application app = RuntimeEnvironment.getApplication();
		// 200 rounds of run(): about 10 s of looper time and at least 10 s of wall time before
		// giving up.
		for (int i = 0; i < 200; i++) {
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			run();
		}
		throw new AssertionError("no next screen");
	}

	/** Lets things run until the condition holds. */
	static void runUntil(BooleanSupplier condition) throws InterruptedException {
		// The condition is tested before each round, so one that already holds costs no waiting.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			run();
		}
		if (!condition.getAsBoolean()) {
			throw new AssertionError("never happened");
		}
	}

	/** 50 ms of the main looper, and of the background threads. */
	static void run() throws InterruptedException {
		// The main looper is paused, so its time is advanced here. Background threads run in real
		// time, so the sleep gives them real time too.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		Thread.sleep(50);
	}
}
