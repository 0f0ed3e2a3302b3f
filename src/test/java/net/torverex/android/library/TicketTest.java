/*
 * Exercises the ticket screens against a local ApiServer that appRuns starts and stop shuts down
 * around each test. The pages are WebViews, and the tests act as their scripts by calling the
 * screens' JavaScript bridge objects through page, then check the URLs, intents, dialogs and
 * toasts that follow. Expected URLs are built from vsapi.msServer and vsapi.sSession, so they
 * follow whichever server and session the run has. Several tests also check that no log message
 * carries the session.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.android.app.MspService;
import com.fenmeto.jni.vsapi;
import com.fenmeto.util.Misc;
import com.torvomex.itravel.ui.AreaLandscapeGuideInfoActivity;
import com.torvomex.itravel.ui.SettingsActivity;

import java.lang.reflect.Method;
import java.util.List;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.widget.datepickDialog.DateAdapter;
import net.torverex.android.library.widget.datepickDialog.DatePickDialog;
import net.torverex.android.library.widget.datepickDialog.DateSelector;
import net.torverex.android.library.widget.datepickDialog.TableEntity;
import net.torverex.android.library.widget.datepickDialog.TicketStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** Tickets: the ticket list (also from iTravel's area guide page), reserving, paying, the orders. */
@RunWith(RobolectricTestRunner.class)
public class TicketTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ApiServer server;

	@Before
	public void appRuns() throws Exception {
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
		TicketApp.launch(false);
		// the vsapi server's pages are this server's
		vsapi.msServer = server.url().substring("http://".length(), server.url().length() - 1);
		Device.installAlipay();
	}

	@After
	public void stop() throws InterruptedException {
		TicketApp.finishTasks();
		server.stop();
	}

	@Test
	public void theAreaGuidePageListsAZonesTicketsWhichAskToSignInBeforeBooking() throws Exception {
		Intent guideIntent = new Intent(app, AreaLandscapeGuideInfoActivity.class).putExtra("id", 1001);
		AreaLandscapeGuideInfoActivity guide = TicketApp.open(guideIntent);
		WebView guidePage = (WebView) guide.findViewById(com.torvomex.itravel.ui.R.id.webview);
		// Waits until the WebView has loaded a URL before comparing it with the zone page for id
		// 1001.
		TicketApp.runUntil(() -> shadowOf(guidePage).getLastLoadedUrl() != null);
		assertEquals("http://" + vsapi.msServer + "/ykq/tsapi/html5/torvomex/zoneinfo.php?zone=1001&version=android",
				shadowOf(guidePage).getLastLoadedUrl());
		// Acts as the guide page's script calling jump on the bridge named android, which should
		// start the ticket list for zone 1001.
		page(guidePage, "android", "jump", "1001");
		TicketListActivity tickets = TicketApp.open(TicketApp.runUntilNextActivity());
		String url = shadowOf(tickets.getWebView()).getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://" + vsapi.msServer + "/tsapi/ticket/ticketlist.php?zid=1001&session=" + vsapi.sSession));

		// the page hands itself over for the offline copy, shown when there is no network
		page(tickets.getWebView(), "YudingListActivity", "dismiss", "<html>门票 55元</html>");
		// The key is yuding followed by the zone id, 1001 here; cached gives null until a copy
		// with some content is stored.
		TicketApp.runUntil(() -> new java.io.File(vsapi.sHomeDir).exists() && cached("yuding1001") != null);
		// With no active network, the list opened next is expected to load the stored copy as a
		// file URL rather than the server page.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		TicketListActivity offline = TicketApp.open(ticketListIntent(1001));
		TicketApp.runUntil(() -> shadowOf(offline.getWebView()).getLastLoadedUrl() != null);
		assertEquals("<html>门票 55元</html>", read(shadowOf(offline.getWebView()).getLastLoadedUrl()));

		// booking a ticket that asks for an account: sign in first, then the order form
		page(tickets.getWebView(), "YudingListActivity", "yuding", "3001", "1");
		Intent login = TicketApp.runUntilNextActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Signs in through vsapi directly, so the login screen itself is never filled in; a return
		// of 0 is what the test expects.
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, "13800138000", Misc.encode("123456", "MD5"), 0));
		// Called by hand, as a return from the login screen would call it; the list then starts
		// the order form for product 3001.
		tickets.onResume();
		Intent reserve = TicketApp.runUntilNextActivity();
		assertEquals(ReserveActivity.class.getName(), reserve.getComponent().getClassName());
		assertEquals("3001", reserve.getStringExtra("pid"));
	}

	@Test
	public void theOrderFormPicksADateAndAContactRegistersThePhoneAndGoesToPay() throws Exception {
		Intent intent = new Intent(app, ReserveActivity.class).putExtra("pid", "3001").putExtra("isLoginFirst", false);
		ReserveActivity reserve = TicketApp.open(intent);
		WebView form = reserve.getWebView();
		assertTrue(shadowOf(form).getLastLoadedUrl().startsWith("http://" + vsapi.msServer + "/tsapi/ticket/order.php?pid=3001&session="));
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.msg.contains("session=" + vsapi.sSession));

		// days on sale over the new year: both months hold each of their days
		page(form, "DingpiaoActivity", "getTicketDates",
				"{\"vsource\":{\"ret_code\":200,\"dates\":[{\"date\":\"2030-12-30\",\"price\":55},{\"date\":\"2031-01-02\",\"price\":60}]}}");
		List<TableEntity> months = ((ReserveActivity.JSCallMethod) shadowOf(form).getJavascriptInterface("DingpiaoActivity")).m_lstTicketMonths;
		// December 2030 and January 2031 both have 31 days, so each month holds every day and not
		// only the one date on sale in it.
		assertEquals(31, months.get(0).getTicketsList().size());
		assertEquals(31, months.get(1).getTicketsList().size());

		// the days on sale, then the date dialog: its first day is picked
		page(form, "DingpiaoActivity", "getTicketDates",
				"{\"vsource\":{\"ret_code\":200,\"dates\":[{\"date\":\"2030-05-02\",\"price\":55},{\"date\":\"2030-05-04\",\"price\":60}]}}");
		page(form, "DingpiaoActivity", "timeDialog");
		DatePickDialog dates = (DatePickDialog) ShadowDialog.getLatestDialog();
		assertTrue(dates.isShowing());
		// May 2030 starts on a Wednesday: its first day is in the third column, under 周三
		DateSelector may = (DateSelector) dates.findViewById(R.id.dateSelector);
		// Child 0 of the selector is the header row, and its cell at index 2 is the third column.
		assertEquals("周三", ((TextView) ((ViewGroup) may.getChildAt(0)).getChildAt(2)).getText().toString());
		// Under that header, adapter item 2 is 1 May, which is not among the dates on sale (2 and
		// 4 May) and is expected as PASSED_DATE.
		assertEquals(TicketStatus.PASSED_DATE, ((DateAdapter.Ticket) may.getAdapter().getItem(2)).status);
		// Confirming the dialog hands the selected day back to the page: 2 May, the first date on
		// sale.
		dates.findViewById(R.id.btn_right).performClick();
		assertEquals("javascript:setMyTime(\"2030-05-02\")", shadowOf(form).getLastLoadedUrl());

		// the taker from the address book
		page(form, "DingpiaoActivity", "getphone", 0);
		Intent pick = shadowOf(reserve).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Answers the pick with the address book entry from Device, and the form then receives its
		// phone number.
		shadowOf(reserve).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Device.addressBook()));
		assertEquals("javascript:setUser(\"phoneNo\",\"" + Device.CONTACT_PHONE + "\")", shadowOf(form).getLastLoadedUrl());

		// no account yet: submitting registers the phone and submits in its session
		page(form, "DingpiaoActivity", "setUserInfo", "phone", Device.CONTACT_PHONE);
		page(form, "DingpiaoActivity", "submit");
		TicketApp.runUntil(() -> reserve.account != null);
		assertTrue(AccountUtils.isSignned());
		assertEquals(Device.CONTACT_PHONE, vsapi.sPhone);
		// getAccount returns the phone, a plus sign and the phone from index 5 on; for an 11-digit
		// number that last part is its final six digits.
		assertEquals(Device.CONTACT_PHONE + "+" + Device.CONTACT_PHONE.substring(5), page(form, "DingpiaoActivity", "getAccount"));

		// the order made: pay with Alipay
		page(form, "DingpiaoActivity", "pay", "77", "T77", "故宫门票", "成人票", "55.00", Device.CONTACT);
		Intent pay = TicketApp.runUntilNextActivity();
		assertEquals(AlipayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("77", pay.getStringExtra("order_id"));
		assertTrue(reserve.isFinishing());
	}

	@Test
	public void aPaymentTheUserDoesNotCompleteLeavesTheOrderUnpaid() throws Exception {
		// MspService.payNext is not called before this screen opens, unlike in
		// theOrdersCancelOneAndPayAnother, and the result URL carries 6001 rather than 9000.
		AlipayActivity alipay = TicketApp.open(payIntent("77"));
		WebView page = alipay.getWebView();
		TicketApp.runUntil(() -> shadowOf(page).getLastLoadedUrl() != null);
		String result = shadowOf(page).getLastLoadedUrl();
		assertTrue(result, result.startsWith("http://" + vsapi.msServer + "/tsapi/ticket/alipay/result.php?"));
		assertTrue(result, result.contains("&trade_status=6001&order_no=T77&fee=55.00"));
		page(page, "AlipayActivity", "jump", "6001");
		TicketApp.run();
		// After jump with 6001, the page loads orderinfo for order 77 in the current session.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://" + vsapi.msServer + "/tsapi/ticket/orderinfo.php?session="
				+ vsapi.sSession + "&order_id=77"));
	}

	@Test
	public void theOrdersCancelOneAndPayAnother() throws Exception {
		// The orders are filed under the session this sign-in creates, so the sign-in comes before
		// addTicketOrder.
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, "13800138000", Misc.encode("123456", "MD5"), 0));
		server.addTicketOrder(vsapi.sSession, "77");
		server.addTicketOrder(vsapi.sSession, "78");
		OrderListActivity orders = TicketApp.open(new Intent(app, OrderListActivity.class));
		WebView page = orders.webView;
		assertEquals("http://" + vsapi.msServer + "/tsapi/ticket/orderlist.php?session=" + vsapi.sSession, shadowOf(page).getLastLoadedUrl());

		// an order's page cancels it, once
		page(page, "OrderListActivity", "jump_new", "77", "0");
		// The same order is cancelled twice: the first call must end in the success toast and the
		// second in the failure toast.
		page(page, "OrderListActivity", "abolish");
		TicketApp.runUntil(() -> "取消成功！".equals(ShadowToast.getTextOfLatestToast()));
		page(page, "OrderListActivity", "abolish");
		TicketApp.runUntil(() -> "取消失败！".equals(ShadowToast.getTextOfLatestToast()));
		// its phone number opens the dialler, it does not call at once
		page(page, "OrderListActivity", "call", "4006001234");
		// An ACTION_DIAL intent opens the dialler with the number filled in, unlike ACTION_CALL,
		// which places the call.
		Intent dial = TicketApp.runUntilNextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4006001234", dial.getDataString());

		// another is paid: this time the user completes the payment
		page(page, "OrderListActivity", "pay", "78", "T78", "故宫门票", "成人票", "55.00");
		Intent pay = TicketApp.runUntilNextActivity();
		// Called before the payment screen opens; the result then carries 9000 for order T78,
		// where the unpaid case above gets 6001.
		MspService.payNext();
		AlipayActivity alipay = TicketApp.open(pay);
		TicketApp.runUntil(() -> shadowOf(alipay.getWebView()).getLastLoadedUrl() != null);
		assertTrue(shadowOf(alipay.getWebView()).getLastLoadedUrl().contains("&trade_status=9000&order_no=T78"));
		page(alipay.getWebView(), "AlipayActivity", "jump", "9000");
		assertEquals(OrderListActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.msg.contains("session=" + vsapi.sSession));
	}

	/**
	 * Builds the extras a payment screen reads; order_no is T plus the id, so 77 gives T77, as in
	 * the result URL checked above.
	 */
	private Intent payIntent(String orderId) {
		return new Intent(app, AlipayActivity.class).putExtra("order_id", orderId).putExtra("order_no", "T" + orderId)
				.putExtra("subject", "故宫门票").putExtra("body", "成人票").putExtra("fee", "55.00").putExtra("client", Device.CONTACT);
	}

	private Intent ticketListIntent(int zone) {
		return new Intent(app, TicketListActivity.class).putExtra("id", zone);
	}

	/** The page calls the object the screen gave it. */
	private static Object page(WebView view, String name, String method, Object... args) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface(name);
		// Only methods declared on the bridge's own class are searched, and they are matched by
		// name and argument count alone. With two such overloads, the one reflection lists first
		// is used.
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				Object result = m.invoke(bridge, args);
				// TicketApp.run comes after every call and before the result is returned, so each
				// caller asserts only after it.
				TicketApp.run();
				return result;
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * Reads a stored entry through vsapi.getFile into a fresh vsapiData; an absent or empty entry
	 * gives null, and anything else gives its bytes as a string in the default charset.
	 */
	private static String cached(String key) {
		com.fenmeto.jni.vsapiData data = new com.fenmeto.jni.vsapiData();
		vsapi.getFile(key, data);
		return data.mData == null || data.mData.length == 0 ? null : new String(data.mData);
	}

	private static String read(String fileUrl) throws Exception {
		return new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(fileUrl.substring("file://".length()))), "UTF-8");
	}
}
