/*
 * Checks how a hand-drawn area map is turned into screen pixels and back, using data fetched from
 * a local test server. info() fetches area 1001's data and returns it, with the server already
 * stopped, so the tests work only on parsed values. The first test lays the layout out at 480x800
 * by hand and checks the corners, a point outside the box, a zoom-and-pan round trip, recentring
 * and that zooming out ends. The second attaches the layout to an activity and drives touch events
 * to check that a pinned child moves by the drag distance.
 */
package com.torvomex.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.torvomex.android.map.api.IGeoPoint;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.ui.SettingsActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FreehandMapCoordinateSystemTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** The data of an area's hand-drawn map, as the server describes it. */
	private Map<String, List<Object>> info() throws Exception {
		// The server is started for this one request and stopped in the finally block, even when
		// the request throws.
		ApiServer server = ApiServer.start();
		try {
			// Points the app's settings at the test server before the request is made.
			SettingsActivity.setServer(app, server.url());
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> data = (Map<String, List<Object>>) new FastInformation(app)
					.getInfo(1001, "A", "P").getData();
			return data;
		} finally {
			server.stop();
		}
	}

	/** An area's hand-drawn map as the server describes it, shown on a 480x800 screen. */
	@Test
	public void theBoxSpansThePictureAndASpotComesBackAfterZoomAndPan() throws Exception {
		Map<String, List<Object>> info = info();
		FreehandMap map = new FreehandMap((HandPaint) info.get("hpm").get(0));
		FreehandMapLayout layout = new FreehandMapLayout(app, map);
		// Laying out by hand gives the 480x800 size without a window, and the projection below
		// depends on that size.
		layout.layout(0, 0, 480, 800);

		FreehandMapLayout.Projection projection = layout.getProjection();
		// The picture's left-top corner lands on pixel (0,0) and its right-bottom corner on
		// (width, height). At the starting zoom, one picture pixel is therefore one screen pixel.
		assertEquals(new Point(0, 0), projection.toPixels(map.getLeftTop(), null));
		assertEquals(new Point(map.getWidth(), map.getHeight()), projection.toPixels(map.getRightBottom(), null));
		// outside the box there is no pixel
		assertEquals(new Point(-1, -1), projection.toPixels(new GeoPoint(map.getNorth1E6() + 1000, map.getWest1E6()), null));

		Spot spot = (Spot) info.get("spot").get(0);
		GeoPoint at = new GeoPoint(spot.getLatitudeE6(), spot.getLongitudeE6());
		layout.getController().zoomIn();
		layout.getController().setCenter(at);
		// The projection is taken again after the zoom and the pan, so the checks use the new view
		// state.
		projection = layout.getProjection();
		Point centre = projection.toPixels(at, null);
		// The spot should sit at the screen's middle, 480/2 and 800/2, within one pixel for
		// rounding.
		assertEquals(240, centre.x, 1);
		assertEquals(400, centre.y, 1);
		// back to within a picture pixel of the spot
		IGeoPoint back = projection.fromPixels(centre.x, centre.y);
		// The allowed error is the span of one picture pixel in millionths of a degree. For
		// example, a north-south span of 10000 over a height of 500 allows 20.
		assertEquals(at.getLatitudeE6(), back.getLatitudeE6(), (map.getNorth1E6() - map.getSouth1E6()) / map.getHeight());
		assertEquals(at.getLongitudeE6(), back.getLongitudeE6(), (map.getEast1E6() - map.getWest1E6()) / map.getWidth());
		// the layout tells the spot as its centre, and moves the middle of the picture there
		assertEquals(at.getLatitudeE6(), layout.getMapCenter().getLatitudeE6(), (map.getNorth1E6() - map.getSouth1E6()) / map.getHeight());
		assertEquals(at.getLongitudeE6(), layout.getMapCenter().getLongitudeE6(), (map.getEast1E6() - map.getWest1E6()) / map.getWidth());
		GeoPoint middle = new GeoPoint((map.getNorth1E6() + map.getSouth1E6()) / 2, (map.getEast1E6() + map.getWest1E6()) / 2);
		layout.setMapCenter(middle.getLatitudeE6(), middle.getLongitudeE6());
		// Runs the main looper 600 ms ahead, so any posted or delayed moving work ends before the
		// projection is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		centre = layout.getProjection().toPixels(middle, null);
		assertEquals(240, centre.x, 1);
		assertEquals(400, centre.y, 1);

		// zooming out stops once the whole picture fits the screen
		int outs = 0;
		// zoomOut answers false once it can zoom out no further. The cap of 20 keeps the loop
		// finite if it never does, and the assertion then fails.
		while (outs < 20 && layout.getController().zoomOut())
			outs++;
		assertTrue(outs < 20);
	}

	@Test
	public void aViewPinnedToASpotFollowsADragAndAPlainChildIsLaidOut() throws Exception {
		Map<String, List<Object>> info = info();
		// No layout call is made here; the size comes from the activity's own layout pass once the
		// layout is set as its content.
		FreehandMapLayout layout = new FreehandMapLayout(app, new FreehandMap((HandPaint) info.get("hpm").get(0)));
		Spot spot = (Spot) info.get("spot").get(0);
		TextView pin = new TextView(app);
		// These params pin the view to the spot's point, centred on it with no offset.
		layout.addView(pin, new FreehandMapLayout.LayoutParams(FreehandMapLayout.LayoutParams.WRAP_CONTENT,
				FreehandMapLayout.LayoutParams.WRAP_CONTENT, new GeoPoint(spot.getLatitudeE6(), spot.getLongitudeE6()),
				FreehandMapLayout.LayoutParams.CENTER, 0, 0));
		layout.addView(new TextView(app)); // with the params a view gets by default
		Robolectric.buildActivity(Activity.class).setup().get().setContentView(layout);
		// Idling the main looper runs the measure and layout passes, so the pin has a real
		// position to compare against.
		shadowOf(Looper.getMainLooper()).idle();
		int left = pin.getLeft(), top = pin.getTop();

		long t = SystemClock.uptimeMillis();
		// onTouch is called directly with the layout as its own view. The drag runs from (200,300)
		// to (150,270), which is -50 in x and -30 in y, so the pin should move 50 left and 30 up.
		layout.onTouch(layout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
		layout.onTouch(layout, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 270, 0));
		// Lets the relayout that the move caused run before the pin's position is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(left - 50, pin.getLeft());
		assertEquals(top - 30, pin.getTop());
	}
}
