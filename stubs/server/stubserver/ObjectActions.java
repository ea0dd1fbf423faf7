/*
 * Stand-in business server (see StubServer): the actions of the business objects: lists, details, forms, actions and related records.
 * Objects (seed-objects.json "objects", by type 1-8) carry id, org, owner and a map of field values; a list row
 * takes id, name and the type's list fields ("objectlistfields") from them.
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class ObjectActions {
	/** object names by type, as the app sends them */
	static final List<String> NAMES = Arrays.asList("", "Customer", "Lead", "Contact", "Bnsopportunity", "Action", "CForm", "ServiceOrder", "ReceiptOrder");
	private static final String[] LISTS = { "", "getCustomerList", "getLeadList", "getContactorList", "getBOList", "getActionList", "getCFormList",
			"getSeviceOrderList", "getReceiptObjectList" };

	static void register(StubServer s) {
		s.actions.put("getQueryScheme", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : schemes(s, (String) p.get("objecttype")))
				l.add(map("id", x.get("id"), "name", x.get("name"), "isdefault", "Y".equals(x.get("isdefault")) ? "Y" : "N"));
			return map("schemelist", map("schemelist", l));
		});
		for (int i = 1; i < LISTS.length; i++) {
			String type = "" + i;
			s.actions.put(LISTS[i], (u, p) -> {
				Map<String, Object> fi = funinfo(p);
				String org = s.orgId(u, (String) fi.get("orgid"));
				Map<String, Object> scheme = scheme(s, NAMES.get(Integer.parseInt(type)), (String) p.get("queryid"));
				String cond = (String) p.get("condition");
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> o : objects(s, type)) {
					Map<String, Object> f = cast(o.get("fields"));
					Map<String, Object> row = row(s, type, o);
					if (org.equals(o.get("org")) && (o.get("funcode") == null || o.get("funcode").equals(fi.get("funcode")))
							&& (scheme == null || matches(u, scheme, o, f)) && (cond == null || contains(row, cond)))
						rows.add(row);
				}
				return page(rows, p);
			});
		}
		// function link: opportunities of a funnel stage; type "1" only the user's own
		s.actions.put("sFunlBnsOpList", (u, p) -> {
			String org = null;
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(p.get("paramlist")))
				if ("orgid".equals(x.get("id")))
					org = (String) x.get("value");
			org = s.orgId(u, org);
			String stage = (String) p.get("stageid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : objects(s, "4")) {
				Map<String, Object> f = cast(o.get("fields"));
				if (org.equals(o.get("org")) && (stage == null || stage.isEmpty() || stage.equals(f.get("stageid")))
						&& (!"1".equals(p.get("type")) || u.get("usrid").equals(o.get("owner"))))
					rows.add(row(s, "4", o));
			}
			return page(rows, p);
		});
		s.actions.put("getObjectListActionList", (u, p) -> {
			int type = NAMES.indexOf(p.get("type"));
			List<Object> l = new ArrayList<Object>();
			if (type >= 1 && type <= 3)
				l.add(map("type", "duplicatecheck", "name", "查重"));
			return map("boactionlist", map("actionlist", l));
		});
		// records of the type in the org whose name contains the condition
		s.actions.put("getDuplicateCheckList", (u, p) -> {
			String type = "" + NAMES.indexOf(p.get("type"));
			String org = s.orgId(u, (String) funinfo(p).get("orgid"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : objects(s, type))
				if (org.equals(o.get("org")) && ((String) StubServer.<Map<String, Object>>cast(o.get("fields")).get("name")).contains((String) p.get("condition")))
					rows.add(row(s, type, o));
			return page(rows, p);
		});
	}

	static Map<String, Object> funinfo(Map<String, Object> p) {
		return StubServer.<List<Map<String, Object>>>cast(p.get("funinfo")).get(0);
	}

	static List<Map<String, Object>> objects(StubServer s, String type) {
		return cast(StubServer.<Map<String, Object>>cast(s.data.get("objects")).get(type));
	}

	/** the list row of an object */
	static Map<String, Object> row(StubServer s, String type, Map<String, Object> o) {
		Map<String, Object> f = cast(o.get("fields"));
		Map<String, Object> r = map("id", o.get("id"), "name", f.get("name"), "owner", StubServer.<Map<String, Object>>cast(s.data.get("objectowners")).get(o.get("owner")));
		Map<String, Object> listfields = cast(StubServer.<Map<String, Object>>cast(s.data.get("objectlistfields")).get(type));
		for (Map.Entry<String, Object> e : listfields.entrySet())
			r.put(e.getKey(), f.get(e.getValue()));
		return r;
	}

	private static boolean contains(Map<String, Object> row, String cond) {
		for (Map.Entry<String, Object> e : row.entrySet())
			if (!e.getKey().equals("id") && e.getValue() != null && ((String) e.getValue()).contains(cond))
				return true;
		return false;
	}

	private static List<Map<String, Object>> schemes(StubServer s, String name) {
		List<Map<String, Object>> l = cast(StubServer.<Map<String, Object>>cast(s.data.get("objectschemes")).get(name));
		return l == null ? new ArrayList<Map<String, Object>>() : l;
	}

	/** the scheme a query id names: "default" the default one, "" none */
	private static Map<String, Object> scheme(StubServer s, String name, String id) {
		for (Map<String, Object> x : schemes(s, name))
			if (x.get("id").equals(id) || "default".equals(id) && "Y".equals(x.get("isdefault")))
				return x;
		return null;
	}

	private static boolean matches(Map<String, Object> u, Map<String, Object> scheme, Map<String, Object> o, Map<String, Object> f) {
		if ("Y".equals(scheme.get("mine")) && !u.get("usrid").equals(o.get("owner")))
			return false;
		Map<String, Object> filter = cast(scheme.get("filter"));
		if (filter != null)
			for (Map.Entry<String, Object> e : filter.entrySet())
				if (!e.getValue().equals(f.get(e.getKey())))
					return false;
		return true;
	}

	/** the rows from startline (1-based), count of them */
	static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> p) {
		int from = Math.min(rows.size(), Integer.parseInt((String) p.get("startline")) - 1);
		int to = Math.min(rows.size(), from + Integer.parseInt((String) p.get("count")));
		return map("majorlist", map("majorobjectlist", new ArrayList<Object>(rows.subList(from, to))));
	}
}
