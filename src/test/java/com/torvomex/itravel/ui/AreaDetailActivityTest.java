/*
 * Drives the older area detail screen and the screens it starts, against a local ApiServer that is
 * started and set in the app's settings before each test and stopped after it. A test opens a
 * screen from an intent, clicks or swipes, takes the intent that action started with
 * DetailScreens.nextScreen() and opens it, then looks for text the server data should put on it.
 * Members.finishTasks() runs in the teardown while the server is still up. The tests cover guide
 * items, wanting to go (also with the server gone), the map link's note parameter, and the swipe
 * to the spot and facility lists.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastPointInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** The older area detail screen, and the spot and facility screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class AreaDetailActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	private AreaDetailActivity openArea() {
		Area area = DetailScreens.area("白云山");
		// The area comes from DetailScreens.area by its search words and travels to the screen as
		// the "area" extra.
		return DetailScreens.open(new Intent(app, AreaDetailActivity.class).putExtra("area", area));
	}

	@Test
	public void theAreaListsTheGuideItemsItHasAndWhoWantsToGo() throws Exception {
		AreaDetailActivity details = openArea();
		assertEquals("广州市白云区广园中路801号", ((TextView) details.findViewById(R.id.txt_areaAddress)).getText().toString());
		// 白云山 has no discounts on the server
		assertNull(DetailScreens.shown(details.findViewById(R.id.layAreaItem), "优惠信息"));

		((View) DetailScreens.showing(details, "交通指南").getParent()).performClick();
		// The label's parent row handles the click, so the parent is clicked; the screen this
		// starts is then opened from the recorded intent.
		AreaGuideActivity guide = DetailScreens.open(DetailScreens.nextScreen());
		DetailScreens.showing(guide, "地铁");
		((View) DetailScreens.showing(details, "天气").getParent()).performClick();
		WeatherActivity weather = DetailScreens.open(DetailScreens.nextScreen());
		// The weather screen fills in its city later, so the test waits for the text rather than
		// reading it at once.
		DetailScreens.runUntil(() -> "广州市".equals(((TextView) weather.findViewById(R.id.txtCity)).getText().toString()));

		// who wants to go there
		details.findViewById(R.id.layYearn).performClick();
		YearnListActivity yearn = DetailScreens.open(DetailScreens.nextScreen());
		DetailScreens.showing(yearn, "13900139000");
	}

	@Test
	public void wantToGoFromTheAreaAndTheSpotIsListedInMyProfile() throws Exception {
		// Signs in first, so the want is accepted rather than answered with a sign-in prompt.
		DetailScreens.signIn("13800138000", "123456");
		openArea().findViewById(R.id.btn_yearn).performClick();
		// The started screen is taken off the queue but not opened; only the toast matters here.
		DetailScreens.nextScreen(); // who wants to go
		assertEquals("已加入我想去", ShadowToast.getTextOfLatestToast());
		// The raw list is cast to spots; its first entry is the spot of area 1001 that the later
		// checks name.
		Spot spot = ((List<Spot>) new FastPointInfo(app).getASpotList(1001).getData()).get(0);
		SpotDetailActivity spotPage = DetailScreens.open(new Intent(app, SpotDetailActivity.class)
				.putExtra("spot", spot).putExtra("name", "白云山风景名胜区"));
		spotPage.findViewById(R.id.btnSpotYearn).performClick();
		DetailScreens.nextScreen(); // who wants to go, opened once the want is kept

		MyBeenWantActivity mine = DetailScreens.open(new Intent(app, MyBeenWantActivity.class).putExtra("id", 2));
		DetailScreens.showing(mine, "白云山风景名胜区");
		DetailScreens.showing(mine, "摩星岭");

		// a second want that can't reach the server fails, whatever the first one did
		int toasts = ShadowToast.shownToastCount();
		// With the server stopped, this second want cannot be saved, and the failure toast must
		// appear whatever the first want left behind.
		server.stop();
		spotPage.findViewById(R.id.btnSpotYearn).performClick();
		DetailScreens.runUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals(app.getString(R.string.info_tipsSaveFailure), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void theSpotsMapKeepsANoteThatHoldsQuerySigns() throws Exception {
		Spot spot = ((List<Spot>) new FastPointInfo(app).getASpotList(1001).getData()).get(0);
		// The note holds characters such as &, # and angle brackets, which have meaning in a URI.
		// The check below proves they come back intact after query decoding.
		spot.setSpot_note("<p>日出 & 云海 #1</p>");
		SpotDetailActivity page = DetailScreens.open(new Intent(app, SpotDetailActivity.class)
				.putExtra("spot", spot).putExtra("name", "白云山风景名胜区"));
		page.findViewById(R.id.btnSpotShowMap).performClick();
		// The map screen gets its data as a URI whose query carries the note as "snote" and the
		// spot's name as "title".
		Uri map = DetailScreens.nextScreen().getData();
		assertEquals("<p>日出 & 云海 #1</p>", map.getQueryParameter("snote"));
		assertEquals(spot.getSpot_name(), map.getQueryParameter("title"));
	}

	@Test
	public void aSwipeListsTheSpotsWhichOpenTheirDetailAndFacilities() throws Exception {
		AreaDetailActivity details = openArea();
		// a swipe from right to left
		long t = SystemClock.uptimeMillis();
		// Sends five events 10 ms apart at y=300: a down at x=400, three moves and an up at x=100.
		// That is a 300-pixel swipe to the left in 40 ms.
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			details.onTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 400 - i * 75, 300, 0));
		}
		SpotsActivity spots = DetailScreens.open(DetailScreens.nextScreen());
		DetailScreens.showing(spots, "鸣春谷");

		ExpandableListView list = spots.getExpandableListView();
		// Clicks the view button of the first group row, which is 摩星岭.
		list.getChildAt(0).findViewById(R.id.btnView).performClick();
		SpotDetailActivity spot = DetailScreens.open(DetailScreens.nextScreen());
		assertEquals("摩星岭", ((TextView) spot.findViewById(R.id.txt_spotTitle)).getText().toString());
		assertEquals("白云山风景名胜区", ((TextView) spot.findViewById(R.id.txt_spotIsArea)).getText().toString());
		// the spot's visit notes
		spot.findViewById(R.id.layAvisit).performClick();
		AVisitListActivity notes = DetailScreens.open(DetailScreens.nextScreen());
		DetailScreens.showing(notes, "登顶签到！");

		// The group is expanded so its facility rows exist. getPositionForView then turns the row
		// found by its text into the flat position that performItemClick needs.
		list.expandGroup(0);
		int row = list.getPositionForView(DetailScreens.showing(spots, "摩星岭售票处"));
		list.performItemClick(null, row, 0);
		PoiDetailActivity poi = DetailScreens.open(DetailScreens.nextScreen());
		assertEquals("摩星岭售票处", ((TextView) poi.findViewById(R.id.txt_poiTitle)).getText().toString());
		assertEquals("摩星岭", ((TextView) poi.findViewById(R.id.txt_poiIsSpot)).getText().toString());
	}
}
