/*
 * Tests the home tab's search and place browsing through a HomeTab built for each test. HomeTab
 * installs the server through Members, gives the device a fix in Guangzhou and walks through the
 * splash and the guide to the home screen. Each test taps a home button and follows the activities
 * the app asks to start, using h.next, which asserts the started class before building it, and
 * h.nextArea, which reads the area handed to the detail page. Lists are compared by their row
 * names from HomeTab.names, and waits use runUntil, which idles for up to 200 rounds and then
 * asserts the condition.
 */
package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.HomeTab.names;
import static com.torvomex.itravel.ui.HomeTab.runUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvomex.itravel.widget.ProvinceView;
import com.torvomex.itravel.widget.SearchView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The home tab's search and its browsing by place: near me, province and city, nearby cities. */
@RunWith(RobolectricTestRunner.class)
public class HomeBrowseTest {

	/**
	 * A new HomeTab per test; stop in tearDown stops its server.
	 */
	private HomeTab h;

	@Before
	public void setUp() throws Exception {
		h = new HomeTab();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	@Test
	public void keywordSearchListsTheAreasAndOpensOne() {
		SearchView bar = (SearchView) h.home.findViewById(R.id.svSearch);
		bar.getBtnSearch().performClick();
		// an empty keyword is only told off
		assertEquals(h.home.getString(R.string.query_tip), ShadowToast.getTextOfLatestToast());
		// getNextStartedActivity consumes the queue, so null here means the empty search started
		// nothing.
		assertNull(shadowOf(h.app).getNextStartedActivity());

		bar.getTxtSearch().setText("白云");
		bar.getBtnSearch().performClick();
		SearchActivity search = h.next(SearchActivity.class);
		runUntil(() -> search.getListAdapter() != null);
		assertEquals(asList("白云山风景名胜区"), names(search.getListAdapter()));

		// Row 0 of the results leads to the detail page for area 1001.
		search.getListView().performItemClick(null, 0, 0);
		assertEquals(1001, h.nextArea().getArea_id());
	}

	@Test
	public void areasNearMeNearestFirst() {
		h.home.findViewById(R.id.btnNearby).performClick();
		NearbyAreaActivity nearby = h.next(NearbyAreaActivity.class);
		// The order is the server's nearest-first order from the fix HomeTab gave.
		runUntil(() -> nearby.getListAdapter() != null);
		// within the slider's first stone, 20 km
		assertEquals(asList("越秀公园", "广州塔", "白云山风景名胜区", "华南国家植物园", "长隆野生动物世界"),
				names(nearby.getListAdapter()));
		// the fix has no address, so the server names the place
		assertEquals("当前位置：广东省广州市", ((TextView) nearby.findViewById(R.id.txtAPAddress)).getText().toString());

		// Position 1 is the second nearest row, which should lead to area 1003.
		nearby.getListView().performItemClick(null, 1, 1);
		assertEquals(1003, h.nextArea().getArea_id());
	}

	@Test
	public void provinceThenCityThenTypeAndLevel() {
		h.home.findViewById(R.id.btnDomestic).performClick();
		ProvinceAreaActivity provinces = h.next(ProvinceAreaActivity.class);
		LinearLayout rows = (LinearLayout) provinces.findViewById(R.id.lay_province);
		// The province rows load in the background; more than eight children shows the list is
		// filled.
		runUntil(() -> rows.getChildCount() > 8);
		ProvinceView guangdong = null;
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// The layout also holds views that are not ProvinceView, so the type is checked before
			// reading a name.
			if (row instanceof ProvinceView
					&& "广东省".equals(((TextView) row.findViewById(R.id.lblName)).getText().toString()))
				guangdong = (ProvinceView) row;
		}
		guangdong.performClick();

		ProvinceCityActivity cities = h.next(ProvinceCityActivity.class);
		runUntil(() -> cities.getListAdapter() != null);
		// Guangdong lists two cities; the first one leads to the area list below.
		assertEquals(2, cities.getListAdapter().getCount());
		cities.getListView().performItemClick(null, 0, 0);

		CityAreaListActivity list = h.next(CityAreaListActivity.class);
		runUntil(() -> list.getListAdapter() != null);
		assertEquals(asList("白云山风景名胜区", "长隆野生动物世界", "广州塔", "华南国家植物园", "越秀公园", "从化温泉风景区"),
				names(list.getListAdapter()));

		// 5A scenic parks (风景名胜) only
		((Spinner) list.findViewById(R.id.sp_type)).setSelection(1);
		((Spinner) list.findViewById(R.id.sp_level)).setSelection(1);
		// Spinner selection callbacks are posted to the main looper, so idling lets them run
		// before the search reads the type and level.
		HomeTab.idle();
		list.findViewById(R.id.btn_search).performClick();
		// The adapter is replaced when the new result arrives, so the wait is on the filtered
		// size, not just a non-null adapter.
		runUntil(() -> names(list.getListAdapter()).size() == 1);
		assertEquals(asList("白云山风景名胜区"), names(list.getListAdapter()));

		// 4A theme parks: none, so the list gives way to the server's "nothing found"
		((Spinner) list.findViewById(R.id.sp_type)).setSelection(2);
		((Spinner) list.findViewById(R.id.sp_level)).setSelection(2);
		HomeTab.idle();
		list.findViewById(R.id.btn_search).performClick();
		// With no match the list view is hidden and the tips label shows the server's message.
		runUntil(() -> list.getListView().getVisibility() == View.GONE);
		assertEquals("没有找到相关的内容", ((TextView) list.findViewById(R.id.lblTips)).getText().toString());
	}

	@Test
	public void nearbyCitiesAndTheirAreas() {
		h.home.findViewById(R.id.btnAround).performClick();
		AroundCityActivity around = h.next(AroundCityActivity.class);
		runUntil(() -> around.getListAdapter() != null);
		assertEquals(2, around.getListAdapter().getCount()); // Guangzhou, Shaoguan within 250 km
		TextView address = (TextView) around.findViewById(R.id.txtAPAddress);
		// The address is filled in separately from the city list, so it needs its own wait.
		runUntil(() -> address.getText().toString().contains("广州"));

		ListView cities = around.getListView();
		cities.performItemClick(null, 0, 0);
		AroundAreaActivity areas = h.next(AroundAreaActivity.class);
		runUntil(() -> areas.getListAdapter() != null);
		// The first nearby city lists six areas, and the first of them is area 1001.
		assertEquals(6, areas.getListAdapter().getCount());
		areas.getListView().performItemClick(null, 0, 0);
		assertEquals(1001, h.nextArea().getArea_id());
	}
}
