/*
 * Tests the offline hand-painted map gallery against a per-test server whose URL is set before any
 * activity starts. The first test takes a map from the server tab of GalleryTabs, which stores one
 * hand paint and switches back to tab 0. It then downloads, filters, deletes and relists that map
 * in MyGalleryActivity. The second test writes a half-finished download straight into the database
 * and the file, and checks that the gallery shows the saved progress and finishes the file byte
 * for byte. The download and search helpers hold the UI steps both tests share. A new
 * HandMapManager is made for each read so the assertions see what is stored at that moment.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.db.HandMapManager;
import com.torvomex.itravel.entity.Area;
import com.torvomex.itravel.entity.HandPaint;
import com.torvomex.itravel.service.FastHandDrawnArea;
import com.torvomex.itravel.widget.SearchView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.ApiServer;

/** Offline hand-painted maps: the server's maps in the gallery tabs, downloaded, filtered and deleted in my gallery. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabsTest {

	private ApiServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		server = ApiServer.start();
		SettingsActivity.setServer(app, server.url());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void serverMapIsTakenDownloadedFilteredAndDeleted() throws Exception {
		// Tab 1 is the server gallery, hosted as an embedded activity reached through the
		// LocalActivityManager.
		GalleryTabs tabs = Robolectric.buildActivity(GalleryTabs.class).setup().get();
		tabs.getTabHost().setCurrentTab(1);
		ServerGalleryActivity serverList = (ServerGalleryActivity) tabs.getLocalActivityManager().getCurrentActivity();
		ListView shelves = serverList.getListView();
		// Waits for more than one row because the second row is the one used.
		MapRun.until(() -> shelves.getAdapter() != null && shelves.getAdapter().getCount() > 1);
		// getView builds the row directly from the adapter; its book view's tag carries the Area
		// later used as the search keyword.
		View shelf = shelves.getAdapter().getView(1, null, shelves);
		View book = shelf.findViewById(R.id.layHandPaint);
		Area area = (Area) book.getTag();
		// The click both switches the host back to the first tab and adds exactly one hand paint
		// to the local database.
		book.performClick();
		assertEquals(0, tabs.getTabHost().getCurrentTab());
		assertEquals(1, new HandMapManager(app).getAll_HandPaint().size());

		// my gallery, as the profile screen opens it
		Activity mine = Robolectric.buildActivity(MyGalleryActivity.class, new Intent(app, MyGalleryActivity.class)).setup().get();
		ViewGroup rows = (ViewGroup) mine.findViewById(R.id.layList);
		download(mine);
		HandPaint done = new HandMapManager(app).getAll_HandPaint().get(0);
		// The stored map_size must equal the bytes on disk at file_url, which is what a finished
		// download means here.
		assertEquals(done.getMap_size(), new File(done.getFile_url()).length());

		// A keyword that matches nothing shows the tips label; the area's short name then narrows
		// the list to its one row.
		search(mine, "不存在");
		MapRun.until(() -> mine.findViewById(R.id.lblTips).getVisibility() == View.VISIBLE);
		search(mine, area.getArea_shortname());
		MapRun.until(() -> rows.getChildCount() == 1);

		// The long click opens a confirmation dialog; its positive button removes the row, the
		// database record and the file.
		rows.getChildAt(0).performLongClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two idle rounds with sleeps let the deletion finish before the three checks.
		MapRun.idle(2);
		assertEquals(0, rows.getChildCount());
		assertEquals(0, new HandMapManager(app).getAll_HandPaint().size());
		assertFalse(new File(done.getFile_url()).exists());
		// listing the whole gallery again does not bring the deleted map back
		search(mine, "");
		MapRun.until(() -> mine.findViewById(R.id.lblTips).getVisibility() == View.VISIBLE);
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void stoppedDownloadGoesOnFromWhereItStopped() throws Exception {
		// a map taken from the server gallery, as its book does, downloaded once
		Area area = ((List<Area>) new FastHandDrawnArea(app).getHandDrawnArea().getData()).get(0);
		// Registers the first hand paint and its area the way a book click would, without going
		// through the server tab.
		HandMapManager maps = new HandMapManager(app);
		maps.add_HandPaint(area.getHandPaints().get(0));
		maps.add_Area(area);
		download(Robolectric.buildActivity(MyGalleryActivity.class).setup().get());
		HandPaint hp = maps.getAll_HandPaint().get(0);
		File file = new File(hp.getFile_url());
		byte[] whole = Files.readAllBytes(file.toPath());

		// then stopped half way: the second half not yet written, the progress saved
		int half = whole.length / 2;
		// Arrays.copyOf pads with zero bytes, so the file keeps its full length but only the first
		// half is real: for 1000 bytes, half is 500 and bytes 500 to 999 are zero.
		Files.write(file.toPath(), Arrays.copyOf(Arrays.copyOf(whole, half), whole.length));
		// A null file_url with a completed size of half is the stored state of a download stopped
		// part way.
		hp.setFile_url(null);
		hp.setCompleted_size(half);
		maps.update_HandPaint(hp);

		Activity mine = Robolectric.buildActivity(MyGalleryActivity.class).setup().get();
		MapRun.until(() -> ((ViewGroup) mine.findViewById(R.id.layList)).getChildCount() == 1);
		// Integer division gives the label's figure: half 500 of 1001 bytes gives 500*100/1001 =
		// 49.
		assertEquals("已下载" + (half * 100 / whole.length) + "%",
				((TextView) mine.findViewById(R.id.txtPercentage)).getText().toString());
		download(mine);
		// Only a download that resumes writing at offset half and keeps the first half makes the
		// file equal the original again.
		assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
	}

	/** Taps the download button of the gallery's first map and waits for the download to end. */
	private void download(Activity gallery) throws Exception {
		// Expects the gallery to hold exactly one map; with any other count the wait below runs
		// out.
		ViewGroup rows = (ViewGroup) gallery.findViewById(R.id.layList);
		MapRun.until(() -> rows.getChildCount() == 1);
		rows.getChildAt(0).findViewById(R.id.btnDownload).performClick();
		MapRun.until(() -> new HandMapManager(app).getAll_HandPaint().get(0).getDownloaded());
		// until returns silently when it gives up, so this assertion is what fails on a stuck
		// download.
		assertTrue(new HandMapManager(app).getAll_HandPaint().get(0).getDownloaded());
	}

	/**
	 * Sets the keyword and presses the search button; an empty string lists the whole gallery.
	 */
	private static void search(Activity screen, String text) {
		SearchView search = (SearchView) screen.findViewById(R.id.searchView);
		search.getTxtSearch().setText(text);
		search.getBtnSearch().performClick();
	}
}
