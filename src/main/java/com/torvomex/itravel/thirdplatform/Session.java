package com.torvomex.itravel.thirdplatform;

/**
 * What a sign-in gives: the user's id on the platform and the credentials to post with. Sina and
 * Tencent hand out an OAuth 1.0 token and secret; Renren an access token and a session key.
 */
public class Session {

	/**
	 * OAuth 1.0 credentials of Sina and Tencent; requests are signed with both parts.
	 */
	public static class Token {
		private final String accessToken;
		private final String accessTokenSecret;

		public Token(String accessToken, String accessTokenSecret) {
			this.accessToken = accessToken;
			this.accessTokenSecret = accessTokenSecret;
		}

		public String getAccessToken() {
			return accessToken;
		}

		public String getAccessTokenSecret() {
			return accessTokenSecret;
		}
	}

	private final String uid;
	/**
	 * Set only by the first constructor, and access_token and key only by the second. The other
	 * side stays null.
	 */
	private Token token;
	private String access_token;
	private String key;

	public Session(String uid, Token token) {
		this.uid = uid;
		this.token = token;
	}

	public Session(String uid, String access_token, String key) {
		this.uid = uid;
		this.access_token = access_token;
		this.key = key;
	}

	public String getUid() {
		return uid;
	}

	public Token getToken() {
		return token;
	}

	public String getAccess_token() {
		return access_token;
	}

	public String getKey() {
		return key;
	}
}
