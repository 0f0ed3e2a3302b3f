/*
 * Covers featured content and the nearby-area notice against the server that Members.install sets
 * up. The first test caches recommended pictures as the splash would. It then opens the picture
 * screen, a feature's page, the area that page's link names, the list of kept features and the WAP
 * root, checking each web view's last loaded URL. The second test turns on the automatic nearby
 * check in the settings, runs the service it starts with a fix near 白云山 and one round of its timer
 * task, and reads the notification that round posts.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.preference.CheckBoxPreference;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.torvomex.itravel.entity.Ad;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.Picture;
import com.torvomex.itravel.service.FastRecPicture;
import com.torvomex.itravel.tools.DataCache2LocalFileHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * Featured content (nothing starts the feature lists or the WAP root page: they are started by
 * their intent), and the nearby-area notice the settings switch on.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelFeatureActivityTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void install() throws Exception {
		server = Members.install();
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	/**
	 * The URL last handed to the screen's web_show view, read through its shadow.
	 */
	private static String lastLoaded(Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.web_show)).getLastLoadedUrl();
	}

	@Test
	@SuppressWarnings("unchecked")
	public void featuredPicturesOpenTheirPageWhoseLinkOpensTheArea() throws Exception {
		// the splash keeps the recommended pictures for these screens
		List<Ad> ads = new ArrayList<Ad>();
		// Page 1 of up to 10 recommended pictures. Each is wrapped as an Ad and written to
		// advertisement.ser, the file these screens read.
		for (Picture picture : (List<Picture>) new FastRecPicture(app).getRecPictures(1, 10).getData())
			ads.add(new Ad(picture));
		DataCache2LocalFileHelper.serialize2File(app, ads, "advertisement.ser");

		TravelFeatureActivity2 pictures = Members.open(new Intent(app, TravelFeatureActivity2.class));
		LinearLayout features = (LinearLayout) pictures.findViewById(R.id.layFeature);
		// Waits for three entries and for the first image's click listener, which is attached only
		// after loading.
		Members.runUntil(() -> features.getChildCount() == 3
				&& features.getChildAt(0).findViewById(R.id.adImg).hasOnClickListeners());
		features.getChildAt(0).findViewById(R.id.adImg).performClick();
		WebActivity page = Members.openNext(WebActivity.class);
		assertEquals(server.url() + "feature/1.html", lastLoaded(page));
		WebView web = (WebView) page.findViewById(R.id.web_show);
		// A link whose query carries id 1001, type A and open_type detail is intercepted, and the
		// area detail opens instead.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				server.url() + "feature/1.html?pic=1&id=1001&type=A&open_type=detail");
		// The area detail receives the whole Area as its area extra.
		Area area = (Area) Members.next(AreaDetailsTabActivity.class).getSerializableExtra("area");
		assertEquals("白云山风景名胜区", area.getArea_name());

		// the list of the features kept from that visit
		TravelFeatureActivity kept = Members.open(new Intent(app, TravelFeatureActivity.class));
		// The adapter is set asynchronously; the 3 matches the three pictures cached above.
		Members.runUntil(() -> kept.getListAdapter() != null && kept.getListAdapter().getCount() == 3);
		// Position 2 is the third feature, so feature/3.html loads.
		kept.onListItemClick(kept.getListView(), null, 2, 0);
		assertEquals(server.url() + "feature/3.html", lastLoaded(Members.openNext(WebActivity.class)));

		GuideWebActivity root = Members.open(new Intent(app, GuideWebActivity.class));
		assertTrue(lastLoaded(root).endsWith("wap?r=Root"));
	}

	@Test
	public void theNearbyNoticeOpensTheMapOfTheAreaIAmIn() throws Exception {
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// GPS is enabled so that the settings switch and the service find a provider.
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		CheckBoxPreference auto = (CheckBoxPreference) settings.findPreference(SettingsActivity.OPT_AUTO_HOURS);
		auto.setChecked(true);
		// setChecked does not fire the click handler, so it is called directly. The handler starts
		// the service by its action name.
		settings.onPreferenceClick(auto);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("com.torvomex.itravel.ui.QueryPeripheryService", start.getAction());

		QueryPeripheryService service = Robolectric.buildService(QueryPeripheryService.class, start).create().get();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.1873);
		here.setLongitude(113.2985);
		shadowOf(locations).simulateLocation(here);
		// Lets the service handle the fix before the timer round runs.
		Members.run();
		// the timer's next round (every few minutes) finds me at the area
		java.lang.reflect.Constructor<?> task = Class.forName(QueryPeripheryService.class.getName() + "$1")
				.getDeclaredConstructor(QueryPeripheryService.class);
		// QueryPeripheryService$1 is the service's first anonymous class. It is built reflectively
		// with the service as its outer instance and run once, instead of waiting for the timer.
		task.setAccessible(true);
		((Runnable) task.newInstance(service)).run();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Members.runUntil(() -> !shadowOf(nm).getAllNotifications().isEmpty());
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		// On failure, the message shows the actual ticker text.
		assertTrue(String.valueOf(notice.tickerText), notice.tickerText.toString().contains("白云山风景名胜区"));
		// The notice opens a view intent on an itravel: URI whose id query is 1001, the area found
		// near the fix.
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("itravel", open.getData().getScheme());
		assertEquals("1001", open.getData().getQueryParameter("id"));
	}
}
