/*
 * Exercises the ticket app's account screens under Robolectric: password sign-in, SMS-verified
 * registration, password reset, completing an e-mail-only account, and editing then quitting the
 * profile. Before each test, TicketApp.launch(false) clears vsapi's session and the app's static
 * state as for a returning user, and SmsInbox.install empties the fake SMS store. After each test,
 * TicketApp.finishTasks drains background work. Each test drives the views with type and
 * performClick and waits with TicketApp.runUntil, which fails after 300 rounds of 50 ms. Results
 * are read from vsapi's static fields and confirmed by signing in again through vsapi.signIn,
 * where 0 is the value expected for success.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.fenmeto.jni.vsapi;
import com.fenmeto.util.Misc;

import java.time.Duration;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.TwitterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in, registering, resetting the password, completing and editing the profile, signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The account the engine accepts with password 123456, as the sign-in and reset tests show.
	 */
	private static final String PHONE = "13800138000";

	@Before
	public void engineRuns() throws Exception {
		// false stores the preference that marks the app as having run before on this device.
		TicketApp.launch(false);
		// Clears the last message and registers the provider under the sms authority, so no code
		// is left over from an earlier test.
		SmsInbox.install();
	}

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	@Test
	public void signInRefusesAWrongPasswordAndTakesTheRightOne() throws Exception {
		LoginActivity login = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.login_name, PHONE);
		type(login, R.id.login_pass, "654321");
		login.findViewById(R.id.btn_log).performClick();
		// The answer arrives asynchronously, so the test waits for the login_fail string to be the
		// latest toast.
		TicketApp.runUntil(() -> login.getString(R.string.login_fail).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!AccountUtils.isSignned() && !login.isFinishing());

		// The name field keeps its number, so only the password is retyped.
		type(login, R.id.login_pass, "123456");
		login.findViewById(R.id.btn_log).performClick();
		TicketApp.runUntil(login::isFinishing);
		assertTrue(AccountUtils.isSignned());
		assertEquals("旅行者", vsapi.sName);
		// The signed-in account also carries a linked name, read through TwitterUtils.
		assertEquals("旅行者新浪微博", TwitterUtils.getSinaTwitterName());
	}

	@Test
	public void registeringTakesThePhoneTheSmsCodeANickAndAPassword() throws Exception {
		LoginActivity login = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.btn_register).performClick();
		ActivityRegister register = TicketApp.open(TicketApp.runUntilNextActivity());
		type(register, R.id.re_phone, "13900139000");
		register.findViewById(R.id.re_phone_btn).performClick();
		// the code comes by SMS and is read from the inbox: on to the nick
		SmsInbox.receiveCode("13900139000");
		TicketApp.runUntil(() -> shown(register, R.id.re_nick));
		type(register, R.id.re_nick, "新旅客");
		register.findViewById(R.id.nick_btn).performClick();
		// two different passwords are refused with a tip
		type(register, R.id.re_pass_edit, "abc123");
		type(register, R.id.re_pass_enter_edit, "abc129");
		// rightContainer submits the password step; the mismatch is caught at once, so the toast
		// is read without waiting.
		register.findViewById(R.id.rightContainer).performClick();
		assertEquals(register.getString(R.string.login_check_fail_deferent_pass), ShadowToast.getTextOfLatestToast());
		type(register, R.id.re_pass_edit, "abc123");
		type(register, R.id.re_pass_enter_edit, "abc123");
		register.findViewById(R.id.rightContainer).performClick();
		TicketApp.runUntil(register::isFinishing);
		assertEquals("新旅客", vsapi.sName);
		assertEquals("13900139000", vsapi.sPhone);
		vsapi.signOut();
		// Signing out and back in with the MD5 of the chosen password shows the account was
		// created with it.
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, "13900139000", Misc.encode("abc123", "MD5"), 0));
	}

	@Test
	public void aForgottenPasswordIsResetWithTheSmsCodeAndAWrongCodeIsRefused() throws Exception {
		LoginActivity login = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		login.findViewById(R.id.remind_pass).performClick();
		ActivitySetPassword reset = TicketApp.open(TicketApp.runUntilNextActivity());
		type(reset, R.id.re_phone, PHONE);
		reset.findViewById(R.id.re_phone_btn).performClick();
		// Reads the code straight from the engine's file without adding a message, so the inbox
		// query returns no rows.
		String code = SmsInbox.sentCode(PHONE);
		// no SMS read in time: the code is typed
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		TicketApp.runUntil(() -> shown(reset, R.id.captcha_pass));
		// Types a code that differs from the one sent: code plus one, so 1234 gives 1235, except
		// 9999, which would give the five-digit 10000, so 1001 is typed instead.
		type(reset, R.id.captcha_pass, String.valueOf(Integer.parseInt(code) == 9999 ? 1001 : Integer.parseInt(code) + 1));
		reset.findViewById(R.id.captcha_btn).performClick();
		TicketApp.runUntil(() -> reset.getString(R.string.login_captcha_fail).equals(ShadowToast.getTextOfLatestToast()));
		// After a wrong code, the code field is still on screen.
		assertTrue(shown(reset, R.id.captcha_pass));

		type(reset, R.id.captcha_pass, code);
		reset.findViewById(R.id.captcha_btn).performClick();
		TicketApp.runUntil(() -> shown(reset, R.id.re_pass_edit));
		// two different passwords are refused with a tip
		type(reset, R.id.re_pass_edit, "new456");
		type(reset, R.id.re_pass_enter_edit, "new459");
		reset.findViewById(R.id.rightContainer).performClick();
		assertEquals(reset.getString(R.string.login_check_fail_deferent_pass), ShadowToast.getTextOfLatestToast());
		type(reset, R.id.re_pass_edit, "new456");
		type(reset, R.id.re_pass_enter_edit, "new456");
		reset.findViewById(R.id.rightContainer).performClick();
		TicketApp.runUntil(reset::isFinishing);
		vsapi.signOut();
		// The old password now gets 501 and the new one 0, so the reset was stored.
		assertEquals(501, vsapi.signIn(null, 0, null, null, null, PHONE, Misc.encode("123456", "MD5"), 0));
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, PHONE, Misc.encode("new456", "MD5"), 0));
	}

	@Test
	public void anAccountWithoutAPhoneBindsOneAndCompletesItsProfile() throws Exception {
		// an account made with an e-mail address only
		assertEquals(0, vsapi.signUp("mail", Misc.encode("mail12", "MD5"), 0, null, "mail@example.com", 0));
		ActivityInputUserInfo info = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), ActivityInputUserInfo.class));
		type(info, R.id.re_phone, "13900139001");
		info.findViewById(R.id.re_phone_btn).performClick();
		SmsInbox.receiveCode("13900139001");
		TicketApp.runUntil(() -> shown(info, R.id.re_nick));
		type(info, R.id.re_nick, "邮件旅客");
		info.findViewById(R.id.nick_btn).performClick();
		type(info, R.id.re_pass_edit, "mail34");
		type(info, R.id.re_pass_enter_edit, "mail34");
		info.findViewById(R.id.rightContainer).performClick();
		TicketApp.runUntil(info::isFinishing);
		assertEquals("邮件旅客", vsapi.sName);
		assertEquals("13900139001", vsapi.sPhone);
		// Binding the phone through the SMS code also marks it verified.
		assertTrue(vsapi.bPhoneVerified);
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, "13900139001", Misc.encode("mail34", "MD5"), 0));
	}

	@Test
	public void theProfileIsEditedAndTheUserSignsOut() throws Exception {
		// Signs in through the engine directly, bypassing the login screen.
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, PHONE, Misc.encode("123456", "MD5"), 0));
		UserInformation profile = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), UserInformation.class));
		// lay_name opens the name editor; new_btn2 confirms it, and head_view_title_right saves
		// name and gender together.
		profile.findViewById(R.id.lay_name).performClick();
		type(profile, R.id.newname, "老旅行者");
		profile.findViewById(R.id.new_btn2).performClick();
		profile.findViewById(R.id.woman).performClick();
		profile.findViewById(R.id.head_view_title_right).performClick();
		TicketApp.runUntil(() -> "用户资料修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("老旅行者", vsapi.sName);
		// Picking woman is expected to store gender 2.
		assertEquals(2, vsapi.iGender);

		profile.findViewById(R.id.lay_quit).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent next = TicketApp.runUntilNextActivity();
		// Signing out leads to TabsActivity and closes the profile.
		assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(!AccountUtils.isSignned() && profile.isFinishing());
	}

	private static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		// A missing field fails here with a clear assertion rather than later with a null error.
		assertNotNull(field);
		field.setText(text);
	}

	/** Whether the view is on screen: it and all its parents are shown. */
	private static boolean shown(Activity screen, int id) {
		// Lets tests tell which step of a multi-step screen is current, since fields of steps not
		// reached sit under hidden parents.
		View v = screen.findViewById(id);
		return v != null && v.isShown();
	}
}
