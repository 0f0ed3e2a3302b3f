/*
 * Checks the pages the area's guide tab opens. Before each test it starts a local ApiServer, opens
 * 白云山's tab screen, takes the guide tab and waits for "南门登顶线", so the guide's data has loaded
 * before anything is tapped. tap() clicks a row found by its text and opens the screen that the
 * click started. The tests follow the guide items, description, weather, routes, wiki lists with a
 * failing page load, and the photo album with a double tap.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** The pages the area's guide tab opens: guide items, description, weather, routes, wiki, album. */
@RunWith(RobolectricTestRunner.class)
public class AreaGuidePagesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;
	private AreaLandscapeGuideInfoActivity guide;

	@Before
	public void openTheGuideOfAnArea() throws Exception {
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
		AreaDetailsTabActivity details = DetailScreens.open(new Intent(app, AreaDetailsTabActivity.class)
				.putExtra("area", DetailScreens.area("白云山")));
		guide = DetailScreens.tab(details, 0);
		DetailScreens.showing(guide, "南门登顶线");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Taps a row of the guide page by its text; answers the screen it opens. */
	private <T extends android.app.Activity> T tap(String text) throws Exception {
		// A row's label handles the click itself when it is clickable; otherwise its parent does,
		// so the parent is clicked.
		View row = DetailScreens.showing(guide, text);
		(row.isClickable() ? row : (View) row.getParent()).performClick();
		return DetailScreens.open(DetailScreens.nextScreen());
	}

	@Test
	public void guideItemsDescriptionAndWeatherOpenTheirPages() throws Exception {
		AreaGuideActivity traffic = tap("交通指南");
		assertEquals("白云山交通指南", ((TextView) traffic.findViewById(R.id.lblTitle)).getText().toString());
		DetailScreens.showing(traffic, "地铁");
		SpecialtyFoodActivity food = tap("特产美食");
		DetailScreens.showing(food, "山水豆腐花、九龙泉水煲仔饭。");
		// The description row has no fixed label; its text is the description shown in txt_desc,
		// so that text is read and tapped.
		AreaDescActivity desc = tap(((TextView) guide.findViewById(R.id.txt_desc)).getText().toString());
		assertEquals("白云山介绍", ((TextView) desc.findViewById(R.id.lblTitle)).getText().toString());
		DetailScreens.showing(desc, "白云山由三十多座山峰组成，主峰摩星岭海拔382米，自古有\u201c羊城第一秀\u201d之称。山上林木葱郁，登高可俯瞰广州全城。");
		WeatherActivity weather = tap("天气");
		DetailScreens.showing(weather, "广州市");
	}

	@Test
	public void routesAndWikiListTheirEntries() throws Exception {
		// one route only: no page of more routes; the page lists them when there are more
		guide.findViewById(R.id.btn_route_more).performClick();
		// With a single route, the more button toasts a tip instead of opening a list. The route
		// list is therefore opened directly with the guide's static area field.
		assertEquals(app.getString(R.string.area_no_route_tips), ShadowToast.getTextOfLatestToast());
		RouteListActivity routes = DetailScreens.open(new Intent(app, RouteListActivity.class)
				.putExtra("area", AreaLandscapeGuideInfoActivity.area));
		DetailScreens.showing(routes, "鸣春谷 > 能仁寺 > 摩星岭");

		WikiActivity wiki = tap("白云山的历史");
		DetailScreens.showing(wiki, "秦汉");
		// the lists of all wiki entries, as the area's and the spot's "more" rows open them
		WikiListActivity areaWiki = DetailScreens.open(new Intent(app, WikiListActivity.class)
				.putExtra("id", 1001).putExtra("name", "白云山"));
		DetailScreens.showing(areaWiki, "白云晚望");
		SpotWikiListActivity spotWiki = DetailScreens.open(new Intent(app, SpotWikiListActivity.class)
				.putExtra("id", 2001).putExtra("name", "摩星岭"));
		DetailScreens.showing(spotWiki, "摩星岭的得名");

		// a further page that can't be had is told, and the next tap asks for it again
		ReflectionHelpers.setField(spotWiki, "pageTotal", 2);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		int toasts = ShadowToast.shownToastCount();
		spotWiki.findViewById(R.id.lblFooter).performClick();
		// The wait is for a toast newer than the count taken above, not for one shown earlier.
		DetailScreens.runUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(app.getString(R.string.info_tipsSaveFailure), ShadowToast.getTextOfLatestToast());
		// curPage stays 1 after the failed load, so the next tap on the footer asks for page 2
		// again.
		assertEquals(1, (int) ReflectionHelpers.getField(spotWiki, "curPage"));
	}

	@Test
	public void theAlbumShowsTheAreasPhotosAndOpensOneLarge() throws Exception {
		guide.findViewById(R.id.img_area).performClick();
		AlbumActivity album = DetailScreens.open(DetailScreens.nextScreen());
		DetailScreens.showing(album, "摩星岭远眺");
		// the area's three photos, then the pictures posted with notes on it
		assertEquals(5, ((Gallery) album.findViewById(R.id.gallery)).getCount());
		ViewFlipper switcher = (ViewFlipper) album.findViewById(R.id.switcher);
		// The switcher gets its first child only once a photo loads, so the touches wait for it.
		DetailScreens.runUntil(() -> switcher.getChildCount() > 0);

		// a double tap opens the photo large
		long t = SystemClock.uptimeMillis();
		// Down and up at t, then a second down at t+150. That falls within the platform's
		// double-tap timeout, so the two taps count as one double tap.
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
		switcher.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, 100, 100, 0));
		ImageViewerActivity viewer = DetailScreens.open(DetailScreens.nextScreen());
		assertTrue(((ImageView) viewer.findViewById(R.id.img)).getDrawable() instanceof BitmapDrawable);
	}
}
