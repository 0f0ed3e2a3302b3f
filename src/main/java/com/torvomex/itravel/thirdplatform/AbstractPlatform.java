package com.torvomex.itravel.thirdplatform;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.torvomex.itravel.ui.R;

/**
 * A platform's sign-in for one activity; the activity receives the result in onNewIntent.
 */
abstract class AbstractPlatform implements IPlatform {

	protected final Activity activity;
	protected final PlatformType type;

	AbstractPlatform(Activity activity, PlatformType type) {
		this.activity = activity;
		this.type = type;
	}

	/** Platforms that sign in through a callback have no sign-in without one. */
	public void authenticate() {
		// TencentPlatform overrides this. The others sign in only through authenticate(String).
		throw new UnsupportedOperationException(type.getName() + " needs a callback");
	}

	/** Hands a result to the activity's onNewIntent, as the sign-in pages' callbacks do. */
	protected Intent callbackIntent() {
		Intent intent = new Intent(activity, activity.getClass());
		intent.putExtra(PlatformDefs.TYPE, type.getName());
		// SINGLE_TOP: if the activity is on top, the result reaches its onNewIntent rather than a
		// new instance.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return intent;
	}

	protected void showFailure() {
		Toast.makeText(activity, R.string.user_3rd_login_failed, Toast.LENGTH_SHORT).show();
	}
}
