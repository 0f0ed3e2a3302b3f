/*
 * Stand-in for Renren's two calls that iTravel makes: the exchange of the sign-in page's access
 * token for a session key and user id (graph.renren.com/renren_api/session_key), and the REST API's
 * feed.publishFeed (api.renren.com/restserver.do). ApiServer answers them when the app reaches
 * those hosts through it as the HTTP proxy. A feed posted with a session key it handed out is kept
 * in the in-memory list SENT (readable by a test); any other is refused.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Renren {

	/** One feed as it was posted: its name (title) and description. */
	public static class Feed {
		public final String name;
		public final String description;

		Feed(String name, String description) {
			this.name = name;
			this.description = description;
		}
	}

	/** Every feed this process has posted, oldest first. */
	public static final List<Feed> SENT = Collections.synchronizedList(new ArrayList<Feed>());

	/** User id by access token, and by session key handed out. */
	private final Map<String, Long> users = new HashMap<>();
	private final Map<String, Long> sessions = new HashMap<>();

	synchronized JSONObject sessionKey(String accessToken) {
		if (accessToken.isEmpty())
			return error(2, "oauth_token missing");
		Long uid = users.get(accessToken);
		if (uid == null) {
			uid = 200000001L + users.size();
			users.put(accessToken, uid);
		}
		String key = UUID.randomUUID().toString().replace("-", "");
		sessions.put(key, uid);
		JSONObject out = new JSONObject();
		out.put("renren_token", new JSONObject().fluentPut("session_key", key));
		out.put("user", new JSONObject().fluentPut("id", uid));
		return out;
	}

	synchronized JSONObject publishFeed(String sessionKey, String name, String description) {
		if (!sessions.containsKey(sessionKey))
			return error(450, "session key invalid");
		SENT.add(new Feed(name, description));
		return new JSONObject().fluentPut("post_id", SENT.size());
	}

	private static JSONObject error(int code, String message) {
		return new JSONObject().fluentPut("error_code", code).fluentPut("error_msg", message);
	}
}
