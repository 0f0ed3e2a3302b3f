/*
 * Opens the home screen through HomeTab and drives its options menu, checking where each item
 * leads. setUp builds a RoboMenu and fills it with onCreateOptionsMenu. choose() reruns
 * onPrepareOptionsMenu before each pick, so item visibility reflects the current login state; it
 * then asserts the item is visible and passes it to onOptionsItemSelected. Tests that change
 * JVM-wide state (proxy properties, the security manager, service.isstop) put it back, so later
 * tests start from the defaults.
 */
package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.HomeTab.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.tools.service;

import java.net.URL;
import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The options menu of the top-level screens, opened on the home tab. */
@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

	/**
	 * These ids must match the items onCreateOptionsMenu adds; findItem returns null for an
	 * unknown id and choose would fail on it.
	 */
	private static final int SETTING = 1, FEEDBACK = 2, ABOUT = 3, UPDATE = 4, SWITCH_USER = 5, LOGOUT = 6,
			EXIT = 7;

	private HomeTab h;
	private Menu menu;

	@Before
	public void setUp() throws Exception {
		h = new HomeTab();
		menu = new RoboMenu(h.home);
		h.home.onCreateOptionsMenu(menu);
	}

	@After
	public void tearDown() {
		h.stop();
	}

	private void choose(int item) {
		// Preparing before every pick matters because visibility changes with state, e.g. LOGOUT
		// stays hidden until a user is set.
		h.home.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(item).isVisible());
		h.home.onOptionsItemSelected(menu.findItem(item));
	}

	@Test
	public void settingsAboutFeedbackAndHelp() {
		choose(SETTING);
		SettingsActivity settings = h.next(SettingsActivity.class);
		// The settings screen must show the server URL written for this test and, with no
		// facilities chosen, the "no facilities" summary.
		assertEquals(h.server.url(), SettingsActivity.getServer(settings));
		assertEquals(settings.getString(R.string.pref_facilities_summary_no),
				settings.findPreference(SettingsActivity.OPT_SELECTED_FACILITIES).getSummary());
		// nearby notices on: the notice service starts
		settings.getListView().performItemClick(null, 1, 1);
		// Clicking row 1 turns on the nearby notices and starts QueryPeripheryService, checked by
		// its action.
		assertTrue(SettingsActivity.getAuto_hours(settings));
		assertEquals("com.torvomex.itravel.ui.QueryPeripheryService",
				shadowOf(h.app).getNextStartedService().getAction());
		settings.getListView().performItemClick(null, 4, 4); // the guide pages
		assertEquals(ViewPagerActivity.class.getName(),
				shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());
		// Opening the guide pages also finishes the settings screen.
		assertTrue(settings.isFinishing());

		choose(ABOUT);
		AboutActivity about = h.next(AboutActivity.class);
		assertTrue(((TextView) about.findViewById(R.id.android_version)).getText().toString().contains("1.0"));
		about.findViewById(R.id.btnTelPhone).performClick();
		// The phone button dials rather than calls directly.
		assertEquals(Intent.ACTION_DIAL, shadowOf(h.app).getNextStartedActivity().getAction());

		choose(FEEDBACK);
		UserFeedbackActivity feedback = h.next(UserFeedbackActivity.class);
		((EditText) feedback.findViewById(R.id.txtFeedback)).setText("地图加载慢");
		feedback.findViewById(R.id.btnSend).performClick();
		// Sending feedback is asynchronous; the wait ends when the success toast appears.
		runUntil(() -> feedback.getString(R.string.feedback_ok).equals(ShadowToast.getTextOfLatestToast()));

		// the help overlay: nothing in the app opens it, so by its intent
		HelpHideActvity help = Robolectric.buildActivity(HelpHideActvity.class,
				new Intent(h.app, HelpHideActvity.class).putExtra("width", 80).putExtra("height", 80)).setup().get();
		// The help overlay's button has id 0, and its click shows the toast "btn1".
		help.findViewById(0).performClick();
		assertEquals("btn1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateCheckReadsTheUpdateFile() throws Exception {
		// the update file's host is hard-coded: reach it through the stand-in server as a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(new URL(h.server.url()).getPort()));
		try {
			choose(UPDATE);
			// the stand-in offers version 1.0, the installed one: asked for, it says so
			runUntil(() -> h.home.getString(R.string.update_tip).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// The proxy properties are JVM-wide and are cleared even if the wait fails, so later
			// HTTP calls go direct again.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void switchUserAndLogout() {
		choose(SWITCH_USER);
		assertEquals(UserLoginManagerActivity.class.getName(),
				shadowOf(h.app).getNextStartedActivity().getComponent().getClassName());

		h.home.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(LOGOUT).isVisible()); // nobody logged in
		User user = new User();
		user.setSubs_id(1);
		// A User with subs_id 1 set on the app counts as logged in, which makes LOGOUT visible for
		// choose.
		MyApplication.getInstance(h.app).setUserInfo(user);
		choose(LOGOUT);
		// After logging out, hasLogin reads false again.
		assertFalse(MyApplication.hasLogin(h.app));
	}

	@Test
	public void exitStopsTheServices() {
		choose(EXIT);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so only System.exit is stopped: checkExit throws with
		// the status, turning the exit into an exception the test can catch.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Lets the work posted by the confirm button run until the exit.
			HomeTab.idle();
			// Reached only if no exit was attempted.
			fail("the app should have exited");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier security manager is restored whether or not the exit happened.
			System.setSecurityManager(before);
		}
		// The stopped services come in order: UpdatePoint first, then service.
		assertEquals(UpdatePoint.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
		assertEquals(service.class.getName(), shadowOf(h.app).getNextStoppedService().getComponent().getClassName());
		assertTrue(service.isstop);
		// isstop is static, so it is reset for later tests.
		service.isstop = false;
		// No other service was stopped.
		assertNull(shadowOf(h.app).getNextStoppedService());
	}
}
