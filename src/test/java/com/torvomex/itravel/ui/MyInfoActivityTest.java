/*
 * Exercises the profile tab and the screens it leads to, signed in as one account against a fresh
 * ApiServer. The @Before runs Members.install and Members.signIn. Each test then navigates by
 * clicking views and opening the next started activity with Members.openNext. It checks the
 * outcome on the server through FastUserInfo, FastFriend and FastComment, not only on screen.
 * Waits go through Members.runUntil, which fails with an AssertionError after 200 rounds of 50 ms
 * of main-looper time plus a 50 ms sleep. @After lets pending AsyncTasks finish before the server
 * stops, so no late request from one test reaches the next.
 */
package com.torvomex.itravel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.torvomex.itravel.entity.FriendFans;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.FastComment;
import com.torvomex.itravel.service.FastFriend;
import com.torvomex.itravel.service.FastUserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/** My profile and its editing, fans and following, other users, my comments: from the profile tab. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoActivityTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void signIn() throws Exception {
		// install clears the app's static user and HTTP client state, then signIn logs in through
		// the login screen reached from the profile tab.
		server = Members.install();
		Members.signIn("13800138000", "123456");
	}

	@After
	public void stopServer() throws InterruptedException {
		// Background tasks are finished first; stopping the server under them would fail their
		// requests inside the next test.
		Members.finishTasks();
		server.stop();
	}

	/** The profile tab of the user signed in, once its data has come. */
	private MyInfoActivity profile() throws InterruptedException {
		// profileTab drops activities started earlier and rebuilds Tabs on the profile tab, so the
		// current activity is a fresh MyInfoActivity.
		MyInfoActivity info = (MyInfoActivity) Members.profileTab().getCurrentActivity();
		TextView name = (TextView) info.findViewById(R.id.txtName);
		// The name stays empty until the profile data has come, so its text is the readiness
		// signal.
		Members.runUntil(() -> name.getText().length() > 0);
		return info;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The test reads its own edits back with fetch(0), straight from the server.
	 */
	private User fetch(int subsId) {
		return (User) new FastUserInfo(app).getUserInfo(subsId).getData();
	}

	@Test
	public void myProfileAndEditingItWithAnAvatar() throws Exception {
		MyInfoActivity info = (MyInfoActivity) Members.profileTab().getCurrentActivity();
		// neither card section shows until the profile has come and decides
		assertEquals(View.GONE, info.findViewById(R.id.layCardOrder).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.layBuyActivation).getVisibility());
		// Only after the profile has come are the name, introduction and counts compared.
		Members.runUntil(() -> text(info, R.id.txtName).length() > 0);
		assertEquals("小旅", text(info, R.id.txtName));
		assertEquals("周末就往山里跑", text(info, R.id.txtIntroduction));
		assertEquals("2", text(info, R.id.lblMyFansNum));
		assertEquals("1", text(info, R.id.lblMyAttentionNum));
		assertEquals("1", text(info, R.id.lblMyCommentsNum));

		info.findViewById(R.id.btnEdit).performClick();
		EditMyInfoActivity edit = Members.openNext(EditMyInfoActivity.class);
		assertEquals("小旅", text(edit, R.id.txtENickName));
		edit.findViewById(R.id.layUploadPic).performClick();
		// The first item of the avatar dialog is the one expected to start a camera capture for
		// result.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		// The camera's answer is a 32×32 bitmap in the "data" extra, returned as RESULT_OK to the
		// same request.
		shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		((EditText) edit.findViewById(R.id.txtENickName)).setText("小旅行家");
		((EditText) edit.findViewById(R.id.txtEIntroduction)).setText("爱爬山");
		edit.findViewById(R.id.btnESave).performClick();
		// The edit screen finishes once the save is done, so isFinishing marks the end of the
		// upload and update.
		Members.runUntil(edit::isFinishing);

		User me = fetch(0);
		assertEquals("小旅行家", me.getNick_name());
		assertEquals("爱爬山", me.getAbout());
		// A media URL containing "/upload/" shows the camera bitmap reached the server; the URL
		// itself is the failure message.
		assertTrue(me.getMedia_url(), me.getMedia_url().contains("/upload/"));
	}

	@Test
	public void fansFollowingOtherUsersAndSearch() throws Exception {
		MyInfoActivity info = profile();
		info.findViewById(R.id.layMyFans).performClick();
		FriendFansListActivity fans = Members.openNext(FriendFansListActivity.class);
		ListView list = fans.getListView();
		// The list counts as loaded only once it is wrapped in a HeaderViewListAdapter whose
		// count, header and footer rows included, reaches 3.
		Members.runUntil(() -> list.getAdapter() instanceof android.widget.HeaderViewListAdapter
				&& list.getAdapter().getCount() == 3);
		start.Screen.printTexts(fans);
		// 山水客 follows me and I don't follow back: follow them from the list
		int row = "山水客".equals(name(list, 0)) ? 0 : 1;
		// The row view is built from the adapter to reach its follow button, since the row order
		// is not fixed and was picked by name above.
		android.view.View button = list.getAdapter().getView(row, null, list).findViewById(R.id.btnAddCancel);
		button.performClick();
		Members.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals(app.getString(R.string.add_friend_ok), ShadowToast.getTextOfLatestToast());
		// Following from the list adds a second followed user on the server.
		assertEquals(2, following().size());

		// another user's profile: 阿行, whom I follow; stop following
		fans.onListItemClick(list, null, 1 - row, 0);
		// The other fan's row, 1 - row, opens that user's profile.
		FriendsInfoActivity other = Members.openNext(FriendsInfoActivity.class);
		assertEquals("阿行", text(other, R.id.txtName));
		// The button shows the cancel label because this user is already followed.
		assertEquals(app.getString(R.string.info_btn_cancel), text(other, R.id.btnAddCancel));
		other.findViewById(R.id.btnAddCancel).performClick();
		// The toast is read right after the click, with no wait.
		assertEquals(app.getString(R.string.cancel_friend_ok), ShadowToast.getTextOfLatestToast());
		// Only one followed user is left on the server after the cancel.
		assertEquals(1, following().size());
		// back on my fans list, 阿行 still follows me and stays listed
		fans.onResume();
		// Being unfollowed does not remove a fan, so the resumed list keeps its count of 3.
		assertEquals(3, list.getAdapter().getCount());

		other.findViewById(R.id.laySearchUser).performClick();
		SearchUserActivity search = Members.openNext(SearchUserActivity.class);
		((EditText) search.findViewById(R.id.searchView).findViewById(R.id.txtSearchKey)).setText("山水");
		ListView found = search.getListView();
		search.findViewById(R.id.searchView).findViewById(R.id.btnSearchGo).performClick();
		// Searching by part of a name yields two rows, the first being the fan followed above.
		Members.runUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() == 2);
		assertEquals("山水客", name(found, 0));
	}

	private static String name(ListView list, int row) {
		// Rows of both the fans list and the search list hold FriendFans items.
		return ((FriendFans) list.getAdapter().getItem(row)).getName();
	}

	private List<User> following() {
		// The server's own list of followed users, cast unchecked from getData.
		return (List<User>) new FastFriend(app).getFriendInfo(0, 1, 10).getData();
	}

	@Test
	public void myCommentsWithDelete() throws Exception {
		MyInfoActivity info = profile();
		info.findViewById(R.id.layMyComments).performClick();
		MyCommentListActivity comments = Members.openNext(MyCommentListActivity.class);
		ListView list = comments.getListView();
		// Two rows must load before the first comment's note is compared.
		Members.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("一天都逛不完。", ((com.torvomex.itravel.entity.UserComment) list.getAdapter().getItem(0)).getNote());
		// A long click on row 0 opens the delete dialog whose positive button is clicked next.
		comments.onItemLongClick(list, null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Members.runUntil(() -> ShadowToast.shownToastCount() > 0);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the delete, the server reports no comments left for this user.
		assertEquals(0, new FastComment(app).getUserComment(1, 10).getTotal());
	}
}
