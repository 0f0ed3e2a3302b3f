// Stands in for the Tencent Weibo library's OAuth service: request tokens, the page to sign in on,
// and the exchange of the six-digit verifier that page shows for an access token. No network; the
// sign-in page itself is Tencent's, so the verifier comes from whoever plays that page, and the account
// that signed in there is the one the verifier stands for.
package com.szy.weibo.service;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class OAuthService {

	/** An OAuth token and its secret; an access token also carries the account name. */
	public static class Token {
		public final String token;
		public final String secret;
		public final String name;

		Token(String name) {
			this.token = UUID.randomUUID().toString().replace("-", "");
			this.secret = UUID.randomUUID().toString().replace("-", "");
			this.name = name;
		}
	}

	/** Request tokens handed out and not yet exchanged: token to secret. */
	private static final Map<String, String> PENDING = Collections.synchronizedMap(new HashMap<String, String>());

	/** callback "null" asks for the verifier to be shown on Tencent's page instead of sent to a URL. */
	public Token getRequestToken(String callback) {
		Token t = new Token(null);
		PENDING.put(t.token, t.secret);
		return t;
	}

	/** Tencent's page where the user signs in. */
	public String getAuthorizeUrl(String requestToken) {
		return "http://open.t.qq.com/cgi-bin/authorize?oauth_token=" + requestToken;
	}

	/** Null when the request token is unknown, used already or its secret differs, or the verifier is missing. */
	public Token getAccessToken(String requestToken, String requestSecret, String verifier) {
		if (verifier == null || verifier.length() == 0) {
			return null;
		}
		String secret = PENDING.remove(requestToken);
		if (secret == null || !secret.equals(requestSecret)) {
			return null;
		}
		return new Token("t" + Integer.toHexString(verifier.hashCode()));
	}
}
