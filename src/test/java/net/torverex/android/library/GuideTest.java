/*
 * Exercises the city guide app's screens under Robolectric; the app is launched through TicketApp
 * before each test. Screens are reached by tapping grid items, list rows or tabs, and each started
 * intent is taken with TicketApp.runUntilNextActivity and mostly opened with TicketApp.open. No
 * web page runs: page finds the object a screen gave its WebView as a JavaScript interface and
 * calls a method on it by reflection, as the page's script would. TicketApp.run then lets the work
 * this queued go ahead. Tests check the URL last loaded into a web view, a toast or a started
 * intent, and signIn calls vsapi.signIn directly whenever a test needs an account.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenmeto.jni.vsapi;
import com.fenmeto.util.Misc;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import net.torverex.android.library.util.AccountUtils;
import net.torverex.android.library.util.TwitterUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** City guides, weather, weibo, comments, contributing a spot, and the More tab. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The main screen's intent from TicketApp.launch; moreTab opens it.
	 */
	private Intent main;

	@Before
	public void appRuns() throws Exception {
		main = TicketApp.launch(false);
	}

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	@Test
	public void aGuideCategoryListsItsPlacesWhichOpenTheirDetail() throws Exception {
		Activity places = gridItem("美食");
		ListView list = (ListView) places.findViewById(R.id.ListView);
		// A count above the footer count means at least one place has loaded.
		TicketApp.runUntil(() -> list.getAdapter().getCount() > list.getFooterViewsCount());
		row(list, 0).performClick();
		Intent detail = TicketApp.runUntilNextActivity();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("name").length() > 0);
	}

	@Test
	public void trafficNewsAndTheCityProfileOpenTheirArticles() throws Exception {
		// The three items share one list layout and one flow, so a single loop covers them; each
		// item's name is the assertion message, so a failure shows which item it was.
		for (String item : new String[] { "交通", "资讯", "城市概况" }) {
			Activity guide = gridItem(item);
			ListView list = (ListView) guide.findViewById(R.id.listView);
			TicketApp.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			row(list, 0).performClick();
			Intent article = TicketApp.runUntilNextActivity();
			assertEquals(item, InformationActivity.class.getName(), article.getComponent().getClassName());
			InformationActivity info = TicketApp.open(article);
			String url = shadowOf((WebView) info.findViewById(R.id.webview)).getLastLoadedUrl();
			// The article page is loaded from the details.php path on vsapi.msServer.
			assertTrue(url, url.startsWith("http://" + vsapi.msServer + "/tsapi/html5/details.php?type="));
		}
	}

	@Test
	public void aTravelTopicOpensItsPageWhichLeadsToAZone() throws Exception {
		// setup takes the topics screen through create, start and resume in one call.
		ActivityController<TravelSubjectActivity> topics = Robolectric.buildActivity(TravelSubjectActivity.class).setup();
		ListView list = (ListView) topics.get().findViewById(R.id.subject_list);
		TicketApp.runUntil(() -> list.getAdapter().getCount() >= 2);
		row(list, 0).performClick();
		Intent open = TicketApp.runUntilNextActivity();
		topics.pause().stop().destroy();
		TravelContentActivity topic = TicketApp.open(open);
		WebView page = (WebView) topic.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://" + vsapi.msServer + "/tsapi/html5/subject_detail.php?session="));
		// The page's jump call with "60001" must lead to the zone screen with id 1001.
		page(page, "TravelContentActivity", "jump", "60001");
		Intent zone = TicketApp.runUntilNextActivity();
		assertEquals(ZoneInfoActivity.class.getName(), zone.getComponent().getClassName());
		assertEquals(1001, zone.getIntExtra("id", 0));
	}

	@Test
	public void theWeatherPageIsTheCitysForecast() throws Exception {
		Activity weather = gridItem("天气");
		// The weather page is the forecast template on vsapi.msServer, with a cityid query
		// parameter.
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/weather_forecast.html?cityid=101010100",
				shadowOf((WebView) weather.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void aBoundWeiboRecommendsTheAppAndIsUnboundAndTheShareListSendsSmsAndEmail() throws Exception {
		MoreActivity more = moreTab();
		// Signing in after the tab is open leaves its texts as they were until onResume is called.
		signIn();
		more.findViewById(R.id.lay_sbind).performClick();
		BindActivity bind = TicketApp.open(TicketApp.runUntilNextActivity());
		WebView page = bind.webView;
		assertEquals("http://" + vsapi.msServer + more.getString(R.string.url_bind_sina_twitter) + vsapi.sSession,
				shadowOf(page).getLastLoadedUrl());
		// getToken hands over token JSON; the screen must then load the callback URL with token,
		// expires_in and uid added as query parameters.
		page(page, "author", "getToken", "{\"token\":\"t1\",\"expires_in\":3600,\"uid\":\"u1\"}");
		assertEquals("http://" + vsapi.msServer + more.getString(R.string.url_bind_sina_callback) + vsapi.sSession
				+ "&token=t1&expires_in=3600&uid=u1", shadowOf(page).getLastLoadedUrl());
		// getName with ret_code "200" stores the account name, and the app then starts its own
		// recommendation share screen.
		page(page, "author", "getName", "{\"ret_code\":\"200\",\"name\":\"新浪旅客\"}");
		assertEquals("新浪旅客", TwitterUtils.getSinaTwitterName());
		Intent share = TicketApp.runUntilNextActivity();
		assertEquals(weiboShareActivity.CONTENT_TYPE_SINA_SELF_RECOMMEND, share.getStringExtra(weiboShareActivity.KEY_CONTENT_TYPE));
		weiboShareActivity post = TicketApp.open(share);
		assertTrue(shadowOf((WebView) post.findViewById(R.id.webview)).getLastLoadedUrl()
				.startsWith("http://" + vsapi.msServer + "/tsapi/html5/share.php?session=" + vsapi.sSession + "&twitter=2&operate=1"));
		// onResume is called by hand so that the More tab reads the account again.
		more.onResume();
		assertEquals("新浪旅客", ((TextView) more.findViewById(R.id.sbindtxt)).getText().toString());

		// the bound row tapped unbinds it, and the account no longer names it
		more.findViewById(R.id.lay_sbind).performClick();
		// Tapping the bound row a second time unbinds at once, with a toast and the row's text
		// back to the bind label.
		assertEquals("已解除绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(more.getString(R.string.bind), ((TextView) more.findViewById(R.id.sbindtxt)).getText().toString());
		// Resetting isFirstGet makes getAccountInfo read the account again, and it must come back
		// with an empty bound name.
		AccountUtils.isFirstGet = false;
		AccountUtils.getAccountInfo();
		assertEquals("", TwitterUtils.getSinaTwitterName());

		more.findViewById(R.id.lay_share).performClick();
		ShareListActivity shares = TicketApp.open(TicketApp.runUntilNextActivity());
		ListView options = (ListView) shares.findViewById(R.id.listview);
		// SMS is the second-to-last row and email the last; with 5 rows, for example, sms is 3 and
		// email 4.
		int sms = options.getCount() - 2;
		options.performItemClick(options.getChildAt(sms), sms, sms);
		Intent text = TicketApp.runUntilNextActivity();
		assertEquals("smsto:", text.getData().toString());
		assertEquals(shares.getString(R.string.SmsMessage), text.getStringExtra("sms_body"));
		options.performItemClick(options.getChildAt(sms + 1), sms + 1, sms + 1);
		Intent mail = TicketApp.runUntilNextActivity();
		assertEquals("mailto:", mail.getData().toString());
		assertEquals(shares.getString(R.string.EmailTitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void aZonesWeiboFeedShowsItsPostsOneByOne() throws Exception {
		ZoneInfoActivity zone = TicketApp.open(new Intent(app, ZoneInfoActivity.class).putExtra("id", 1001).putExtra("name", "故宫博物院"));
		WebView zonePage = (WebView) zone.findViewById(R.id.webview);
		// The zone page's save call hands over two posts as JSON, with the page HTML; jump with
		// the int 0 then opens the feed.
		page(zonePage, "SpotInfoActivity", "save", "{\"data\":{\"info\":[{\"text\":\"雪后故宫\",\"time\":\"10:00\",\"from\":\"新浪微博\"},"
				+ "{\"text\":\"角楼\",\"time\":\"11:00\",\"from\":\"腾讯微博\"}]}}", "<html/>");
		page(zonePage, "SpotInfoActivity", "jump", 0);
		WeiboActivity feed = TicketApp.open(TicketApp.runUntilNextActivity());
		WebView page = (WebView) feed.findViewById(R.id.webview);
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/twitterinfo.html", shadowOf(page).getLastLoadedUrl());
		// the page asks for the posts on the bridge's own thread
		Object js = shadowOf(page).getJavascriptInterface("WeiboActivity");
		// The method is private on the bridge object, so it is found by name and made accessible.
		Method posts = js.getClass().getDeclaredMethod("getJsonData");
		posts.setAccessible(true);
		FutureTask<Object> call = new FutureTask<>(() -> posts.invoke(js));
		new Thread(call, "JavaBridge").start();
		// FutureTask.get waits for the call to return and rethrows any failure, so the looper is
		// run only after the posts are handed over.
		call.get();
		TicketApp.run();
		// The first post reaches the page through a javascript:show( URL, and its source is
		// written into the screen's own views.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:show(") && shadowOf(page).getLastLoadedUrl().contains("雪后故宫"));
		assertEquals("新浪微博", ((TextView) feed.findViewById(R.id.wbFrom)).getText().toString());
		feed.findViewById(R.id.next).performClick();
		TicketApp.run();
		// One tap on next moves to the second post, so its time must show; a further tap gives the
		// last-post toast instead.
		assertEquals("11:00", ((TextView) feed.findViewById(R.id.wbTime)).getText().toString());
		feed.findViewById(R.id.next).performClick();
		assertEquals("已经是最后一条微博", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCommentListLeadsToWritingACommentWhichAsksToSignInFirst() throws Exception {
		CommentListActivity comments = TicketApp.open(new Intent(app, CommentListActivity.class).putExtra("zone", 1001).putExtra("name", "故宫博物院"));
		WebView list = (WebView) comments.findViewById(R.id.webview);
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/templates/commentList.html?session=" + vsapi.sSession + "&zone=1001",
				shadowOf(list).getLastLoadedUrl());
		// Signed out, asking to write a comment with score 4 must start the login screen.
		page(list, "android", "jump2comment", "4");
		assertEquals(LoginActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());

		signIn();
		page(list, "android", "jump2comment", "4");
		// Only create is run at first, so the form URL, which carries the score, name and zone, is
		// checked before the screen starts.
		ActivityController<CommentActivity> writing = Robolectric.buildActivity(CommentActivity.class, TicketApp.runUntilNextActivity()).create();
		CommentActivity write = writing.get();
		WebView form = (WebView) write.findViewById(R.id.webview);
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/templates/comment.html?session=" + vsapi.sSession
				+ "&score=4&name=%E6%95%85%E5%AE%AB%E5%8D%9A%E7%89%A9%E9%99%A2&zone=1001&twitter=0", shadowOf(form).getLastLoadedUrl());
		writing.start().resume().visible();
		// ret_code 600 is treated as success: the message is shown as a toast and the writing
		// screen finishes.
		page(form, "android", "comment_result", "{\"ret_code\":600,\"ret_message\":\"点评成功\"}");
		assertEquals("点评成功", ShadowToast.getTextOfLatestToast());
		assertTrue(write.isFinishing());
	}

	@Test
	public void aContributedSpotIsSentWithItsPhoto() throws Exception {
		MoreActivity more = moreTab();
		signIn();
		more.findViewById(R.id.lay_devote).performClick();
		DevoteSpotActivity devote = TicketApp.open(TicketApp.runUntilNextActivity());
		((EditText) devote.findViewById(R.id.spotname)).setText("北海公园");
		((EditText) devote.findViewById(R.id.address)).setText("北京市西城区文津街1号");
		((EditText) devote.findViewById(R.id.introduction)).setText("皇家园林");
		// a price that is not a number is refused, and the screen stays
		((EditText) devote.findViewById(R.id.price)).setText(".");
		devote.findViewById(R.id.head_view_title_right).performClick();
		// run lets the price check report its toast before it is read.
		TicketApp.run();
		assertEquals("门票价格格式不正确", ShadowToast.getTextOfLatestToast());
		((EditText) devote.findViewById(R.id.price)).setText("10");
		// a photo from the camera
		devote.findViewById(R.id.addphoto).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser is the camera; the test writes an 8x8 JPEG to the file the camera
		// intent names and then returns RESULT_OK, standing in for the camera.
		shadowOf(choose).clickOnItem(0);
		Intent camera = shadowOf(devote).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(devote).receiveResult(camera, Activity.RESULT_OK, null);
		TicketApp.run();
		// The grid must hold exactly the one photo.
		assertEquals(1, ((AdapterView<?>) devote.findViewById(R.id.photoshow)).getAdapter().getCount());

		devote.findViewById(R.id.head_view_title_right).performClick();
		// The second save passes the checks and returns to MoreActivity.
		Intent back = TicketApp.runUntilNextActivity();
		assertEquals(MoreActivity.class.getName(), back.getComponent().getClassName());
		assertEquals("景区正在待审核…\n感谢分享，分享快乐！", ShadowToast.getTextOfLatestToast());
		String uploads = new String(java.nio.file.Files.readAllBytes(new File(vsapi.sHomeDir, "uploads.txt").toPath()), "UTF-8");
		// uploads.txt under vsapi.sHomeDir must record the photo's file name, showing the photo
		// was sent with the spot.
		assertTrue(uploads, uploads.contains(new File(photo.getPath()).getName()));
	}

	@Test
	public void theMoreTabShowsTheAccountOpensOrdersAboutAndChecksForUpdates() throws Exception {
		MoreActivity more = moreTab();
		// Signed out, the account row shows the login label and opens LoginActivity.
		assertEquals(more.getString(R.string.login), ((TextView) more.findViewById(R.id.logintxt)).getText().toString());
		more.findViewById(R.id.lay_login).performClick();
		assertEquals(LoginActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());

		signIn();
		more.onResume();
		assertEquals("旅行者", ((TextView) more.findViewById(R.id.logintxt)).getText().toString());
		more.findViewById(R.id.lay_login).performClick();
		assertEquals(UserInformation.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());
		more.findViewById(R.id.lay_order).performClick();
		assertEquals(OrderListActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());
		more.findViewById(R.id.btnFeedback).performClick();
		more.findViewById(R.id.lay_renew).performClick();
		// The feedback and update taps are not checked here; run lets their work finish before
		// About is opened.
		TicketApp.run();
		more.findViewById(R.id.lay_about).performClick();
		AboutActivity about = TicketApp.open(TicketApp.runUntilNextActivity());
		// The About screen must show a version name containing "1.0".
		assertTrue(((TextView) about.findViewById(R.id.version_name)).getText().toString().contains("1.0"));
	}

	private void signIn() {
		// Signs in directly through vsapi with the test account and an MD5 digest of the password;
		// the call must return 0.
		assertEquals(0, vsapi.signIn(null, 0, null, null, null, "13800138000", Misc.encode("123456", "MD5"), 0));
	}

	/** The More tab of the main screen. */
	private MoreActivity moreTab() throws Exception {
		TabsActivity tabs = TicketApp.open(main);
		RadioGroup bar = (RadioGroup) tabs.findViewById(R.id.custom_tabs);
		// Child 4 of the tab bar opens the More tab; run handles the tab switch before the current
		// activity is read.
		bar.getChildAt(4).performClick();
		TicketApp.run();
		return (MoreActivity) tabs.getCurrentActivity();
	}

	/** The grid home's item, clicked. */
	private Activity gridItem(String name) throws Exception {
		MainActivity home = TicketApp.open(new Intent(app, MainActivity.class));
		GridView grid = (GridView) home.findViewById(R.id.gridView1);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// Item views are built from the adapter one at a time and matched on their label; the
			// first match is clicked, and the screen it starts is opened.
			View item = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) item.findViewById(R.id.grid_textView)).getText().toString())) {
				item.performClick();
				return TicketApp.open(TicketApp.runUntilNextActivity());
			}
		}
		// No item carries that label, so the test fails with the name as its message.
		throw new AssertionError(name);
	}

	private static View row(ListView list, int position) {
		// A fresh view from the adapter, so it keeps whatever click listener the adapter sets on
		// the row.
		return list.getAdapter().getView(position, null, list);
	}

	/** The page calls the object the screen gave it. */
	static Object page(WebView view, String name, String method, Object... args) throws Exception {
		Object bridge = shadowOf(view).getJavascriptInterface(name);
		for (Method m : bridge.getClass().getDeclaredMethods()) {
			// A method matches on its name, its argument count and, when there are arguments, the
			// type of its first parameter only: an Integer argument needs int, anything else
			// String. For example, "jump" with 0 picks jump(int), and "jump" with "60001" picks
			// jump(String).
			if (m.getName().equals(method) && m.getParameterCount() == args.length
					&& (args.length == 0 || m.getParameterTypes()[0] == (args[0] instanceof Integer ? int.class : String.class))) {
				// Bridge methods are reached by reflection and may not be public, so each is made
				// accessible before it is invoked.
				m.setAccessible(true);
				Object result = m.invoke(bridge, args);
				// run lets any work the bridge method posted go ahead before its result is
				// returned.
				TicketApp.run();
				return result;
			}
		}
		// No method with that name and those arguments was found on the screen's object.
		throw new NoSuchMethodException(method);
	}
}
