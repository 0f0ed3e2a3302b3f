/*
 * Launches the splash the way a cold start does and follows it to the screen it hands over to.
 * setUp clears MyApplication's static user, account helper and tab index and resets the static
 * location, so each test starts as a new process would. finishSplash builds the splash, starts the
 * location service it asked for, feeds it a GPS fix near 白云山, waits for the finish view and
 * returns the intent that view starts. storeAccount writes what an earlier run leaves in
 * preferences and files, which sends the splash to a login and the tabs instead of the guide.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.torvomex.itravel.entity.GeoLocation;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.map.MapDefs;
import com.torvomex.itravel.tools.AccountHelper;
import com.torvomex.itravel.tools.service;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** iTravel's start from its launcher screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	private Application app;
	private ApiServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a new process: nothing of an earlier run is held in memory
		ReflectionHelpers.setStaticField(MyApplication.class, "user", null);
		ReflectionHelpers.setStaticField(MyApplication.class, "accountHelper", null);
		ReflectionHelpers.setStaticField(MyApplication.class, "lastTabIndex", -1);
		// A fresh location, so no wait can pass on a fix left over from an earlier test.
		service.myLocation = new GeoLocation();
		server = ApiServer.start();
		// Points the app at this test's server before the splash makes any request.
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void firstRunGoesThroughTheGuideToTheFourTabs() throws Exception {
		// No stored isfirst value, so a first run goes to the guide pager.
		Intent next = finishSplash();
		assertEquals(ViewPagerActivity.class.getName(), next.getComponent().getClassName());
		// the splash picture of the day is kept under its 20-character name
		String picture = app.getSharedPreferences("beautyInfo", 0).getString("picture_name", "");
		// For example beauty0001_0480x0800: six letters, four digits, an underscore and two
		// four-digit sizes around x, 20 characters in all.
		assertTrue(picture, picture.matches("beauty\\d{4}_\\d{4}x\\d{4}"));
		// the install is reported and the map engine found is kept for later runs
		AccountHelper account = new AccountHelper();
		account.load(app);
		assertTrue(account.getCollected());
		assertEquals(MapDefs.GOOGLE_ID, account.getMapEngineId());

		Activity guide = Robolectric.buildActivity(ViewPagerActivity.class, next).setup().get();
		View start = guide.findViewById(R.id.btnStart);
		((ViewPager) guide.findViewById(R.id.vpGuide)).setCurrentItem(3);
		// The start button is visible once the pager is on page 3.
		assertEquals(View.VISIBLE, start.getVisibility());
		start.performClick();

		// Tabs is built from the intent the start button sent.
		Tabs tabs = Robolectric.buildActivity(Tabs.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(ScenicTourHomeActivity.class, tabs.getCurrentActivity().getClass());
		// the map shows the areas around the device, the sign-in square the sign-ins near it
		tabs.getTabHost().setCurrentTab(1);
		Activity map = tabs.getCurrentActivity();
		assertEquals(MapUI.class, map.getClass());
		// Markers arrive after background loading, so their titles are polled.
		runUntil(() -> mapItems(map).contains("白云山风景名胜区"));
		tabs.getTabHost().setCurrentTab(2);
		Activity signs = tabs.getCurrentActivity();
		assertEquals(SignTabs.class, signs.getClass());
		runUntil(() -> shown(signs.getWindow().getDecorView(), "登顶签到！"));
		tabs.getTabHost().setCurrentTab(3);
		assertEquals(MyInfoActivity.class, tabs.getCurrentActivity().getClass());
	}

	@Test
	public void aLaterRunLogsInWithTheStoredAccountAndGoesStraightToTheTabs() throws Exception {
		storeAccount("13800138000", "123456");
		Intent next = finishSplash();
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		// The stored account's subs id reaches the tabs as id, together with ui_action 1000.
		assertEquals(1, next.getIntExtra("id", -1));
		assertEquals(1000, next.getIntExtra("ui_action", -1));

		Tabs tabs = Robolectric.buildActivity(Tabs.class, next).setup().get();
		tabs.getTabHost().setCurrentTab(3);
		Activity mine = tabs.getCurrentActivity();
		// the profile the server gives only to a logged-in install
		runUntil(() -> shown(mine.getWindow().getDecorView(), "小旅"));
	}

	@Test
	public void aRefusedLoginLeavesTheUserLoggedOut() throws Exception {
		storeAccount("13800138000", "wrong");
		finishSplash();
		// With the password refused, the app ends up logged out and the stored account name is
		// cleared.
		assertFalse(MyApplication.hasLogin(app));
		AccountHelper account = new AccountHelper();
		account.load(app);
		assertNull(account.getName());
	}

	@Test
	public void withoutNetworkTheSplashStillLetsTheUserOn() throws Exception {
		storeAccount("13800138000", "123456");
		// A null active network means no connection.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Intent next = finishSplash();
		assertEquals(Tabs.class.getName(), next.getComponent().getClassName());
		// no login was tried, so none was refused
		assertTrue(MyApplication.hasLogin(app));
	}

	/** What a user's earlier run leaves behind: the guide seen, a login's account and user. */
	private void storeAccount(String name, String password) {
		// isfirst set to "1" marks the guide as seen, so the splash skips it.
		app.getSharedPreferences("beautyInfo", 0).edit().putString("isfirst", "1").commit();
		AccountHelper account = new AccountHelper();
		account.create(app);
		account.setName(name);
		account.setPassword(password);
		// Subs id 1 is written to both the account and the serialized user, and is the id the tabs
		// then receive.
		account.setSubsId(1);
		account.save(app);
		User user = new User();
		user.setSubs_id(1);
		user.setName(name);
		AccountHelper.serializeUser2File(app, user);
	}

	/**
	 * Launches the splash with the location service it starts, which gets a fix by 白云山; runs it
	 * until Finish shows, taps it and answers the screen it goes on to.
	 */
	private Intent finishSplash() throws InterruptedException {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Robolectric only records started services, so the service is built from the splash's
		// intent and given a start command.
		Robolectric.buildService(service.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.1790);
		here.setLongitude(113.2980);
		here.setTime(System.currentTimeMillis());
		// Both wall time and elapsed time are stamped, so the fix reads as taken now.
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		View finish = splash.findViewById(R.id.getdata_finish);
		// The finish view appears only when the splash has finished its loading.
		runUntil(() -> finish.getVisibility() == View.VISIBLE);
		finish.performClick();
		// The screen the splash hands over to.
		return shadowOf(app).getNextStartedActivity();
	}

	/** The titles of the markers on a map screen. */
	private static List<String> mapItems(Activity screen) {
		List<String> titles = new ArrayList<String>();
		// Only ItemizedOverlay layers hold markers; any other overlay is skipped.
		for (Overlay overlay : ((MapView) screen.findViewById(R.id.map)).getOverlays())
			if (overlay instanceof ItemizedOverlay)
				for (int i = 0; i < ((ItemizedOverlay<?>) overlay).size(); i++)
					titles.add(((ItemizedOverlay<?>) overlay).getItem(i).getTitle());
		return titles;
	}

	/** Whether a shown TextView under root reads the text. */
	private static boolean shown(View root, String text) {
		if (root.getVisibility() != View.VISIBLE)
			return false;
		// An exact match, unlike Posting.find, which accepts text that merely contains the target.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (shown(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	private static void runUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of idling plus 50 ms, about 15 s. The final assert fails the test if
		// the condition never held.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++)
			idle();
		assertTrue(done.getAsBoolean());
	}

	private static void idle() throws InterruptedException {
		// Runs queued main-looper work, then sleeps so background threads can post their results.
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(50);
	}
}
