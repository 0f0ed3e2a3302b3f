/*
 * Stand-in for the iTravel backend's database: the scenic areas, spots, facilities, maps, users
 * and the rest, read from the data files beside this class, plus everything posted while the
 * server runs (kept in memory).
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Data {

	final List<JSONObject> provinces = new ArrayList<>(), cities = new ArrayList<>();
	final List<JSONObject> areas = new ArrayList<>(), spots = new ArrayList<>(), pois = new ArrayList<>();
	final List<JSONObject> lodges = new ArrayList<>(), dinings = new ArrayList<>(), fpoints = new ArrayList<>();
	final List<JSONObject> tracks = new ArrayList<>(), wikis = new ArrayList<>(), guides = new ArrayList<>();
	final List<JSONObject> photos = new ArrayList<>(), maps = new ArrayList<>();
	/** Every area, spot, poi, lodge, dining, fpoint, track, wiki and map by its id (ids are unique). */
	final Map<Integer, JSONObject> items = new HashMap<>();

	final List<JSONObject> users, cards, orders, comments, marks, flags, impressions, credits;
	final Set<String> follows = new LinkedHashSet<>(); // "fan>followed"
	final List<JSONObject> shakes, pictures, routes;
	final JSONObject weather;
	final String agreement;
	final byte[] updateConf;

	/** Session cookie -> installid. */
	final Map<String, String> sessions = new HashMap<>();
	/** installid -> subs_id of the user logged in on that install. */
	final Map<String, Integer> logins = new HashMap<>();
	final Set<String> installs = new LinkedHashSet<>();
	final Set<String> validationCodes = new LinkedHashSet<>();
	final List<JSONObject> feedback = new ArrayList<>();
	/** Uploaded files by name. */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** Orders of the ticket app: order id -> {session, status}. */
	final Map<String, String[]> ticketOrders = new HashMap<>();
	private final Map<Integer, byte[]> mapImages = new HashMap<>();
	int shakeCount;
	private int lastId = 100;

	Data() {
		JSONObject regions = load("regions.json");
		for (Object o : regions.getJSONArray("provinces"))
			provinces.add((JSONObject) o);
		for (Object o : regions.getJSONArray("cities"))
			cities.add((JSONObject) o);

		for (Object o : load("areas.json").getJSONArray("areas")) {
			JSONObject a = (JSONObject) o;
			int areaId = a.getIntValue("area_id");
			put(a, "A", "area_id", areas);
			for (Object s : array(a, "spots")) {
				JSONObject spot = (JSONObject) s;
				spot.put("area_id", areaId);
				put(spot, "P", "spot_id", spots);
				for (Object p : array(spot, "pois")) {
					((JSONObject) p).put("spot_id", spot.getIntValue("spot_id"));
					((JSONObject) p).put("area_id", areaId);
					put((JSONObject) p, "POI", "poi_id", pois);
				}
				for (Object w : array(spot, "wiki")) {
					((JSONObject) w).put("owner", spot.getIntValue("spot_id"));
					put((JSONObject) w, "WIKI", "wiki_id", wikis);
				}
			}
			child(a, "lodges", "LODGE", "lodge_id", lodges);
			child(a, "dinings", "DINING", "dining_id", dinings);
			child(a, "fpoints", "FPOINT", "fpoint_id", fpoints);
			child(a, "tracks", "TRACK", "track_id", tracks);
			for (Object w : array(a, "wiki")) {
				((JSONObject) w).put("owner", areaId);
				put((JSONObject) w, "WIKI", "wiki_id", wikis);
			}
			int n = 0;
			for (Object g : array(a, "guide")) {
				((JSONObject) g).put("area_id", areaId);
				((JSONObject) g).put("wifi_id", areaId * 100 + ++n);
				guides.add((JSONObject) g);
			}
			n = 0;
			for (Object p : array(a, "photos")) {
				((JSONObject) p).put("area_id", areaId);
				((JSONObject) p).put("pic_id", areaId * 100 + ++n);
				photos.add((JSONObject) p);
			}
			JSONObject map = a.getJSONObject("map");
			if (map != null) {
				map.put("area_id", areaId);
				put(map, "MAP", "map_id", maps);
			}
		}

		JSONObject social = load("social.json");
		users = list(social, "users");
		cards = list(social, "cards");
		orders = list(social, "orders");
		comments = list(social, "comments");
		marks = list(social, "marks");
		flags = list(social, "flags");
		impressions = list(social, "impressions");
		credits = list(social, "credits");
		for (JSONObject f : flags)
			f.put("flag_id", newId());
		for (Object f : social.getJSONArray("follows")) {
			JSONArray pair = (JSONArray) f;
			follows.add(pair.getIntValue(0) + ">" + pair.getIntValue(1));
		}

		JSONObject misc = load("misc.json");
		shakes = list(misc, "shake");
		pictures = list(misc, "pictures");
		routes = list(misc, "routes");
		weather = misc.getJSONObject("weather");
		agreement = misc.getString("agreement");
		updateConf = bytes("lastest.conf");
	}

	private void child(JSONObject area, String key, String kind, String idKey, List<JSONObject> all) {
		for (Object o : array(area, key)) {
			((JSONObject) o).put("area_id", area.getIntValue("area_id"));
			put((JSONObject) o, kind, idKey, all);
		}
	}

	private void put(JSONObject o, String kind, String idKey, List<JSONObject> all) {
		o.put("kind", kind);
		items.put(o.getIntValue(idKey), o);
		all.add(o);
	}

	private static JSONArray array(JSONObject o, String key) {
		JSONArray a = o.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	private static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> l = new ArrayList<>();
		for (Object e : array(o, key))
			l.add((JSONObject) e);
		return l;
	}

	private static JSONObject load(String name) {
		return JSON.parseObject(text(name));
	}

	private static String text(String name) {
		return new String(bytes(name), StandardCharsets.UTF_8);
	}

	private static byte[] bytes(String name) {
		try (InputStream in = Data.class.getResourceAsStream("data/" + name)) {
			if (in == null)
				throw new IllegalStateException("missing data file " + name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	int newId() {
		return ++lastId;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Degrees to the API's unit, milliarcseconds (degrees x 3.6e6). */
	static int ms(double deg) {
		return (int) Math.round(deg * 3600000);
	}

	/** Great-circle distance in km. */
	static double km(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	static double km(JSONObject o, double lat, double lng) {
		return km(o.getDoubleValue("lat"), o.getDoubleValue("lng"), lat, lng);
	}

	JSONObject area(int id) {
		JSONObject o = items.get(id);
		return o != null && "A".equals(o.getString("kind")) ? o : null;
	}

	/** The area, spot or poi a mark, comment or impression is about; type "" takes any of them. */
	JSONObject target(String type, int id) {
		JSONObject o = items.get(id);
		if (o == null)
			return null;
		String kind = o.getString("kind");
		if (type == null || type.isEmpty())
			return "A".equals(kind) || "P".equals(kind) || "POI".equals(kind) ? o : null;
		return kind.equalsIgnoreCase(type) ? o : null;
	}

	static String name(JSONObject target) {
		String kind = target.getString("kind");
		return target.getString("A".equals(kind) ? "area_name" : "P".equals(kind) ? "spot_name" : "poi_name");
	}

	JSONObject region(int id) {
		for (JSONObject c : cities)
			if (c.getIntValue("region_id") == id)
				return c;
		for (JSONObject p : provinces)
			if (p.getIntValue("region_id") == id)
				return p;
		return null;
	}

	JSONObject nearestCity(double lat, double lng) {
		JSONObject best = null;
		for (JSONObject c : cities)
			if (best == null || km(c, lat, lng) < km(best, lat, lng))
				best = c;
		return best;
	}

	JSONObject user(int subsId) {
		for (JSONObject u : users)
			if (u.getIntValue("subs_id") == subsId)
				return u;
		return null;
	}

	JSONObject userByName(String name) {
		for (JSONObject u : users)
			if (name.equalsIgnoreCase(u.getString("name")) || name.equalsIgnoreCase(u.getString("email")))
				return u;
		return null;
	}

	boolean follows(int fan, int followed) {
		return follows.contains(fan + ">" + followed);
	}

	JSONObject flag(int subsId, String type, int id, String mType) {
		for (JSONObject f : flags)
			if (f.getIntValue("subs_id") == subsId && f.getString("type").equalsIgnoreCase(type)
					&& f.getIntValue("id") == id && f.getString("m_type").equals(mType))
				return f;
		return null;
	}

	List<JSONObject> flagsOn(String type, int id, String mType) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject f : flags)
			if (f.getString("type").equalsIgnoreCase(type) && f.getIntValue("id") == id
					&& f.getString("m_type").equals(mType))
				l.add(f);
		return l;
	}

	/** The card a user has activated and that has not run out, or null. */
	JSONObject activeCard(int subsId) {
		for (JSONObject c : cards)
			if (c.getIntValue("subs_id") == subsId && c.getString("end_time").compareTo(now()) > 0)
				return c;
		return null;
	}

	/** The hand-painted map picture; its byte length is the MAP_SIZE reported. */
	synchronized byte[] mapImage(JSONObject map) {
		int id = map.getIntValue("map_id");
		byte[] png = mapImages.get(id);
		if (png == null) {
			int[] size = mapSize(map);
			png = Png.solid(size[0], size[1], Png.colourOf("map" + id));
			mapImages.put(id, png);
		}
		return png;
	}

	/** Width from the data, height from the shape of the area's box, in pixels. */
	int[] mapSize(JSONObject map) {
		JSONArray r = area(map.getIntValue("area_id")).getJSONArray("range");
		double latSpan = r.getDoubleValue(0) - r.getDoubleValue(2);
		double lngSpan = (r.getDoubleValue(3) - r.getDoubleValue(1))
				* Math.cos(Math.toRadians((r.getDoubleValue(0) + r.getDoubleValue(2)) / 2));
		int w = map.getIntValue("width");
		return new int[] { w, (int) Math.round(w * latSpan / lngSpan) };
	}
}
