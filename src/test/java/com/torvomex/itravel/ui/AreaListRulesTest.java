/*
 * Checks the rules the area lists share, starting from a HomeTab helper that is made before each
 * test and stopped after it. Lists are reached from the home screen's buttons via h.next, or built
 * directly by open(), which waits until the list's adapter is set. The tests cover paging with the
 * footer, a restart when the province changes, the progress dialog closing with a list that is
 * left, the distance slider, and the member variants chosen by the "menber" extra.
 */
package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.HomeTab.names;
import static com.torvomex.itravel.ui.HomeTab.runUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvomex.itravel.entity.AroundCity;
import com.torvomex.itravel.entity.SpinnerItem;
import com.torvomex.itravel.widget.DiscreteSeekBar;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules the area lists rest on: paging, the distance slider, the member (coop) variants. */
@RunWith(RobolectricTestRunner.class)
public class AreaListRulesTest {

	private HomeTab h;

	@Before
	public void setUp() throws Exception {
		h = new HomeTab();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	private <T extends ListActivity> T open(Class<T> type, Intent intent) {
		// setClass changes the passed intent itself, aiming it at the list type being built.
		T list = Robolectric.buildActivity(type, intent.setClass(h.app, type)).setup().get();
		// The adapter is set only once the data arrives, so reading it earlier would find null.
		runUntil(() -> list.getListAdapter() != null);
		return list;
	}

	@Test
	public void moreLoadsTheNextPageUntilTheLast() {
		h.home.findViewById(R.id.btnRecommend).performClick();
		RecommendAreaActivity list = h.next(RecommendAreaActivity.class);
		runUntil(() -> list.getListAdapter() != null);
		// The first page holds ten areas. The footer adds the eleventh, and a further tap only
		// toasts that this is the last page.
		assertEquals(10, names(list.getListAdapter()).size());
		TextView more = (TextView) list.findViewById(R.id.lblFooter);
		more.performClick();
		runUntil(() -> names(list.getListAdapter()).size() == 11);
		more.performClick();
		assertEquals(list.getString(R.string.info_lastPageTips), ShadowToast.getTextOfLatestToast());

		// "more" after another province is chosen starts that province's list
		Spinner provinces = (Spinner) list.findViewById(R.id.spProvince);
		// Finds the province with key 2 by walking the spinner's items and selects it.
		for (int i = 0; i < provinces.getCount(); i++)
			if (((SpinnerItem) provinces.getItemAtPosition(i)).getKey() == 2) // 北京
				provinces.setSelection(i);
		Spinner cities = (Spinner) list.findViewById(R.id.spCity);
		// Waits until the city spinner has reloaded for the new province, shown by the key of its
		// second item. Only then does the footer start the new province's list from its first
		// page.
		runUntil(() -> cities.getCount() > 1 && ((SpinnerItem) cities.getItemAtPosition(1)).getKey() == 36);
		more.performClick();
		runUntil(() -> names(list.getListAdapter()).size() == 10 && names(list.getListAdapter()).get(0).equals("故宫博物院"));

		// a list left while it loads closes its progress with it
		ActivityController<RecommendAreaActivity> leaving = Robolectric.buildActivity(RecommendAreaActivity.class).create();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		leaving.destroy();
		assertFalse(progress.isShowing());
	}

	@Test
	public void theSliderWidensTheDistance() {
		h.home.findViewById(R.id.btnNearby).performClick();
		NearbyAreaActivity nearby = h.next(NearbyAreaActivity.class);
		runUntil(() -> nearby.getListAdapter() != null);
		assertEquals(5, names(nearby.getListAdapter()).size());
		DiscreteSeekBar slider = (DiscreteSeekBar) nearby.findViewById(R.id.seekBar1);
		// Raw progress 80 snaps to the discrete value 100. This widens the list from five areas to
		// six.
		slider.setProgress(80); // the 100 km stone
		assertEquals(100, slider.getDiscreteProgress());
		runUntil(() -> names(nearby.getListAdapter()).size() == 6);
		assertEquals("从化温泉风景区", names(nearby.getListAdapter()).get(5));
		// the map opens at the same distance
		nearby.findViewById(R.id.btnMap).performClick();
		// The map is started with the slider's distance as the "range" query parameter of its URI.
		assertEquals("100", shadowOf(h.app).getNextStartedActivity().getData().getQueryParameter("range"));
	}

	@Test
	public void memberEntriesListPartnerAreasOnly() {
		// the values the member page sends: 8 nearby, 7 around a city, 9 themes and features
		NearbyAreaActivity nearby = open(NearbyAreaActivity.class, new Intent().putExtra("menber", 8));
		assertEquals(nearby.getString(R.string.tag_nearby_coop),
				((TextView) nearby.findViewById(R.id.txtAreaTitle)).getText().toString());
		// Each variant lists only partner areas, in the order the server gives for that list.
		assertEquals(asList("越秀公园", "白云山风景名胜区", "华南国家植物园"), names(nearby.getListAdapter()));

		AroundCity guangzhou = new AroundCity();
		guangzhou.setRegion_id(236);
		guangzhou.setParent_id(20);
		guangzhou.setRegion_name("广州市");
		ListActivity around = open(AroundAreaActivity.class,
				new Intent().putExtra("aroundCity", guangzhou).putExtra("address", "广州").putExtra("menber", 7));
		assertEquals(asList("白云山风景名胜区", "华南国家植物园", "越秀公园"), names(around.getListAdapter()));

		ListActivity theme = open(AThemeActivity.class, new Intent().putExtra("theme", "观光").putExtra("menber", 9));
		assertEquals(asList("越秀公园", "白云山风景名胜区"), names(theme.getListAdapter()));

		ListActivity feature = open(CharacteristListActivity.class,
				new Intent().putExtra("theme", "动植物园").putExtra("menber", 9));
		List<String> partners = names(feature.getListAdapter());
		// The same feature without the member extra lists every area, so the partner list above is
		// a strict subset of it.
		ListActivity all = open(CharacteristListActivity.class, new Intent().putExtra("theme", "动植物园"));
		assertEquals(asList("华南国家植物园"), partners);
		assertEquals(asList("华南国家植物园", "长隆野生动物世界"), names(all.getListAdapter()));
	}
}
