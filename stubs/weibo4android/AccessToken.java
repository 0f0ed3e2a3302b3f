// Stands in for the Sina Weibo client library's OAuth access token: a fresh token, secret and user id
// for each sign-in.
package weibo4android;

import java.util.Random;
import java.util.UUID;

public class AccessToken {

	private static final Random RANDOM = new Random();

	private final String token;
	private final String tokenSecret;
	private final long userId;

	AccessToken() {
		this.token = UUID.randomUUID().toString().replace("-", "");
		this.tokenSecret = UUID.randomUUID().toString().replace("-", "");
		this.userId = 1000000000L + (RANDOM.nextLong() & 0x7fffffffL);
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
