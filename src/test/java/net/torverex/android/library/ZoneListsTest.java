/*
 * Checks the zone names that the main screen's lists show, under Robolectric, against fixed
 * expectations. Each test gets its own tabs activity from TicketApp before it runs and calls
 * TicketApp.finishTasks after it. A test reaches a list through a tab click or a title button,
 * reads its Spot area names with zones, and compares them in order, by count or by membership.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.torverex.android.library.entity.Spot;
import net.torverex.android.library.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The zone lists of the main screen's tabs: around, destination, products and search. */
@RunWith(RobolectricTestRunner.class)
public class ZoneListsTest {

	private TabsActivity tabs;

	@Before
	public void start() throws Exception {
		tabs = TicketApp.open(TicketApp.launch(false));
	}

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	/** The zone names a list shows, once it shows some. */
	private static List<String> zones(ListBaseActivity list) throws InterruptedException {
		final ListView view = (ListView) list.findViewById(R.id.ListView);
		// The wait needs item 0 to be non-null as well as a non-zero count, because the loop below
		// stops at the first null item.
		TicketApp.runUntil(() -> view.getAdapter().getCount() > 0 && view.getAdapter().getItem(0) != null);
		List<String> names = new ArrayList<>();
		// Only the names before the first null item are read: items [A, B, null, C] give [A, B].
		for (int i = 0; i < view.getAdapter().getCount() && view.getAdapter().getItem(i) != null; i++) {
			// Each adapter item is cast to Spot, so an item of any other type throws
			// ClassCastException.
			names.add(((Spot) view.getAdapter().getItem(i)).getArea_name());
		}
		return names;
	}

	/**
	 * The index is the RadioGroup child position: in these tests 0 opens SearchActivity, 1
	 * DestinationListActivity and 3 the products list.
	 */
	private void tab(int index) {
		((RadioGroup) tabs.findViewById(R.id.custom_tabs)).getChildAt(index).performClick();
	}

	@Test
	public void theMapsListButtonListsTheZonesAroundNearestFirst() throws Exception {
		AmapMapActivity map = (AmapMapActivity) tabs.getCurrentActivity();
		// The title's left button makes AroundListActivity the current tab activity once
		// TicketApp.run has let it start.
		map.myview.title_view.LeftButtonOnClickListeren();
		TicketApp.run();
		AroundListActivity around = (AroundListActivity) tabs.getCurrentActivity();
		// within 15 km of Tiananmen
		assertEquals(List.of("故宫博物院", "天坛公园", "北京欢乐谷", "颐和园"), zones(around));
	}

	@Test
	public void theProductsTabListsTheDestinationsProductsAndMapsThem() throws Exception {
		tab(3);
		ListBaseActivity products = (ListBaseActivity) tabs.getCurrentActivity();
		// List equality is ordered, so this also fixes the order of the products.
		assertEquals(List.of("故宫博物院", "颐和园", "北京欢乐谷"), zones(products));

		// its map button shows them on the map
		((TitleView) products.findViewById(R.id.list_title)).RightButtonOnClickListeren();
		TicketApp.run();
		AmapMapActivity map = (AmapMapActivity) tabs.getCurrentActivity();
		assertEquals(View.VISIBLE, map.findViewById(R.id.productsMapControlView1).getVisibility());
		View markers = map.findViewById(R.id.mapview);
		// This waits for one marker only, and the check after it runs without waiting again.
		TicketApp.runUntil(() -> TicketApp.shown(markers, "颐和园") != null);
		assertTrue(TicketApp.shown(markers, "故宫") != null);
	}

	@Test
	public void aTypePickedInTheSiftListNarrowsTheDestinationsZones() throws Exception {
		tab(1);
		DestinationListActivity destinations = (DestinationListActivity) tabs.getCurrentActivity();
		// There are six zones before filtering; picking a type below leaves one.
		assertEquals(6, zones(destinations).size());
		destinations.findViewById(R.id.head_view_sam_title).performClick();
		ListView types = (ListView) destinations.findViewById(R.id.siftviewykq).findViewById(R.id.sift_list);
		assertEquals(View.VISIBLE, destinations.findViewById(R.id.siftView1).getVisibility());
		// Position 3 and id 3 are passed with a null view, so the sift list's listener must not
		// need the clicked row.
		types.performItemClick(null, 3, 3);
		TicketApp.run();
		// The head title takes the picked type's name.
		assertEquals("主题乐园", ((TextView) destinations.findViewById(R.id.head_view_sam_title)).getText().toString());
		assertEquals(List.of("北京欢乐谷"), zones(destinations));
	}

	@Test
	public void aKeywordFromTheCloudFindsItsZone() throws Exception {
		tab(0);
		SearchActivity search = (SearchActivity) tabs.getCurrentActivity();
		// The keyword view is filled later, so this waits until the keyword is shown before
		// clicking it.
		TicketApp.runUntil(() -> TicketApp.shown(search.findViewById(R.id.word), "颐和园") != null);
		TicketApp.shown(search.findViewById(R.id.word), "颐和园").performClick();
		// The click starts a new activity, which is opened from the next started intent.
		SearchResultActivity results = TicketApp.open(TicketApp.runUntilNextActivity());
		assertEquals("颐和园", results.getIntent().getStringExtra("keyword"));
		// Only membership is checked, so other zones in the results do not fail the test.
		assertTrue(zones(results).contains("颐和园"));
	}
}
