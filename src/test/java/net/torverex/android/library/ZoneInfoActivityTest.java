/*
 * Covers a scenic zone's screens: the zone page's bridge calls that lead to the ticket list,
 * photos and comments; the list of its sites and a site's page with its picture; photo upload from
 * camera and gallery; the zone map's marker; and a restaurant's detail page. Unlike TicketTest, no
 * server is started in @Before. Only the sites test starts an ApiServer, on the port
 * vsapi.msServer names, and it sets ImageFileHelper's static storage fields by reflection, so its
 * last step puts hasSdcard back to false.
 */
package net.torverex.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.mapapi.map.ItemizedOverlay;
import com.amap.mapapi.map.MapView;
import com.fenmeto.jni.vsapi;
import com.torvomex.itravel.tools.ImageFileHelper;

import java.io.File;
import java.io.FileOutputStream;

import net.torverex.android.library.util.AsyncImageLoader;
import net.torverex.android.library.widget.TitleView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/** A scenic zone's page, its sites, photos and map, and a point of interest's page. */
@RunWith(RobolectricTestRunner.class)
public class ZoneInfoActivityTest {

	@Before
	public void start() throws Exception {
		TicketApp.launch(false);
	}

	@After
	public void finishTasks() throws InterruptedException {
		TicketApp.finishTasks();
	}

	/** The intent a zone list's row sends for the Forbidden City. */
	private static Intent zone(Class<? extends Activity> screen) {
		// ContentId 60001 is the id uploads are filed under, as the /uploads/60001/ paths checked
		// below show; id 1001 is the one the expected URLs and the ticket intent carry.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", 1001)
				.putExtra("ContentId", 60001).putExtra("name", "故宫")
				.putExtra("latitude", 39.918058).putExtra("longitude", 116.397026);
	}

	@Test
	public void theZonePageOffersTicketsPhotosAndComments() throws Exception {
		ZoneInfoActivity zone = TicketApp.open(zone(ZoneInfoActivity.class));
		WebView page = (WebView) zone.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(
				"http://" + vsapi.msServer + "/tsapi/html5/zonepage.php?session=" + vsapi.sSession + "&zone=1001&"));

		// the page finds the zone sells tickets: the bottom menu offers to book
		ZoneInfoActivity.MyJavascriptInterface js = (ZoneInfoActivity.MyJavascriptInterface) shadowOf(page)
				.getJavascriptInterface("SpotInfoActivity");
		// Acts as the page reporting that the zone sells tickets; after the run, the bottom menu
		// holds a book entry to click.
		js.getTicket("1");
		TicketApp.run();
		TicketApp.shown(zone.findViewById(R.id.vg), zone.getString(R.string.book)).performClick();
		Intent tickets = shadowOf(zone).getNextStartedActivity();
		assertEquals(TicketListActivity.class.getName(), tickets.getComponent().getClassName());
		// The ticket list gets the zone's id, 1001 from zone(), not its ContentId.
		assertEquals(1001, tickets.getIntExtra("id", 0));

