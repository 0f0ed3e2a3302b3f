/*
 * Sina's sign-in runs in two calls on the same instance. authenticate gets a request token for the
 * callback and opens its authorization page. parseAuthResult later checks the returned URI against
 * that stored token and exchanges the verifier for the user's id and access token.
 */
package com.torvomex.itravel.thirdplatform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torvomex.itravel.ui.WebViewActivity;

import weibo4android.AccessToken;
import weibo4android.RequestToken;
import weibo4android.Weibo;
import weibo4android.WeiboException;

/**
 * Sina Weibo (OAuth 1.0): its sign-in page opens in WebViewActivity and sends the browser back to
 * the callback URI with oauth_token and oauth_verifier.
 */
class SinaPlatform extends AbstractPlatform {

	private static final String TAG = "SinaPlatform";
	/**
	 * Pending request token; null means no sign-in is waiting.
	 */
	private RequestToken requestToken;

	SinaPlatform(Activity activity) {
		super(activity, PlatformType.SINA);
	}

	public void authenticate(String callback) {
		try {
			requestToken = new Weibo().getOAuthRequestToken(callback);
		} catch (WeiboException e) {
			Log.e(TAG, "request token: " + e.getMessage());
			showFailure();
			return;
		}
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("uri", requestToken.getAuthorizationURL());
		activity.startActivity(intent);
	}

	public Session parseAuthResult(Intent intent) {
		Uri uri = intent.getData();
		// A URI whose oauth_token differs from the pending token is ignored, and the pending token
		// is kept.
		if (uri == null || requestToken == null
				|| !requestToken.getToken().equals(uri.getQueryParameter("oauth_token"))) {
			return null;
		}
		try {
			AccessToken token = requestToken.getAccessToken(uri.getQueryParameter("oauth_verifier"));
			return new Session(String.valueOf(token.getUserId()), new Session.Token(token.getToken(),
					token.getTokenSecret()));
		} catch (WeiboException e) {
			Log.e(TAG, "access token: " + e.getMessage());
			return null;
		} finally {
			// Cleared after success and failure alike, so each request token is exchanged at most
			// once.
			requestToken = null;
		}
	}
}
