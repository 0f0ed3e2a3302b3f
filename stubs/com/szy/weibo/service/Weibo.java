// Stands in for the Tencent Weibo library's posting service: no network; a post made with a
// token is kept in the in-memory list SENT (readable by a test), a post without one is refused.
package com.szy.weibo.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Weibo {

	/** One post as it was sent: its text and the paths of its pictures. */
	public static class Post {
		public final String content;
		public final String[] picPaths;

		Post(String content, String[] picPaths) {
			this.content = content;
			this.picPaths = picPaths;
		}
	}

	/** Every post this process has sent, oldest first. */
	public static final List<Post> SENT = Collections.synchronizedList(new ArrayList<Post>());

	public String add(String accessToken, String accessTokenSecret, String format, String content,
			String clientIp) {
		return post(accessToken, content, new String[0]);
	}

	public String addWithPic(String accessToken, String accessTokenSecret, String format, String content,
			String clientIp, String[] picPaths) {
		return post(accessToken, content, picPaths);
	}

	private String post(String accessToken, String content, String[] picPaths) {
		if (accessToken == null || accessToken.length() == 0) {
			return "{\"ret\":1,\"msg\":\"not signed in\"}";
		}
		SENT.add(new Post(content, picPaths.clone()));
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}
