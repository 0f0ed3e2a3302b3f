/*
 * Mirrors BaseOptionActivity for TabActivity hosts: it opens and closes the MobclickAgent session
 * with the lifecycle and hands menu creation, preparation and selection to BaseOptionActivity's
 * static helpers, so both kinds of screen show the same menu.
 */
package com.torvomex.itravel.widget;

import android.app.TabActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.mobclick.android.MobclickAgent;

/**
 * BaseOptionActivity for tab hosts: Umeng statistics and the same options menu.
 */
public class BaseOptionTabActivity extends TabActivity {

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
		BaseOptionActivity.createOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		BaseOptionActivity.prepareOptionsMenu(this, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// A top-level tab host has no parent, so optionsItemSelected shows its dialogs on this
		// activity itself.
		return BaseOptionActivity.optionsItemSelected(this, item) || super.onOptionsItemSelected(item);
	}
}
