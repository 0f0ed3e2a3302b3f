package com.torvomex.itravel.thirdplatform;

import android.content.Intent;

/**
 * Sign-in to a third-party platform. The result comes back to the activity the platform was made
 * for, in onNewIntent, where parseAuthResult reads it; Tencent's and Renren's results carry the
 * extra "type" with the platform's name.
 */
public interface IPlatform {

	/**
	 * Opens the platform's sign-in page. Sina sends the browser back to the callback URI (a
	 * platform:// URI the activity declares); Renren takes a tag instead.
	 */
	void authenticate(String callback);

	/**
	 * Opens the platform's sign-in page for a platform that shows its verifier on the page
	 * (Tencent): WebViewActivity reads it and returns with result code 1.
	 */
	void authenticate();

	/** The session the sign-in gave, or null when it failed. */
	Session parseAuthResult(Intent intent);
}
