/*
 * Drives the itravel login screens under Robolectric against an ApiServer that Members.install
 * starts before each test and that is stopped after it. The tests cover password sign-in, logout,
 * e-mail registration, binding sign-ins from other platforms, and refused attempts. They reach
 * each screen through the app's own entry points (MyApplication.login, Members.profileTab,
 * Members.next), press its buttons and dialogs, and wait with Members.runUntil for asynchronous
 * results. Outcomes are checked on MyApplication's logged-in state and on the user read back
 * through me() or FastUserInfo. The two platform tests share loginScreen and bind, and keep the
 * activity's controller so ShareTest can hand the sign-in result back to it.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;

import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastUserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import weibo4android.Weibo;

/**
 * Signing in, registering and logging out on the login screen MyApplication.login opens, signing in
 * there with a weibo account, and logging out from the options menu.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

	/**
	 * Set in install and stopped in stopServer, so each test runs against a server of its own.
	 */
	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		server = Members.install();
	}

	@After
	public void stopServer() throws InterruptedException {
		// Runs before server.stop, so work the test started is wound down while the server it was
		// started against is still up.
		Members.finishTasks();
		server.stop();
	}

	/**
	 * The user the MyApplication singleton holds now; tests compare its nick with what the server
	 * returned.
	 */
	private User me() {
		return MyApplication.getInstance(app).getUserInfo();
	}

	@Test
	public void signInLogOutAndRegister() throws Exception {
		// This password succeeds here, while the refusal test further down uses 654321 for the
		// same number; success shows as the app moving on to Tabs.
		Members.signIn("13800138000", "123456");
		Intent tabs = Members.next(Tabs.class);
		assertTrue(MyApplication.hasLogin(app));
		assertEquals("小旅", me().getNick_name());
		assertEquals("小旅", ((User) new FastUserInfo(app).getUserInfo(0).getData()).getNick_name());

		// logged in, the login screen offers to log out
		Tabs home = Members.open(tabs);
		// MyApplication.login is called while a user is signed in, so the login screen it opens is
		// the signed-in variant.
		MyApplication.login(home);
		UserLoginActivity login = Members.openNext(UserLoginManagerActivity.class);
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnLogout).getVisibility());
		login.findViewById(R.id.btnLogout).performClick();
		// Logout completes asynchronously, so the test waits for hasLogin to turn false before it
		// reads the toast.
		Members.runUntil(() -> !MyApplication.hasLogin(app));
		assertEquals("已退出", ShadowToast.getTextOfLatestToast());
		// The stored user is gone too, not only the logged-in flag.
		assertFalse(new FastUserInfo(app).getUserInfo(0).isSuccess());

		// The same login activity, now logged out, is reused to register.
		login.findViewById(R.id.btnRegister).performClick();
		AlertDialog register = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) register.findViewById(R.id.txtRegEmail)).setText("new@example.com");
		((EditText) register.findViewById(R.id.txtRegPassword)).setText("pass99");
		((EditText) register.findViewById(R.id.txtRegNickName)).setText("新人");
		// The positive button submits all three fields; the taken-email test below fills only
		// email and password.
		register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Members.next(Tabs.class);
		// Registering signs the new account in at once, with the nick typed in the dialog.
		assertEquals("新人", me().getNick_name());
		assertTrue(new FastUserInfo(app).getUserInfo(0).isSuccess());
	}

	/** The login screen the app opens next, started as the app starts it. */
	private static ActivityController<UserLoginManagerActivity> loginScreen() throws Exception {
		// setup takes the activity through create, start and resume; the controller is returned
		// because ShareTest.backFromSignIn needs it to deliver the sign-in result.
		return Robolectric.buildActivity(UserLoginManagerActivity.class, Members.next(UserLoginManagerActivity.class))
				.setup();
	}

	/** Answers the dialog that asks to bind the weibo account, once the server has said it is new. */
	private static void bind(String email, String password) throws Exception {
		// Polls until the latest alert dialog is the one holding txtRegEmail, because that dialog
		// appears only after the server has answered.
		Members.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.txtRegEmail) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.txtRegEmail)).setText(email);
		((EditText) dialog.findViewById(R.id.txtRegPassword)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aNewSinaAccountIsBoundThenSignsInAtOnceAfterAMenuLogout() throws Exception {
		Members.profileTab();
		ActivityController<UserLoginManagerActivity> login = loginScreen();
		login.get().findViewById(R.id.btnSina).performClick();
		// ShareTest simulates the platform sign-in and feeds its result back to the login
		// activity, which then asks the server about the account.
		ShareTest.backFromSignIn(login, ShareTest.signInOnSina(login.get(), "platform://login_oauth"));
		bind("traveler@example.com", "abc123");
		Members.runUntil(() -> MyApplication.hasLogin(app));
		assertEquals("阿行", me().getNick_name());
		// confirming the share dialog recommends the app on the weibo just signed in, and finishes the login
		int sent = Weibo.SENT.size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Members.runUntil(() -> login.get().isFinishing() && Weibo.SENT.size() > sent);

		// logged out from the profile's menu, the profile shows the login screen at once
		MyInfoActivity profile = (MyInfoActivity) Members.profileTab().getCurrentActivity();
		Menu menu = new RoboMenu(profile);
		profile.onCreateOptionsMenu(menu);
		profile.onOptionsItemSelected(menu.findItem(Menu.FIRST + 5)); // logout
		// Logout from the menu takes effect at once, so no wait comes before this check.
		assertFalse(MyApplication.hasLogin(app));
		ActivityController<UserLoginManagerActivity> again = loginScreen();

		// the account now bound signs in without being asked
		again.get().findViewById(R.id.btnSina).performClick();
		// No bind follows here: the earlier bind linked the account, so this sign-in alone logs
		// the user in.
		ShareTest.backFromSignIn(again, ShareTest.signInOnSina(again.get(), "platform://login_oauth"));
		Members.runUntil(() -> MyApplication.hasLogin(app));
		assertEquals("阿行", me().getNick_name());
	}

	@Test
	public void bindingATencentAccountWithAWrongPasswordIsRefused() throws Exception {
		Members.profileTab();
		ActivityController<UserLoginManagerActivity> login = loginScreen();
		login.get().findViewById(R.id.btnTencent).performClick();
		ShareTest.signInOnTencent(login);
		// abc999 is not the password the other platform test binds this address with, so the
		// server refuses it.
		bind("traveler@example.com", "abc999");
		Members.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.hasLogin(app));
	}

	@Test
	public void aWrongPasswordIsRefusedAndLeavesTheUserLoggedOut() throws Exception {
		// Same number as the successful sign-in, with a different password.
		Members.signIn("13800138000", "654321");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// No activity is started, so the app stays on the login screen.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertFalse(MyApplication.hasLogin(app));
		assertFalse(new FastUserInfo(app).getUserInfo(0).isSuccess());
	}

	@Test
	public void registeringATakenEmailIsRefused() throws Exception {
		// Opening the profile tab while logged out leads to the login manager screen, which
		// openNext then opens.
		Members.profileTab();
		UserLoginActivity login = Members.openNext(UserLoginManagerActivity.class);
		login.findViewById(R.id.btnRegister).performClick();
		AlertDialog register = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) register.findViewById(R.id.txtRegEmail)).setText("traveler@example.com");
		((EditText) register.findViewById(R.id.txtRegPassword)).setText("pass99");
		// The address is the one the bind tests use, so it is already registered on the server.
		register.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Members.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
		assertFalse(MyApplication.hasLogin(app));
	}
}
