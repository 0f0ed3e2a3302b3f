/*
 * Drives the travel app's posting screens end to end under Robolectric, against an ApiServer
 * started for each test and handed to SettingsActivity.setServer before any screen opens. Each
 * test signs in or out through Posting, opens a screen by intent, fills it with Posting.type, and
 * taps save. It then calls Posting.until with a condition, mostly the posted text appearing in, or
 * vanishing from, the list that should hold it. clickItem and longClickItem drive list rows; the
 * long press goes through real touch events, so the list's own long-press handling and delete
 * dialog run. After each test the app's tasks are finished before the server stops.
 */
package com.torvomex.itravel.ui;

import static com.torvomex.itravel.ui.Posting.app;
import static com.torvomex.itravel.ui.Posting.next;
import static com.torvomex.itravel.ui.Posting.press;
import static com.torvomex.itravel.ui.Posting.shows;
import static com.torvomex.itravel.ui.Posting.start;
import static com.torvomex.itravel.ui.Posting.type;
import static com.torvomex.itravel.ui.Posting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvomex.itravel.entity.BasicTravelPoint;
import com.torvomex.itravel.entity.Mark;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ApiServer;

/**
 * Posting to the stand-in server behind login, each seen afterwards in its list: comments,
 * check-ins, been/want marks, visit notes, guides, impressions; and the travel-notes home.
 */
@RunWith(RobolectricTestRunner.class)
public class PostingTest {

