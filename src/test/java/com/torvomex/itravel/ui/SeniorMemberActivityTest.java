/*
 * Checks the member screens of a signed-in gold-card account against an ApiServer set up by
 * Members.install. Each test opens a screen with start and taps a row or button. It then either
 * opens the started screen with Members.openNext or reads only its intent with Members.next, and
 * checks extras, web URLs or list rows. rows waits with Members.runUntil until a list's adapter
 * holds enough items, leaving out its load-more footer. After each test Members.finishTasks runs
 * before the server stops.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.CardRoute;
import com.torvomex.itravel.entity.OrderList;
import com.torvomex.itravel.entity.SpinnerItem;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/**
 * The membership screens of a member (a gold card), the member-only lists, booking and orders, the
 * card routes and recommended itineraries. Nothing in the app starts the senior member, card free
 * and card charges pages, the recommended itineraries or the coop areas: they are started by their
 * intent.
 */
@RunWith(RobolectricTestRunner.class)
public class SeniorMemberActivityTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		// The sign-in comes after install, so it goes to the server just set up.
		server = Members.install();
		Members.signIn("13800138000", "123456");
	}

	@After
	public void stopServer() throws InterruptedException {
		Members.finishTasks();
		server.stop();
	}

	private <T extends Activity> T start(Class<T> screen) {
		// Each first screen is started from an intent with no extras, so it has only the signed-in
		// account to go on.
		return Members.open(new Intent(app, screen));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for a list to show at least that many rows (its "more" footer not counted); answers the list. */
	private static ListView rows(ListActivityLike screen, int count) throws InterruptedException {
		// getCount on a list with footers includes them, so they are subtracted; for example 3
		// areas and one footer give 4 - 1 = 3. The null check covers the time before the first
		// load.
		ListView list = screen.list();
		Members.runUntil(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getFooterViewsCount() >= count);
		return list;
	}

	/**
	 * Lets a method reference such as domestic::getListView stand for any list screen, so rows
	 * needs no common base class.
	 */
	private interface ListActivityLike {
		ListView list();
	}

	private static String lastLoaded(Activity screen, int webView) {
		// Reads Robolectric's record of the last URL handed to the web view; no page is fetched.
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void membershipScreensAndTheMemberLists() throws Exception {
		SeniorMemberActivity senior = start(SeniorMemberActivity.class);
		assertEquals(View.VISIBLE, senior.findViewById(R.id.laySeniorMember).getVisibility());
		assertEquals("201204180001", text(senior, R.id.lblSMemberNum));
		senior.findViewById(R.id.layProvincial).performClick();
		DomesticAreaActivity domestic = Members.openNext(DomesticAreaActivity.class);
		// The screen reached from this row carries "menber" 6; the next rows are checked for 7, 8
		// and 9 in the same way.
		assertEquals(6, domestic.getIntent().getIntExtra("menber", 0));
		rows(domestic::getListView, 1);
		// "more" after another province is chosen lists that province from its first row
		Spinner provinces = (Spinner) domestic.findViewById(R.id.spProvince);
		// There is no break, so if several provinces had key 20 the last one would stay selected.
		for (int i = 0; i < provinces.getCount(); i++)
			if (((SpinnerItem) provinces.getItemAtPosition(i)).getKey() == 20) // 广东, the list shows 北京 first
				provinces.setSelection(i);
		Spinner cities = (Spinner) domestic.findViewById(R.id.spCity);
		// Choosing a province reloads the cities; the wait ends once the second city item has key
		// 236.
		Members.runUntil(() -> cities.getCount() > 1 && ((SpinnerItem) cities.getItemAtPosition(1)).getKey() == 236); // 广州市
		domestic.findViewById(R.id.lblFooter).performClick();
		// The set comparison ignores row order and repeats, but the names must be exactly these
		// four, with no others.
		Members.runUntil(() -> new HashSet<>(HomeTab.names(domestic.getListAdapter())).equals(new HashSet<>(Arrays.asList("白云山风景名胜区", "华南国家植物园", "越秀公园", "丹霞山"))));
		senior.findViewById(R.id.layAround).performClick();
		assertEquals(7, Members.next(AroundCityActivity.class).getIntExtra("menber", 0));
		senior.findViewById(R.id.layNear).performClick();
		assertEquals(8, Members.next(NearbyAreaActivity.class).getIntExtra("menber", 0));
		senior.findViewById(R.id.layTheme).performClick();
		assertEquals(9, Members.next(CategoryTab.class).getIntExtra("menber", 0));

		CardFreeActivity free = start(CardFreeActivity.class);
		free.findViewById(R.id.imgCard).performClick();
		assertTrue(lastLoaded(Members.openNext(CardDescActivity.class), R.id.web_show).contains("wap?r=CardIntroduction"));
		free.findViewById(R.id.btnBuyFCard).performClick();
		String buy = lastLoaded(Members.openNext(CardBuyActivity.class), R.id.wvBuyCard);
		// The buy page URL must end with this installation's id, as read from the account helper.
		assertTrue(buy, buy.endsWith("installid=" + MyApplication.getAccountHelper(app).getInstallId()));
		free.findViewById(R.id.btnActivation).performClick();
		Members.openNext(CardActivationActivity.class);

		CardChargesActivity charges = start(CardChargesActivity.class);
		assertEquals("201204180001", text(charges, R.id.txtCCardNo));
		// The order number arrives after the card number, so it is waited for before the order
		// fields are checked.
		Members.runUntil(() -> text(charges, R.id.txtCOrderNo).length() > 0);
		assertEquals("201205060002", text(charges, R.id.txtCOrderNo));
		assertEquals("故宫博物院", text(charges, R.id.txtCDestinations));
	}

	@Test
	public void bookingAndMyOrders() throws Exception {
		CardChargesActivity charges = start(CardChargesActivity.class);
		charges.findViewById(R.id.layOrderListC).performClick();
		OrderActivity orders = Members.openNext(OrderActivity.class);
		ListView mine = rows(orders::getListView, 2);
		// The first order row must have the same sequence number that the charges screen showed.
		assertEquals("201205060002", ((OrderList) mine.getAdapter().getItem(0)).getSeq());

		View search = charges.findViewById(R.id.svSearch);
		((EditText) search.findViewById(R.id.txtSearchKey)).setText("故宫");
		search.findViewById(R.id.btnSearchGo).performClick();
		FastOrderActivity found = Members.openNext(FastOrderActivity.class);
		ListView areas = rows(found::getListView, 1);
		// The buy button is taken from a row view the adapter builds, so its click listener is the
		// one the adapter sets.
		areas.getAdapter().getView(0, null, areas).findViewById(R.id.btnBuyArea).performClick();
		OrderWebActivity booking = Members.openNext(OrderWebActivity.class);
		assertTrue(lastLoaded(booking, R.id.wvOrder).endsWith("wap?r=OrderTicket&areaid=1007"));
		String cookie = CookieManager.getInstance().getCookie(server.url());
		// The session cookie must be present for the server URL; String.valueOf keeps the failure
		// message readable when the cookie is null.
		assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("ITRAVEL_SID="));
		// The booking web view must not offer to save passwords.
		assertFalse(((WebView) booking.findViewById(R.id.wvOrder)).getSettings().getSavePassword());

		CooperationAreaActivity cooperation = start(CooperationAreaActivity.class);
		ListView coop = rows(cooperation::getListView, 8);
		// The first cooperating area must have its appoint field set to "Y".
		assertEquals("Y", ((Area) coop.getAdapter().getItem(0)).getAppoint());
	}

	@Test
	public void cardRoutesAndRecommendedItineraries() throws Exception {
		SeniorMemberActivity senior = start(SeniorMemberActivity.class);
		senior.findViewById(R.id.layRoute).performClick();
		CardRouteActivity routes = Members.openNext(CardRouteActivity.class);
		ListView list = rows(routes::getListView, 3);
		assertEquals("羊城山水二日游", ((CardRoute) list.getAdapter().getItem(0)).getName());
		// Called directly with no row view, so the route is chosen by its position alone.
		routes.onListItemClick(list, null, 0, 0);
		CardTravelDetailActivity detail = Members.openNext(CardTravelDetailActivity.class);
		ListView stops = rows(detail::getListView, 3);
		assertEquals("白云山风景名胜区", ((Area) stops.getAdapter().getItem(0)).getArea_name());

		RecomTravelActivity recommended = start(RecomTravelActivity.class);
		ListView itineraries = rows(recommended::getListView, 3);
		// the "more" row at the end of the list is no itinerary
		recommended.onListItemClick(itineraries, null, itineraries.getAdapter().getCount() - 1, 0);
		recommended.onListItemClick(itineraries, null, 1, 0);
		detail = Members.openNext(CardTravelDetailActivity.class);
		stops = rows(detail::getListView, 3);
		assertEquals("故宫博物院", ((Area) stops.getAdapter().getItem(0)).getArea_name());

		// the routes and signed areas panel of the card pages
		CardChargesActivity charges = start(CardChargesActivity.class);
		ListView panel = (ListView) charges.findViewById(R.id.lvRaiders);
		// More than 3 items must be in the panel, so row 2 exists and is a route rather than the
		// footer.
		Members.runUntil(() -> panel.getAdapter() != null && panel.getAdapter().getCount() > 3);
		panel.performItemClick(null, 2, 0);
		assertEquals("华南温泉之旅", ((CardRoute) Members.openNext(CardTravelDetailActivity.class).getIntent()
				.getSerializableExtra("cardRoute")).getName());
		// a tap on the row of the load-more footer opens nothing
		shadowOf(app).clearNextStartedActivities();
		// The last position is the footer, and no screen may start from it.
		panel.performItemClick(null, panel.getCount() - 1, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		charges.findViewById(R.id.btnSignedArea).performClick();
		ListView signed = (ListView) charges.findViewById(R.id.lvSigned);
		// The signed-areas list is waited on until it holds more than 8 items; as in the routes
		// panel, its last row must open nothing.
		Members.runUntil(() -> signed.getAdapter() != null && signed.getAdapter().getCount() > 8);
		signed.performItemClick(null, signed.getCount() - 1, 0);
		assertNull(shadowOf(app).getNextStartedActivity());
		signed.getAdapter().getView(0, null, signed).findViewById(R.id.btnBuyArea).performClick();
		// The booking URL must end with the id of the first signed area.
		assertTrue(lastLoaded(Members.openNext(OrderWebActivity.class), R.id.wvOrder).endsWith("wap?r=OrderTicket&areaid="
				+ ((Area) signed.getAdapter().getItem(0)).getArea_id()));
	}
}
