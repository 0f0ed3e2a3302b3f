package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.tools.service;

import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the posting and sharing tests do as the user and the device: sign in on the login screen,
 * start the screens the app starts, type, take a photo, report a position, and let the main looper
 * and the background threads run.
 */
final class Posting {

	private Posting() {
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Signs in as the stand-in server's user 13800138000 on the login screen. */
	static void login() throws InterruptedException {
		// the main tabs load the saved user when the app starts
		MyApplication.getInstance(app()).getUserInfo();
		UserLoginManagerActivity login = Robolectric.buildActivity(UserLoginManagerActivity.class).setup().get();
		type(login, R.id.txtAccount, "13800138000");
		type(login, R.id.txtPassword, "123456");
		login.findViewById(R.id.btnLogin).performClick();
		// The queue is popped only once login holds, thanks to short-circuit evaluation. This
		// waits for the screen the login starts and removes it, so later checks of started screens
		// do not see it.
		until(() -> MyApplication.hasLogin(login) && shadowOf(app()).getNextStartedActivity() != null);
	}

	/** Signs out, as the login screen's logout does. */
	static void logout() {
		MyApplication my = MyApplication.getInstance(app());
		my.getUserInfo();
		User nobody = new User();
		// A user with subs_id 0 is saved as nobody logged in.
		nobody.setSubs_id(0);
		my.saveUserInfo(nobody);
	}

	/** An area as the server describes it. */
	static Area area(int id) {
		return (Area) new FastPointInfo(app()).getAreaPointInfo(id).getData();
	}

	/** The visit screen of 白云山, as the hand-drawn map's popup opens it. */
	static AvisitMiddleActivity visitScreen() {
		BasicTravelPoint point = new BasicTravelPoint(area(1001));
		return Posting.<AvisitMiddleActivity>start(
				new Intent(app(), AvisitMiddleActivity.class).putExtra("BasicTravelPoint", point)).get();
	}

	/** Starts the screen an intent names, as the platform does, and shows it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> ActivityController<T> start(Intent intent) {
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalArgumentException(e);
		}
	}

	/** Starts the screen the given one asked for last. */
	static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
		// The queue is popped from the given screen's shadow; an older entry on it would fail the
		// class check.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Taps the picture button, picks the camera and answers its intent with a photo. */
	static void takePhoto(Activity screen, int button) {
		screen.findViewById(button).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(0);
		Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
		// A start for a result is also recorded as a plain started screen; it is drained here so
		// that a later next() does not get the camera.
		shadowOf(screen).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, photo);
	}

	/** Starts the location service as the splash does and gives the device a fix there. */
	static void at(double lat, double lng) throws InterruptedException {
		Robolectric.buildService(service.class, new Intent(app(), service.class)).create().startCommand(0, 1);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "广州市白云区广园中路");
		// The address is set before the fix, so that the lookup made for the fix returns this
		// address.
		Geocoder geocoder = ReflectionHelpers.getField(service.mLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(address));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(lat);
		here.setLongitude(lng);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Exact comparison works because the same double passes through unchanged.
		until(() -> service.myLocation.getLatitude() == lat);
	}

	/** Presses a button of the dialog shown last. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
	}

	/** Whether a shown text view under the screen's window holds the text. */
	static boolean shows(Activity screen, String text) {
		return find(screen.getWindow().getDecorView(), text) != null;
	}

	static View find(View root, String text) {
		// A hidden subtree (INVISIBLE or GONE) is skipped whole, so text inside it never counts as
		// shown.
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Substring match: "白云山" also matches a longer name that contains it.
		if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Lets the main looper and the background threads run until the condition holds. */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of 50 ms, about 10 s. The condition is checked before each round, so
		// one already true returns without running anything; it is not checked after the last
		// round.
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			// idle() runs only messages already due and does not move the clock; a delayed post
			// needs Members.run, which does.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		throw new AssertionError("never happened");
	}
}