	/** 白云山风景名胜区 in the stand-in data, at its entrance. */
	private static final int BAIYUN = 1001;
	/**
	 * Passed to Posting.at so the check-in tests stand at the area; checkingInFromFarAwayIsRefused
	 * adds 0.1 to the latitude to stand away from it.
	 */
	private static final double LAT = 23.1873, LNG = 113.2985;

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		// The server has to be running before its url() can be given to
		// SettingsActivity.setServer, and both happen before any test opens a screen.
		server = ApiServer.start();
		SettingsActivity.setServer(app(), server.url());
	}

	@After
	public void stopServer() throws InterruptedException {
		// Members.finishTasks comes before server.stop, so work the screens started is done while
		// the server can still answer it.
		Members.finishTasks();
		server.stop();
	}

	/** Taps a row of a list. */
	private static void clickItem(ListView list, int position) {
		// The row view is built through the adapter instead of taken from the list's children, so
		// it works for rows not laid out; the position is also passed as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Long-presses a row of a list, which opens no screen, and confirms the dialog that asks whether
	 * to delete it.
	 */
	private static void longClickItem(ListView list, int position) {
		// getChildAt counts only laid-out children starting at the first visible row, so the
		// adapter position is shifted by getFirstVisiblePosition; a row that is off screen gives
		// null here.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// The touch lands at the centre of the row, in the list's own coordinates, because getLeft
		// and getTop are measured inside the ListView.
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// Clears already queued started activities, so the assertNull below sees only what this
		// long press starts.
		shadowOf(app()).clearNextStartedActivities();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// With the finger still down, the main looper is moved on by twice the long-press timeout;
		// for a 500 ms timeout that is 1000 ms. The long press has then fired before ACTION_UP,
		// which would otherwise be taken as a tap that opens the row.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2L));
		list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		// Idling the looper lets the delete confirmation dialog appear before its positive button
		// is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void commentIsPostedAndShownOnTheCommentTab() throws Exception {
		Posting.login();
		// Kept as a controller rather than an activity, so it can be paused and resumed after the
		// comment is saved.
		ActivityController<AreaDetailsTabActivity> detail = start(
				new Intent(app(), AreaDetailsTabActivity.class).putExtra("area", Posting.area(BAIYUN)));
		detail.get().findViewById(R.id.btn_write_comments).performClick();
		AddCommentActivity add = next(detail.get(), AddCommentActivity.class).get();
		((RatingBar) add.findViewById(R.id.rbScore)).setRating(4);
		type(add, R.id.txtContent, "山顶的风很舒服");
		add.findViewById(R.id.btnSave).performClick();
		// The add screen finishing is the only sign the test takes that saving is over.
		until(add::isFinishing);

		// Pausing and resuming the detail screen stands for coming back to it from the add screen;
		// its current tab must then be the comment list, showing the new text.
		detail.pause().resume();
		assertTrue(detail.get().getCurrentActivity() instanceof AreaSeeCommentActivity);
		until(() -> shows(detail.get().getCurrentActivity(), "山顶的风很舒服"));
	}

	@Test
	public void checkingInWithoutLoginGoesToLogin() throws Exception {
		Posting.logout();
		Activity tabs = start(new Intent(app(), SignTabs.class)).get();
		// Signed out, the sign button must start the login screen rather than the point picker.
		tabs.findViewById(R.id.btnSign).performClick();
		assertEquals(UserLoginManagerActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void checkInWithPhotoIsListedAsMineAndCanBeDeleted() throws Exception {
		Posting.login();
		// Puts the device at the area's coordinates, so that the sign-point picker can offer the
		// area as its first row.
		Posting.at(LAT, LNG);
		ActivityController<SignTabs> tabs = start(new Intent(app(), SignTabs.class));
		tabs.get().findViewById(R.id.btnSign).performClick();
		SelectSignPointActivity select = next(tabs.get(), SelectSignPointActivity.class).get();
		// The adapter stays null until the nearby points arrive, so it is tested before shows is
		// called.
		until(() -> select.getListAdapter() != null && shows(select, "白云山风景名胜区"));
		clickItem(select.getListView(), 0);

		AddSignActivity sign = next(select, AddSignActivity.class).get();
		Posting.takePhoto(sign, R.id.btnImage);
		type(sign, R.id.txtContent, "到山顶了");
		sign.findViewById(R.id.btnSave).performClick();
		until(sign::isFinishing);
		// The screen started after saving must carry an "id" extra of 2; the default of -1 would
		// mean the extra was not set at all.
		assertEquals(2, shadowOf(app()).getNextStartedActivity().getIntExtra("id", -1));

		tabs.pause().resume();
		// Tab index 2 must hold SignMyListActivity, or the cast below fails.
		tabs.get().getTabHost().setCurrentTab(2);
		SignMyListActivity mine = (SignMyListActivity) tabs.get().getCurrentActivity();
		until(() -> shows(mine, "到山顶了"));
		// The first row's picture URL must contain /upload/, showing that the taken photo went up
		// with the check-in.
		assertTrue(((Mark) mine.getListAdapter().getItem(0)).getPic_url().contains("/upload/"));
		longClickItem(mine.getListView(), 0);
		until(() -> !shows(mine, "到山顶了"));
	}

	@Test
	public void checkInsNearbyAndOfFollowedUsersAreListed() throws Exception {
		Posting.login();
		Posting.at(LAT, LNG);
		// The explicit type argument lets the generic result of Posting.start be read as SignTabs.
		SignTabs tabs = Posting.<SignTabs>start(new Intent(app(), SignTabs.class)).get();
		until(() -> shows(tabs.getCurrentActivity(), "登顶签到！"));
		// The same post must show on the first tab and then on tab 1, the followed users' list.
		tabs.getTabHost().setCurrentTab(1);
		until(() -> tabs.getCurrentActivity() instanceof SignAttentionListActivity
				&& shows(tabs.getCurrentActivity(), "登顶签到！"));
	}

	@Test
	public void wantToGoFromTheMoreMenuIsListedAndCanBeRemoved() throws Exception {
		Posting.login();
		AreaDetailsTabActivity detail = Posting.<AreaDetailsTabActivity>start(
				new Intent(app(), AreaDetailsTabActivity.class).putExtra("area", Posting.area(BAIYUN))).get();
		detail.findViewById(R.id.btn_more).performClick();
		// The more menu's panel is the screen's private container field, read by reflection.
		LinearLayout more = ReflectionHelpers.getField(detail, "container");
		more.findViewById(R.id.lay_want).performClick();
		// The private isWant flag turning true is taken as the sign that the want mark was stored.
		until(() -> ReflectionHelpers.<Boolean>getField(detail, "isWant"));

		AvisitMiddleActivity middle = Posting.visitScreen();
		middle.findViewById(R.id.lay_whoYearn).performClick();
		YearnListActivity yearn = next(middle, YearnListActivity.class).get();
		until(() -> shows(yearn, "13800138000"));

		MyBeenWantActivity mine = Posting.<MyBeenWantActivity>start(
				new Intent(app(), MyBeenWantActivity.class).putExtra("id", 2)).get();
		until(() -> shows(mine, "白云山风景名胜区"));
		longClickItem(mine.getListView(), 0);
		until(() -> !shows(mine, "白云山风景名胜区"));
	}

	@Test
	public void visitNoteWithPhotoIsListed() throws Exception {
		Posting.login();
		AvisitMiddleActivity middle = Posting.visitScreen();
		middle.findViewById(R.id.btn_addAvisit).performClick();
		AddAVisitActivity add = next(middle, AddAVisitActivity.class).get();
		Posting.takePhoto(add, R.id.btnImage);
		type(add, R.id.txtContent, "鸣春谷的鸟真多");
		add.findViewById(R.id.btnSave).performClick();
		until(add::isFinishing);
		AVisitListActivity list = next(add, AVisitListActivity.class).get();
		until(() -> shows(list, "鸣春谷的鸟真多"));
		assertTrue(((Mark) list.getListAdapter().getItem(0)).getPic_url().contains("/upload/"));
	}

	@Test
	public void aNoteOrCommentRefusedBeforeSignInKeepsItsText() throws Exception {
		Posting.logout();
		// Signed out, the note screen is opened by intent with avisitType 1 and the area wrapped
		// in a BasicTravelPoint.
		AddAVisitActivity note = Posting.<AddAVisitActivity>start(new Intent(app(), AddAVisitActivity.class)
				.putExtra("avisitType", 1).putExtra("object", new BasicTravelPoint(Posting.area(BAIYUN)))).get();
		type(note, R.id.txtContent, "鸣春谷的鸟真多");
		note.findViewById(R.id.btnSave).performClick();
		// The progress dialog closing marks the end of the refused save; only then are the toast
		// and the untouched text box checked.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("鸣春谷的鸟真多", ((TextView) note.findViewById(R.id.txtContent)).getText().toString());

		AddCommentActivity comment = Posting.<AddCommentActivity>start(new Intent(app(), AddCommentActivity.class)
				.putExtra("id", 1).putExtra("area", Posting.area(BAIYUN))).get();
		type(comment, R.id.txtContent, "山顶的风很舒服");
		comment.findViewById(R.id.btnSave).performClick();
		// The comment screen must behave like the note screen: the same sign-in toast, with the
		// typed text left in place.
		until(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		assertEquals("山顶的风很舒服", ((TextView) comment.findViewById(R.id.txtContent)).getText().toString());
	}

	@Test
	public void guideIsListed() throws Exception {
		Posting.login();
		AvisitMiddleActivity middle = Posting.visitScreen();
		middle.findViewById(R.id.btn_writeRaiders).performClick();
		WriteRaidersActivity write = next(middle, WriteRaidersActivity.class).get();
		type(write, R.id.txtContent, "南门上山，北门下山");
		write.findViewById(R.id.btnSave).performClick();
		until(write::isFinishing);
		RaidersListActivity list = next(write, RaidersListActivity.class).get();
		until(() -> shows(list, "南门上山，北门下山"));
	}

	@Test
	public void aGuideThatCannotBeSentKeepsItsText() throws Exception {
		Posting.login();
		AvisitMiddleActivity middle = Posting.visitScreen();
		middle.findViewById(R.id.btn_writeRaiders).performClick();
		WriteRaidersActivity write = next(middle, WriteRaidersActivity.class).get();
		type(write, R.id.txtContent, "南门上山，北门下山");
		// The server is stopped only after the text is typed, so the save request is what fails;
		// the @After still calls stop again afterwards.
		server.stop();
		write.findViewById(R.id.btnSave).performClick();
		// The failure toast and the closed dialog are waited for together, since either may come
		// first.
		until(() -> write.getString(R.string.info_tipsSaveFailure).equals(ShadowToast.getTextOfLatestToast())
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("南门上山，北门下山", ((TextView) write.findViewById(R.id.txtContent)).getText().toString());
	}

	@Test
	public void impressionIsAddedToTheTags() throws Exception {
		Posting.login();
		AvisitMiddleActivity middle = Posting.visitScreen();
		middle.findViewById(R.id.btn_addImpression).performClick();
		AddImpressionActivity add = next(middle, AddImpressionActivity.class).get();
		// The existing tags are loaded before typing, so the later check concerns the list after
		// saving.
		until(() -> shows(add, "空气好"));
		type(add, R.id.txt_content, "林荫道");
		add.findViewById(R.id.btn_save).performClick();
		// the saving dialog is gone (the content box cleared with it) and the list shows the tag
		until(() -> ((TextView) add.findViewById(R.id.txt_content)).length() == 0 && shows(add, "林荫道"));
	}

	@Test
	public void travelNotesHomeShowsFollowedUsersAndMyNotes() throws Exception {
		Posting.login();
		AVisitHomeActivity home = Posting.<AVisitHomeActivity>start(new Intent(app(), AVisitHomeActivity.class)).get();
		until(() -> shows(home, "阿行"));
		home.findViewById(R.id.btnMyBeen).performClick();
		MyAVisitActivity mine = next(home, MyAVisitActivity.class).get();
		until(() -> shows(mine, "故宫半日"));

		// The first of the user's own notes is passed whole as the "mark" extra, and the detail
		// screen must show that mark's note text.
		Mark mark = (Mark) mine.getListAdapter().getItem(0);
		Activity detail = start(new Intent(app(), AVisitDetailActivity.class).putExtra("mark", mark)).get();
		assertTrue(shows(detail, mark.getMark_note()));
	}

	@Test
	public void checkingInFromFarAwayIsRefused() throws Exception {
		Posting.login();
		// Adding 0.1 degrees of latitude puts the device about 11 km north of the area.
		Posting.at(LAT + 0.1, LNG);
		AreaDetailsTabActivity detail = Posting.<AreaDetailsTabActivity>start(
				new Intent(app(), AreaDetailsTabActivity.class).putExtra("area", Posting.area(BAIYUN))).get();
		// The screen's private lat field must hold the moved position before the sign-in row is
		// tapped; both sides come from the same sum LAT + 0.1, so == on them can match.
		until(() -> ReflectionHelpers.<Double>getField(detail, "lat") == LAT + 0.1);
		detail.findViewById(R.id.btn_more).performClick();
		LinearLayout more = ReflectionHelpers.getField(detail, "container");
		more.findViewById(R.id.lay_sign_in).performClick();
		// The refusal is a plain toast, and no screen may be started.
		assertEquals(app().getString(R.string.tag_distance), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	@Test
	public void blankCommentIsNotPosted() throws Exception {
		Posting.login();
		AddCommentActivity add = Posting.<AddCommentActivity>start(new Intent(app(), AddCommentActivity.class)
				.putExtra("id", 1).putExtra("area", Posting.area(BAIYUN))).get();
		// An empty text is refused at once: the toast is checked without waiting, and the screen
		// stays open.
		type(add, R.id.txtContent, "");
		add.findViewById(R.id.btnSave).performClick();
		assertEquals(app().getString(R.string.avisit_isvalid_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
