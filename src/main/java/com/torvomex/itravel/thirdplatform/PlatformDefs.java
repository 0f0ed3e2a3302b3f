package com.torvomex.itravel.thirdplatform;

/**
 * Settings of the third-party sign-ins.
 */
public class PlatformDefs {

	/**
	 * The oauth_callback Tencent's request token is asked with; null signs in out of band, so that
	 * Tencent's page shows the verifier for WebViewActivity to read.
	 */
	public static String TENCENT_CALLBACK = null;

	/** Extra of the callback intent naming the platform. */
	public static final String TYPE = "type";

	/** Request code of the Tencent sign-in page started for a result. */
	public static final int REQUEST_CODE = 1;

	/**
	 * Renren's client_id, put into the authorize URL as it stands.
	 * TencentPlatform.authenticate(String) rewrites TENCENT_CALLBACK for every later sign-in.
	 */
	public static final String RENREN_API_KEY = "YOUR_RENREN_API_KEY";

	/** Renren's sign-in page (OAuth 2.0, token in the redirect's fragment). */
	public static final String RENREN_AUTHORIZE_URL = "https://graph.renren.com/oauth/authorize";

	/** Where Renren's page sends the browser back with the access token. */
	public static final String RENREN_REDIRECT_URL = "http://graph.renren.com/oauth/login_success.html";

	/** Exchanges Renren's access token for the session key its REST API signs with, and the user id. */
	public static final String RENREN_SESSION_KEY_URL = "http://graph.renren.com/renren_api/session_key";
}
