package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.HomeTab.names;
import static com.torvomex.itravel.ui.HomeTab.runUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.torvomex.itravel.db.RecentlyViewManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.RecentlyRecord;
import com.torvomex.itravel.tools.service;

import java.util.Collections;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The home tab's lists: themes and features, recommended and curated areas, shake, history, member zone. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

	private HomeTab h;

	@Before
	public void setUp() throws Exception {
		h = new HomeTab();
	}

	@After
	public void tearDown() {
		h.stop();
	}

	/** Taps a cell of the first page of a theme or feature grid. */
	private static void tapCell(Activity grid, int position) {
		GridView cells = (GridView) ((ViewFlipper) grid.findViewById(R.id.viewfilpper)).getChildAt(0);
		cells.performItemClick(cells.getAdapter().getView(position, null, cells), position, position);
	}

	@Test
	public void themesAndFeatures() {
		h.home.findViewById(R.id.btnTheme).performClick();
		CategoryTab category = h.next(CategoryTab.class);
		tapCell(category.getCurrentActivity(), 0); // 观光
		AThemeActivity theme = h.next(AThemeActivity.class);
		runUntil(() -> theme.getListAdapter() != null);
		assertEquals(asList("越秀公园", "广州塔", "白云山风景名胜区", "长隆野生动物世界"), names(theme.getListAdapter()));
		// the "more" row picked from the keys opens no area
		theme.getListView().performItemClick(null, 4, 4);

		category.getTabHost().setCurrentTab(1);
		assertTrue(category.getCurrentActivity() instanceof CharacteristicActivity);
		tapCell(category.getCurrentActivity(), 0); // 园林
		CharacteristListActivity feature = h.next(CharacteristListActivity.class);
		runUntil(() -> feature.getListAdapter() != null);
		assertEquals(asList("越秀公园", "华南国家植物园"), names(feature.getListAdapter()));
		feature.getListView().performItemClick(null, 1, 1);
		assertEquals(1002, h.nextArea().getArea_id());
	}

	@Test
	public void recommendedAndCuratedLists() {
		h.home.findViewById(R.id.btnRecommend).performClick();
		RecommendAreaActivity recommend = h.next(RecommendAreaActivity.class);
		runUntil(() -> recommend.getListAdapter() != null);
		// areas with a recommendation, nearest first, ten a page
		assertEquals(10, names(recommend.getListAdapter()).size());
		assertEquals("广州塔", names(recommend.getListAdapter()).get(0));

		// the curated lists nothing in the app opens, by their intents
		ListActivity national = Robolectric.buildActivity(NationalActivity.class).setup().get();
		runUntil(() -> national.getListAdapter() != null);
		assertEquals(10, national.getListAdapter().getCount()); // the 5A areas
		ListActivity spa = Robolectric.buildActivity(SpaActivity.class).setup().get();
		runUntil(() -> spa.getListAdapter() != null);
		spa.getListView().performItemClick(null, 1, 1); // 黄山, 从化温泉
		assertEquals(1014, h.nextArea().getArea_id());
		ListActivity guangdong = Robolectric.buildActivity(AreaListActivity.class,
				new Intent(h.app, AreaListActivity.class).putExtra("type", 2)).setup().get();
		runUntil(() -> guangdong.getListAdapter() != null);
		assertEquals(7, guangdong.getListAdapter().getCount());
		// the around list is shown for a fix the device's geocoder gives no address for
		MapRun.move(HomeTab.LAT, HomeTab.LNG);
		ListActivity nearby = Robolectric.buildActivity(AreaPeripheralActivity.class,
				new Intent(h.app, AreaPeripheralActivity.class).putExtra("areaType", 2)).setup().get();
		runUntil(() -> nearby.getListAdapter() != null);
		assertEquals("越秀公园", names(nearby.getListAdapter()).get(0));
		// and for a fix with an address, here one the device's geocoder gives
		Address street = new Address(Locale.CHINA);
		street.setAddressLine(0, "广州市越秀区解放北路");
		Geocoder geocoder = ReflectionHelpers.getField(service.mLocationClient, "geocoder");
		shadowOf(geocoder).setFromLocation(Collections.singletonList(street));
		MapRun.move(HomeTab.LAT, HomeTab.LNG);
		ListActivity around = Robolectric.buildActivity(AreaPeripheralActivity.class,
				new Intent(h.app, AreaPeripheralActivity.class).putExtra("areaType", 2)).setup().get();
		runUntil(() -> around.getListAdapter() != null);
		around.getListView().performItemClick(null, 0, 0);
		assertEquals(1004, h.nextArea().getArea_id()); // 越秀公园, the nearest
	}

	@Test
	public void shakeForAScenicPicture() {
		SensorManager sensors = (SensorManager) h.app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		// the device can play the shake sound
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + h.app.getPackageName() + "/"
				+ R.raw.shake), new ShadowMediaPlayer.MediaInfo(500, 0));
		h.home.findViewById(R.id.btnShake).performClick();
		ShakeActivity shake = h.next(ShakeActivity.class);
		TextView count = (TextView) shake.findViewById(R.id.shakeNum);
		runUntil(() -> count.getText().length() > 0);

		View finish = shake.findViewById(R.id.getdata_finish);
		TextView place = (TextView) shake.findViewById(R.id.place_name_info);
		Runnable shakeIt = () -> shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 20, 3, 9.8f }).build());
		// a shake fetches the picture after the one fetched at the start and shows it with its notes
		shakeIt.run();
		runUntil(() -> finish.getVisibility() == View.VISIBLE);
		assertEquals("故宫博物院", place.getText().toString());
		// the next shake, once the two-second pause is over, brings the picture after that
		runUntil(() -> {
			shakeIt.run();
			return !place.getText().toString().equals("故宫博物院") && finish.getVisibility() == View.VISIBLE;
		});
		assertEquals("九寨沟", place.getText().toString());
		finish.performClick();
		Area area = h.nextArea();
		assertEquals(place.getText().toString(), area.getArea_name());
		assertEquals(1012, area.getArea_id());
	}

	@Test
	public void recentlyViewedAreas() {
		// an area opened from the nearby list: its guide page records the visit
		h.home.findViewById(R.id.btnNearby).performClick();
		NearbyAreaActivity nearby = h.next(NearbyAreaActivity.class);
		runUntil(() -> nearby.getListAdapter() != null);
		nearby.getListView().performItemClick(null, 0, 0);
		h.next(AreaDetailsTabActivity.class);
		RecentlyViewManager recent = new RecentlyViewManager(h.app);
		runUntil(() -> recent.getAll_Recently().size() == 1);

		h.home.findViewById(R.id.btnHistory).performClick();
		RecentlyRecordActivity history = h.next(RecentlyRecordActivity.class);
		ExpandableListView list = history.getExpandableListView();
		runUntil(() -> list.getExpandableListAdapter() != null);
		assertEquals("越秀公园", ((RecentlyRecord) list.getExpandableListAdapter().getChild(0, 0)).getArea_name());
		history.onChildClick(list, null, 0, 0, 0);
		assertEquals(1004, h.nextArea().getArea_id());
	}

	@Test
	public void memberZonePage() {
		h.home.findViewById(R.id.btnMember).performClick();
		WebsiteActivity site = h.next(WebsiteActivity.class);
		WebView web = (WebView) site.findViewById(R.id.wvBuyCard);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("?back_url=android://end&mac="));
		// the page's back link closes the screen
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "android://end");
		assertTrue(site.isFinishing());
	}
}
