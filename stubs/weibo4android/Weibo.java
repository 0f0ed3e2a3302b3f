// Stands in for the Sina Weibo client library: no network; a post made with a token is kept in
// the in-memory list SENT (readable by a test), a post without one is refused. Signing in hands out
// a RequestToken whose verifier is exchanged for an AccessToken.
package weibo4android;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Weibo {

	/** Every status this process has posted, oldest first. */
	public static final List<Status> SENT = Collections.synchronizedList(new ArrayList<Status>());

	private String token;

	/**
	 * The secret is ignored here, whereas the library signs each request with it.
	 */
	public void setToken(String token, String tokenSecret) {
		this.token = token;
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		return new RequestToken();
	}

	public void endSession() throws WeiboException {
		token = null;
	}

	public Status updateStatus(String status) throws WeiboException {
		return post(status, null, Double.NaN, Double.NaN);
	}

	public Status updateStatus(String status, double latitude, double longitude) throws WeiboException {
		return post(status, null, latitude, longitude);
	}

	public Status uploadStatus(String status, File file) throws WeiboException {
		return post(status, file, Double.NaN, Double.NaN);
	}

	public Status uploadStatus(String status, File file, double latitude, double longitude)
			throws WeiboException {
		return post(status, file, latitude, longitude);
	}

	private Status post(String text, File image, double latitude, double longitude) throws WeiboException {
		if (token == null || token.length() == 0) {
			throw new WeiboException("not signed in");
		}
		Status status = new Status(text, image, latitude, longitude);
		SENT.add(status);
		return status;
	}
}