		js.jump2photo();
		assertEquals(PhotoActivity.class.getName(), shadowOf(zone).getNextStartedActivity().getComponent().getClassName());
		js.jump2comment("4.5");
		TicketApp.run();
		Intent comment = shadowOf(zone).getNextStartedActivity();
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals("4.5", comment.getStringExtra("score"));
	}

	@Test
	public void theSitesOfAZoneShowTheirStory() throws Exception {
		// a device with storage mounted, as the picture cache finds it when the process starts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String images = Environment.getExternalStorageDirectory() + ImageFileHelper.PATH;
		new File(images).mkdirs();
		// The storage state alone would not reach these fields, so both are written by reflection:
		// hasSdcard is switched on, and fullPath is set to the folder made above.
		ReflectionHelpers.setStaticField(ImageFileHelper.class, "hasSdcard", true);
		ReflectionHelpers.setStaticField(ImageFileHelper.class, "fullPath", images);
		// The in-memory cache is static, so it is emptied to make the picture come from a download
		// rather than from an earlier test.
		AsyncImageLoader.imageCache.clear();
		// the vsapi server that the data's pictures name
		ApiServer server = ApiServer.start(Integer.parseInt(vsapi.msServer.split(":")[1]));
		SceneryList sites = TicketApp.open(zone(SceneryList.class));
		final ListView list = (ListView) sites.findViewById(R.id.scenery_list);
		// Waits for more than one row before searching for a site by its name.
		TicketApp.runUntil(() -> list.getAdapter().getCount() > 1);
		View row = TicketApp.shown(list, "午门");
		// shown gives the view holding the text; climbing to the list's direct child makes the
		// click land on the row itself.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		row.performClick();

		SceneryInformation site = TicketApp.open(TicketApp.runUntilNextActivity());
		assertEquals("故宫的正门", ((TextView) site.findViewById(R.id.sceneryinformation_text)).getText().toString());
		// its picture, downloaded once into the cache, shows
		ImageView picture = (ImageView) site.findViewById(R.id.sceneryinformation_img);
		// Waits until the image view has a drawable before checking the file cache.
		TicketApp.runUntil(() -> picture.getDrawable() != null);
		assertTrue(ImageFileHelper.exists("http://" + vsapi.msServer + "/tsapi/images/site.png"));
		// The server goes away here; the rest reads only the viewer intent, which carries the
		// picture's URL.
		server.stop();
		site.findViewById(R.id.sceneryinformation_img).performClick();
		Intent viewer = shadowOf(site).getNextStartedActivity();
		assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals("http://" + vsapi.msServer + "/tsapi/images/site.png", viewer.getStringExtra("image"));
		// the other tests' device has no storage
		ReflectionHelpers.setStaticField(ImageFileHelper.class, "hasSdcard", false);
	}

	@Test
	public void aPhotoTakenOrPickedAtTheZoneIsUploaded() throws Exception {
		PhotoActivity photos = TicketApp.open(zone(PhotoActivity.class));
		WebView page = (WebView) photos.findViewById(R.id.webview);
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(
				"http://" + vsapi.msServer + "/tsapi/html5/photo.html?session=" + vsapi.sSession + "&id=1001&"));
		// a photo picked on the wall opens in the viewer page
		((PhotoActivity.Test) shadowOf(page).getJavascriptInterface("PhotoActivity")).jump(2);
		TicketApp.run();
		// Index 2 from jump passes through as index=2, after the zone's id 1001.
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/photoImageView.html?session=" + vsapi.sSession
				+ "&id=1001&index=2", shadowOf(page).getLastLoadedUrl());
		// both pages' session is left out of the log
		for (ShadowLog.LogItem log : ShadowLog.getLogs())
			assertFalse(log.msg, log.msg.contains("session=" + vsapi.sSession));

		// uploading asks to sign in first
		photos.findViewById(R.id.picUpload).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(LoginActivity.class.getName(), TicketApp.runUntilNextActivity().getComponent().getClassName());

		// a signed-in user takes a photo with the camera
		vsapi.signIn(null, 0, null, null, null, "13800138000", "e10adc3949ba59abbe56e057f20f883e", 0);
		photos.findViewById(R.id.picUpload).performClick();
		AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
		// Item 0 of the chooser is the camera, and item 1, used further down, is the gallery.
		shadowOf(choose).clickOnItem(0);
		Intent camera = shadowOf(photos).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test writes a few bytes where the camera intent asked for the shot to be saved. The
		// result comes back with no data, so the screen has to find the file by the path it chose.
		try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
			out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
		}
		shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, null);

		PicUploadActivity upload = TicketApp.open(TicketApp.runUntilNextActivity());
		((TitleView) upload.findViewById(R.id.picupload_titleView)).RightButtonOnClickListeren();
		// Waits until the upload screen finishes after its title's right button was pressed.
		TicketApp.runUntil(upload::isFinishing);
		// Uploads are filed under the home dir by ContentId: /uploads/60001/ followed by the
		// shot's own file name.
		assertTrue(new File(vsapi.sHomeDir + "/uploads/60001/" + new File(shot.getPath()).getName()).exists());

		// a picture picked from the gallery shows in the preview and goes up under the name typed
		File picked = new File(vsapi.sHomeDir, "bridge.jpg");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			// An 8 by 8 JPEG gives the preview a real image to decode, which is checked through
			// its drawable below.
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		photos.findViewById(R.id.picUpload).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent gallery = shadowOf(photos).getNextStartedActivityForResult().intent;
		shadowOf(photos).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		PicUploadActivity named = TicketApp.open(TicketApp.runUntilNextActivity());
		TicketApp.run();
		assertNotNull(((ImageView) named.findViewById(R.id.pic)).getDrawable());
		((EditText) named.findViewById(R.id.name)).setText("duanqiao");
		((TitleView) named.findViewById(R.id.picupload_titleView)).RightButtonOnClickListeren();
		TicketApp.runUntil(named::isFinishing);
		// The name typed, duanqiao, replaces the picked file's name bridge, but the .jpg ending
		// stays.
		assertTrue(new File(vsapi.sHomeDir + "/uploads/60001/duanqiao.jpg").exists());
	}

	@Test
	public void theZoneMapMarksTheZone() throws Exception {
		ZoneMap_amap map = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), ZoneMap_amap.class)
				.putExtra("name", "故宫").putExtra("latitude", 39.918058).putExtra("longitude", 116.397026));
		MapView view = (MapView) map.findViewById(R.id.mapview);
		ItemizedOverlay<?> marker = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals("故宫", marker.getItem(0).getTitle());
		// The marker sits on the map's centre: 39.918058 degrees gives 39918058 in millionths of a
		// degree for both.
		assertEquals(view.getMapCenter().getLatitudeE6(), marker.getItem(0).getPoint().getLatitudeE6());
	}

	@Test
	public void aRestaurantsDetailPageBooksOnlyForSignedInUsersAndShowsItsMap() throws Exception {
		// as a city guide's row or a map bubble opens it
		DetailActivity detail = TicketApp.open(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("name", "全聚德烤鸭店(前门店)").putExtra("type", "3").putExtra("ContentId", 70001)
				.putExtra("latitude", 39.8967).putExtra("longitude", 116.3978));
		WebView page = (WebView) detail.findViewById(R.id.webview);
		assertEquals("http://" + vsapi.msServer + "/tsapi/html5/detail.php?id=70001&type=3&session=" + vsapi.sSession,
				shadowOf(page).getLastLoadedUrl());
		assertTrue(TicketApp.shown(detail.findViewById(R.id.tv_title), "美食") != null);

		((DetailActivity.JavascriptInterface) shadowOf(page).getJavascriptInterface("DetailActivity")).book("5001", "1", "1");
		// This test signs no one in, and booking is expected to start the login screen rather than
		// a reservation.
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The view with id img_share is the one that opens the map here.
		detail.findViewById(R.id.img_share).performClick();
		Intent map = shadowOf(detail).getNextStartedActivity();
		assertEquals(ZoneMap_amap.class.getName(), map.getComponent().getClassName());
		// The coordinates pass through to the map; 1e-6 is the tolerance for comparing the double.
		assertEquals(39.8967, map.getDoubleExtra("latitude", 0), 1e-6);
	}
}
