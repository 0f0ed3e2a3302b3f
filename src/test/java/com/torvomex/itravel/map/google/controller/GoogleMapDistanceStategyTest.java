/*
 * Fetches area 1001 and its spots from a local ApiServer, lays out a 480x800 MapView centred on
 * the area, and checks how GoogleMapDistanceStategy thins the spots by distance on screen. At zoom
 * 12 two spots are about 22 px apart and the later one is dropped. At zoom 14 everything is four
 * times as far apart and all three are kept.
 */
package com.torvomex.itravel.map.google.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Projection;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.AreaSize;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.map.DisplayStategyContext;
import com.torvomex.itravel.service.FastInformation;
import com.torvomex.itravel.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleMapDistanceStategyTest {

	/** 白云山 and its three spots on a 480x800 map, as the area map controllers measure them. */
	@Test
	public void spotsTooCloseOnScreenAreLeftOutUntilTheMapZoomsIn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The server is stopped in finally right after the fetch; only the parsed data is used
		// after that.
		ApiServer server = ApiServer.start();
		Map<String, List<Object>> info;
		try {
			// Points the app's requests at the local server before FastInformation asks for the
			// area.
			SettingsActivity.setServer(app, server.url());
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> data = (Map<String, List<Object>>) new FastInformation(app)
					.getInfo(1001, "A", "P").getData();
			info = data;
		} finally {
			server.stop();
		}
		Area area = (Area) info.get("area").get(0);
		List<Spot> spots = new ArrayList<Spot>();
		for (Object o : info.get("spot"))
			spots.add((Spot) o);

		MapView mapView = new MapView(app, null);
		// The view needs a size before the projection can place the centre at 240,400.
		mapView.layout(0, 0, 480, 800);
		MapController controller = mapView.getController();
		GeoPoint centre = new GeoPoint(area.getLatitudeE6(), area.getLongitudeE6());
		controller.setCenter(centre);
		controller.setZoom(12);
		Projection projection = mapView.getProjection();
		assertEquals(new Point(240, 400), projection.toPixels(centre, null));
		// A pixel taken through fromPixels and back through toPixels comes out unchanged, so
		// screen distances are measured consistently.
		assertEquals(new Point(100, 700), projection.toPixels(projection.fromPixels(100, 700), null));

		// the area's box doubles on screen with each zoom level
		AreaSize at12 = new GoogleMapPointHelper(projection, area.getRange()).getAreaSizeInScreen();
		assertEquals("[摩星岭, 鸣春谷, 能仁寺]", names(spots));
		// 鸣春谷 and 能仁寺 are about 22 px apart at zoom 12: the later one is left out
		assertEquals("[摩星岭, 鸣春谷]", names(new DisplayStategyContext(new GoogleMapDistanceStategy(projection))
				.getDisplaySpotPointEx(spots)));

		controller.setZoom(14);
		AreaSize at14 = new GoogleMapPointHelper(projection, area.getRange()).getAreaSizeInScreen();
		// Two zoom levels double the size twice, so the box is four times as wide and as high,
		// within 4 px.
		assertEquals(4 * at12.getWidth(), at14.getWidth(), 4);
		assertEquals(4 * at12.getHeight(), at14.getHeight(), 4);
		assertEquals("[摩星岭, 鸣春谷, 能仁寺]", names(new DisplayStategyContext(new GoogleMapDistanceStategy(projection))
				.getDisplaySpotPointEx(spots)));
	}

	private static String names(List<Spot> spots) {
		List<String> names = new ArrayList<String>();
		for (Spot s : spots)
			names.add(s.getSpot_name());
		return names.toString();
	}
}
