/*
 * Stand-in business server (see StubServer): the actions of the object detail screens: details, related counts, GPS and attachments.
 * seed-details.json, by object type: "detailforms" (header groups of rows [label, field, wire id, mode, referenced type];
 * body style and line columns), "relatekinds" (the related kinds [type, name, actions...]), "detailactions" (the actions
 * offered where the fields take the "when" values and none of the "unless" ones); by object id: "objectdetailfields"
 * (fields the lists don't show), "objectlines" (body lines), "objectgps", "objectattachments" (an attachment with an
 * "itemkey" belongs to that file field, else to the record). Related kinds that are objects are counted from the objects of
 * the same customer; other kinds from "relatedrecords" (kind -> object id -> records).
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;
import static stubserver.ObjectActions.KINDS;
import static stubserver.ObjectActions.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class DetailActions {
	private static final String[][] ACTIONS = { {}, { "getCustomerObjectDetail", "getCustomerRelateObjectList" }, { "getLeadObjectDetail", "getLeadRelateObjectList" },
			{ "getContactorDetail", "getContactorROList" }, { "getBOObjectDetail", "getBORelateObjectList" }, { "getActionObjectDetail", "getActionRelateObjectList" },
			{ "getCFormDetail", "getCFormRelateObjectList" }, { "getSeviceOrderDetail", "getServiceOrderRelateObjectList" },
			{ "getReceiptObjectDetail", "getReceiptRelateObjectList" } };
	/** the functions of the object types */
	private static final List<String> CODES = Arrays.asList("", "CA330002", "CA210002", "CA330200", "CA211010", "CA010008", "", "CA402000", "CA213000");

	static void register(StubServer s) {
		for (int i = 1; i < ACTIONS.length; i++) {
			String type = "" + i;
			s.actions.put(ACTIONS[i][0], (u, p) -> {
				Map<String, Object> o = object(s, u, type, p);
				Map<String, Object> r = map("showformdata", form(s, type, o));
				List<Object> actions = new ArrayList<Object>();
				for (Map<String, Object> a : StubServer.<List<Map<String, Object>>>cast(data(s, "detailactions").get(type)))
					if (in(s, o, a.get("when"), true) && in(s, o, a.get("unless"), false))
						actions.add(map("type", a.get("type"), "name", a.get("name")));
				if (!actions.isEmpty() && !"Y".equals(p.get("isfunl")))
					r.put("actionlist", map("actionlist", actions));
				return r;
			});
			s.actions.put(ACTIONS[i][1], (u, p) -> {
				Map<String, Object> o = object(s, u, type, p);
				List<Object> rolist = new ArrayList<Object>();
				for (List<String> kind : StubServer.<List<List<String>>>cast(data(s, "relatekinds").get(type))) {
					int t = KINDS.indexOf(kind.get(0));
					Map<String, Object> fi = new HashMap<String, Object>(ObjectActions.funinfo(p));
					if (t > 0)
						fi.put("funcode", CODES.get(t));
					rolist.add(map("relatename", kind.get(1), "relatetype", kind.get(0), "relatenum", "" + count(s, type, o, kind.get(0), t),
							"actiondesclist", kind.subList(2, kind.size()), "funinfo", Arrays.asList(fi),
							"paramitemlist", Arrays.asList(map("id", "id", "value", o.get("id")), map("id", "type", "value", kind.get(0)))));
				}
				return map("rod", map("rolist", rolist));
			});
		}
		s.actions.put("getGpsInfo", (u, p) -> {
			Object gps = data(s, "objectgps").get(object(s, u, (String) p.get("objecttype"), p).get("id"));
			return map("location", gps == null ? map() : map("gpslocation", gps));
		});
		s.actions.put("getCFAttachmentList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : attachments(s, p.get("billid")))
				if (p.get("attachitemkey").equals(a.getOrDefault("itemkey", "")))
					l.add(map("fileid", a.get("fileid"), "filename", a.get("filename"), "filesize", a.get("filesize"), "filetype", a.get("filetype")));
			return map("attachmentlist", map("attachment", l));
		});
		s.actions.put("getCFAttachment", (u, p) -> {
			for (Object l : data(s, "objectattachments").values())
				for (Map<String, Object> a : StubServer.<List<Map<String, Object>>>cast(l))
					if (a.get("fileid").equals(p.get("fileid")))
						return map("attment", map("attachmentcontent", a.get("attachmentcontent")));
			throw new StubServer.Refused("附件不存在");
		});
	}

	/** a list kept by object id (none: empty) */
	private static List<Map<String, Object>> byId(Map<String, Object> m, Object id) {
		List<Map<String, Object>> l = m == null ? null : cast(m.get(id));
		return l == null ? new ArrayList<Map<String, Object>>() : l;
	}

	private static List<Map<String, Object>> attachments(StubServer s, Object id) {
		return byId(data(s, "objectattachments"), id);
	}

	/** the object of the type with the request's id, in the org of its function info */
	private static Map<String, Object> object(StubServer s, Map<String, Object> u, String type, Map<String, Object> p) {
		String org = s.orgId(u, (String) ObjectActions.funinfo(p).get("orgid"));
		for (Map<String, Object> o : ObjectActions.objects(s, type))
			if (o.get("id").equals(p.get("id")) && org.equals(o.get("org")))
				return o;
		throw new StubServer.Refused("该记录不存在或已被删除");
	}

	/** a field of the object: its owner's name, a field of the lists or one of the detail */
	private static String field(StubServer s, Map<String, Object> o, String key) {
		if (key.equals("owner"))
			return (String) data(s, "objectowners").get(o.get("owner"));
		Object v = StubServer.<Map<String, Object>>cast(o.get("fields")).get(key);
		Map<String, Object> more = cast(data(s, "objectdetailfields").get(o.get("id")));
		return (String) (v != null || more == null ? v : more.get(key));
	}

	/** whether each field of the condition takes one of its values (want) or none of them */
	private static boolean in(StubServer s, Map<String, Object> o, Object cond, boolean want) {
		Map<String, List<String>> c = cast(cond);
		if (c != null)
			for (Map.Entry<String, List<String>> e : c.entrySet())
				if (e.getValue().contains(field(s, o, e.getKey())) != want)
					return false;
		return true;
	}

	private static Map<String, Object> cell(String value) {
		return map("value", Arrays.asList(value == null ? "" : value), "mode", "");
	}

	/** the form of an object: header groups from its fields, body lines of its type */
	private static Map<String, Object> form(StubServer s, String type, Map<String, Object> o) {
		Map<String, Object> def = cast(data(s, "detailforms").get(type));
		List<Object> groups = new ArrayList<Object>();
		for (Map<String, Object> g : StubServer.<List<Map<String, Object>>>cast(def.get("groups"))) {
			List<Object> rows = new ArrayList<Object>();
			for (List<String> r : StubServer.<List<List<String>>>cast(g.get("rows"))) {
				String key = r.get(1), mode = r.size() > 3 ? r.get(3) : "", v = field(s, o, key);
				List<Object> params = new ArrayList<Object>();
				if (mode.equals("file") || mode.equals("pic")) {
					List<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
					for (Map<String, Object> a : attachments(s, o.get("id")))
						if (key.equals(a.get("itemkey")))
							files.add(a);
					v = mode.equals("file") ? files.size() + "+" + key : files.isEmpty() ? "" : files.get(0).get("fileid") + "+" + files.get(0).get("filename");
				} else if (r.size() > 4 && v != null)
					params = Arrays.asList(map("id", "objecttype", "value", r.get(4)), map("id", "id", "value", field(s, o, key + "id")));
				Map<String, Object> item = cell(v);
				item.putAll(map("id", r.size() > 2 && !r.get(2).isEmpty() ? r.get(2) : key, "mode", mode, "paramitemlist", params));
				rows.add(map("item", Arrays.asList(cell(r.get(0)), item)));
			}
			groups.add(map("groupid", g.get("name"), "groupname", g.get("name"), "row", rows));
		}
		List<Object> lines = new ArrayList<Object>();
		List<List<String>> cols = cast(def.get("columns"));
		for (Map<String, Object> line : byId(data(s, "objectlines"), o.get("id"))) {
			List<Object> summary = new ArrayList<Object>(), child = new ArrayList<Object>();
			for (List<String> c : cols) {
				if (summary.size() < 2)
					summary.add(cell((String) line.get(c.get(1))));
				child.add(map("item", Arrays.asList(cell(c.get(0)), cell((String) line.get(c.get(1))))));
			}
			lines.add(map("item", summary, "child", child, "style", "2"));
		}
		String official = field(s, o, "misoffical");
		return map("detailtype", "1", "subbnstype", o.getOrDefault("subbnstype", ""), "style", def.get("style"), "misoffical", official == null ? "Y" : official,
				"header", Arrays.asList(map("listgroup", groups)), "bodylist", Arrays.asList(map("body", lines)));
	}

	/** the records of a related kind: objects of the customer the object is or belongs to, attachments, or others kept by kind */
	private static int count(StubServer s, String type, Map<String, Object> o, String kind, int t) {
		if (t > 0)
			return ObjectActions.related(s, type, o, kind).size();
		if (kind.equals("Attachment")) {
			int n = 0;
			for (Map<String, Object> a : attachments(s, o.get("id")))
				n += a.containsKey("itemkey") ? 0 : 1;
			return n;
		}
		return byId(cast(data(s, "relatedrecords") == null ? null : data(s, "relatedrecords").get(kind)), o.get("id")).size();
	}
}
