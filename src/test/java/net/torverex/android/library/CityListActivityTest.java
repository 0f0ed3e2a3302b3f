/*
 * Checks how the ticket app's destination city is picked: from the city list reached through the
 * destination tab, and from the city grid. Both tests launch the app as a returning user, pick a
 * city with an adapter item click, and read the result from ProjectManager.getMyCity. The first
 * test then returns to the destination list and waits until its zones reload for the new city.
 * finishTasks lets background work end after each test.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import net.torverex.android.library.entity.City;
import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.logic.ProjectManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	@Test
	public void aCityPickedFromTheListBecomesTheDestination() throws Exception {
		TabsActivity tabs = TicketApp.open(TicketApp.launch(false));
		((RadioGroup) tabs.findViewById(R.id.custom_tabs)).getChildAt(1).performClick();
		final DestinationListActivity destinations = (DestinationListActivity) tabs.getCurrentActivity();
		final ListView zones = (ListView) destinations.findViewById(R.id.ListView);
		TicketApp.runUntil(() -> zones.getAdapter().getCount() > 0);
		// launch sets this default city as the starting destination.
		assertEquals("北京市", ProjectManager.getMyCity().cityName);

		// the destination's name in the title opens the city list
		TicketApp.shown(destinations.findViewById(R.id.list_title), "北京市").performClick();
		CityListActivity cityList = TicketApp.open(TicketApp.runUntilNextActivity());
		final ListView cities = (ListView) cityList.findViewById(R.id.list_view);
		// The adapter is set only once loading ends, so both its presence and a count above 5 are
		// awaited.
		TicketApp.runUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 5);
		int shanghai = -1;
		// Searches from the end and stops at the first match, so the last entry with this name is
		// the one taken.
		for (int i = cities.getAdapter().getCount() - 1; i >= 0 && shanghai < 0; i--) {
			if ("上海市".equals(((City) cities.getAdapter().getItem(i)).cityName)) {
				shanghai = i;
			}
		}
		cities.performItemClick(null, shanghai, shanghai);
		TicketApp.runUntil(cityList::isFinishing);
		City city = ProjectManager.getMyCity();
		// The id and latitude show the whole record of the picked city was stored, not just its
		// name.
		assertEquals(8397, city.id);
		assertEquals(31.23, city.lat, 0.01);

		// back on the destination list: the zones of the city picked
		destinations.onResume();
		// The wait ends once the first zone is no longer the Beijing one, meaning the reload has
		// arrived.
		TicketApp.runUntil(() -> zones.getAdapter().getItem(0) != null
				&& !"故宫博物院".equals(((Spot) zones.getAdapter().getItem(0)).getArea_name()));
		// The loop stops when getItem returns null rather than at getCount.
		for (int i = 0; zones.getAdapter().getItem(i) != null; i++) {
			assertTrue(((Spot) zones.getAdapter().getItem(i)).getAddress().startsWith("上海市"));
		}
	}

	@Test
	public void aCityPickedFromTheGridListsItsZones() throws Exception {
		TicketApp.launch(false);
		CityChooseActivity choose = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), CityChooseActivity.class));
		GridView grid = (GridView) choose.findViewById(R.id.gridview);
		// The grid shows five cities, and item 0 is Beijing.
		assertEquals(5, grid.getAdapter().getCount());
		grid.performItemClick(null, 0, 0);
		City beijing = ProjectManager.getMyCity();
		assertEquals("北京市", beijing.cityName);
		assertEquals(39.9042, beijing.lat, 1e-6);
		// Picking from the grid then opens the destination list.
		assertEquals(DestinationListActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());
	}
}
