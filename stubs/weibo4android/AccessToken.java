// Stands in for the Sina Weibo client library's OAuth access token: a fresh token and secret for each
// sign-in, and the id of the account that signed in on the page, whom the verifier the page handed back
// stands for here.
package weibo4android;

import java.util.UUID;

public class AccessToken {

	private final String token;
	private final String tokenSecret;
	private final long userId;

	AccessToken(String verifier) {
		this.token = UUID.randomUUID().toString().replace("-", "");
		this.tokenSecret = UUID.randomUUID().toString().replace("-", "");
		this.userId = 1000000000L + (verifier.hashCode() & 0x7fffffffL);
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public long getUserId() {
		return userId;
	}
}
