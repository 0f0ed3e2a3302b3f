/*
 * Starts a local ApiServer before each test and stops it afterwards. The test loads area 1001's
 * point info, opens AreaDetailsTabActivity with it as the "area" extra, clicks the traffic button,
 * and checks that the started intent is an ACTION_VIEW aimed at the Google Maps activity with the
 * area's name as its daddr parameter.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.service.FastPointInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The traffic button of an area sends the directions link to the Google Maps app. */
@RunWith(RobolectricTestRunner.class)
public class DirectionsTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
		// The app's service calls are sent to this server's URL.
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void trafficButtonAsksForDirectionsToTheArea() throws Exception {
		Area area = (Area) new FastPointInfo(app).getAreaPointInfo(1001).getData();
		Activity screen = Robolectric.buildActivity(AreaDetailsTabActivity.class,
				new Intent(app, AreaDetailsTabActivity.class).putExtra("area", area)).setup().get();
		// Lets the screen finish starting before the button is clicked.
		MapRun.idle(10);
		screen.findViewById(R.id.btn_traffic).performClick();
		Intent directions = MapRun.started();
		assertEquals(Intent.ACTION_VIEW, directions.getAction());
		assertEquals("com.google.android.maps.MapsActivity", directions.getComponent().getClassName());
		// The destination is given by the area's name, not by coordinates.
		assertEquals("白云山风景名胜区", directions.getData().getQueryParameter("daddr"));
	}
}
