// Stands in for the Sina Weibo client library's OAuth request token: the page to sign in on, and the
// exchange of the verifier that page hands back for an access token. No network; the sign-in page
// itself is Sina's (it sends the browser back to the callback given for the token, with
// oauth_token and oauth_verifier), so the verifier comes from whoever plays that page.
package weibo4android;

import java.util.UUID;

public class RequestToken {

	private final String token;
	private boolean used;

	RequestToken() {
		this.token = UUID.randomUUID().toString().replace("-", "");
	}

	public String getToken() {
		return token;
	}

	/** Sina's page where the user signs in. */
	public String getAuthorizationURL() {
		return "http://api.t.sina.com.cn/oauth/authorize?oauth_token=" + token;
	}

	/** Exchanges the verifier once; a second use or an empty verifier is refused. */
	public synchronized AccessToken getAccessToken(String oauthVerifier) throws WeiboException {
		if (oauthVerifier == null || oauthVerifier.length() == 0) {
			throw new WeiboException("no verifier");
		}
		if (used) {
			throw new WeiboException("request token already used");
		}
		used = true;
		return new AccessToken(oauthVerifier);
	}
}
