/*
 * Stand-in for the iTravel backend's "api?r=<Name>" operations: each one filters, pages, sorts
 * and stores over Data and answers the JSON the client's service classes parse
 * (RESULT/REASONCODE/REASON, TOTAL/PAGETOTAL, LIST; coordinates in milliarcseconds).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class Api {

	private static final String[] GUIDE_TYPES = { "JIAOTONG", "W", "Z", "PIAOJIA", "KAIFANGSHIJIAN", "TEICHAN" };

	private final Data d;
	/** The request being answered; handle() runs under the data lock. */
	private ApiServer.Req q;

	Api(Data d) {
		this.d = d;
	}

	JSONObject handle(ApiServer.Req req) {
		q = req;
		switch (q.get("r")) {
		// areas
		case "Query": return query();
		case "Lquery": return lquery();
		case "SAreaQuery": return nearby(false);
		case "GetLAreaList": return nearby(true);
		case "GetTagArea": return nearby(false);
		case "GetDisArea": return disArea();
		case "GetFeatArea": return featArea();
		case "GetRecomArea": return recomArea();
		case "GetContractAreaList": return contractAreas();
		case "SCityQuery": return aroundCities();
		case "GetAreaCnt": return areaCounts();
		case "Search": return search();
		case "Aquery": return aquery();
		case "PlotArea": return plotArea();
		// detail
		case "GetInfo": return info();
		case "GetPointInfo": return pointInfo();
		case "GetAreaTrack": return areaTracks();
		case "GetAreaTraffic": return areaGuide();
		case "GetAreaPhotos": return areaPhotos();
		case "Weather": return weather();
		case "GetWikiInfo": return wikiList();
		case "GetWikiDetail": return wikiDetail();
		// comments, impressions, marks
		case "GetComment": return comments(false);
		case "UserComment": return comments(true);
		case "AddComment": return addComment();
		case "LikeComment": return likeComment();
		case "DelComment": return delComment();
		case "GetImpression": return impressions();
		case "AddImpression": return addImpression();
		case "AddMark": return addSign();
		case "SaveRecreation": return saveRecreation();
		case "RecreationQuery": return recreations();
		case "GetAreaMark": return areaMarks();
		case "GetMarkUser": return markUsers();
		case "GetTrends": return trends();
		case "ChangeMark": return changeMark();
		case "DelMark": return delMark();
		case "GetUserSign": return signs(0);
		case "GetFriSign": return signs(1);
		case "SMarkQuery": return signs(2);
		case "GetMarkInfo": return markInfo();
		case "GetFriMarkInfo": return friendMarks();
		// account
		case "AppInstall": return appInstall();
		case "PhoneLogin": return login();
		case "Logout": return logout();
		case "AddUser": return addUser();
		case "OthersLogin": return othersLogin();
		case "PartyBind": return partyBind();
		case "CheckEmail": return checkEmail();
		case "GetUserInfo": return userInfo();
		case "EditUserInfo": return editUser();
		case "UserQuery": return userQuery();
		case "GetFriendList": return friends();
		case "AttentionUser": return attention();
		case "FeedBack": return feedback();
		// cards, orders, routes
		case "CardAgreement": return ok("ok").fluentPut("AGREEMENT", d.agreement);
		case "ToActiveCard": return activateCard();
		case "GetCardInfo": return cardInfo();
		case "GetOrderInfo": return orderList();
		case "GetCardRoute": return q.has("routeid") ? routeAreas() : routeList();
		case "GetChgMoneyList": return creditList();
		// shake, pictures
		case "GetShakePic":
		case "GetSPagePic": return shake();
		case "GetShakeCnt": return ok("ok").fluentPut("STATCNT", d.shakeCount);
		case "GetRecPictures": return recPictures();
		default: return fail(404, "未知的请求 " + q.get("r"));
		}
	}

	// ------------------------------------------------------------------ envelope and helpers

	private static JSONObject ok(String reason) {
		JSONObject o = new JSONObject(true);
		o.put("RESULT", "OK");
		o.put("REASONCODE", 0);
		o.put("REASON", reason);
		return o;
	}

	private static JSONObject fail(int code, String reason) {
		JSONObject o = new JSONObject(true);
		o.put("RESULT", "FAILED");
		o.put("REASONCODE", code);
		o.put("REASON", reason);
		o.put("LIST", new JSONArray());
		return o;
	}

	private static JSONObject notLoggedIn() {
		return fail(2, "请先登录");
	}

	/**
	 * One page of the list (page from 1, size from pagesize; none = all); an
	 * empty list is answered "nothing found", the failure the client's readers show as such.
	 */
	private JSONObject page(List<JSONObject> all) {
		if (all.isEmpty())
			return fail(1, "没有找到相关的内容");
		int size = q.num("pagesize", 0);
		int page = Math.max(1, q.num("page", 1));
		List<JSONObject> shown = all;
		int pages = 1;
		if (size > 0) {
			pages = (all.size() + size - 1) / size;
			int from = Math.min(all.size(), (page - 1) * size);
			shown = all.subList(from, Math.min(all.size(), from + size));
		}
		JSONObject o = ok("ok");
		o.put("TOTAL", all.size());
		o.put("PAGETOTAL", pages);
		o.put("LIST", new JSONArray(new ArrayList<Object>(shown)));
		return o;
	}

	private Integer me() {
		return d.logins.get(q.installid);
	}

	private double deg(String name) {
		try {
			return Long.parseLong(q.get(name).trim()) / 3600000.0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private boolean hasPoint() {
		return q.num("lat", 0) != 0 || q.num("lng", 0) != 0;
	}

	/** A text field; the client URL-encodes the ones it posts (note, m_name) before sending. */
	private String text(String name) {
		if (!q.posted(name))
			return q.get(name).trim();
		try {
			return URLDecoder.decode(q.get(name), "UTF-8").trim();
		} catch (Exception e) {
			return q.get(name).trim();
		}
	}

	private static boolean contains(String s, String part) {
		return s != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
	}

	private static String md5(String s) {
		try {
			byte[] h = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, h));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String km(double km) {
		return String.format(Locale.ROOT, "%.2f", km);
	}

	private static JSONObject obj() {
		return new JSONObject(true);
	}

	private String img(String kind, Object id) {
		return q.base + "img/" + kind + "/" + id + ".png";
	}

	private JSONObject pic(String kind, int id) {
		return obj().fluentPut("PIC_ID", id).fluentPut("RELATE_ID", id).fluentPut("PIC_URL", img(kind, id))
				.fluentPut("MEDIUM_URL", img(kind, id + "_m"));
	}

	private static void copy(JSONObject from, JSONObject to, String... keys) {
		for (String k : keys)
			if (from.containsKey(k))
				to.put(k.toUpperCase(Locale.ROOT), from.get(k));
	}

	private static JSONObject range(JSONArray r) {
		int n = Data.ms(r.getDoubleValue(0)), w = Data.ms(r.getDoubleValue(1));
		int s = Data.ms(r.getDoubleValue(2)), e = Data.ms(r.getDoubleValue(3));
		return obj().fluentPut("X", n).fluentPut("Y", w).fluentPut("WIDTH", e - w).fluentPut("HEIGHT", n - s);
	}

	private static boolean inside(JSONObject area, double lat, double lng) {
		JSONArray r = area.getJSONArray("range");
		return lat <= r.getDoubleValue(0) && lat >= r.getDoubleValue(2) && lng >= r.getDoubleValue(1)
				&& lng <= r.getDoubleValue(3);
	}

	// ------------------------------------------------------------------ entities as the client reads them

	private String hitPoint(String type, int id) {
		double sum = 0;
		int n = 0;
		for (JSONObject c : d.comments)
			if (c.getString("type").equalsIgnoreCase(type) && c.getIntValue("id") == id) {
				sum += c.getDoubleValue("rate");
				n++;
			}
		return n == 0 ? "0" : String.format(Locale.ROOT, "%.1f", sum / n);
	}

	private void counts(JSONObject out, String type, int id) {
		out.put("MARK_CNT", d.flagsOn(type, id, "D").size());
		out.put("YEARN_CNT", d.flagsOn(type, id, "N").size());
		int guides = 0, imps = 0;
		for (JSONObject m : d.marks)
			if ("G".equals(m.getString("mark_type")) && m.getString("type").equalsIgnoreCase(type)
					&& m.getIntValue("id") == id)
				guides++;
		for (JSONObject i : d.impressions)
			if (i.getString("type").equalsIgnoreCase(type) && i.getIntValue("id") == id)
				imps++;
		out.put("STRA_CNT", guides);
		out.put("IMP_CNT", imps);
		Integer me = me();
		out.put("BEEN", me != null && d.flag(me, type, id, "D") != null ? 1 : 0);
		out.put("WANT", me != null && d.flag(me, type, id, "N") != null ? 1 : 0);
		out.put("HIT_POINT", hitPoint(type, id));
	}

	private JSONObject areaOut(JSONObject a) {
		int id = a.getIntValue("area_id");
		JSONObject o = obj();
		copy(a, o, "area_id", "area_name", "area_shortname", "area_shortnote", "area_note", "area_type",
				"area_type_cn", "area_level");
		JSONObject prov = d.region(a.getIntValue("prov")), city = d.region(a.getIntValue("city"));
		o.put("PROV", prov == null ? "" : prov.getString("region_name"));
		o.put("CITY", city == null ? "" : city.getString("region_name"));
		copy(a, o, "address", "ticket_price", "phone", "open_time", "close_time", "grade", "shortreason");
		o.put("ENT_LATITUDE", Data.ms(a.getDoubleValue("lat")));
		o.put("ENT_LONGITUDE", Data.ms(a.getDoubleValue("lng")));
		o.put("TYPE", "A"); // the kind of point, as on marks; the area list's icon lookup reads it
		o.put("APPOINT", a.getBooleanValue("coop") ? "Y" : "N");
		JSONObject map = a.getJSONObject("map");
		o.put("ISMAP", map != null ? 1 : 0);
		counts(o, "A", id);
		int wikis = 0, tracks = 0;
		for (JSONObject w : d.wikis)
			if (w.getIntValue("owner") == id)
				wikis++;
		for (JSONObject t : d.tracks)
			if (t.getIntValue("area_id") == id)
				tracks++;
		o.put("WIKI_CNT", wikis);
		o.put("TRACK_CNT", tracks);
		for (String type : GUIDE_TYPES) {
			int has = 0;
			for (JSONObject g : d.guides)
				if (g.getIntValue("area_id") == id && g.getString("wiki_type").equals(type))
					has = 1;
			o.put(type, has);
		}
		o.put("AREA_PIC", pic("area", id));
		o.put("RANGE", range(a.getJSONArray("range")));
		o.put("TOUR_LIKE", new JSONArray());
		if (map != null)
			o.put("MAPS", mapOut(map));
		return o;
	}

	private JSONObject mapOut(JSONObject map) {
		int id = map.getIntValue("map_id");
		JSONArray r = d.area(map.getIntValue("area_id")).getJSONArray("range");
		int[] size = d.mapSize(map);
		JSONObject o = obj();
		o.put("MAP_ID", id);
		o.put("AREA_ID", map.getIntValue("area_id"));
		o.put("MAP_NAME", map.getString("map_name"));
		o.put("MAP_URL", q.base + "handmap/" + id + ".png");
		o.put("MAP_TYPE", "AREA");
		o.put("MAP_SIZE", d.mapImage(map).length);
		o.put("MOD_TIME", map.getString("mod_time"));
		o.put("CREATE_TIME", map.getString("mod_time"));
		o.put("WIDTH", size[0]);
		o.put("HEIGHT", size[1]);
		o.put("N_LATITUDE", Data.ms(r.getDoubleValue(0)));
		o.put("W_LONGITUDE", Data.ms(r.getDoubleValue(1)));
		o.put("S_LATITUDE", Data.ms(r.getDoubleValue(2)));
		o.put("E_LONGITUDE", Data.ms(r.getDoubleValue(3)));
		return o;
	}

	/** Search results must not carry AREA_ID on a spot: the client types its items by that key. */
	private JSONObject spotOut(JSONObject s, boolean withAreaId) {
		int id = s.getIntValue("spot_id");
		JSONObject o = obj();
		o.put("SPOT_ID", id);
		if (withAreaId)
			o.put("AREA_ID", s.getIntValue("area_id"));
		copy(s, o, "spot_name", "spot_note", "spot_type", "spot_type_cn", "ticket_price", "grade");
		o.put("ENT_LATITUDE", Data.ms(s.getDoubleValue("lat")));
		o.put("ENT_LONGITUDE", Data.ms(s.getDoubleValue("lng")));
		counts(o, "P", id);
		int wikis = 0;
		for (JSONObject w : d.wikis)
			if (w.getIntValue("owner") == id)
				wikis++;
		o.put("WIKI_CNT", wikis);
		o.put("SPOT_PIC", pic("spot", id));
		return o;
	}

	private JSONObject poiOut(JSONObject p) {
		int id = p.getIntValue("poi_id");
		JSONObject o = obj();
		copy(p, o, "poi_id", "spot_id", "poi_name", "poi_note", "poi_type", "grade");
		o.put("LATITUDE", Data.ms(p.getDoubleValue("lat")));
		o.put("LONGITUDE", Data.ms(p.getDoubleValue("lng")));
		o.put("HIT_POINT", hitPoint("POI", id));
		o.put("POI_PIC", pic("poi", id));
		return o;
	}

	/** A lodge, dining or facility point; prefix is "lodge", "dining" or "fpoint". */
	private static JSONObject facilityOut(JSONObject f, String prefix) {
		JSONObject o = obj();
		copy(f, o, prefix + "_id", prefix + "_name", prefix + "_note", prefix + "_type", "area_id");
		o.put("LATITUDE", Data.ms(f.getDoubleValue("lat")));
		o.put("LONGITUDE", Data.ms(f.getDoubleValue("lng")));
		return o;
	}

	private JSONObject wikiOut(JSONObject w) {
		JSONObject o = obj();
		copy(w, o, "wiki_id", "wiki_topic", "note", "mod_time");
		o.put("PIC_ID", w.getIntValue("wiki_id"));
		o.put("PIC_URL", img("wiki", w.getIntValue("wiki_id")));
		return o;
	}

	private JSONObject userOut(JSONObject u) {
		int id = u.getIntValue("subs_id");
		JSONObject o = obj();
		copy(u, o, "subs_id", "name", "nick_name", "email", "phone", "about", "visit_time");
		o.put("MOBILE", u.getString("phone"));
		o.put("MEDIA_URL", u.containsKey("avatar") ? q.base + "upload/" + u.getString("avatar") : img("user", id));
		JSONObject card = d.activeCard(id);
		o.put("CARD_NO", card == null ? "" : card.getString("card_nbr"));
		o.put("PROD_CODE", card == null ? "" : card.getString("type"));
		int been = 0, want = 0, guides = 0, comm = 0, following = 0, fans = 0;
		for (JSONObject f : d.flags)
			if (f.getIntValue("subs_id") == id) {
				if ("D".equals(f.getString("m_type")))
					been++;
				else
					want++;
			}
		for (JSONObject m : d.marks)
			if (m.getIntValue("subs_id") == id && "G".equals(m.getString("mark_type")))
				guides++;
		for (JSONObject c : d.comments)
			if (c.getIntValue("subs_id") == id)
				comm++;
		for (String f : d.follows) {
			if (f.startsWith(id + ">"))
				following++;
			if (f.endsWith(">" + id))
				fans++;
		}
		o.put("MARK_CNT", been);
		o.put("YEARN_CNT", want);
		o.put("STRA_CNT", guides);
		o.put("COMM_CNT", comm);
		o.put("CONTACT_CNT", following);
		o.put("FANS_CNT", fans);
		o.put("ISMUTUAL", mutual(id));
		return o;
	}

	/** 0 none, 1 I follow them, 2 they follow me, 3 both (1 and 3 show "cancel follow"). */
	private int mutual(int other) {
		Integer me = me();
		if (me == null || me == other)
			return 0;
		return (d.follows(me, other) ? 1 : 0) + (d.follows(other, me) ? 2 : 0);
	}

	private JSONObject markUserOut(JSONObject flag) {
		JSONObject u = d.user(flag.getIntValue("subs_id"));
		JSONObject o = obj();
		o.put("GO_ID", flag.getIntValue("flag_id"));
		copy(u, o, "subs_id", "name", "nick_name");
		o.put("CREATE_TIME", flag.getString("create_time"));
		o.put("MEDIA_URL", userOut(u).getString("MEDIA_URL"));
		return o;
	}

	/** A mark (travel note, guide, sign-in) or a been/want flag, as the Mark entity. */
	private JSONObject markOut(JSONObject m) {
		JSONObject u = d.user(m.getIntValue("subs_id"));
		JSONObject t = d.target(m.getString("type"), m.getIntValue("id"));
		String kind = t.getString("kind");
		JSONObject o = obj();
		o.put("MARK_ID", m.containsKey("mark_id") ? m.getIntValue("mark_id") : m.getIntValue("flag_id"));
		o.put("SUBS_ID", u.getIntValue("subs_id"));
		o.put("NAME", u.getString("name"));
		o.put("NICK_NAME", u.getString("nick_name"));
		o.put("MEDIA_URL", userOut(u).getString("MEDIA_URL"));
		o.put("TYPE", m.getString("type").toUpperCase(Locale.ROOT));
		o.put("AREA_ID", t.getIntValue("area_id"));
		if (!"A".equals(kind))
			o.put("SPOT_ID", t.getIntValue("spot_id"));
		if ("POI".equals(kind))
			o.put("POI_ID", t.getIntValue("poi_id"));
		o.put("MARK_TYPE", m.containsKey("mark_type") ? m.getString("mark_type") : m.getString("m_type"));
		o.put("MARK_NAME", m.containsKey("mark_name") ? m.getString("mark_name") : Data.name(t));
		o.put("MARK_NOTE", m.getString("note") == null ? "" : m.getString("note"));
		o.put("MARK_TIME", m.getString("create_time"));
		o.put("CREATE_TIME", m.getString("create_time"));
		o.put("RATE", m.getString("rate") == null ? "0" : m.getString("rate"));
		o.put("VIS_TYPE", m.getString("vis_type") == null ? "PUB" : m.getString("vis_type"));
		o.put("LATITUDE", Data.ms(t.getDoubleValue("lat")));
		o.put("LONGITUDE", Data.ms(t.getDoubleValue("lng")));
		o.put("POINT_NAME", Data.name(t));
		o.put("S_NAME", Data.name(t));
		o.put("PA_NAME", "A".equals(kind) ? "" : d.area(t.getIntValue("area_id")).getString("area_name"));
		o.put("MARK_CNT", String.valueOf(d.flagsOn(kind, t.getIntValue(idKey(kind)), "D").size()));
		o.put("YEARN_CNT", String.valueOf(d.flagsOn(kind, t.getIntValue(idKey(kind)), "N").size()));
		JSONArray pics = markPics(m);
		o.put("PIC_URL", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("PIC_URL"));
		o.put("MEDIUM_URL", pics.isEmpty() ? "" : pics.getJSONObject(0).getString("MEDIUM_URL"));
		o.put("MARK_PIC", pics);
		return o;
	}

	private static String idKey(String kind) {
		return "A".equals(kind) ? "area_id" : "P".equals(kind) ? "spot_id" : "poi_id";
	}

	/** The pictures of a mark: named ones from the data drawn as placeholders, posted ones as sent. */
	private JSONArray markPics(JSONObject m) {
		JSONArray out = new JSONArray();
		JSONArray pics = m.getJSONArray("pics");
		if (pics == null)
			return out;
		for (int i = 0; i < pics.size(); i++) {
			String p = pics.getString(i);
			String url = p.startsWith("upload/") ? q.base + p : img("mark", m.getIntValue("mark_id") + "x" + i);
			String medium = p.startsWith("upload/") ? url : img("mark", m.getIntValue("mark_id") + "x" + i + "_m");
			out.add(obj().fluentPut("TOPIC", p.startsWith("upload/") ? "" : p).fluentPut("PIC_URL", url)
					.fluentPut("MEDIUM_URL", medium));
		}
		return out;
	}

	/** Marks of others marked confidential (CON) are left out. */
	private boolean visible(JSONObject m) {
		Integer me = me();
		return !"CON".equals(m.getString("vis_type")) || (me != null && me == m.getIntValue("subs_id"));
	}

	private static void newestFirst(List<JSONObject> l) {
		l.sort(Comparator.comparing((JSONObject o) -> o.getString("create_time")).reversed());
	}

	// ------------------------------------------------------------------ areas

	private static void byHits(List<JSONObject> l) {
		l.sort(Comparator.comparingInt((JSONObject a) -> a.getIntValue("hits")).reversed());
	}

	/** Areas with DISTANCE (km) from the point, nearest first; range in km, 0 = any distance. */
	private List<JSONObject> near(List<JSONObject> areas, double lat, double lng, double rangeKm) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : areas)
			if (rangeKm <= 0 || Data.km(a, lat, lng) <= rangeKm)
				l.add(a);
		l.sort(Comparator.comparingDouble((JSONObject a) -> Data.km(a, lat, lng)));
		return l;
	}

	private List<JSONObject> out(List<JSONObject> areas, boolean distance) {
		List<JSONObject> l = new ArrayList<>();
		double lat = deg("lat"), lng = deg("lng");
		for (JSONObject a : areas) {
			JSONObject o = areaOut(a);
			if (distance)
				o.put("DISTANCE", km(Data.km(a, lat, lng)));
			l.add(o);
		}
		return l;
	}

	private List<JSONObject> coop(List<JSONObject> areas) {
		if (q.num("coop", 0) != 1)
			return areas;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : areas)
			if (a.getBooleanValue("coop"))
				l.add(a);
		return l;
	}

	private JSONObject query() {
		List<JSONObject> l = new ArrayList<>(d.areas);
		if (q.has("hot")) {
			byHits(l);
			int n = q.num("hot", 0) > 0 ? q.num("hot", 0) : 10;
			return page(out(l.subList(0, Math.min(n, l.size())), false));
		}
		String text = text("q"), level = q.get("level"), type = q.get("type"), prov = q.get("prov").trim();
		for (Iterator<JSONObject> it = l.iterator(); it.hasNext();) {
			JSONObject a = it.next();
			JSONObject p = d.region(a.getIntValue("prov"));
			boolean keep = text.isEmpty() || contains(a.getString("area_name"), text)
					|| contains(a.getString("area_shortname"), text) || contains(a.getString("address"), text)
					|| a.getJSONArray("tags").contains(text) || a.getJSONArray("feats").contains(text);
			keep &= level.isEmpty() || level.equalsIgnoreCase(a.getString("area_level"));
			keep &= type.isEmpty() || type.equalsIgnoreCase(a.getString("area_type"));
			keep &= prov.isEmpty() || contains(p.getString("region_name"), prov) || contains(prov, p.getString("region_name"));
			keep &= !"Y".equals(q.get("appoint")) || a.getBooleanValue("coop");
			keep &= q.num("isfree", 0) != 1 || "0".equals(a.getString("ticket_price"));
			if (!keep)
				it.remove();
		}
		boolean distance = hasPoint();
		if (distance)
			l = near(l, deg("lat"), deg("lng"), q.num("range", 0));
		else
			byHits(l);
		return page(out(l, distance));
	}

	/** Where am I / what is around: range in metres; current=1 without range = the area I am in. */
	private JSONObject lquery() {
		double lat = deg("lat"), lng = deg("lng");
		double rangeKm = q.num("range", 0) / 1000.0;
		String type = q.get("type");
		List<JSONObject> areas = new ArrayList<>();
		for (JSONObject a : d.areas) {
			if (q.num("mapId", 0) != 0 && (a.getJSONObject("map") == null
					|| a.getJSONObject("map").getIntValue("map_id") != q.num("mapId", 0)))
				continue;
			if (type.equalsIgnoreCase("RECOMMEND") && a.getString("shortreason").isEmpty())
				continue;
			if (inside(a, lat, lng) || (rangeKm > 0 && Data.km(a, lat, lng) <= rangeKm))
				areas.add(a);
		}
		areas = near(areas, lat, lng, 0);
		List<JSONObject> list = out(areas, true);
		if (type.equalsIgnoreCase("poi") || q.num("grade", 0) >= 15) {
			for (JSONObject s : d.spots)
				if (close(s, lat, lng, rangeKm))
					list.add(spotOut(s, true));
			for (JSONObject p : d.pois)
				if (close(p, lat, lng, rangeKm))
					list.add(poiOut(p));
			for (JSONObject f : d.dinings)
				if (close(f, lat, lng, rangeKm))
					list.add(facilityOut(f, "dining"));
			for (JSONObject f : d.lodges)
				if (close(f, lat, lng, rangeKm))
					list.add(facilityOut(f, "lodge"));
			for (JSONObject f : d.fpoints)
				if (close(f, lat, lng, rangeKm))
					list.add(facilityOut(f, "fpoint"));
		}
		JSONObject o = ok("ok");
		o.put("TOTAL", list.size());
		o.put("PAGETOTAL", list.isEmpty() ? 0 : 1);
		JSONObject city = d.nearestCity(lat, lng);
		if (Data.km(city, lat, lng) < 300) {
			String prov = d.region(city.getIntValue("parent_id")).getString("region_name");
			String name = city.getString("region_name");
			o.put("DEST_NAME", name.equals(prov) ? name : prov + name);
		}
		o.put("LIST", new JSONArray(new ArrayList<Object>(list)));
		return o;
	}

	/** Within the range, or within the area the point is in when there is no range. */
	private boolean close(JSONObject item, double lat, double lng, double rangeKm) {
		if (rangeKm > 0)
			return Data.km(item, lat, lng) <= rangeKm;
		JSONObject a = d.area(item.getIntValue("area_id"));
		return a != null && inside(a, lat, lng);
	}

	/** SAreaQuery, GetTagArea (tag) and GetLAreaList (the most visited first): range in km. */
	private JSONObject nearby(boolean chart) {
		double lat = deg("lat"), lng = deg("lng");
		List<JSONObject> l = near(coop(d.areas), lat, lng, q.num("range", 20));
		String tag = text("tag");
		if (!tag.isEmpty())
			l.removeIf(a -> !a.getJSONArray("tags").contains(tag));
		if (chart)
			byHits(l);
		return page(out(l, true));
	}

	private JSONObject disArea() {
		int prov = q.num("prov", 0), city = q.num("city", 0);
		String type = q.get("a_type"), level = q.get("level");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : coop(d.areas)) {
			boolean keep = (prov == 0 || a.getIntValue("prov") == prov) && (city == 0 || a.getIntValue("city") == city);
			keep &= type.isEmpty() || type.equalsIgnoreCase(a.getString("area_type"));
			if (level.equals("0") || level.equalsIgnoreCase("none"))
				keep &= a.getString("area_level").isEmpty();
			else
				keep &= level.isEmpty() || level.equalsIgnoreCase(a.getString("area_level"));
			if (keep)
				l.add(a);
		}
		boolean distance = hasPoint();
		if (distance)
			l = near(l, deg("lat"), deg("lng"), 0);
		else
			byHits(l);
		JSONObject o = page(out(l, distance));
		if (prov != 0)
			o.put("REGION", region(city, prov));
		else if (distance) {
			JSONObject c = d.nearestCity(deg("lat"), deg("lng"));
			o.put("REGION", region(c.getIntValue("region_id"), c.getIntValue("parent_id")));
		}
		return o;
	}

	private JSONObject region(int city, int prov) {
		JSONObject r = d.region(city != 0 ? city : prov);
		return obj().fluentPut("REGION_ID", city).fluentPut("PARENT_ID", prov)
				.fluentPut("REGION_NAME", r == null ? "" : r.getString("region_name"));
	}

	private JSONObject featArea() {
		String feat = text("feat");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : coop(d.areas))
			if (a.getJSONArray("feats").contains(feat))
				l.add(a);
		boolean distance = hasPoint();
		if (distance)
			l = near(l, deg("lat"), deg("lng"), q.num("range", 0));
		else
			byHits(l);
		return page(out(l, distance));
	}

	/** Hot (most visited), pushed (with a reason), hot-spring and national (5A) areas. */
	private JSONObject recomArea() {
		String type = q.get("type");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : d.areas) {
			boolean keep;
			if (type.equals("cltpusharea"))
				keep = !a.getString("shortreason").isEmpty();
			else if (type.equals("clthotspringarea"))
				keep = a.getJSONArray("tags").contains("温泉");
			else if (type.equals("cltnationalarea"))
				keep = "AAAAA".equals(a.getString("area_level"));
			else
				keep = type.equals("clthotarea");
			if (keep)
				l.add(a);
		}
		boolean distance = hasPoint();
		if (distance && !type.equals("clthotarea"))
			l = near(l, deg("lat"), deg("lng"), 0);
		else
			byHits(l);
		JSONObject o = page(out(l, distance));
		if (distance) {
			JSONObject c = d.nearestCity(deg("lat"), deg("lng"));
			o.put("REGION", region(c.getIntValue("region_id"), c.getIntValue("parent_id")));
		} else {
			o.put("REGION", "");
		}
		return o;
	}

	private JSONObject contractAreas() {
		String text = text("q"), prov = text("prov"), city = text("city");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : d.areas) {
			String p = d.region(a.getIntValue("prov")).getString("region_name");
			String c = d.region(a.getIntValue("city")).getString("region_name");
			if (a.getBooleanValue("coop") && (text.isEmpty() || contains(a.getString("area_name"), text))
					&& (prov.isEmpty() || contains(p, prov) || contains(prov, p))
					&& (city.isEmpty() || contains(c, city) || contains(city, c)))
				l.add(a);
		}
		byHits(l);
		return page(out(l, false));
	}

	private int areaCount(int regionId, boolean coopOnly) {
		int n = 0;
		for (JSONObject a : d.areas)
			if ((a.getIntValue("prov") == regionId || a.getIntValue("city") == regionId)
					&& (!coopOnly || a.getBooleanValue("coop")))
				n++;
		return n;
	}

	private JSONObject aroundCities() {
		double lat = deg("lat"), lng = deg("lng"), range = q.num("range", 0);
		List<JSONObject> cities = new ArrayList<>();
		for (JSONObject c : d.cities)
			if (range <= 0 || Data.km(c, lat, lng) <= range)
				cities.add(c);
		cities.sort(Comparator.comparingDouble((JSONObject c) -> Data.km(c, lat, lng)));
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : cities) {
			JSONObject o = obj();
			copy(c, o, "region_id", "parent_id", "region_name");
			o.put("P_REGION_NAME", d.region(c.getIntValue("parent_id")).getString("region_name"));
			o.put("DISTANCE", km(Data.km(c, lat, lng)));
			o.put("AREA_CNT", areaCount(c.getIntValue("region_id"), false));
			o.put("COOPAREA_CNT", areaCount(c.getIntValue("region_id"), true));
			o.put("LATITUDE", Data.ms(c.getDoubleValue("lat")));
			o.put("LONGITUDE", Data.ms(c.getDoubleValue("lng")));
			l.add(o);
		}
		return page(l);
	}

	/** Provinces (no id) or the cities of a province, with their areas. */
	private JSONObject areaCounts() {
		int prov = q.num("id", 0);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject r : prov == 0 ? d.provinces : d.cities) {
			if (prov != 0 && r.getIntValue("parent_id") != prov)
				continue;
			int id = r.getIntValue("region_id");
			JSONArray areas = new JSONArray();
			for (JSONObject a : d.areas)
				if (a.getIntValue(prov == 0 ? "prov" : "city") == id)
					areas.add(obj().fluentPut("AREA_ID", a.getIntValue("area_id"))
							.fluentPut("AREA_NAME", a.getString("area_name")));
			JSONObject o = obj();
			copy(r, o, "region_id", "region_name");
			o.put("AREA_CNT", areas.size());
			o.put("PIC_URL", img("region", id));
			o.put("AREA", areas);
			l.add(o);
		}
		return page(l);
	}

	private JSONObject search() {
		String text = text("query"), type = q.get("type").toUpperCase(Locale.ROOT);
		List<JSONObject> l = new ArrayList<>();
		if (text.isEmpty())
			return page(l);
		if (!type.equals("P"))
			for (JSONObject a : d.areas)
				if (contains(a.getString("area_name"), text) || contains(a.getString("area_shortname"), text)
						|| contains(a.getString("address"), text))
					l.add(areaOut(a));
		if (!type.equals("A"))
			for (JSONObject s : d.spots)
				if (contains(s.getString("spot_name"), text) || contains(s.getString("spot_note"), text))
					l.add(spotOut(s, false));
		return page(l);
	}

	/** The hand-painted map under a point, with the point's pixel position on it. */
	private JSONObject aquery() {
		double lat = deg("lat"), lng = deg("lng");
		for (JSONObject map : d.maps) {
			JSONObject a = d.area(map.getIntValue("area_id"));
			if (!inside(a, lat, lng))
				continue;
			JSONArray r = a.getJSONArray("range");
			int[] size = d.mapSize(map);
			JSONObject o = mapOut(map);
			o.put("POSITION", obj()
					.fluentPut("X", size[0] * (lng - r.getDoubleValue(1)) / (r.getDoubleValue(3) - r.getDoubleValue(1)))
					.fluentPut("Y", size[1] * (r.getDoubleValue(0) - lat) / (r.getDoubleValue(0) - r.getDoubleValue(2))));
			return ok("ok").fluentPut("LIST", o);
		}
		return fail(1, "这里没有手绘地图");
	}

	private JSONObject plotArea() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject a : d.areas)
			if (a.getJSONObject("map") != null)
				l.add(a);
		byHits(l);
		return page(out(l, false));
	}

	// ------------------------------------------------------------------ detail

	private JSONObject info() {
		JSONObject t = d.target(q.get("type"), q.num("id", 0));
		if (t == null)
			return fail(1, "没有找到该景区");
		String kind = t.getString("kind");
		if (kind.equals("POI"))
			return ok("ok").fluentPut("LIST", poiOut(t));
		if (kind.equals("P"))
			return ok("ok").fluentPut("LIST", spotDetail(t));
		t.put("hits", t.getIntValue("hits") + 1);
		JSONObject o = areaOut(t);
		if (!q.get("level").isEmpty()) {
			int id = t.getIntValue("area_id");
			JSONArray spots = new JSONArray();
			for (JSONObject s : d.spots)
				if (s.getIntValue("area_id") == id)
					spots.add(spotOut(s, true).fluentPut("POIS", counted(poisOf(s.getIntValue("spot_id")))));
			o.put("POINTS", counted(spots));
			o.put("FPOINTS", counted(facilities(d.fpoints, id, "fpoint")));
			o.put("LODGES", counted(facilities(d.lodges, id, "lodge")));
			o.put("DININGS", counted(facilities(d.dinings, id, "dining")));
		}
		return ok("ok").fluentPut("LIST", o);
	}

	private static JSONObject counted(JSONArray values) {
		return obj().fluentPut("COUNTS", values.size()).fluentPut("VALUES", values);
	}

	private JSONArray poisOf(int spotId) {
		JSONArray l = new JSONArray();
		for (JSONObject p : d.pois)
			if (p.getIntValue("spot_id") == spotId)
				l.add(poiOut(p));
		return l;
	}

	private static JSONArray facilities(List<JSONObject> all, int areaId, String prefix) {
		JSONArray l = new JSONArray();
		for (JSONObject f : all)
			if (f.getIntValue("area_id") == areaId)
				l.add(facilityOut(f, prefix));
		return l;
	}

	private JSONObject spotDetail(JSONObject s) {
		JSONObject o = spotOut(s, true);
		o.put("WIKI", wikisOf(s.getIntValue("spot_id")));
		o.put("POIS", counted(poisOf(s.getIntValue("spot_id"))));
		return o;
	}

	private JSONArray wikisOf(int owner) {
		JSONArray l = new JSONArray();
		for (JSONObject w : d.wikis)
			if (w.getIntValue("owner") == owner)
				l.add(wikiOut(w));
		return l;
	}

	private JSONObject pointInfo() {
		if (q.has("spotid")) {
			List<JSONObject> l = new ArrayList<>();
			for (Object p : poisOf(q.num("spotid", 0)))
				l.add((JSONObject) p);
			return page(l);
		}
		JSONObject a = d.area(q.num("areaid", 0));
		if (a == null)
			return fail(1, "没有找到该景区");
		int id = a.getIntValue("area_id");
		if (q.get("level").equalsIgnoreCase("P")) {
			List<JSONObject> l = new ArrayList<>();
			for (JSONObject s : d.spots)
				if (s.getIntValue("area_id") == id)
					l.add(spotOut(s, true).fluentPut("WIKI", wikisOf(s.getIntValue("spot_id"))));
			return page(l);
		}
		JSONObject o = areaOut(a);
		JSONArray forecast = forecast(a.getDoubleValue("lat"), a.getDoubleValue("lng"));
		o.put("WEATHER", forecast.isEmpty() ? obj() : forecast.get(0));
		JSONArray tracks = new JSONArray();
		for (JSONObject t : d.tracks)
			if (t.getIntValue("area_id") == id)
				tracks.add(trackOut(t));
		o.put("TRACK", tracks);
		o.put("WIKI", wikisOf(id));
		return ok("ok").fluentPut("LIST", o);
	}

	private JSONObject areaTracks() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject t : d.tracks)
			if (t.getIntValue("area_id") == q.num("area_id", 0))
				l.add(trackOut(t));
		return page(l);
	}

	private static final String[] HEADINGS = { "北", "东北", "东", "东南", "南",
			"西南", "西", "西北" };

	/** A route: its steps (with heading, distance and walking time to the next spot) and its line. */
	private JSONObject trackOut(JSONObject t) {
		JSONObject o = obj();
		copy(t, o, "track_id", "track_topic", "track_note", "area_id");
		JSONArray stepIds = t.getJSONArray("steps");
		JSONArray steps = new JSONArray();
		for (int i = 0; i < stepIds.size(); i++) {
			JSONObject s = d.items.get(stepIds.getIntValue(i));
			JSONObject st = obj();
			copy(s, st, "spot_id", "area_id", "spot_name", "spot_note", "spot_type", "ticket_price");
			st.put("ENT_LATITUDE", Data.ms(s.getDoubleValue("lat")));
			st.put("ENT_LONGITUDE", Data.ms(s.getDoubleValue("lng")));
			st.put("L_ORDER", i + 1);
			if (i + 1 < stepIds.size()) {
				JSONObject n = d.items.get(stepIds.getIntValue(i + 1));
				double lat1 = Math.toRadians(s.getDoubleValue("lat")), lat2 = Math.toRadians(n.getDoubleValue("lat"));
				double dl = Math.toRadians(n.getDoubleValue("lng") - s.getDoubleValue("lng"));
				double bearing = Math.toDegrees(Math.atan2(Math.sin(dl) * Math.cos(lat2),
						Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dl)));
				int metres = (int) Math.round(Data.km(s, n.getDoubleValue("lat"), n.getDoubleValue("lng")) * 1000);
				st.put("NEXT_SPOT", n.getString("spot_name"));
				st.put("NEXT_HEADING", "向" + HEADINGS[(int) Math.round((bearing + 360) % 360 / 45) % 8]
						+ "方向步行");
				st.put("NEXT_DISTANCE", "约" + metres + "米");
				st.put("NEXT_TIME", "约" + Math.max(1, Math.round(metres / 70.0)) + "分钟"); // 70 m a minute
			} else {
				st.put("NEXT_SPOT", "");
				st.put("NEXT_HEADING", "");
				st.put("NEXT_DISTANCE", "");
				st.put("NEXT_TIME", "");
			}
			steps.add(st);
		}
		JSONArray line = t.getJSONArray("points");
		JSONArray points = new JSONArray();
		int n = line.isEmpty() ? stepIds.size() : line.size();
		for (int i = 0; i < n; i++) {
			double lat, lng;
			if (line.isEmpty()) {
				JSONObject s = d.items.get(stepIds.getIntValue(i));
				lat = s.getDoubleValue("lat");
				lng = s.getDoubleValue("lng");
			} else {
				lat = line.getJSONArray(i).getDoubleValue(0);
				lng = line.getJSONArray(i).getDoubleValue(1);
			}
			points.add(obj().fluentPut("TRACKPOINT_ID", t.getIntValue("track_id") * 100 + i + 1)
					.fluentPut("LATITUDE", Data.ms(lat)).fluentPut("LONGITUDE", Data.ms(lng)).fluentPut("L_ORDER", i + 1));
		}
		o.put("POINT", points);
		o.put("STEPS", steps);
		return o;
	}

	private JSONObject areaGuide() {
		String type = q.get("type");
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject g : d.guides)
			if (g.getIntValue("area_id") == q.num("areaid", 0) && (type.isEmpty() || type.equalsIgnoreCase(g.getString("wiki_type")))) {
				JSONObject o = obj();
				copy(g, o, "wifi_id", "wiki_topic", "wiki_type", "note", "area_id");
				o.put("PIC_URL", img("guide", g.getIntValue("wifi_id")));
				l.add(o);
			}
		return page(l);
	}

	/** The area's photos, then the pictures posted with marks on it or its spots. */
	private JSONObject areaPhotos() {
		int id = q.num("areaid", 0);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : d.photos)
			if (p.getIntValue("area_id") == id)
				l.add(obj().fluentPut("PIC_URL", img("photo", p.getIntValue("pic_id"))).fluentPut("TOPIC", p.getString("topic"))
						.fluentPut("NOTE", p.getString("note")));
		for (JSONObject m : d.marks) {
			JSONObject t = d.target(m.getString("type"), m.getIntValue("id"));
			if (t != null && t.getIntValue("area_id") == id && visible(m))
				for (Object p : markPics(m))
					l.add(obj().fluentPut("PIC_URL", ((JSONObject) p).getString("PIC_URL"))
							.fluentPut("TOPIC", m.getString("mark_name")).fluentPut("NOTE", m.getString("note")));
		}
		return page(l);
	}

	/** The forecast of the city nearest to the point, from today on. */
	private JSONArray forecast(double lat, double lng) {
		JSONObject city = d.nearestCity(lat, lng);
		JSONArray days = d.weather.getJSONArray(city.getString("region_id"));
		JSONArray l = new JSONArray();
		Calendar day = Calendar.getInstance();
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
		for (int i = 0; days != null && i < days.size(); i++) {
			JSONObject w = days.getJSONObject(i);
			l.add(obj().fluentPut("DATE", fmt.format(day.getTime())).fluentPut("CONDITION", w.getString("condition"))
					.fluentPut("ICON", img("weather", w.getString("icon"))).fluentPut("TEMP", w.getString("temp"))
					.fluentPut("WIND", w.getString("wind")));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return l;
	}

	private JSONObject weather() {
		double lat = deg("lat"), lng = deg("lng");
		JSONObject o = obj();
		o.put("CITY", d.nearestCity(lat, lng).getString("region_name"));
		o.put("FORECAST_CONDITION", forecast(lat, lng));
		return ok("ok").fluentPut("LIST", o);
	}

	private JSONObject wikiList() {
		JSONObject t = d.target(q.get("type"), q.num("id", 0));
		List<JSONObject> l = new ArrayList<>();
		if (t != null)
			for (Object w : wikisOf(q.num("id", 0)))
				l.add((JSONObject) w);
		return page(l);
	}

	private JSONObject wikiDetail() {
		JSONObject w = d.items.get(q.num("id", 0));
		if (w == null || !"WIKI".equals(w.getString("kind")))
			return fail(1, "没有找到该百科");
		JSONObject o = wikiOut(w);
		JSONArray links = new JSONArray();
		for (Object u : w.getJSONArray("links"))
			links.add(obj().fluentPut("LINK_URL", u));
		JSONArray parts = new JSONArray();
		JSONArray data = w.getJSONArray("parts");
		for (int i = 0; i < data.size(); i++)
			parts.add(obj().fluentPut("PART_ID", w.getIntValue("wiki_id") * 100 + i + 1).fluentPut("WIKI_ID", w.getIntValue("wiki_id"))
					.fluentPut("PART_NAME", data.getJSONObject(i).getString("part_name"))
					.fluentPut("PART_NOTE", data.getJSONObject(i).getString("part_note")).fluentPut("P_PART_ID", 0)
					.fluentPut("PART_LEVEL", 1).fluentPut("PART_SEQ", i + 1));
		o.put("LINK", links);
		o.put("PART", parts);
		return ok("ok").fluentPut("LIST", o);
	}

	// ------------------------------------------------------------------ comments and impressions

	private JSONObject commentOut(JSONObject c) {
		JSONObject u = d.user(c.getIntValue("subs_id"));
		JSONObject t = d.target(c.getString("type"), c.getIntValue("id"));
		JSONObject o = obj();
		copy(c, o, "comment_id", "id", "type", "subs_id", "note", "rate", "create_time");
		o.put("S_NAME", t == null ? "" : Data.name(t));
		o.put("NICK_NAME", u.getString("nick_name"));
		o.put("MEDIA_URL", userOut(u).getString("MEDIA_URL"));
		o.put("LIKE_CNT", c.getJSONArray("likes").size());
		Integer me = me();
		o.put("COMMENT", me != null && c.getJSONArray("likes").contains(me));
		return o;
	}

	private JSONObject comments(boolean mine) {
		Integer me = me();
		if (mine && me == null)
			return notLoggedIn();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : d.comments)
			if (mine ? c.getIntValue("subs_id") == me
					: c.getString("type").equalsIgnoreCase(q.get("type")) && c.getIntValue("id") == q.num("id", 0))
				l.add(c);
		newestFirst(l);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject c : l)
			out.add(commentOut(c));
		return page(out);
	}

	private JSONObject addComment() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		String type = q.get("type").toUpperCase(Locale.ROOT);
		if (d.target(type, q.num("id", 0)) == null || type.isEmpty())
			return fail(1, "没有找到点评的对象");
		String note = text("note");
		if (note.isEmpty())
			return fail(3, "请填写点评内容");
		int id = d.newId();
		d.comments.add(obj().fluentPut("comment_id", id).fluentPut("subs_id", me).fluentPut("type", type)
				.fluentPut("id", q.num("id", 0)).fluentPut("note", note).fluentPut("rate", q.get("rate"))
				.fluentPut("create_time", Data.now()).fluentPut("likes", new JSONArray()));
		return ok("点评成功").fluentPut("LIST", obj().fluentPut("COMMENT_ID", id));
	}

	private JSONObject comment(int id) {
		for (JSONObject c : d.comments)
			if (c.getIntValue("comment_id") == id)
				return c;
		return null;
	}

	private JSONObject likeComment() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		JSONObject c = comment(q.num("id", 0));
		if (c == null)
			return fail(1, "没有找到该点评");
		if (c.getJSONArray("likes").contains(me))
			return fail(3, "您已经赞过了");
		c.getJSONArray("likes").add(me);
		return ok("谢谢您的支持");
	}

	private JSONObject delComment() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		JSONObject c = comment(q.num("id", 0));
		if (c == null || c.getIntValue("subs_id") != me)
			return fail(1, "只能删除自己的点评");
		d.comments.remove(c);
		return ok("删除成功");
	}

	/** The tags said of one place, most said first; with no place, those said most overall. */
	private JSONObject impressions() {
		Map<String, Integer> tags = new LinkedHashMap<>();
		boolean all = !q.has("id");
		for (JSONObject i : d.impressions)
			if (all || (i.getString("type").equalsIgnoreCase(q.get("type")) && i.getIntValue("id") == q.num("id", 0)))
				tags.merge(i.getString("tag"), 1, Integer::sum);
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(tags.entrySet());
		sorted.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		List<JSONObject> l = new ArrayList<>();
		for (Map.Entry<String, Integer> e : sorted)
			l.add(obj().fluentPut("TAG", e.getKey()).fluentPut("CNT", e.getValue()));
		return page(all ? l.subList(0, Math.min(20, l.size())) : l);
	}

	private JSONObject addImpression() {
		String type = q.get("type").toUpperCase(Locale.ROOT);
		if (type.isEmpty() || d.target(type, q.num("id", 0)) == null)
			return fail(1, "没有找到该景区");
		String tag = text("note");
		if (tag.isEmpty())
			return fail(3, "请填写印象");
		d.impressions.add(obj().fluentPut("type", type).fluentPut("id", q.num("id", 0)).fluentPut("tag", tag)
				.fluentPut("installid", q.installid));
		return ok("印象添加成功");
	}

	// ------------------------------------------------------------------ marks: notes, guides, sign-ins, been/want

	/** Keeps the posted picture (any file part) and returns its path under the server. */
	private JSONArray savePictures() {
		JSONArray pics = new JSONArray();
		for (byte[][] f : q.files.values()) {
			if (f[1].length == 0)
				continue;
			String fileName = new String(f[0], StandardCharsets.UTF_8);
			String ext = fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
			String name = UUID.randomUUID().toString().replace("-", "") + ext;
			d.uploads.put(name, f[1]);
			pics.add("upload/" + name);
		}
		return pics;
	}

	private void setFlag(int me, String type, int id, String mType) {
		if (d.flag(me, type, id, mType) == null)
			d.flags.add(obj().fluentPut("flag_id", d.newId()).fluentPut("subs_id", me).fluentPut("type", type)
					.fluentPut("id", id).fluentPut("m_type", mType).fluentPut("create_time", Data.now()));
	}

	/** Sign-in (check-in): a mark with its note and picture; signing in also marks the place as been. */
	private JSONObject addSign() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		String type = q.get("type").toUpperCase(Locale.ROOT);
		JSONObject t = type.isEmpty() ? null : d.target(type, q.num("id", 0));
		if (t == null)
			return fail(1, "没有找到签到的地点");
		d.marks.add(obj().fluentPut("mark_id", d.newId()).fluentPut("subs_id", me).fluentPut("type", type)
				.fluentPut("id", q.num("id", 0)).fluentPut("mark_type", "D").fluentPut("sign", true)
				.fluentPut("mark_name", Data.name(t)).fluentPut("note", text("note")).fluentPut("vis_type", "PUB")
				.fluentPut("create_time", Data.now()).fluentPut("pics", savePictures()));
		setFlag(me, type, q.num("id", 0), "D");
		return ok("签到成功");
	}

	/**
	 * Travel note (type D), guide (type G), or "want to go" (the yearn post: the id with blank type
	 * and p_type, so the place is the one of that id with the posted name).
	 */
	private JSONObject saveRecreation() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		String mType = q.get("type").toUpperCase(Locale.ROOT);
		if (mType.isEmpty() && q.has("id")) {
			int id = q.num("id", 0);
			JSONObject t = d.target("", id);
			if (t == null || !q.get("m_name").trim().equals(Data.name(t)))
				return fail(1, "没有找到该地点");
			setFlag(me, t.getString("kind"), id, "N");
			return ok("已加入我想去");
		}
		if (!mType.equals("D") && !mType.equals("G"))
			return fail(3, "类型不正确");
		String pType = q.get("p_type").toUpperCase(Locale.ROOT);
		int id = q.num("id", 0);
		JSONObject t = pType.isEmpty() ? null : d.target(pType, id);
		if (t == null && !q.has("id") && hasPoint()) { // the GET form: a place by its coordinates
			for (JSONObject a : d.areas)
				if (inside(a, deg("lat"), deg("lng")))
					t = a;
			pType = "A";
			id = t == null ? 0 : t.getIntValue("area_id");
		}
		if (t == null)
			return fail(1, "没有找到该地点");
		String note = text("note");
		if (note.isEmpty())
			return fail(3, "请填写内容");
		String name = text("m_name");
		d.marks.add(obj().fluentPut("mark_id", d.newId()).fluentPut("subs_id", me).fluentPut("type", pType)
				.fluentPut("id", id).fluentPut("mark_type", mType).fluentPut("mark_name", name.isEmpty() ? Data.name(t) : name)
				.fluentPut("note", note).fluentPut("rate", q.get("rate"))
				.fluentPut("vis_type", "CON".equals(q.get("v_type")) ? "CON" : "PUB")
				.fluentPut("create_time", Data.now()).fluentPut("pics", savePictures()));
		if (mType.equals("D"))
			setFlag(me, pType, id, "D");
		return ok("保存成功");
	}

	/** Of a place (id, p_type): its guides or notes; else the user's own: D been, N want, G guides. */
	private JSONObject recreations() {
		String mType = q.get("type").toUpperCase(Locale.ROOT);
		List<JSONObject> l = new ArrayList<>();
		if (q.has("id") && q.has("p_type")) {
			for (JSONObject m : d.marks)
				if (m.getString("mark_type").equals(mType) && m.getString("type").equalsIgnoreCase(q.get("p_type"))
						&& m.getIntValue("id") == q.num("id", 0) && visible(m))
					l.add(m);
		} else {
			Integer me = me();
			if (me == null)
				return notLoggedIn();
			for (JSONObject m : mType.equals("N") ? d.flags : d.marks)
				if (m.getIntValue("subs_id") == me && mType.equals(m.containsKey("mark_type") ? m.getString("mark_type") : m.getString("m_type")))
					l.add(m);
		}
		return page(marksOut(l));
	}

	private List<JSONObject> marksOut(List<JSONObject> marks) {
		newestFirst(marks);
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : marks)
			out.add(markOut(m));
		return out;
	}

	private JSONObject areaMarks() {
		String type = q.get("type").toUpperCase(Locale.ROOT), mType = q.get("m_type").toUpperCase(Locale.ROOT);
		int id = q.num("id", 0);
		JSONObject t = type.isEmpty() ? null : d.target(type, id);
		if (t == null)
			return fail(1, "没有找到该地点");
		Integer me = me();
		boolean friends = q.num("isfriend", 0) == 1;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : mType.equals("N") ? d.flags : d.marks) {
			boolean of = m.getString("type").equalsIgnoreCase(type) && m.getIntValue("id") == id
					&& mType.equals(m.containsKey("mark_type") ? m.getString("mark_type") : m.getString("m_type"));
			if (of && visible(m) && (!friends || (me != null && d.follows(me, m.getIntValue("subs_id")))))
				l.add(m);
		}
		JSONObject a = d.area(t.getIntValue("area_id"));
		JSONObject o = obj();
		copy(a, o, "area_id", "area_name", "area_type", "area_type_cn", "area_level", "ticket_price", "address",
				"area_shortnote", "area_note", "open_time", "close_time");
		o.put("PIC_ID", a.getIntValue("area_id"));
		if (!type.equals("A"))
			copy(t, o, "spot_id", "spot_name", "spot_type", "spot_note");
		o.put("MARK_CNT", d.flagsOn(type, id, "D").size());
		o.put("YEARN_CNT", d.flagsOn(type, id, "N").size());
		o.put("MARKS", new JSONArray(new ArrayList<Object>(marksOut(l))));
		return ok("ok").fluentPut("LIST", o);
	}

	private List<JSONObject> markUsersOf(String type, int id, String mType) {
		List<JSONObject> flags = d.flagsOn(type, id, mType);
		newestFirst(flags);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject f : flags)
			l.add(markUserOut(f));
		return l;
	}

	private JSONObject markUsers() {
		return page(markUsersOf(q.get("type"), q.num("id", 0), q.get("m_type").toUpperCase(Locale.ROOT)));
	}

	/** What is happening at a place: the notes, guides and sign-ins, and who has been / wants to go. */
	private JSONObject trends() {
		String type = q.get("type");
		int id = q.num("id", 0);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : d.marks)
			if (m.getString("type").equalsIgnoreCase(type) && m.getIntValue("id") == id && visible(m))
				l.add(m);
		// no marks is not "nothing found": who has been or wants to go still counts
		JSONObject o = l.isEmpty() ? ok("ok") : page(marksOut(l));
		List<JSONObject> been = markUsersOf(type, id, "D"), want = markUsersOf(type, id, "N");
		o.put("BTOTAL", been.size());
		o.put("WTOTAL", want.size());
		o.put("LIST", obj().fluentPut("MARK", o.get("LIST")).fluentPut("BEEN", new JSONArray(new ArrayList<Object>(been)))
				.fluentPut("WANT", new JSONArray(new ArrayList<Object>(want))));
		return o;
	}

	/** Toggles "been there" (D) or "want to go" (N) on a place. */
	private JSONObject changeMark() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		String type = q.get("type").toUpperCase(Locale.ROOT), mType = q.get("m_type").toUpperCase(Locale.ROOT);
		int id = q.num("id", 0);
		if (type.isEmpty() || d.target(type, id) == null || !(mType.equals("D") || mType.equals("N")))
			return fail(1, "没有找到该地点");
		JSONObject f = d.flag(me, type, id, mType);
		if (f != null) {
			d.flags.remove(f);
			return ok("已取消");
		}
		setFlag(me, type, id, mType);
		return ok(mType.equals("D") ? "已标记为去过" : "已加入我想去");
	}

	private JSONObject delMark() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		for (JSONObject m : d.marks)
			if (m.getIntValue("mark_id") == q.num("id", 0)) {
				if (m.getIntValue("subs_id") != me)
					break;
				d.marks.remove(m);
				return ok("删除成功");
			}
		return fail(1, "只能删除自己的签到");
	}

	/** Sign-ins: 0 the user's own, 1 of the users they follow, 2 near a point (range in km). */
	private JSONObject signs(int which) {
		Integer me = me();
		if (which < 2 && me == null)
			return notLoggedIn();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject m : d.marks) {
			if (!m.getBooleanValue("sign") || !visible(m))
				continue;
			int subs = m.getIntValue("subs_id");
			JSONObject t = d.target(m.getString("type"), m.getIntValue("id"));
			if (which == 0 ? subs == me
					: which == 1 ? d.follows(me, subs)
					: Data.km(t, deg("lat"), deg("lng")) <= (q.num("range", 0) > 0 ? q.num("range", 0) : 20))
				l.add(m);
		}
		return page(marksOut(l));
	}

	/** The places the user has been (D) or wants to go (N). */
	private JSONObject markInfo() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		List<JSONObject> flags = new ArrayList<>();
		for (JSONObject f : d.flags)
			if (f.getIntValue("subs_id") == me && f.getString("m_type").equalsIgnoreCase(q.get("m_type")))
				flags.add(f);
		newestFirst(flags);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject f : flags) {
			JSONObject t = d.target(f.getString("type"), f.getIntValue("id"));
			JSONObject a = d.area(t.getIntValue("area_id"));
			String kind = t.getString("kind");
			JSONObject o = obj();
			o.put("ID", f.getIntValue("id"));
			o.put("TYPE", kind);
			o.put("NAME", Data.name(t));
			o.put("ADDRESS", a.getString("address"));
			o.put("CREATE_TIME", f.getString("create_time"));
			o.put("MEDIUM_URL", img(kind.equals("A") ? "area" : kind.equals("P") ? "spot" : "poi", f.getIntValue("id") + "_m"));
			o.put("APPOINT", a.getBooleanValue("coop") ? "Y" : "N");
			l.add(o);
		}
		return page(l);
	}

	/** The users followed, each with the latest thing they marked. */
	private JSONObject friendMarks() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : d.users) {
			int subs = u.getIntValue("subs_id");
			if (!d.follows(me, subs))
				continue;
			JSONObject latest = null;
			for (JSONObject m : d.marks)
				if (m.getIntValue("subs_id") == subs && visible(m)
						&& (latest == null || m.getString("create_time").compareTo(latest.getString("create_time")) > 0))
					latest = m;
			for (JSONObject f : d.flags)
				if (f.getIntValue("subs_id") == subs
						&& (latest == null || f.getString("create_time").compareTo(latest.getString("create_time")) > 0))
					latest = f;
			if (latest == null)
				continue;
			JSONObject m = markOut(latest);
			JSONObject o = userOut(u);
			o.put("MARK_PIC", m.get("MARK_PIC"));
			JSONObject fm = obj();
			JSONObject t = d.target(latest.getString("type"), latest.getIntValue("id"));
			fm.put("ID", latest.getIntValue("id"));
			fm.put("TYPE", t.getString("kind"));
			for (String k : new String[] { "MARK_NAME", "MARK_NOTE", "MARK_TIME", "MARK_TYPE", "POINT_NAME", "PA_NAME",
					"PIC_URL", "MARK_CNT", "YEARN_CNT" })
				fm.put(k, m.get(k));
			fm.put("LAT", m.get("LATITUDE"));
			fm.put("LNG", m.get("LONGITUDE"));
			o.put("MARKS", fm);
			l.add(o);
		}
		return page(l);
	}

	// ------------------------------------------------------------------ account

	/** No offset: the data's coordinates are WGS-84 (Account reads CORRECT after every success). */
	private static JSONObject noCorrection() {
		return obj().fluentPut("x", 0.0).fluentPut("y", 0.0);
	}

	private JSONObject appInstall() {
		if (q.installid.isEmpty())
			return fail(1, "installid is missing");
		d.installs.add(q.installid);
		return ok("ok").fluentPut("CORRECT", noCorrection());
	}

	private static boolean passwordMatches(JSONObject u, String given) {
		String stored = u.getString("passwd");
		return !given.isEmpty() && (given.equals(stored) || given.equalsIgnoreCase(md5(stored)));
	}

	private JSONObject loggedIn(JSONObject u, String reason) {
		d.logins.put(q.installid, u.getIntValue("subs_id"));
		u.put("visit_time", Data.now());
		return ok(reason).fluentPut("LIST", userOut(u));
	}

	/** The password may come plain or as its MD5. */
	private JSONObject login() {
		JSONObject u = d.userByName(q.get("userName").trim());
		if (q.installid.isEmpty())
			return fail(1, "installid is missing");
		if (u == null || !passwordMatches(u, q.get("userPassword")))
			return fail(1, "用户名或密码错误");
		return loggedIn(u, "登录成功").fluentPut("CORRECT", noCorrection());
	}

	private JSONObject logout() {
		d.logins.remove(q.installid);
		return ok("已退出").fluentPut("CORRECT", noCorrection());
	}

	/** Step 1 hands out a code; step 2 needs validation = MD5("iTravel" + code). */
	private JSONObject addUser() {
		if (!q.has("validation")) {
			String code = UUID.randomUUID().toString().replace("-", "").substring(0, 8);
			d.validationCodes.add(code);
			return ok("ok").fluentPut("CODE", code);
		}
		String used = null;
		for (String code : d.validationCodes)
			if (md5("iTravel" + code).equalsIgnoreCase(q.get("validation")))
				used = code;
		if (used == null)
			return fail(5, "验证失败");
		d.validationCodes.remove(used);
		String name = q.get("username").trim(), pass = q.get("userpass");
		if (name.isEmpty() || pass.isEmpty())
			return fail(3, "请填写用户名和密码");
		if (d.userByName(name) != null)
			return fail(4, "该用户名已被注册");
		int id = 1;
		for (JSONObject u : d.users)
			id = Math.max(id, u.getIntValue("subs_id") + 1);
		String nick = q.get("nickname").trim();
		JSONObject u = obj().fluentPut("subs_id", id).fluentPut("name", name).fluentPut("passwd", pass)
				.fluentPut("nick_name", nick.isEmpty() ? name : nick).fluentPut("email", name.contains("@") ? name : "")
				.fluentPut("phone", name.matches("\\d{11}") ? name : "").fluentPut("about", "")
				.fluentPut("create_time", Data.now()).fluentPut("third", new JSONArray());
		d.users.add(u);
		return loggedIn(u, "注册成功");
	}

	private JSONObject othersLogin() {
		for (JSONObject u : d.users)
			for (Object t : u.getJSONArray("third"))
				if (((JSONObject) t).getString("type").equalsIgnoreCase(q.get("type"))
						&& ((JSONObject) t).getString("name").equals(q.get("name")))
					return loggedIn(u, "登录成功").fluentPut("ISBIND", 1);
		return ok("该账号还没有绑定").fluentPut("ISBIND", 0);
	}

	/** Binds a third-party account to the user with that e-mail (or name) and password. */
	private JSONObject partyBind() {
		JSONObject u = d.userByName(q.get("email").trim());
		if (u == null || !passwordMatches(u, q.get("passwd")))
			return fail(1, "邮箱或密码错误");
		if (q.get("type").isEmpty() || q.get("name").isEmpty())
			return fail(3, "缺少第三方账号");
		u.getJSONArray("third").add(obj().fluentPut("type", q.get("type")).fluentPut("name", q.get("name")));
		return loggedIn(u, "绑定成功");
	}

	private JSONObject checkEmail() {
		String email = q.get("email").trim();
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"))
			return fail(3, "邮箱格式不正确");
		return d.userByName(email) != null ? fail(1, "该邮箱已被注册")
				: ok("该邮箱可以使用");
	}

	private JSONObject userInfo() {
		int id = q.num("subsid", 0);
		if (id == 0) {
			if (me() == null)
				return notLoggedIn();
			id = me();
		}
		JSONObject u = d.user(id);
		return u == null ? fail(1, "没有该用户") : ok("ok").fluentPut("LIST", userOut(u));
	}

	/** The multipart form (nickname, about, avatar) or the GET form (URL-encoded fields). */
	private JSONObject editUser() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		if (q.has("subsid") && q.num("subsid", 0) != me)
			return fail(1, "只能修改自己的资料");
		JSONObject u = d.user(me);
		if (q.has("nickname") && !q.get("nickname").trim().isEmpty())
			u.put("nick_name", q.get("nickname").trim());
		if (q.has("about"))
			u.put("about", q.get("about").trim());
		for (String k : new String[] { "realname", "prov", "city", "sex", "email", "birthday" })
			if (q.has(k))
				u.put(k, q.get(k).trim());
		JSONArray pics = savePictures();
		if (!pics.isEmpty())
			u.put("avatar", pics.getString(0).substring("upload/".length()));
		return ok("修改成功").fluentPut("LIST", userOut(u));
	}

	private JSONObject userQuery() {
		String name = q.get("name").trim(), nick = q.get("nickname").trim();
		List<JSONObject> l = new ArrayList<>();
		if (!name.isEmpty() || !nick.isEmpty())
			for (JSONObject u : d.users)
				if ((!name.isEmpty() && contains(u.getString("name"), name))
						|| (!nick.isEmpty() && contains(u.getString("nick_name"), nick)))
					l.add(userOut(u));
		return page(l);
	}

	/** flag 0: whom the user follows; 1: the user's fans. The user is subsId, or the one logged in. */
	private JSONObject friends() {
		int who = q.num("subsId", 0);
		if (who == 0) {
			if (me() == null)
				return notLoggedIn();
			who = me();
		}
		boolean fans = q.num("flag", 0) == 1;
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject u : d.users) {
			int other = u.getIntValue("subs_id");
			if (fans ? d.follows(other, who) : d.follows(who, other))
				l.add(userOut(u));
		}
		return page(l);
	}

	/** flag 0 follows, 1 stops following. */
	private JSONObject attention() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		int other = q.num("subsid", 0);
		if (d.user(other) == null || other == me)
			return fail(1, "没有该用户");
		if (q.num("flag", 0) == 1) {
			if (!d.follows.remove(me + ">" + other))
				return fail(3, "您还没有关注该用户");
			return ok("已取消关注");
		}
		if (!d.follows.add(me + ">" + other))
			return fail(3, "您已经关注了该用户");
		return ok("关注成功");
	}

	private JSONObject feedback() {
		String note = q.get("note").trim();
		if (note.isEmpty())
			return fail(3, "请填写反馈内容");
		d.feedback.add(obj().fluentPut("installid", q.installid).fluentPut("note", note)
				.fluentPut("source", q.get("source")).fluentPut("create_time", Data.now()));
		return ok("感谢您的反馈");
	}

	// ------------------------------------------------------------------ cards, orders, routes, credits

	private JSONObject card(String number) {
		for (JSONObject c : d.cards)
			if (c.getString("card_nbr").equals(number))
				return c;
		return null;
	}

	private static JSONObject cardOut(JSONObject c) {
		JSONObject o = obj();
		copy(c, o, "card_nbr", "type", "end_time");
		o.put("MOBILE", c.getString("mobile") == null ? "" : c.getString("mobile"));
		o.put("ACTIVE_TIME", c.getString("active_time") == null ? "" : c.getString("active_time"));
		return o;
	}

	/** A wrong number or password, a card run out or one already in use is refused. */
	private JSONObject activateCard() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		JSONObject c = card(q.get("cardnbr").trim());
		if (c == null)
			return fail(1, "卡号不存在");
		if (!c.getString("passwd").equals(q.get("pass")))
			return fail(3, "卡密码错误");
		if (c.getString("end_time").compareTo(Data.now()) <= 0)
			return fail(4, "该卡已过期");
		if (c.containsKey("subs_id"))
			return fail(5, "该卡已被激活");
		if (!q.get("phone").trim().matches("1\\d{10}"))
			return fail(6, "手机号码不正确");
		c.put("subs_id", me);
		c.put("mobile", q.get("phone").trim());
		c.put("active_time", Data.now());
		return ok("激活成功").fluentPut("LIST", cardOut(c));
	}

	/** A card by its number, or (no number) the card of the user logged in. */
	private JSONObject cardInfo() {
		String number = q.get("cardnbr").trim();
		JSONObject c;
		if (number.isEmpty()) {
			if (me() == null)
				return notLoggedIn();
			c = d.activeCard(me());
			if (c == null)
				return fail(1, "您还没有激活会员卡");
		} else {
			c = card(number);
			if (c == null)
				return fail(1, "卡号不存在");
		}
		return ok("ok").fluentPut("LIST", cardOut(c));
	}

	private JSONObject orderList() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		List<JSONObject> orders = new ArrayList<>();
		for (JSONObject o : d.orders)
			if (o.getIntValue("subs_id") == me)
				orders.add(o);
		newestFirst(orders);
		if (q.num("flag", 0) == 1 && orders.size() > 1)
			orders = orders.subList(0, 1);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject o : orders) {
			JSONObject out = obj();
			copy(o, out, "seq", "create_time", "reserve_time", "area_id", "pay_status", "status", "ticket_cnt",
					"ticket_rev", "money", "discount", "lsprod_name");
			out.put("AREA_NAME", d.area(o.getIntValue("area_id")).getString("area_name"));
			out.put("NICK_NAME", d.user(me).getString("nick_name"));
			l.add(out);
		}
		return page(l);
	}

	private JSONObject routeList() {
		List<JSONObject> l = new ArrayList<>();
		int seq = 0;
		for (JSONObject r : d.routes) {
			JSONObject o = obj();
			copy(r, o, "route_id", "name", "note", "days");
			o.put("PIC_URL", img("route", r.getIntValue("route_id")));
			o.put("MEDIUM_URL", img("route", r.getIntValue("route_id") + "_m"));
			o.put("SEQ", ++seq);
			l.add(o);
		}
		return page(l);
	}

	private JSONObject routeAreas() {
		for (JSONObject r : d.routes)
			if (r.getIntValue("route_id") == q.num("routeid", 0)) {
				List<JSONObject> areas = new ArrayList<>();
				for (Object id : r.getJSONArray("areas"))
					areas.add(d.area((Integer) id));
				return page(out(areas, false));
			}
		return fail(1, "没有该线路");
	}

	private JSONObject creditList() {
		Integer me = me();
		if (me == null)
			return notLoggedIn();
		List<JSONObject> credits = new ArrayList<>();
		for (JSONObject c : d.credits)
			if (c.getIntValue("subs_id") == me)
				credits.add(c);
		newestFirst(credits);
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject c : credits) {
			JSONObject o = obj();
			copy(c, o, "create_time", "note", "money");
			l.add(o);
		}
		return page(l);
	}

	// ------------------------------------------------------------------ shake and pictures

	/** The next beauty picture after the one the client last had, sized to its screen. */
	private JSONObject shake() {
		d.shakeCount++;
		JSONObject next = d.shakes.get(0);
		for (int i = 0; i < d.shakes.size(); i++)
			if (d.shakes.get(i).getIntValue("beauty_id") == q.num("id", 0))
				next = d.shakes.get((i + 1) % d.shakes.size());
		int w = q.num("wigth", 0) > 0 ? q.num("wigth", 0) : 480, h = q.num("height", 0) > 0 ? q.num("height", 0) : 800;
		JSONObject a = d.area(next.getIntValue("area_id"));
		JSONArray notes = new JSONArray();
		for (Object n : next.getJSONArray("notes"))
			notes.add(obj().fluentPut("NOTE", n));
		JSONObject o = obj();
		o.put("BEAUTY_ID", next.getIntValue("beauty_id"));
		// the client keeps the 20 characters before ".png" as the picture's file name
		o.put("PIC_URL", img("beauty", String.format(Locale.ROOT, "beauty%04d_%04dx%04d", next.getIntValue("beauty_id"), w, h)));
		o.put("AREAINFO", obj().fluentPut("AREA_ID", a.getIntValue("area_id")).fluentPut("AREA_NAME", a.getString("area_name")));
		o.put("NOTEINFO", notes);
		return ok("ok").fluentPut("STATCNT", d.shakeCount).fluentPut("LIST", o);
	}

	private JSONObject recPictures() {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject p : d.pictures) {
			int id = p.getIntValue("pic_id");
			JSONObject o = obj();
			copy(p, o, "pic_id", "topic", "note", "area_id");
			o.put("PIC_URL", img("feature", id));
			o.put("MEDIUM_URL", img("feature", id + "_m"));
			o.put("URL", q.base + "feature/" + id + ".html");
			l.add(o);
		}
		return page(l);
	}

	/** The page a recommended picture links to; its link opens the area's detail in the app. */
	String featurePage(String name, ApiServer.Req req) {
		q = req;
		for (JSONObject p : d.pictures)
			if (name.equals(p.getIntValue("pic_id") + ".html")) {
				JSONObject a = d.area(p.getIntValue("area_id"));
				return "<html><head><meta charset=\"utf-8\"><title>" + p.getString("topic") + "</title></head><body>"
						+ "<h1>" + p.getString("topic") + "</h1><img src=\"" + img("feature", p.getIntValue("pic_id")) + "\">"
						+ "<p>" + p.getString("note") + "</p><p><a href=\"" + q.base + "feature/" + name + "?pic="
						+ p.getIntValue("pic_id") + "&id=" + a.getIntValue("area_id") + "&type=A&open_type=detail\">"
						+ a.getString("area_name") + "</a></p></body></html>";
			}
		return null;
	}
}
