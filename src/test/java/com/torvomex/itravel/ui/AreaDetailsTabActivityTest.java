/*
 * Covers the four-tab area screen the area lists open, against a local ApiServer set up before
 * each test; each test also starts signed out. DetailScreens.tab(details, i) answers the activity
 * inside tab i: 0 is the guide, 1 the spots, 2 the comments and 3 the visitors. The tests check
 * each tab's content, the more menu's want toggle, and comment likes when signed in, signed out
 * and offline. They also open an area the server lacks, which shows its reason.
 * Members.finishTasks() runs in the teardown before the server stops.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The area detail screen as the area lists open it: its four tabs and its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class AreaDetailsTabActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
		// Signing in with no phone and password leaves the test signed out. The sign-in prompts
		// that later checks expect depend on this.
		DetailScreens.signIn(null, null);
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	private AreaDetailsTabActivity openArea(String words) throws Exception {
		Area area = DetailScreens.area(words);
		return DetailScreens.open(new Intent(app, AreaDetailsTabActivity.class).putExtra("area", area));
	}

	@Test
	public void anAreaShowsItsGuideSpotsCommentsAndVisitorsAndItsMoreMenu() throws Exception {
		AreaDetailsTabActivity details = openArea("白云山");
		assertEquals("白云山", ((TextView) details.findViewById(R.id.txtTitle)).getText().toString());

		// the guide: the area's own page, then the ticket app's page on it once vsapi runs
		AreaLandscapeGuideInfoActivity guide = DetailScreens.tab(details, 0);
		DetailScreens.showing(guide, "南门登顶线");
		// Robolectric only records started services, so if the guide started one, it is built and
		// its start command run by hand. Without that, the web page below would never switch to
		// the ticket page.
		Intent vsapi = shadowOf(app).getNextStartedService();
		if (vsapi != null) {
			Robolectric.buildService(net.torverex.android.library.service.service.class, vsapi).create().startCommand(0, 1);
		}
		WebView page = (WebView) guide.findViewById(R.id.webview);
		// String.valueOf turns a not-yet-loaded null URL into text, so the wait can poll before
		// any page loads.
		DetailScreens.runUntil(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).endsWith("zoneinfo.php?zone=1001&version=android"));

		SpotListActivity spots = DetailScreens.tab(details, 1);
		DetailScreens.showing(spots, "鸣春谷");
		AreaSeeCommentActivity comments = DetailScreens.tab(details, 2);
		DetailScreens.showing(comments, "周末人多，建议早上去。");
		AreaTouristsDynamicActivity visitors = DetailScreens.tab(details, 3);
		DetailScreens.showing(visitors, "1人去过");

		// more: "want to go" asks to sign in first, then toggles the mark on the server
		details.findViewById(R.id.btn_more).performClick();
		// The more button shows its menu as a popup window, picked up here as the latest one.
		PopupWindow more = shadowOf(app).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.lay_want).performClick();
		// Signed out, the want item starts the login screen instead of marking the area.
		assertEquals(UserLoginManagerActivity.class.getName(), DetailScreens.nextScreen().getComponent().getClassName());
		DetailScreens.signIn("13800138000", "123456");
		more.getContentView().findViewById(R.id.lay_want).performClick();
		DetailScreens.runUntil(() -> "已加入我想去".equals(ShadowToast.getTextOfLatestToast()));
		// Once the want is kept, the want icon's background is the selected drawable.
		assertEquals(R.drawable.ic_add_want_sel,
				shadowOf(more.getContentView().findViewById(R.id.img_want).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aLikedCommentCountsOneMore() throws Exception {
		// Signs in as the other user, whose likes differ from the first user's.
		DetailScreens.signIn("13900139000", "654321");
		AreaSeeCommentActivity comments = DetailScreens.tab(openArea("白云山"), 2);
		// newest first: 山水客's own, then 阿行's, which one user likes already
		DetailScreens.showing(comments, "周末人多，建议早上去。");
		// The comment that already has one like goes to two after the tap.
		DetailScreens.showing(comments, "赞（1）").performClick();
		DetailScreens.showing(comments, "赞（2）");
		assertEquals("谢谢您的支持", ShadowToast.getTextOfLatestToast());

		// without a network the next like fails and counts nothing, whatever the last one did
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int toasts = ShadowToast.shownToastCount();
		// 赞（0） is the other comment, which nobody has liked yet.
		DetailScreens.showing(comments, "赞（0）").performClick();
		DetailScreens.runUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(app.getString(R.string.info_tipsSaveFailure), ShadowToast.getTextOfLatestToast());
		// After the failure the count stays 0.
		DetailScreens.showing(comments, "赞（0）");
	}

	@Test
	public void likingAsksToSignInFirst() throws Exception {
		AreaSeeCommentActivity comments = DetailScreens.tab(openArea("白云山"), 2);
		DetailScreens.showing(comments, "赞（0）").performClick();
		// Signed out, a like is refused with the sign-in tip, and the count does not change.
		assertEquals(app.getString(R.string.add_yearn_tip), ShadowToast.getTextOfLatestToast());
		DetailScreens.showing(comments, "赞（0）");
	}

	@Test
	public void theVisitorsTabShowsWhoHasBeenWhoWantsToGoAndTheirNotes() throws Exception {
		AreaTouristsDynamicActivity visitors = DetailScreens.tab(openArea("白云山"), 3);
		DetailScreens.showing(visitors, "1人去过");
		DetailScreens.showing(visitors, "1人想去");
		DetailScreens.showing(visitors, "山水客");
		DetailScreens.showing(visitors, "从南门上山，鸣春谷看鸟，最后到摩星岭。");
	}

	@Test
	public void anAreaTheServerDoesNotKnowShowsItsReason() throws Exception {
		// as a check-in's place opens its area: by id and name only
		Area gone = new Area();
		gone.setArea_id(9999);
		gone.setArea_name("旧景区");
		// Area 9999 carries only an id and a name, and the server does not know it.
		AreaDetailsTabActivity details = DetailScreens.open(new Intent(app, AreaDetailsTabActivity.class).putExtra("area", gone));
		AreaLandscapeGuideInfoActivity guide = DetailScreens.tab(details, 0);
		DetailScreens.showing(guide, "没有找到该景区");
		// The guide hides its content scroll view and shows only the reason.
		assertEquals(View.GONE, guide.findViewById(R.id.sv_content).getVisibility());
	}
}
