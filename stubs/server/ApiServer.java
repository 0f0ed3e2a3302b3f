/*
 * Stand-in for the backend servers the apps talk to: iTravel's "api?r=<Name>" service with the
 * pictures and hand-painted map images it names, the files posted to it and the client update
 * file, Renren's session key and feed calls (Renren.java), and the ticket app's order-cancel URL
 * and the pictures its vsapi data names. A small HTTP server on 127.0.0.1, run in-process over the
 * data files in data/.
 */
package server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ApiServer {

	private static final String COOKIE = "ITRAVEL_SID";

	private final Data data = new Data();
	private final Api api = new Api(data);
	private final Renren renren = new Renren();
	private final HttpServer http;
	private final ExecutorService pool;

	private ApiServer(int port) throws IOException {
		// Unlike the real servers, which the apps reach over the network, this listens only on the
		// loopback address, so only clients on the same machine can connect. Port 0 lets the
		// system pick any free port.
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "api-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on a free port. */
	public static ApiServer start() throws IOException {
		return start(0);
	}

	/** Starts a server on the given port (0 = any free one). */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	/** The base URL, e.g. http://127.0.0.1:40123/ */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Adds a cancellable order of the ticket app, made in the given session. */
	public void addTicketOrder(String session, String orderId) {
		synchronized (data) {
			data.ticketOrders.put(orderId, new String[] { session, "N" });
		}
	}

	private void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getRawPath();
			Req q = new Req(ex);
			if (path.equals("/api")) {
				JSONObject out;
				synchronized (data) {
					q.session(data);
					out = api.handle(q);
				}
				if (q.newSession != null)
					ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + q.newSession + "; Path=/");
				send(ex, 200, "application/json", ascii(out.toJSONString()).getBytes(StandardCharsets.US_ASCII));
			} else if (path.startsWith("/img/")) {
				image(ex, path.substring(5));
			} else if (path.startsWith("/tsapi/images/")) {
				image(ex, path.substring(7));
			} else if (path.startsWith("/handmap/")) {
				handmap(ex, path.substring(9));
			} else if (path.startsWith("/upload/")) {
				byte[] file;
				synchronized (data) {
					file = data.uploads.get(path.substring(8));
				}
				if (file == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
				else
					send(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file);
			} else if (path.equals("/downloads/client/lastest.conf")) {
				send(ex, 200, "text/plain; charset=utf-8", data.updateConf);
			} else if (path.equals("/tsapi/ticket/ordercancel.php")) {
				String answer = "fail";
				synchronized (data) {
					String[] order = data.ticketOrders.get(q.get("order_id"));
					if (order != null && order[0].equals(q.get("session")) && order[1].equals("N")) {
						order[1] = "C";
						answer = "success";
					}
				}
				send(ex, 200, "text/plain", answer.getBytes(StandardCharsets.US_ASCII));
			} else if (path.equals("/renren_api/session_key")) {
				send(ex, 200, "application/json", renren.sessionKey(q.get("oauth_token")).toJSONString()
						.getBytes(StandardCharsets.US_ASCII));
			} else if (path.equals("/restserver.do") && q.get("method").equals("feed.publishFeed")) {
				send(ex, 200, "application/json", renren.publishFeed(q.get("session_key"), q.get("name"),
						q.get("description")).toJSONString().getBytes(StandardCharsets.US_ASCII));
			} else if (path.startsWith("/feature/")) {
				String page;
				synchronized (data) {
					page = api.featurePage(path.substring(9), q);
				}
				if (page == null)
					send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
				else
					send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static final Pattern IMAGE = Pattern.compile("([a-z]+)/(\\w+?)(_m|_(\\d+)x(\\d+))?\\.(?:png|jpg)");

	/**
	 * img/<kind>/<id>.png, <id>_m.png (medium) or <id>_<w>x<h>.png, and the ticket app's
	 * tsapi/images/<name>.png or .jpg: placeholder pictures.
	 */
	private void image(HttpExchange ex, String name) throws IOException {
		Matcher m = IMAGE.matcher(name);
		if (!m.matches()) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		int w = 160, h = 120;
		if ("_m".equals(m.group(3))) {
			w = 80;
			h = 60;
		} else if (m.group(4) != null) {
			w = Math.max(1, Math.min(1280, Integer.parseInt(m.group(4))));
			h = Math.max(1, Math.min(1280, Integer.parseInt(m.group(5))));
		}
		// Every picture here is one solid colour chosen from kind and id, not a real picture. It
		// is 160x120 by default, 80x60 for "_m", or the asked width and height clamped to 1..1280,
		// and it is always sent as PNG even when a ".jpg" name is asked for.
		send(ex, 200, "image/png", Png.solid(w, h, Png.colourOf(m.group(1) + "/" + m.group(2))));
	}

	/** handmap/<map_id>.png, with "Range: bytes=<from>-[<to>]" for a resumed download. */
	private void handmap(HttpExchange ex, String name) throws IOException {
		JSONObject map = null;
		if (name.matches("\\d+\\.png")) {
			JSONObject o = data.items.get(Integer.valueOf(name.substring(0, name.length() - 4)));
			if (o != null && "MAP".equals(o.getString("kind")))
				map = o;
		}
		if (map == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		byte[] png = data.mapImage(map);
		ex.getResponseHeaders().add("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches()) {
			send(ex, 200, "image/png", png);
			return;
		}
		long from = Long.parseLong(m.group(1));
		long to = m.group(2).isEmpty() ? png.length - 1 : Math.min(Long.parseLong(m.group(2)), png.length - 1);
		if (from >= png.length || from > to) {
			ex.getResponseHeaders().add("Content-Range", "bytes */" + png.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + png.length);
		byte[] part = new byte[(int) (to - from + 1)];
		System.arraycopy(png, (int) from, part, 0, part.length);
		send(ex, 206, "image/png", part);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		}
	}

	/** The client reads every answer as GB2312: non-ASCII goes out as \\uXXXX escapes. */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (int i = 0; i < json.length(); i++) {
			char c = json.charAt(i);
			if (c < 0x80)
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.toString();
	}

	/** One request: its parameters (query, form or multipart fields), files and install. */
	static final class Req {
		private final Map<String, String> params = new HashMap<>();
		private final Set<String> posted = new HashSet<>();
		/** Posted files by field name: {file name bytes (UTF-8), content}. */
		final Map<String, byte[][]> files = new HashMap<>();
		/** The base URL as the client reached the server, for the URLs in answers. */
		final String base;
		private final String cookie;
		String installid;
		String newSession;

		Req(HttpExchange ex) throws IOException {
			String host = ex.getRequestHeaders().getFirst("Host");
			base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			String query = ex.getRequestURI().getRawQuery();
			if (query != null)
				form(query);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if ("POST".equalsIgnoreCase(ex.getRequestMethod()) && type != null) {
				byte[] body = readAll(ex.getRequestBody());
				Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
				if (type.toLowerCase().startsWith("multipart/") && b.find())
					multipart(body, b.group(1));
				else if (type.toLowerCase().startsWith("application/x-www-form-urlencoded"))
					posted.addAll(form(new String(body, StandardCharsets.ISO_8859_1)));
			}
			String c = null;
			String header = ex.getRequestHeaders().getFirst("Cookie");
			if (header != null)
				for (String part : header.split(";")) {
					String[] kv = part.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals(COOKIE))
						c = kv[1];
				}
			cookie = c;
			installid = get("installid");
		}

		/**
		 * Binds the session cookie the client presents (or a new one) to its install; a request
		 * without installid uses the install of its cookie.
		 */
		void session(Data data) {
			if (!installid.isEmpty()) {
				String sid = cookie;
				if (sid == null) {
					sid = UUID.randomUUID().toString().replace("-", "");
					newSession = sid;
				}
				data.sessions.put(sid, installid);
			} else if (cookie != null && data.sessions.containsKey(cookie)) {
				installid = data.sessions.get(cookie);
			}
		}

		/** A parameter, "" when absent; of a repeated one, the last non-empty value wins. */
		String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		/** Whether the field came in a posted body rather than the query string. */
		boolean posted(String name) {
			return posted.contains(name);
		}

		boolean has(String name) {
			return params.containsKey(name);
		}

		int num(String name, int def) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		private void put(String name, String value) {
			if (!params.containsKey(name) || !value.isEmpty())
				params.put(name, value);
		}

		private Set<String> form(String raw) {
			Set<String> names = new HashSet<>();
			// a client that sends raw UTF-8 bytes in the request line arrives here as Latin-1 text
			boolean latin = false;
			for (int i = 0; i < raw.length() && !latin; i++)
				latin = raw.charAt(i) > 0x7f;
			if (latin)
				raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			for (String pair : raw.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				names.add(name);
			}
			return names;
		}

		private static String decode(String s) {
			try {
				return URLDecoder.decode(s, "UTF-8");
			} catch (UnsupportedEncodingException | IllegalArgumentException e) {
				return s;
			}
		}

		private void multipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
					break;
				start += 2; // CRLF after the delimiter
				int next = indexOf(body, delim, start);
				if (next < 0)
					break;
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd < 0 || headEnd > next)
					break;
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				int end = next - 2; // CRLF before the next delimiter
				byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
				System.arraycopy(body, headEnd + 4, content, 0, content.length);
				Matcher name = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"").matcher(head);
				Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(head);
				Matcher charset = Pattern.compile("(?i)charset=([\\w-]+)").matcher(head);
				String field = name.find() ? name.group(1) : "";
				if (file.find()) {
					files.put(field, new byte[][] { file.group(1).getBytes(StandardCharsets.UTF_8), content });
				} else {
					String cs = charset.find() ? charset.group(1) : "UTF-8";
					try {
						put(field, new String(content, cs));
					} catch (UnsupportedEncodingException e) {
						put(field, new String(content, StandardCharsets.UTF_8));
					}
					posted.add(field);
				}
				pos = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++)
					if (a[i + j] != b[j])
						continue outer;
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
	}
}
