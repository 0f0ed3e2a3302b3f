/*
 * MobclickAgent sessions open on resume and close on pause. The options menu runs in three steps
 * that the platform calls in order: the seven items are added once with fixed ids, the logout
 * item's visibility is set again before each showing, and a pick is dispatched by id. The three
 * steps are static and take the activity as a parameter, so a TabActivity subclass, which cannot
 * extend this class, reuses them unchanged. An id not handled here yields false, so the platform's
 * default handling runs.
 */
package com.torvomex.itravel.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.User;
import com.torvomex.itravel.service.Account;
import com.torvomex.itravel.tools.UIHelper;
import com.torvomex.itravel.tools.UpdateHelper;
import com.torvomex.itravel.ui.AboutActivity;
import com.torvomex.itravel.ui.MyApplication;
import com.torvomex.itravel.ui.R;
import com.torvomex.itravel.ui.SettingsActivity;
import com.torvomex.itravel.ui.UserFeedbackActivity;

/**
 * Base of the top-level screens: Umeng statistics and the options menu (settings, feedback, about,
 * update check, switch user, logout, exit). BaseOptionTabActivity shares the menu through the
 * static methods.
 */
public class BaseOptionActivity extends Activity {

	/**
	 * Ids start at Menu.FIRST and rise by one; optionsItemSelected switches on these values, so
	 * each must stay distinct.
	 */
	private static final int MENU_SETTING = Menu.FIRST;
	private static final int MENU_FEEDBACK = Menu.FIRST + 1;
	private static final int MENU_ABOUT = Menu.FIRST + 2;
	private static final int MENU_UPDATE = Menu.FIRST + 3;
	private static final int MENU_SWITCH_USER = Menu.FIRST + 4;
	private static final int MENU_LOGOUT = Menu.FIRST + 5;
	private static final int MENU_EXIT = Menu.FIRST + 6;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		createOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		prepareOptionsMenu(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The shared handler runs first, and only ids it does not recognise reach the superclass.
		return optionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}

	static void createOptionsMenu(Menu menu) {
		menu.add(0, MENU_SETTING, 0, R.string.menu_setting).setIcon(R.drawable.menu_setting);
		menu.add(0, MENU_FEEDBACK, 1, R.string.menu_feedback).setIcon(R.drawable.menu_feedback);
		menu.add(0, MENU_ABOUT, 2, R.string.menu_about_us).setIcon(R.drawable.menu_about_us);
		menu.add(0, MENU_UPDATE, 3, R.string.menu_update).setIcon(R.drawable.menu_update);
		menu.add(0, MENU_SWITCH_USER, 4, R.string.menu_switch_user).setIcon(R.drawable.menu_switch_user);
		menu.add(0, MENU_LOGOUT, 5, R.string.menu_logout).setIcon(R.drawable.menu_logout);
		menu.add(0, MENU_EXIT, 6, R.string.menu_exit).setIcon(R.drawable.menu_exit);
	}

	/** Logout is offered only while a user is logged in. */
	static void prepareOptionsMenu(Activity activity, Menu menu) {
		// The platform calls this every time the menu is about to open, so a login or logout made
		// since the menu was created shows up the next time it appears.
		menu.findItem(MENU_LOGOUT).setVisible(MyApplication.hasLogin(activity));
	}

	static boolean optionsItemSelected(final Activity activity, MenuItem item) {
		// A screen hosted as a tab shows its dialogs on the host.
		Activity top = activity.getParent() != null ? activity.getParent() : activity;
		switch (item.getItemId()) {
		case MENU_SETTING:
			activity.startActivity(new Intent(activity, SettingsActivity.class));
			return true;
		case MENU_FEEDBACK:
			activity.startActivity(new Intent(activity, UserFeedbackActivity.class));
			return true;
		case MENU_ABOUT:
			activity.startActivity(new Intent(activity, AboutActivity.class));
			return true;
		case MENU_UPDATE:
			// asked by the user: also tells when the client is up to date
			final UpdateHelper updateHelper = new UpdateHelper(top, true);
			// The check runs on a new thread so checkUpdate does not block the UI thread while the
			// menu closes.
			new Thread() {
				public void run() {
					updateHelper.checkUpdate();
				}
			}.start();
			return true;
		case MENU_SWITCH_USER:
			MyApplication.login(activity);
			return true;
		case MENU_LOGOUT:
			// The server-side logout runs on its own thread and its failures are only printed; the
			// local logout below goes ahead at once without waiting for it.
			new Thread() {
				public void run() {
					try {
						new Account(activity).logout();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
			MyApplication.getAccountHelper(activity).logout(activity);
			// The stored user info is replaced with an empty User whose subs_id is 0.
			User user = new User();
			user.setSubs_id(0);
			MyApplication.getInstance(activity).setUserInfo(user);
			// the screen shows the logged-out state at once, as it does on resume
			if (activity instanceof BaseOptionActivity)
				((BaseOptionActivity) activity).onResume();
			return true;
		case MENU_EXIT:
			UIHelper.showExitAlertDialog(top);
			return true;
		}
		return false;
	}
}
