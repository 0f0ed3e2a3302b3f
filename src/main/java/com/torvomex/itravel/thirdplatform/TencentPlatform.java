package com.torvomex.itravel.thirdplatform;

import android.app.Activity;
import android.content.Intent;

import com.szy.weibo.service.OAuthService;
import com.szy.weibo.util.TextUtil;
import com.torvomex.itravel.ui.WebViewActivity;

/**
 * Tencent Weibo (OAuth 1.0): its sign-in page opens in WebViewActivity, which reads the verifier off
 * the page and returns with result code 1; the activity then calls parseAuthResult from
 * onActivityResult, which fetches the access token and hands the session to onNewIntent.
 */
class TencentPlatform extends AbstractPlatform {

	private final OAuthService service = new OAuthService();
	private OAuthService.Token requestToken;
	private Session session;

	TencentPlatform(Activity activity) {
		super(activity, PlatformType.TENCENT);
	}

	public void authenticate(String callback) {
		// Static: this callback stays for every later Tencent sign-in.
		PlatformDefs.TENCENT_CALLBACK = callback;
		authenticate();
	}

	@Override
	public void authenticate() {
		// Cleared first, so an earlier verifier or session cannot finish this sign-in.
		session = null;
		WebViewActivity.VERIFIER = null;
		// With no callback set, the string "null" is sent, which selects the out-of-band sign-in.
		requestToken = service.getRequestToken(PlatformDefs.TENCENT_CALLBACK == null ? "null"
				: PlatformDefs.TENCENT_CALLBACK);
		Intent intent = new Intent(activity, WebViewActivity.class);
		intent.putExtra("Tencenturl", service.getAuthorizeUrl(requestToken.token));
		// The page's result arrives in the activity's onActivityResult under REQUEST_CODE.
		activity.startActivityForResult(intent, PlatformDefs.REQUEST_CODE);
	}

	public Session parseAuthResult(Intent intent) {
		// The page's result: exchange its verifier once, then pass the outcome on like a callback.
		if (requestToken != null && !TextUtil.isEmpty(WebViewActivity.VERIFIER)) {
			OAuthService.Token token = service.getAccessToken(requestToken.token, requestToken.secret,
					WebViewActivity.VERIFIER);
			// Cleared before the outcome is known. A later call exchanges nothing and returns the
			// stored session.
			requestToken = null;
			if (token != null) {
				session = new Session(token.name, new Session.Token(token.token, token.secret));
			}
			// Sent even when the exchange failed. onNewIntent then calls this again and gets the
			// session or null.
			activity.startActivity(callbackIntent());
		}
		return session;
	}
}
