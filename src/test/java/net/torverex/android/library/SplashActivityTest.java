/*
 * Walks the app's start through Robolectric: a first launch shows three lead pages whose last
 * button opens the tabbed main screen on the map, and a later launch goes straight to that screen.
 * It ends by pausing and resuming a city-choice screen while the static service.isstop flag is
 * set.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import net.torverex.android.library.service.service;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	@Test
	public void firstRunShowsTheLeadPagesThenTheMainScreenLaterRunsGoStraightThere() throws Exception {
		Intent next = TicketApp.launch(true);
		assertEquals(LeadPageActivity.class.getName(), next.getComponent().getClassName());
		LeadPageActivity lead = TicketApp.open(next);
		ViewGroup pages = (ViewGroup) lead.findViewById(R.id.ScrollLayout);
		assertEquals(3, pages.getChildCount());
		// Index 2 is the last of the three pages counted above, and its button is the one clicked.
		pages.getChildAt(2).findViewById(R.id.btn).performClick();
		next = TicketApp.runUntilNextActivity();
		assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(lead.isFinishing());

		// the main screen opens on the map of the zones around
		TabsActivity tabs = TicketApp.open(next);
		final Activity map = tabs.getCurrentActivity();
		assertEquals(AmapMapActivity.class, map.getClass());
		// The title and marker checks wait until the map view holds more than its first child.
		TicketApp.runUntil(() -> ((ViewGroup) map.findViewById(R.id.mapview)).getChildCount() > 1);
		assertEquals(map.getString(R.string.nearby_map),
				((TextView) map.findViewById(R.id.head_view_lar_title)).getText().toString());
		assertTrue(TicketApp.shown(map.findViewById(R.id.mapview), "故宫") != null);

		next = TicketApp.launch(false);
		assertEquals(TabsActivity.class.getName(), next.getComponent().getClassName());

		// a screen the user comes back to while Exit is still closing the app resumes
		ActivityController<CityChooseActivity> choose = Robolectric.buildActivity(CityChooseActivity.class).setup();
		service.isstop = true;
		try {
			choose.pause().resume();
		} finally {
			// The flag is static, so it is reset in finally, even when resume throws, and later
			// tests start with it false.
			service.isstop = false;
		}
	}
}
