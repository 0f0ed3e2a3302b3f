/*
 * Fetches area 1001 from a local ApiServer and checks that its Range gives the four edges in
 * microdegrees, and that every spot returned lies strictly inside them.
 */
package com.torvomex.itravel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.Range;
import com.torvomex.itravel.entity.Spot;
import com.torvomex.itravel.ui.SettingsActivity;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ResolveManageTest {

	/** The server sends an area's box in milliarcseconds as its north-west corner, width and height. */
	@Test
	public void anAreasRangeComesOutAsItsFourEdgesInMicrodegrees() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ApiServer server = ApiServer.start();
		try {
			SettingsActivity.setServer(app, server.url());
			@SuppressWarnings("unchecked")
			Map<String, List<Object>> info = (Map<String, List<Object>>) new FastInformation(app)
					.getInfo(1001, "A", "P").getData();
			// Going from a north-west corner plus width and height, south is north minus the
			// height and east is west plus the width: 23204000 - 38000 = 23166000 and 113283000 +
			// 30000 = 113313000.
			Range r = ((Area) info.get("area").get(0)).getRange();
			// 白云山: north 23.2040, west 113.2830, south 23.1660, east 113.3130
			assertEquals(23204000, r.getnLatitudeE6(), 1);
			assertEquals(113283000, r.getwLongitudeE6(), 1);
			assertEquals(23166000, r.getsLatitudeE6(), 1);
			assertEquals(113313000, r.geteLongitudeE6(), 1);
			for (Object o : info.get("spot")) {
				Spot s = (Spot) o;
				// The spot name is the failure message, so a failing run names the spot that is
				// outside the box.
				assertTrue(s.getSpot_name(), s.getLatitudeE6() > r.getsLatitudeE6() && s.getLatitudeE6() < r.getnLatitudeE6()
						&& s.getLongitudeE6() > r.getwLongitudeE6() && s.getLongitudeE6() < r.geteLongitudeE6());
			}
		} finally {
			server.stop();
		}
	}
}
