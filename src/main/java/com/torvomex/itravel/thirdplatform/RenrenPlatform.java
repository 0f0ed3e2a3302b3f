package com.torvomex.itravel.thirdplatform;

import android.app.Activity;
import android.content.Intent;

import com.torvomex.itravel.ui.RenrenWebViewActivity;

/**
 * Renren (OAuth 2.0): its sign-in page opens in RenrenWebViewActivity, which catches the redirect
 * with the access token, fetches the session key and user id, and sends them back to the activity
 * with the tag it was given.
 */
class RenrenPlatform extends AbstractPlatform {

	RenrenPlatform(Activity activity) {
		super(activity, PlatformType.RENREN);
	}

	public void authenticate(String tag) {
		Intent intent = new Intent(activity, RenrenWebViewActivity.class);
		// response_type=token puts the token in the redirect. display=touch asks for the mobile
		// page, and publish_feed asks leave to post to the feed.
		intent.putExtra("uri", PlatformDefs.RENREN_AUTHORIZE_URL + "?client_id=" + PlatformDefs.RENREN_API_KEY
				+ "&redirect_uri=" + PlatformDefs.RENREN_REDIRECT_URL
				+ "&response_type=token&display=touch&scope=publish_feed");
		intent.putExtra(RenrenWebViewActivity.TAG_EXTRA, tag);
		// RenrenWebViewActivity starts this intent with the results, and the activity receives it
		// in onNewIntent.
		intent.putExtra(RenrenWebViewActivity.CALLBACK_EXTRA, callbackIntent());
		activity.startActivity(intent);
	}

	public Session parseAuthResult(Intent intent) {
		String accessToken = intent.getStringExtra(RenrenWebViewActivity.ACCESS_TOKEN);
		String key = intent.getStringExtra(RenrenWebViewActivity.SESSION_KEY);
		String uid = intent.getStringExtra(RenrenWebViewActivity.UID);
		// Any of the three missing means the sign-in failed or was left.
		if (accessToken == null || key == null || uid == null) {
			return null;
		}
		return new Session(uid, accessToken, key);
	}
}
