/*
 * Stand-in business server (see StubServer): the actions of the schedule, action tracks, forecast values and weather.
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class ScheduleActions {
	/** the event keys a day list gives */
	private static final String[] DAY_KEYS = { "eventid", "routid", "begintime", "endtime", "theme", "visitid" };

	static void register(StubServer s) {
		Map<String, Object> schedule = cast(s.data.get("schedule"));
		List<Map<String, Object>> events = cast(schedule.get("events"));
		// seed days count from today: "day" (and "endday") are offsets, "begin"/"end" times
		for (Map<String, Object> e : events) {
			LocalDate day = LocalDate.now().plusDays(Long.parseLong((String) e.get("day")));
			LocalDate end = e.containsKey("endday") ? LocalDate.now().plusDays(Long.parseLong((String) e.get("endday"))) : day;
			e.put("begintime", day + " " + e.get("begin") + ":00");
			e.put("endtime", end + " " + e.get("end") + ":00");
			e.put("ts", LocalDate.now() + " 08:00:00");
		}
		s.actions.put("getMonthScheduleinfoSFA", (u, p) -> {
			List<String> counts = new ArrayList<String>();
			LocalDate end = LocalDate.parse((String) p.get("enddate"));
			for (LocalDate d = LocalDate.parse((String) p.get("begindate")); !d.isAfter(end); d = d.plusDays(1))
				counts.add("" + dayEvents(events, u, p, d.toString()).size());
			return map("schedulecount", map("eventlist", counts));
		});
		s.actions.put("getEventListSFA", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> e : dayEvents(events, u, p, (String) p.get("day"))) {
				Map<String, Object> m = map("isnotempty", "Y");
				for (String k : DAY_KEYS)
					m.put(k, e.getOrDefault(k, ""));
				if (l.size() < Integer.parseInt((String) p.get("maxnums")))
					l.add(m);
			}
			return map("eventlist", map("event", l));
		});
		s.actions.put("getEventDetailSFA", (u, p) -> map("eventdetail", visible(event(events, p.get("eventid")), u)));
		s.actions.put("getRemindType", (u, p) -> map("remindType", map("remindtype", schedule.get("remindtype"))));
		s.actions.put("getShareToCandidateSFA", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : StubServer.<List<Map<String, Object>>>cast(schedule.get("candidates")))
				if (!c.get("id").equals(u.get("usrid")) && ((String) c.get("name")).contains((String) p.get("condition"))
						&& l.size() < Integer.parseInt((String) p.get("maxnums")))
					l.add(c);
			return map("sharetocandidate", map("person", l));
		});
		s.actions.put("deleteEventSFA", (u, p) -> {
			Map<String, Object> e = visible(event(events, p.get("eventid")), u);
			if (!e.get("usrid").equals(u.get("usrid")))
				throw new StubServer.Refused("只能删除自己创建的日程");
			if (!e.get("ts").equals(p.get("ts")))
				throw new StubServer.Refused("日程已被修改，请刷新后再试");
			events.remove(e);
			return map("eventid", e.get("eventid"));
		});
		// the actions linked to the event ("actions") in the org asked for
		s.actions.put("getAgendaActionRelateObjectList", (u, p) -> {
			String org = s.orgId(u, (String) ObjectActions.funinfo(p).get("orgid"));
			List<?> linked = (List<?>) visible(event(events, p.get("id")), u).getOrDefault("actions", new ArrayList<Object>());
			List<Object> rows = new ArrayList<Object>();
			for (Map<String, Object> o : ObjectActions.objects(s, "5"))
				if (o.get("org").equals(org) && linked.contains(o.get("id"))) {
					Map<String, Object> r = ObjectActions.row(s, "5", o);
					r.put("paramitemlist", Arrays.asList(map("id", "id", "value", o.get("id"))));
					rows.add(r);
				}
			return map("nomajorlist", map("nomajorobjectlist", rows));
		});
		s.http.createContext("/weather/", ex -> weather(s, ex));
		List<Map<String, Object>> tracks = cast(s.data.get("actiontracks"));
		for (Map<String, Object> t : tracks)
			t.put("actiontime", LocalDate.now().plusDays(Long.parseLong((String) t.get("day"))) + " " + t.get("time") + ":00");
		tracks.sort((a, b) -> ((String) a.get("actiontime")).compareTo((String) b.get("actiontime")));
		// the tracks of the people asked for (none: the user's department) in the range, a group per person and day
		s.actions.put("getActionTrackList", (u, p) -> {
			List<?> asked = cast(p.get("psnlist"));
			String from = (String) p.get("bgtime"), to = (String) p.get("edtime");
			Map<String, Map<String, Object>> groups = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> t : tracks) {
				String at = (String) t.get("actiontime");
				if ((asked.isEmpty() ? department(s, u.get("usrid")).equals(department(s, t.get("psnid"))) : asked.contains(t.get("psnid")))
						&& (from == null || from.compareTo(at) <= 0) && (to == null || to.compareTo(at) >= 0))
					StubServer.<List<Object>>cast(groups.computeIfAbsent(t.get("psnid") + at.substring(0, 10),
							k -> map("ownername", MessageActions.name(s, t.get("psnid")), "actiontrack", new ArrayList<Object>())).get("actiontrack"))
							.add(map("actionname", t.get("actionname"), "actiontime", at, "address", t.get("address"),
									"gpsinfo", map("wlatitude", t.get("lat"), "jlongitude", t.get("lng"), "helevation", "0")));
			}
			return map("actiontracklist", map("group", new ArrayList<Object>(groups.values())));
		});
		s.actions.put("getSFRefer", (u, p) -> {
			s.orgId(u, (String) p.get("orgid"));
			Object refers = StubServer.<Map<String, Object>>cast(s.data.get("forecastrefer")).get(p.get("type"));
			return map("referlist", map("refer", refers == null ? new ArrayList<Object>() : refers));
		});
	}

	private static Object department(StubServer s, Object psnid) {
		for (Map<String, Object> x : MessageActions.people(s))
			if (x.get("id").equals(psnid))
				return x.get("department");
		return "";
	}

	/** the user's events of the day whose type is asked for; type "3" asks for the ones shared with the user */
	private static List<Map<String, Object>> dayEvents(List<Map<String, Object>> events, Map<String, Object> u, Map<String, Object> p, String day) {
		List<String> types = cast(p.get("type"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> e : events) {
			boolean mine = e.get("usrid").equals(u.get("usrid")) && types.contains(e.get("type"));
			boolean shared = types.contains("3") && ((List<?>) e.get("shareto")).contains(u.get("usrid"));
			if ((mine || shared) && ((String) e.get("begintime")).substring(0, 10).compareTo(day) <= 0 && ((String) e.get("endtime")).substring(0, 10).compareTo(day) >= 0)
				l.add(e);
		}
		l.sort((a, b) -> ((String) a.get("begintime")).compareTo((String) b.get("begintime")));
		return l;
	}

	private static Map<String, Object> event(List<Map<String, Object>> events, Object id) {
		for (Map<String, Object> e : events)
			if (e.get("eventid").equals(id))
				return e;
		return null;
	}

	/** the event if the user owns it or it is shared with the user */
	private static Map<String, Object> visible(Map<String, Object> e, Map<String, Object> u) {
		if (e == null || !e.get("usrid").equals(u.get("usrid")) && !((List<?>) e.get("shareto")).contains(u.get("usrid")))
			throw new StubServer.Refused("日程不存在或已被删除");
		return e;
	}

	/**
	 * The two public weather queries: /weather/place?q=lat,lng gives the woeid of the nearest
	 * place of the table (within one degree each way) as JSON; /weather/forecast?w=woeid gives its
	 * conditions as RSS. Anything else is not found.
	 */
	private static void weather(StubServer s, HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = new HashMap<String, String>();
		for (String kv : String.valueOf(ex.getRequestURI().getQuery()).split("&"))
			q.put(kv.split("=")[0], kv.substring(kv.indexOf('=') + 1));
		String body = null;
		double nearest = 2;
		for (Map<String, Object> w : StubServer.<List<Map<String, Object>>>cast(s.data.get("weather"))) {
			if (path.endsWith("/place") && q.containsKey("q")) {
				String[] at = q.get("q").split(",");
				double lat = Math.abs(Double.parseDouble(at[0]) - Double.parseDouble((String) w.get("lat")));
				double lng = Math.abs(Double.parseDouble(at[1]) - Double.parseDouble((String) w.get("lng")));
				if (lat < 1 && lng < 1 && Math.hypot(lat, lng) < nearest) {
					nearest = Math.hypot(lat, lng);
					body = "{\"query\":{\"count\":1,\"results\":{\"Result\":{\"woeid\":\"" + w.get("woeid") + "\",\"city\":\"" + w.get("city") + "\"}}}}";
				}
			} else if (path.endsWith("/forecast") && w.get("woeid").equals(q.get("w"))) {
				body = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\" xmlns:yweather=\"http://xml.weather.yahoo.com/ns/rss/1.0\">"
						+ "<channel><title>" + w.get("city") + "</title><item><yweather:condition code=\"" + w.get("code") + "\" temp=\"" + w.get("temp")
						+ "\"/><yweather:forecast low=\"" + w.get("low") + "\" high=\"" + w.get("high") + "\" code=\"" + w.get("todaycode")
						+ "\"/></item></channel></rss>";
			}
		}
		byte[] out = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}
}
