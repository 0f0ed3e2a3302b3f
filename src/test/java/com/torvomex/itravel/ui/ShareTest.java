/*
 * Drives the share flows end to end under Robolectric against a local ApiServer. Each binding test
 * flips a platform toggle on a posting or settings screen, plays that platform's sign-in with one
 * of the signInOn helpers and delivers the callback through backFromSignIn. Bindings are read back
 * through ShareSettingManager, and sent shares through the static SENT lists of the weibo and
 * Renren classes. Each SENT size is read before posting, so only new entries are checked. The
 * setup clears all three share settings, so get(0) finds the one binding the test has just made.
 */
package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.Posting.app;
import static com.torvomex.itravel.ui.Posting.next;
import static com.torvomex.itravel.ui.Posting.press;
import static com.torvomex.itravel.ui.Posting.shows;
import static com.torvomex.itravel.ui.Posting.start;
import static com.torvomex.itravel.ui.Posting.type;
import static com.torvomex.itravel.ui.Posting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.torvomex.itravel.db.ShareSettingManager;
import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.ShareSetting;
import com.torvomex.itravel.thirdplatform.PlatformDefs;

import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;
import server.Renren;
import weibo4android.Status;
import weibo4android.Weibo;

/**
 * Binding share accounts through the platforms' sign-in pages and their callbacks, and the shares
 * that posts with sharing on send to the weibo stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/**
	 * Started fresh in startServer before each test and stopped in stopServer after it.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		// Points the app's API calls at this test's server before any screen is built.
		SettingsActivity.setServer(app(), server.url());
		// Removes any binding left by an earlier test, so the later get(0) and isEmpty() checks
		// see only this test's binding.
		for (String name : new String[] { "sina", "qq", "renren" }) {
			MyApplication.getInstance(app()).removeShareSetting(name);
		}
	}

	@After
	public void stopServer() throws InterruptedException {
		// Runs before server.stop(), so that step still has the server up.
		Members.finishTasks();
		server.stop();
	}

	/**
	 * Plays Sina's sign-in page, opened in the app's web view: the user signs in and the page sends
	 * the browser back to the callback URI with the token and a verifier; the web view hands that
	 * URI to the app that declares it, as WebView does with a link it does not load itself.
	 */
	static Intent signInOnSina(Activity screen, String callback) {
		// The sign-in page's intent is taken from the application's queue of started screens and
		// must name the web view.
		Intent page = shadowOf(app()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		start(page);
		// The page's uri extra carries the token the app asked for. Echoing it back lets the
		// screen match the callback to its own sign-in; the last test swaps it and is refused.
		String token = Uri.parse(page.getStringExtra("uri")).getQueryParameter("oauth_token");
		Intent back = new Intent(Intent.ACTION_VIEW,
				Uri.parse(callback + "?oauth_token=" + token + "&oauth_verifier=825307"))
				.addCategory(Intent.CATEGORY_BROWSABLE)
				.putExtra(Browser.EXTRA_APPLICATION_ID, app().getPackageName());
		// The manifest must route that URI back to the screen that started the sign-in, so
		// delivering it to that screen matches what the platform would do.
		assertEquals(screen.getClass().getName(),
				app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
		return back;
	}

	/** The screen that asked for the sign-in gets its callback: it is paused meanwhile, then comes back. */
	static void backFromSignIn(ActivityController<?> screen, Intent callback) {
		// The callback is delivered between pause and resume, the order the platform uses when it
		// brings a running screen back to the front with a new intent.
		screen.pause().newIntent(callback).resume();
	}

	/**
	 * Plays Tencent's sign-in page, opened for a result in the app's web view: the page shows the
	 * verifier once the user has signed in, the web view reads it, and the screen gets its callback.
	 */
	static void signInOnTencent(ActivityController<?> screen) {
		ShadowActivity.IntentForResult page = shadowOf(screen.get()).getNextStartedActivityForResult();
		// The page also sits in the plain started-screen queue; draining it here lets the
		// getNextStartedActivity call at the end return the callback rather than this page.
		shadowOf(screen.get()).getNextStartedActivity();
		WebViewActivity web = Posting.<WebViewActivity>start(page.intent).get();
		WebView view = web.findViewById(R.id.web_show);
		// The page is reported as finished on the Tencent URL with a v parameter appended, which
		// is where the web view's client reads the verifier from.
		shadowOf(view).getWebViewClient().onPageFinished(view, page.intent.getStringExtra("Tencenturl") + "&v=482913");
		// The web view finishes once it has the verifier. Its result code and intent then go to
		// the screen as its activity result.
		assertTrue(web.isFinishing());
		shadowOf(screen.get()).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
		// After that result, the next screen started is the callback, which is delivered as a new
		// intent.
		backFromSignIn(screen, shadowOf(app()).getNextStartedActivity());
	}

	/**
	 * Plays Renren's sign-in page: it sends the browser back to the redirect URL with the given
	 * fragment, the web view asks for the session key, and the screen gets its callback.
	 */
	static void signInOnRenren(ActivityController<?> screen, String fragment) throws InterruptedException {
		// Renren's page is started as a plain screen, so it is taken from the application's queue.
		RenrenWebViewActivity web = Posting.<RenrenWebViewActivity>start(shadowOf(app()).getNextStartedActivity()).get();
		WebView view = web.findViewById(R.id.web_show);
		// The fragment after # carries either an error or the access token, as the redirect would.
		shadowOf(view).getWebViewClient().onPageFinished(view, PlatformDefs.RENREN_REDIRECT_URL + "#" + fragment);
		Intent[] back = new Intent[1];
		// The session key is fetched off the main thread, so the callback shows up only after some
		// idling. The one-element array lets the lambda keep the intent it found.
		until(() -> (back[0] = shadowOf(app()).getNextStartedActivity()) != null);
		backFromSignIn(screen, back[0]);
	}

	/** Confirms the dialog that follows a binding, without recommending the app there. */
	private static void confirmBinding() {
		((CheckBox) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ckChoice)).setChecked(false);
		// The negative button confirms. The checkbox is cleared first, so nothing is posted, which
		// the first test checks with an unchanged SENT size.
		press(DialogInterface.BUTTON_NEGATIVE);
	}

	/** The text of Sina's last status, which the share manager URL-encodes when it is not ASCII. */
	private static String lastSina() {
		// Only the last entry is read, so call this after until() has seen SENT grow.
		Status status = Weibo.SENT.get(Weibo.SENT.size() - 1);
		// Plain ASCII comes through unchanged, except that any + turns into a space.
		return URLDecoder.decode(status.getText(), StandardCharsets.UTF_8);
	}

	@Test
	public void guideIsSharedAfterBindingSinaFromItsShareButton() throws Exception {
		Posting.login();
		AvisitMiddleActivity middle = Posting.visitScreen();
		// Editor, share selector and share settings open in turn, each built from the intent the
		// screen before it started.
		middle.findViewById(R.id.btn_writeRaiders).performClick();
		ActivityController<WriteRaidersActivity> write = next(middle, WriteRaidersActivity.class);
		write.get().findViewById(R.id.btnShare).performClick();
		ActivityController<ShareSelectActivity> select = next(write.get(), ShareSelectActivity.class);
		select.get().findViewById(R.id.btnShareAdd).performClick();
		ActivityController<ShareSetActivity> set = next(select.get(), ShareSetActivity.class);

		set.get().findViewById(R.id.layoutSina).findViewById(R.id.share_toggleButton).performClick();
		// The callback URI is the one the share settings screen declares for Sina.
		backFromSignIn(set, signInOnSina(set.get(), "platform://sharea_oauth"));
		// The sign-in web view has closed itself once the callback reached the app.
		assertTrue(WebViewActivity.webInstance.isFinishing());
		assertEquals("sina", new ShareSettingManager(app()).getAll().get(0).getName());
		// Taken after binding and before confirming, so the next assertion shows the confirmation
		// posted nothing.
		int sent = Weibo.SENT.size();
		confirmBinding();
		assertEquals(sent, Weibo.SENT.size());

		// Pausing and resuming the selector and the editor makes them pick up the new binding, as
		// returning to them would.
		select.pause().resume();
		assertTrue(shows(select.get(), "新浪微博"));
		write.pause().resume();
		type(write.get(), R.id.txtContent, "南门上山，北门下山");
		write.get().findViewById(R.id.btnSave).performClick();
		until(() -> Weibo.SENT.size() > sent);
		// The status text is the app's fixed share_msg, not the typed guide.
		assertEquals(app().getString(R.string.share_msg), lastSina());
		// The status carries a position with latitude 23.18, within 0.01.
		assertEquals(23.18, Weibo.SENT.get(sent).getLatitude(), 0.01);
	}

	@Test
	public void commentIsSharedToSinaBoundOnTheCommentScreen() throws Exception {
		Posting.login();
		// The comment screen gets id 1 and area 1001 as the server describes it.
		ActivityController<AddCommentActivity> add = start(new Intent(app(), AddCommentActivity.class)
				.putExtra("id", 1).putExtra("area", Posting.area(1001)));
		add.get().findViewById(R.id.layoutSina).findViewById(R.id.share_toggleButton).performClick();
		// The comment screen declares its own callback URI, distinct from the share settings one.
		backFromSignIn(add, signInOnSina(add.get(), "platform://comment_oauth"));
		confirmBinding();

		int sent = Weibo.SENT.size();
		type(add.get(), R.id.txtContent, "秋天爬山正好");
		add.get().findViewById(R.id.btnSave).performClick();
		// Both must hold, in whichever order they happen: the screen closes after saving, and the
		// share has been sent.
		until(() -> add.get().isFinishing() && Weibo.SENT.size() > sent);
		// Comments are shared with the area name between # marks, then the typed text.
		assertEquals("我点评了景区#白云山风景名胜区#：秋天爬山正好", lastSina());
	}

	@Test
	public void checkInIsSharedToTencentBoundOnTheCheckInScreen() throws Exception {
		Posting.login();
		BasicTravelPoint point = new BasicTravelPoint(Posting.area(1001));
		ActivityController<AddSignActivity> sign = start(new Intent(app(), AddSignActivity.class)
				.putExtra("object", point).putExtra("avisitType", 1));
		// The Tencent toggle has its own id, unlike Sina's shared share_toggleButton.
		sign.get().findViewById(R.id.layTencent).findViewById(R.id.share_tencent_toggleButton).performClick();
		signInOnTencent(sign);
		assertEquals("qq", new ShareSettingManager(app()).getAll().get(0).getName());
		confirmBinding();

		// Tencent posts land in a separate SENT list of another Weibo class, written in full
		// because weibo4android.Weibo is imported.
		List<com.szy.weibo.service.Weibo.Post> tencent = com.szy.weibo.service.Weibo.SENT;
		int sent = tencent.size();
		type(sign.get(), R.id.txtContent, "登上摩星岭");
		sign.get().findViewById(R.id.btnSave).performClick();
		until(() -> sign.get().isFinishing() && tencent.size() > sent);
		// Check-ins use their own template: the area name between # marks, then the text.
		assertEquals("我在景区#白云山风景名胜区#签到：登上摩星岭", tencent.get(sent).content);
	}

	@Test
	public void commentIsSharedToRenrenBoundInTheShareSettings() throws Exception {
		// Renren's hosts are hard-coded: reach them through the stand-in server as a proxy
		System.setProperty("http.proxyHost", "127.0.0.1");
		// The proxy port is the server's own port, so plain HTTP to any host reaches it. Both
		// properties are cleared in finally, so later tests connect directly.
		System.setProperty("http.proxyPort", String.valueOf(new URL(server.url()).getPort()));
		try {
			Posting.login();
			ActivityController<ShareSetActivity> set = start(new Intent(app(), ShareSetActivity.class));
			ToggleButton toggle = set.get().findViewById(R.id.share_renren_toggleButton);
			toggle.performClick();
			// First, a refused sign-in. The error fragment makes the app toast the failure, store
			// nothing and uncheck the toggle.
			signInOnRenren(set, "error=access_denied");
			assertEquals(app().getString(R.string.user_3rd_login_failed), ShadowToast.getTextOfLatestToast());
			assertTrue(new ShareSettingManager(app()).getAll().isEmpty());
			assertFalse(toggle.isChecked());

			toggle.performClick();
			// Then a granted one. The %7C is a URL-encoded | inside the token, passed as the
			// redirect would send it.
			signInOnRenren(set, "access_token=195874%7C6.3f1c&expires_in=2592000");
			assertTrue(RenrenWebViewActivity.webInstance.isFinishing());
			assertEquals("renren", new ShareSettingManager(app()).getAll().get(0).getName());
			confirmBinding();

			ActivityController<AddCommentActivity> add = start(new Intent(app(), AddCommentActivity.class)
					.putExtra("id", 1).putExtra("area", Posting.area(1001)));
			int sent = Renren.SENT.size();
			type(add.get(), R.id.txtContent, "秋天爬山正好");
			add.get().findViewById(R.id.btnSave).performClick();
			until(() -> add.get().isFinishing() && Renren.SENT.size() > sent);
			// Renren's text has no # marks around the area name, unlike Sina's.
			assertEquals("我点评了白云山风景名胜区：秋天爬山正好", Renren.SENT.get(sent).description);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void signingInToSinaAgainKeepsTheNewToken() {
		ShareSettingManager settings = new ShareSettingManager(app());
		// Two settings with the same name and user but different tokens are added in turn.
		for (String token : new String[] { "t1", "t2" }) {
			ShareSetting ss = new ShareSetting();
			ss.setName("sina");
			ss.setUserID("u1");
			ss.setToken(token);
			ss.setSecret("s-" + token);
			ss.setSelected(true);
			settings.add(ss);
		}
		// The second add replaces the first rather than adding a row, leaving one entry that holds
		// t2 and its secret s-t2.
		assertEquals(1, settings.getAll().size());
		assertEquals("t2", settings.getAll().get(0).getToken());
		assertEquals("s-t2", settings.getAll().get(0).getSecret());
	}

	@Test
	public void sinaCallbackOfAnotherSignInIsRefused() throws Exception {
		ActivityController<ShareSetActivity> set = start(new Intent(app(), ShareSetActivity.class));
		set.get().findViewById(R.id.layoutSina).findViewById(R.id.share_toggleButton).performClick();
		Intent back = signInOnSina(set.get(), "platform://sharea_oauth");
		// Swaps the echoed token for another, so the callback no longer matches the sign-in this
		// screen started.
		back.setData(Uri.parse("platform://sharea_oauth?oauth_token=5d0c41e2&oauth_verifier=825307"));
		backFromSignIn(set, back);
		// The mismatch is refused with the failure toast, and no binding is stored.
		assertEquals(app().getString(R.string.user_3rd_login_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(new ShareSettingManager(app()).getAll().isEmpty());
	}
}
