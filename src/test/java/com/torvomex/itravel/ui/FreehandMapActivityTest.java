package com.torvomex.itravel.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvomex.android.map.FreehandMapLayout;
import com.torvomex.android.map.overlay.BasicItemizedOverlay;
import com.torvomex.android.map.overlay.CurrentLocationOverlay;
import com.torvomex.android.map.overlay.NavigatorPathOverlay;
import com.torvomex.android.map.overlay.NearestTravelPointIndicatorOverlay;
import com.torvomex.android.map.overlay.Overlay;
import com.torvomex.android.map.overlay.OverlayItem;
import com.torvomex.android.map.overlay.StepNumberOverlay;
import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.service.FastPointInfo;
import com.torvomex.itravel.widget.StepWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The hand-drawn map (itravel://fmap): a route from the route list with its steps, my location and
 * the arrow to the nearest spot; a spot's popup leading to its visit notes.
 */
@RunWith(RobolectricTestRunner.class)
public class FreehandMapActivityTest {

	/**
	 * Started in setUp and stopped in tearDown, so each test has its own server.
	 */
	private ApiServer server;
	private Application app;
	private Area area;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
		// Area 1001 comes from the server just configured, so setServer must run first; both tests
		// hand this object on as the "area" extra.
		area = (Area) new FastPointInfo(app).getAreaPointInfo(1001).getData();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void routeListLeadsToTheRouteOnTheHandDrawnMap() throws Exception {
		// Starts the app's location service and gives it its first fix before any screen opens;
		// the later move only sends further fixes to that service.
		MapRun.locate(23.1986, 113.2967);
		Activity routes = Robolectric.buildActivity(RouteListActivity.class,
				new Intent(app, RouteListActivity.class).putExtra("area", area)).setup().get();
		ViewGroup list = (ViewGroup) routes.findViewById(R.id.lay_route);
		MapRun.until(() -> list.getChildCount() > 0);
		// The tap goes to the inner R.id.lay_route of the first row, which shares its id with the
		// list container looked up above.
		list.getChildAt(0).findViewById(R.id.lay_route).performClick();
		// started pops the intent the click asked for; the route that should be shown is the one
		// named by the track_id query parameter of its data URI.
		Intent link = MapRun.started();
		assertEquals("7001", link.getData().getQueryParameter("track_id"));
		// open resolves the intent through the package manager, so this also checks that the URI
		// reaches a registered activity.
		Activity fmap = MapRun.open(link);
		FreehandMapLayout map = (FreehandMapLayout) fmap.findViewById(R.id.fmap);
		// Waits both for the step numbers and for a hand paint saved by HandMapManager, meaning
		// the map data was fetched and stored.
		MapRun.until(() -> has(map, StepNumberOverlay.class) && new HandMapManager(app).getAll_HandPaint().size() > 0);
		assertTrue(has(map, NavigatorPathOverlay.class));
		assertTrue(has(map, CurrentLocationOverlay.class));

		// with auto navigation on, walking up to the second step's spot selects that step and points to it
		StepWindow steps = (StepWindow) fmap.findViewById(R.id.layoutStepWindow);
		((CheckBox) steps.findViewById(R.id.cbAutoNav)).setChecked(true);
		MapRun.move(23.1788, 113.2994);
		// The indicator overlay is expected only once the new fix has been handled, which is why
		// the step is read after it appears.
		MapRun.until(() -> has(map, NearestTravelPointIndicatorOverlay.class));
		assertEquals("能仁寺", steps.getCurrentStep().getSpot_name());
	}

	@Test
	public void spotPopupOpensAVisitNote() throws Exception {
		// as HandmapHelper.showFreehandMap sends it from the area screens
		Activity fmap = MapRun.open(new Intent(Intent.ACTION_VIEW, Uri.parse(
				"itravel://fmap?id=1001&snote=羊城第一秀&title=白云山风景名胜区&img=null&offline=false")).putExtra("area", area));
		FreehandMapLayout map = (FreehandMapLayout) fmap.findViewById(R.id.fmap);
		MapRun.until(() -> spots(map) != null);
		OverlayItem spot = spots(map).getItemById(2001);
		// The projection turns the spot's geo point into view pixels, so the tap lands wherever
		// the current zoom and centre put it.
		Point p = map.getProjection().toPixels(spot.getPoint(), null);
		// The tap is five pixels above the projected point rather than exactly on it.
		MapRun.tap(map, p.x, p.y - 5);
		View popup = MapRun.popup();
		assertEquals("摩星岭", ((TextView) popup.findViewById(R.id.lblQATitle)).getText().toString());
		popup.findViewById(R.id.btnQAVisit).performClick();
		Activity visit = MapRun.open(MapRun.started());
		assertTrue(visit instanceof AvisitMiddleActivity);
	}

	/**
	 * Returns the first itemized overlay, or null while the spots are not yet loaded, which is
	 * what the wait above polls for.
	 */
	static BasicItemizedOverlay spots(FreehandMapLayout map) {
		for (Overlay o : map.getOverlays()) {
			if (o instanceof BasicItemizedOverlay) {
				return (BasicItemizedOverlay) o;
			}
		}
		return null;
	}

	private static boolean has(FreehandMapLayout map, Class<?> type) {
		for (Overlay o : map.getOverlays()) {
			// isInstance matches subclasses too, so any overlay derived from the given type
			// counts.
			if (type.isInstance(o)) {
				return true;
			}
		}
		return false;
	}
}
