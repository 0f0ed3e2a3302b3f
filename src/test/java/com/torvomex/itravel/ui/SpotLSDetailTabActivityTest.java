/*
 * Opens a spot's detail screen two ways, from the area's spot list and from a spot id alone, and
 * checks what its four tabs show once loaded from the local server. DetailScreens opens screens
 * from intents, picks a tab's activity by index and waits for text. Partway through, the first
 * test signs in and marks the spot as been-to from the more popup.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** A spot's detail as the area's spot list opens it: its four tabs and its toolbar. */
@RunWith(RobolectricTestRunner.class)
public class SpotLSDetailTabActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
		// Called with nulls here; the first test calls it again with the test account before the
		// been-there action.
		DetailScreens.signIn(null, null);
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	@Test
	public void aSpotFromTheAreasListShowsItsGuideFacilitiesCommentsAndVisitors() throws Exception {
		AreaDetailsTabActivity area = DetailScreens.open(new Intent(app, AreaDetailsTabActivity.class)
				.putExtra("area", DetailScreens.area("白云山")));
		SpotListActivity spots = DetailScreens.tab(area, 1);
		DetailScreens.showing(spots, "摩星岭");
		ListView list = spots.getListView();
		// Taps the first row, which is 摩星岭, the spot waited for above. The intent it starts opens
		// the detail screen.
		list.performItemClick(list.getChildAt(0), 0, 0);
		SpotLSDetailTabActivity spot = DetailScreens.open(DetailScreens.nextScreen());
		// The title is filled only after the spot has loaded.
		DetailScreens.runUntil(() -> "摩星岭".equals(((TextView) spot.findViewById(R.id.txtTitle)).getText().toString()));

		SpotGuideInfoActivity guide = DetailScreens.tab(spot, 0);
		DetailScreens.showing(guide, "山岳岩洞");
		DetailScreens.showing(guide, "摩星岭的得名");
		PoiListActivity facilities = DetailScreens.tab(spot, 1);
		DetailScreens.showing(facilities, "摩星岭售票处");
		DetailScreens.showing(facilities, "摩星岭观景台卫生间");
		SpotSeeCommentActivity comments = DetailScreens.tab(spot, 2);
		DetailScreens.showing(comments, "摩星岭上风很大。");
		SpotTouristsDynamicActivity visitors = DetailScreens.tab(spot, 3);
		DetailScreens.showing(visitors, "1人去过");
		DetailScreens.showing(visitors, "登顶签到！");

		// more: been there, as a signed-in user
		DetailScreens.signIn("13800138000", "123456");
		spot.findViewById(R.id.btn_more).performClick();
		// The more button shows a popup window, read through the application's shadow.
		PopupWindow more = shadowOf(app).getLatestPopupWindow();
		assertTrue(more.isShowing());
		more.getContentView().findViewById(R.id.lay_been).performClick();
		// After the toast, the popup's been-there icon must have switched to its selected
		// drawable.
		DetailScreens.runUntil(() -> "已标记为去过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(R.drawable.ic_add_been_sel,
				shadowOf(more.getContentView().findViewById(R.id.img_been).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aSpotOpenedByItsIdFromACheckInIsFetchedFirst() throws Exception {
		// Only spot_id 2004 is given, so the screen fetches the spot before the title and tabs
		// fill.
		SpotLSDetailTabActivity spot = DetailScreens.open(new Intent(app, SpotLSDetailTabActivity.class).putExtra("spot_id", 2004));
		DetailScreens.runUntil(() -> "温室群景区".equals(((TextView) spot.findViewById(R.id.txtTitle)).getText().toString()));
		PoiListActivity facilities = DetailScreens.tab(spot, 1);
		DetailScreens.showing(facilities, "温室入口");
	}
}
