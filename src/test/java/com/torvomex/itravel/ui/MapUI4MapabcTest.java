/*
 * Checks that a stored MapABC engine choice carries through the splash into the map tab and into
 * itravel map links, so each opens MapUI4Mapabc with MapABC overlays. setUp points the app's
 * server setting at a freshly started ApiServer before any screen is built, so every query the
 * screens make goes to it. The order of steps matters: the account with MAPABC_ID is saved before
 * the splash runs, and the map tab is only built once the factory reports that engine. The two
 * helpers only read the view's overlays, points taking the first BasicItemizedOverlay and
 * hasDining searching all of them.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.mapabc.mapapi.MapView;
import com.torvomex.itravel.map.MapDefs;
import com.torvomex.itravel.map.MapLoader;
import com.torvomex.itravel.map.mapabc.BasicItemizedOverlay;
import com.torvomex.itravel.map.mapabc.DinningOverlayItem;
import com.torvomex.itravel.service.FastAreaQuery;
import com.torvomex.itravel.tools.AccountHelper;

import java.io.Serializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** A stored map engine id of 2 makes the splash choose MapABC: the map tab and the map links run on it. */
@RunWith(RobolectricTestRunner.class)
public class MapUI4MapabcTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
		// The server setting is written before any activity is built, so every screen's first
		// request already goes to this ApiServer.
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
		// the engine choice is kept in static fields: give the other tests the engine a first run picks
		MapLoader.getMapFactory(MapDefs.GOOGLE_ID);
	}

	@Test
	public void storedMapabcEngineRunsTheMapTabAndTheLinks() throws Exception {
		// The account is created, given the MapABC engine id and saved before the splash is built,
		// so the splash reads that stored choice.
		AccountHelper account = new AccountHelper();
		account.create(app);
		account.setMapEngineId(MapDefs.MAPABC_ID);
		account.save(app);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Polls until the factory the splash left in place reports MapABC; the map tab below would
		// otherwise be checked against the wrong engine.
		MapRun.until(() -> MapLoader.getMapFactory(app).getMapEngineId() == MapDefs.MAPABC_ID);

		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		tabs.getTabHost().setCurrentTab(Tabs.ACTIVITY_MAP);
		// The map tab's screen lives in the tab host's local activity manager, so the current
		// activity after switching tabs is the map screen itself.
		Activity map = tabs.getLocalActivityManager().getCurrentActivity();
		assertTrue(map instanceof MapUI4Mapabc);
		MapView view = (MapView) map.findViewById(R.id.map);
		// The markers' overlay is added once the area data arrives, so getItemById is only called
		// after points stops returning null.
		MapRun.until(() -> points(view) != null);
		assertNotNull(points(view).getItemById(1001));

		// The link scheme comes from the factory in use rather than a fixed string, so the link
		// targets the MapABC screen.
		String scheme = MapLoader.getMapFactory(app).getScheme();
		SettingsActivity.setFacilities(app, String.valueOf(1L << 24)); // dining, chosen in the settings
		Activity area = MapRun.open(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme
				+ "?map_type=2&id=1001&lat=23187300&lng=113298500&snote=羊城第一秀&img=null&title=白云山风景名胜区&enterType=1")));
		assertTrue(area instanceof MapUI4Mapabc);
		MapView areaView = (MapView) area.findViewById(R.id.map);
		MapRun.until(() -> points(areaView) != null);
		assertNotNull(points(areaView).getItemById(2001));
		// No facilities window is opened here: the dining item can only come from the setting
		// written above, so the test waits for it before asserting.
		MapRun.until(() -> hasDining(areaView, 5001));
		assertTrue(hasDining(areaView, 5001));

		// a map of one point centres it: 八达岭长城's one spot, and the one 登山 area near Beijing at the zoom its link names
		MapView spot = (MapView) MapRun.open(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme
				+ "?map_type=2&id=1008&lat=40359700&lng=116020000&snote=万里长城&img=null&title=八达岭长城&enterType=1")))
				.findViewById(R.id.map);
		MapRun.until(() -> points(spot) != null);
		MapRun.assertCentred(spot, points(spot).getItemById(2014));
		Intent theme = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme
				+ "?map_type=4&guide_type=-1&lat=39900000&lng=116400000&title=登山&level=11&showCurrent=false"));
		// The list of areas reaches the map through the "data" extra, fetched beforehand with
		// FastAreaQuery for the same tag and point the link names.
		theme.putExtra("data", (Serializable) new FastAreaQuery(app).getTagAreaQuery("登山", 39.9, 116.4, 100, 0, 1, 10).getData());
		MapView guide = (MapView) MapRun.open(theme).findViewById(R.id.map);
		MapRun.until(() -> points(guide) != null);
		// The link's level=11 must become the map's zoom.
		assertEquals(11, guide.getZoomLevel());
		MapRun.assertCentred(guide, points(guide).getItemById(1008));
	}

	/** Whether the map shows the facility item of the dining place with the id. */
	private static boolean hasDining(MapView view, int id) {
		// Unlike points, every BasicItemizedOverlay is searched, because the dining item need not
		// be in the first one; no overlays or no match gives false.
		for (Object o : view.getOverlays()) {
			if (o instanceof BasicItemizedOverlay) {
				BasicItemizedOverlay items = (BasicItemizedOverlay) o;
				for (int i = 0; i < items.size(); i++) {
					if (items.getItem(i) instanceof DinningOverlayItem
							&& ((DinningOverlayItem) items.getItem(i)).getTravelPoint().getId() == id) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Returns the first BasicItemizedOverlay or null; callers poll on null until the markers load.
	 */
	private static BasicItemizedOverlay points(MapView view) {
		for (Object o : view.getOverlays()) {
			if (o instanceof BasicItemizedOverlay) {
				return (BasicItemizedOverlay) o;
			}
		}
		return null;
	}
}
