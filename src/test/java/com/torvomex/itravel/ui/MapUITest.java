package com.torvomex.itravel.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.map.google.BasicItemizedOverlay;
import com.torvomex.itravel.map.google.DinningOverlayItem;
import com.torvomex.itravel.map.google.NavigatorPathOverlay;
import com.torvomex.itravel.map.google.StepNumberOverlay;
import com.torvomex.itravel.service.FastDisAreaQuery;
import com.torvomex.itravel.widget.FacilitiesWindow;

import java.io.Serializable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import server.ApiServer;

/**
 * The Google map screen: the map tab (areas around me, popup, search) and the itravel://map links
 * the area, spot and list screens send (map_type 2, 3, 4, 5, 6, 8).
 */
@RunWith(RobolectricTestRunner.class)
public class MapUITest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
		// Written before any screen is built, so the map's first queries already reach this
		// server.
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void mapTabShowsAreasAroundMeAndOpensOne() throws Exception {
		// The location is set before the tab is built, so the areas around me and the address
		// label checked below belong to that point.
		MapRun.locate(23.15, 113.33);
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		tabs.getTabHost().setCurrentTab(Tabs.ACTIVITY_MAP);
		Activity map = tabs.getLocalActivityManager().getCurrentActivity();
		MapView view = (MapView) map.findViewById(R.id.map);
		MapRun.until(() -> points(view) != null);
		assertEquals("当前位置：广东省广州市", ((TextView) map.findViewById(R.id.labelAddress)).getText().toString());
		OverlayItem baiyun = points(view).getItemById(1001);
		// The marker's geo point is projected to screen pixels and tapped 5 px higher; a marker at
		// (240, 400) would be tapped at (240, 395).
		Point p = view.getProjection().toPixels(baiyun.getPoint(), null);
		MapRun.tap(view, p.x, p.y - 5);
		View popup = MapRun.popup();
		assertEquals("白云山风景名胜区", ((TextView) popup.findViewById(R.id.lblQATitle)).getText().toString());
		// The popup's description opens the area details, carrying the tapped Area as the "area"
		// extra.
		popup.findViewById(R.id.lblQADesc).performClick();
		Intent next = MapRun.started();
		assertEquals(AreaDetailsTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, ((Area) next.getSerializableExtra("area")).getArea_id());
	}

	@Test
	public void mapTabSearchesByName() throws Exception {
		Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
		tabs.getTabHost().setCurrentTab(Tabs.ACTIVITY_MAP);
		Activity map = tabs.getLocalActivityManager().getCurrentActivity();
		MapView view = (MapView) map.findViewById(R.id.map);
		MapRun.until(() -> points(view) != null);
		MapRun.idle(20); // the areas around are in
		// Opens the search box; the name is typed before the search button is clicked.
		map.findViewById(R.id.btnSearchArea).performClick();
		((TextView) map.findViewById(R.id.txtSearch)).setText("西湖");
		map.findViewById(R.id.btnAreaSearch).performClick();
		// The overlay already exists from the areas around me, so a non-null check alone would
		// pass at once; the wait also needs the searched area 1010.
		MapRun.until(() -> points(view) != null && points(view).getItemById(1010) != null);
		assertNotNull(points(view).getItemById(1010));
		assertEquals("搜索：西湖", ((TextView) map.findViewById(R.id.labelAddress)).getText().toString());
	}

	@Test
	public void areaLinkShowsSpotsRoutesAndFacilities() throws Exception {
		Activity map = MapRun.open(link("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s",
				2, 1001, 23187300, 113298500, "羊城第一秀", null, "白云山风景名胜区", "1"));
		MapView view = (MapView) map.findViewById(R.id.map);
		// The route button is clicked next, so the wait also needs it to be enabled, not just the
		// markers loaded.
		MapRun.until(() -> points(view) != null && map.findViewById(R.id.btn_select_route).isEnabled());
		assertNotNull(points(view).getItemById(2001));
		assertNotNull(points(view).getItemById(2003));

		map.findViewById(R.id.btn_select_route).performClick();
		// Selects the context item with id 0 from the menu the route button opens.
		map.onContextItemSelected(new RoboMenuItem(0));
		MapRun.idle(5);
		// A chosen route shows as a path overlay plus a step-number overlay; both must be present.
		assertTrue(has(view, NavigatorPathOverlay.class));
		assertTrue(has(view, StepNumberOverlay.class));

		map.findViewById(R.id.btn_type_choice).performClick();
		FacilitiesWindow facilities = (FacilitiesWindow) map.findViewById(R.id.facilitiesWindow);
		// Ticking dining and confirming in the facilities window is what makes the dining items
		// appear here, unlike the settings-based test below.
		facilities.getCkDining().setChecked(true);
		facilities.getBtnMFConfrim().performClick();
		MapRun.until(() -> dining(view, 5001) != null);
		assertNotNull(dining(view, 5001));

		map.findViewById(R.id.btn_view_freehand).performClick();
		assertEquals("itravel://fmap?id=1001", MapRun.started().getDataString().replaceAll("&.*", ""));
	}

	/** The facilities chosen in the settings show on the area map without opening the facilities window. */
	@Test
	public void areaMapShowsTheFacilitiesChosenInTheSettings() throws Exception {
		SettingsActivity.setFacilities(app, String.valueOf(1L << 24)); // dining
		Activity map = MapRun.open(link("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s",
				2, 1001, 23187300, 113298500, "羊城第一秀", null, "白云山风景名胜区", "1"));
		MapView view = (MapView) map.findViewById(R.id.map);
		MapRun.until(() -> dining(view, 5001) != null);
		assertNotNull(dining(view, 5001));
	}

	@Test
	public void spotLinkShowsItsFacilities() throws Exception {
		// map_type 3 is the spot link; it carries a spot id and expects item 3001 among the
		// markers.
		Activity map = MapRun.open(link("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s",
				3, 2001, 23198600, 113296700, "白云山主峰", null, "摩星岭"));
		MapView view = (MapView) map.findViewById(R.id.map);
		MapRun.until(() -> points(view) != null);
		assertNotNull(points(view).getItemById(3001));
	}

	/** The list screens' links (guide 4, city 5, nearby 6, type and level 8) show the areas they pass. */
	@Test
	public void guideLinksShowTheListedAreas() throws Exception {
		// One list of areas, fetched directly through FastDisAreaQuery, is attached to all four
		// links as the "data" extra; each map must then show areas 1001 and 1003 from it.
		Serializable list = (Serializable) new FastDisAreaQuery(app).getDisAreaQuery(20, 236, 0, 1, 10).getData();
		Intent[] links = {
				link("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s", 4, 0, 23130000, 113360000, "登山", 11, "false"),
				link("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&p_index=%d&c_index=%d&city_id=%d", 5, 0, 23130000, 113360000, "国内", 12, "false", 0, 0, 236),
				link("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&range=%d", 6, 0, 23130000, 113360000, "周边", 12, "true", 20),
				link("%s?map_type=%d&guide_type=%d&lat=%d&lng=%d&title=%s&level=%d&showCurrent=%s&type_index=%d&level_index=%d&province_id=%d&city_id=%d", 8, 10, 23130000, 113360000, "广州", 12, "false", 0, 0, 20, 236) };
		for (Intent link : links) {
			link.putExtra("data", list);
			Activity map = MapRun.open(link);
			MapView view = (MapView) map.findViewById(R.id.map);
			MapRun.until(() -> points(view) != null);
			// The link's data string is the assertion message, so a failure names the map_type
			// that broke.
			assertNotNull(link.getDataString(), points(view).getItemById(1001));
			assertNotNull(link.getDataString(), points(view).getItemById(1003));
		}
	}

	/**
	 * A map of one point centres it: the one 登山 area near Beijing at the zoom the theme list's
	 * link names, and the one spot of 八达岭长城 at the area map's zoom.
	 */
	@Test
	public void aMapOfOnePointCentresIt() throws Exception {
		MapRun.locate(39.9, 116.4);
		AThemeActivity theme = Robolectric.buildActivity(AThemeActivity.class,
				new Intent(app, AThemeActivity.class).putExtra("theme", "登山")).setup().get();
		MapRun.until(() -> theme.getListAdapter() != null);
		// The theme list's map button starts a map link; MapRun.started hands it back and it is
		// opened as the platform would.
		theme.findViewById(R.id.btnMap).performClick();
		MapView guide = (MapView) MapRun.open(MapRun.started()).findViewById(R.id.map);
		MapRun.until(() -> points(guide) != null);
		assertEquals(11, guide.getZoomLevel());
		MapRun.assertCentred(guide, points(guide).getItemById(1008));

		Activity area = MapRun.open(link("%s?map_type=%d&id=%d&lat=%d&lng=%d&snote=%s&img=%s&title=%s&enterType=%s",
				2, 1008, 40359700, 116020000, "万里长城", null, "八达岭长城", "1"));
		MapView view = (MapView) area.findViewById(R.id.map);
		MapRun.until(() -> points(view) != null);
		// The area link carries no level, yet the area map must open at zoom 15.
		assertEquals(15, view.getZoomLevel());
		MapRun.assertCentred(view, points(view).getItemById(2014));
	}

	private static Intent link(String format, Object... args) {
		Object[] all = new Object[args.length + 1];
		all[0] = "itravel://map";
		System.arraycopy(args, 0, all, 1, args.length);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(format, all)));
	}

	/** The markers' overlay, if the map shows one. */
	static BasicItemizedOverlay points(MapView view) {
		// Only the first BasicItemizedOverlay is returned; null until the map has added one.
		for (Overlay o : view.getOverlays()) {
			if (o instanceof BasicItemizedOverlay) {
				return (BasicItemizedOverlay) o;
			}
		}
		return null;
	}

	private static boolean has(MapView view, Class<?> type) {
		// True as soon as any overlay is an instance of the type, subclasses included.
		for (Overlay o : view.getOverlays()) {
			if (type.isInstance(o)) {
				return true;
			}
		}
		return false;
	}

	/** The facility item of the dining place with the id, if the map shows it. */
	private static DinningOverlayItem dining(MapView view, int id) {
		// Every BasicItemizedOverlay is searched, and the first dining item with the id is
		// returned; null if there is none.
		for (Overlay o : view.getOverlays()) {
			if (o instanceof BasicItemizedOverlay) {
				BasicItemizedOverlay items = (BasicItemizedOverlay) o;
				for (int i = 0; i < items.size(); i++) {
					if (items.getItem(i) instanceof DinningOverlayItem
							&& ((DinningOverlayItem) items.getItem(i)).getTravelPoint().getId() == id) {
						return (DinningOverlayItem) items.getItem(i);
					}
				}
			}
		}
		return null;
	}
}
