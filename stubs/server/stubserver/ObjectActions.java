/*
 * Stand-in business server (see StubServer): the actions of the business objects: lists, details, forms, actions and related records.
 * Objects (seed-objects.json "objects", by type 1-8) carry id, org, owner and a map of field values; a list row
 * takes id, name and the type's list fields ("objectlistfields") from them. The actions of a detail (seed-actions.json)
 * change the objects: deletes, stages and states, new objects from a lead. Related records of a kind that is no object
 * are kept in "relatedrecords" (kind -> object id -> records; the opportunities' competitors come from
 * "competitorrecords", their detail rows from "relatedforms"); objects related to another besides those of its
 * customer in "relatedobjects" (kind -> object id -> ids).
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
		// actions from a detail (seed-actions.json): deletes, stage and state changes, transforms and related records
		sub(s.data, "relatedrecords").put("Competitor", s.data.get("competitorrecords"));
		s.actions.put("delBOObject", (u, p) -> remove(s, "4", p));
		s.actions.put("delSeviceOrder", (u, p) -> {
			if ("处理中".equals(fields(find(s, "7", p)).get("status")))
				throw new StubServer.Refused("服务单正在处理中，不能删除");
			return remove(s, "7", p);
		});
		s.actions.put("submitReceiptAction", (u, p) -> {
			Map<String, Object> f = fields(find(s, "8", p));
			boolean delete = "delete".equals(p.get("action"));
			if (!(delete ? "待确认" : "已确认").equals(f.get("status")))
				throw new StubServer.Refused(delete ? "已确认的回款单不能删除" : "回款单尚未确认，不能退回");
			if (delete)
				return remove(s, "8", p);
			f.put("status", "待确认");
			return map();
		});
		// a customer picks its type and becomes formal
		s.actions.put("submitCustomerAction", (u, p) -> {
			Map<String, Object> f = fields(find(s, "1", p));
			f.put("misoffical", "Y");
			f.put("customertype", StubServer.<List<?>>cast(p.get("ids")).get(0));
			return map();
		});
		// an opportunity is won or lost (its open stage kept), made active again, or pushed to a pre-order
		s.actions.put("submitBOAction", (u, p) -> {
			Map<String, Object> f = fields(find(s, "4", p));
			String type = (String) p.get("actiontype");
			Map<String, Object> picked = picked(s, p);
			if (type.equals("pushPreOrder")) {
				if (f.containsKey("preorder"))
					throw new StubServer.Refused("该商机已生成预订单");
				f.put("preorder", today());
			} else if (type.equals("doActive")) {
				f.put("stageid", f.getOrDefault("openstageid", "4"));
				f.put("stage", f.getOrDefault("openstage", "商务谈判"));
			} else {
				boolean won = type.equals("shutSuccess");
				need(picked, won ? "successType" : "dropReason");
				f.put("openstageid", f.get("stageid"));
				f.put("openstage", f.get("stage"));
				f.put("stageid", won ? "5" : "6");
				f.put("stage", won ? "赢单" : "丢单");
				f.put("closedate", p.get("date"));
				f.put("memo", p.get("memo"));
				f.putAll(picked);
			}
			return map();
		});
		// a service order moves on to a next stage, is closed (its open state kept) or made active again
		s.actions.put("submitSOAction", (u, p) -> {
			Map<String, Object> f = fields(find(s, "7", p));
			String type = (String) p.get("actiontype");
			if (type.equals("doPromote")) {
				f.put("status", need(picked(s, p), "nextStage"));
				f.put("memo", p.get("memo"));
			} else if (type.equals("shutDown")) {
				f.put("openstatus", f.get("status"));
				f.put("status", "已关闭");
			} else {
				f.put("status", f.getOrDefault("openstatus", "待派工"));
			}
			return map();
		});
		s.actions.put("getDropReasonList", (u, p) -> map("dropreasonlist", map("reasonlist", refer(s.data.get("dropreasons"), "id", "reasonname"))));
		s.actions.put("getDropObjectList", (u, p) -> map("getDropObjectList", map("reasonlist", refer(s.data.get("competitors"), "id", "objectname"))));
		s.actions.put("getSuccessTypeList", (u, p) -> map("successtypelist", map("successtypelist", refer(s.data.get("successtypes"), "id", "name"))));
		// the stages after the service order's status
		s.actions.put("getNextStageList", (u, p) -> {
			List<Map<String, Object>> stages = cast(s.data.get("sostages"));
			Object status = fields(find(s, "7", p)).get("status");
			int at = 0;
			for (int i = 0; i < stages.size(); i++)
				if (stages.get(i).get("name").equals(status))
					at = i + 1;
			return map("nextstagelist", map("nextstagelist", refer(stages.subList(at, stages.size()), "promoteid", "promotename")));
		});
		// a lead becomes a customer, a contact and an opportunity, named by the user
		s.actions.put("getTransObject", (u, p) -> {
			lead(s, p);
			return map("transobject", map("ismuti", "Y", "translist", Arrays.asList(map("type", "1"), map("type", "2"), map("type", "3"))));
		});
		s.actions.put("transLead", (u, p) -> {
			Map<String, Object> lead = lead(s, p), lf = fields(lead);
			List<Map<String, Object>> trans = cast(p.get("translist"));
			for (Map<String, Object> t : trans)
				if (((String) t.get("name")).isEmpty())
					throw new StubServer.Refused("请填写要创建的对象名称");
			String customer = (String) lf.get("company"), customerid = "";
			for (Map<String, Object> c : objects(s, "1"))
				if (c.get("org").equals(lead.get("org")) && customer.equals(fields(c).get("name")))
					customerid = (String) c.get("id");
			for (Map<String, Object> t : trans) {
				String name = (String) t.get("name");
				if (t.get("type").equals("1")) {
					customer = name;
					customerid = add(s, "1", lead, u, map("name", name, "address", "", "level", "普通客户", "tel", lf.get("mobile"), "createdate", today()));
				} else if (t.get("type").equals("2")) {
					add(s, "3", lead, u, map("name", name, "customer", customer, "customerid", customerid, "title", "", "role", "", "mobile", lf.get("mobile")));
				} else {
					add(s, "4", lead, u, map("name", name, "customer", customer, "customerid", customerid, "stageid", "1", "stage", "初步接洽", "amount", "0.00", "closedate", ""));
				}
			}
			lf.put("status", "已转化");
			return map();
		});
		// the records of a related kind: objects of the object's customer or related to it, or records kept by kind
		for (int i = 1; i < RELATED.length; i++) {
			String type = "" + i;
			s.actions.put(RELATED[i], (u, p) -> {
				String kind = (String) p.get("type");
				int t = KINDS.indexOf(kind);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				for (Map<String, Object> r : related(s, type, find(s, type, param(p, "id")), kind)) {
					Map<String, Object> row = t > 0 ? row(s, "" + t, r) : map("id", r.get("id"), "name", r.get("name"), "desc", r.get(form(s, kind).get(1).get(1)));
					row.put("paramitemlist", Arrays.asList(map("id", "id", "value", r.get("id")), map("id", "type", "value", kind)));
					rows.add(row);
				}
				return map("nomajorlist", map("nomajorobjectlist", slice(rows, p)));
			});
		}
		// the detail of a related record: an object's own detail form, or the rows of its kind's form
		s.actions.put("getROObjectDetail", (u, p) -> {
			String kind = (String) p.get("type"), id = param(p, "id");
			int t = KINDS.indexOf(kind);
			if (t > 0)
				return map("relatedobjdetail", StubServer.<Map<String, Object>>cast(s.actions.get(DETAILS[t]).run(u, map("id", id, "funinfo", Arrays.asList(map("orgid", p.get("orgid")))))).get("showformdata"));
			Map<String, Object> r = record(s, kind, id);
			List<Object> rows = new ArrayList<Object>();
			for (List<String> f : form(s, kind))
				rows.add(map("item", Arrays.asList(map("value", Arrays.asList(f.get(0))), map("id", f.get(1), "mode", "", "value", Arrays.asList(r.get(f.get(1)))))));
			return map("relatedobjdetail", map("detailtype", "1", "header", Arrays.asList(map("listgroup", Arrays.asList(map("groupid", kind, "groupname", "基本信息", "row", rows))))));
		});
		// a competitor not yet the main one can be made so
		s.actions.put("getROActionList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			if ("Competitor".equals(p.get("type")) && !"是".equals(record(s, "Competitor", (String) p.get("id")).get("main")))
				l.add(map("type", "setMain", "name", "设为主要对手"));
			return map("boactionlist", map("actionlist", l));
		});
		s.actions.put("submitROAction", (u, p) -> {
			if (!"setMain".equals(p.get("actiontype")))
				throw new StubServer.Refused("该记录不支持此操作");
			for (Map<String, Object> r : ObjectActions.<Map<String, Object>>byId(sub(s.data, "relatedrecords"), "Competitor", p.get("mainid")))
				r.put("main", r.get("id").equals(p.get("id")) ? "是" : "否");
			return map();
		});
		// contacts related to an opportunity besides those of its customer
		s.actions.put("submitBOContactAction", (u, p) -> {
			find(s, "4", p);
			List<Object> ids = byId(sub(s.data, "relatedobjects"), "Contact", p.get("id"));
			for (Object id : StubServer.<List<?>>cast(p.get("ids")))
				if (!ids.contains(id))
					ids.add(id);
			return map();
		});
	}

	/** the related kinds that are objects, by type, and the detail actions of the types */
	static final List<String> KINDS = Arrays.asList("", "Customer", "Lead", "Contact", "BNSOportunity", "Action", "CForm", "ServiceOrder", "ReceiptOrder");
	private static final String[] DETAILS = { "", "getCustomerObjectDetail", "getLeadObjectDetail", "getContactorDetail", "getBOObjectDetail",
			"getActionObjectDetail", "getCFormDetail", "getSeviceOrderDetail", "getReceiptObjectDetail" };
	private static final String[] RELATED = { "", "getCustomerNonMajorRelateObjectList", "getLeadNonMajorRelateObjectList", "getContactorNoMajorROList",
			"getBONonMajorRelateObjectList", "getActionNonMajorRelateObjectList", "getCFormSubRelateObjectList", "getServiceOrderNonMajorRelateObjectList",
			"getReceiptNoMajorRelateObjectList" };
	/** the id prefixes of the types */
	private static final String[] PREFIXES = { "", "CU", "LE", "CO", "BO", "AC", "CF", "SO", "RE" };
	/** the lists the values of an action's inputs come from, by refer type */
	private static final Map<String, Object> REFERS = map("nextStage", "sostages", "successType", "successtypes", "dropReason", "dropreasons", "dropOBJ",
			"competitors");

	static Map<String, Object> data(StubServer s, String key) {
		return cast(s.data.get(key));
	}

	static Map<String, Object> fields(Map<String, Object> o) {
		return cast(o.get("fields"));
	}

	static Map<String, Object> find(StubServer s, String type, Map<String, Object> p) {
		return find(s, type, (String) p.get("id"));
	}

	static Map<String, Object> find(StubServer s, String type, String id) {
		for (Map<String, Object> o : objects(s, type))
			if (o.get("id").equals(id))
				return o;
		throw new StubServer.Refused("该记录不存在或已被删除");
	}

	private static Map<String, Object> remove(StubServer s, String type, Map<String, Object> p) {
		objects(s, type).remove(find(s, type, p));
		return map();
	}

	/** a new object of the type in the lead's org, owned by the user; its id */
	private static String add(StubServer s, String type, Map<String, Object> lead, Map<String, Object> u, Map<String, Object> fields) {
		int n = 0;
		for (Map<String, Object> o : objects(s, type))
			n = Math.max(n, Integer.parseInt(((String) o.get("id")).substring(2)));
		String id = String.format("%s%03d", PREFIXES[Integer.parseInt(type)], n + 1);
		objects(s, type).add(map("id", id, "org", lead.get("org"), "owner", u.get("usrid"), "fields", fields));
		return id;
	}

	private static Map<String, Object> lead(StubServer s, Map<String, Object> p) {
		Map<String, Object> lead = find(s, "2", p);
		if ("已转化".equals(fields(lead).get("status")))
			throw new StubServer.Refused("该线索已转化");
		return lead;
	}

	private static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}

	/** the names of the values picked for an action's inputs, by refer type */
	private static Map<String, Object> picked(StubServer s, Map<String, Object> p) {
		Map<String, Object> picked = new HashMap<String, Object>();
		for (Map<String, Object> item : StubServer.<List<Map<String, Object>>>cast(p.get("referitemlist")))
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(s.data.get(REFERS.get(item.get("type")))))
				if (x.get("id").equals(item.get("id")))
					picked.put((String) item.get("type"), x.get("name"));
		return picked;
	}

	private static Object need(Map<String, Object> picked, String type) {
		if (!picked.containsKey(type))
			throw new StubServer.Refused("请选择操作所需的各项内容");
		return picked.get(type);
	}

	/** id-name rows under the keys a refer list's VO reads */
	private static List<Object> refer(Object rows, String id, String name) {
		List<Object> l = new ArrayList<Object>();
		for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(rows))
			l.add(map(id, x.get("id"), name, x.get("name")));
		return l;
	}

	/** a value of the request's "paramitemlist" */
	private static String param(Map<String, Object> p, String id) {
		for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(p.get("paramitemlist")))
			if (id.equals(x.get("paramid")))
				return (String) x.get("paramvalue");
		return null;
	}

	/** the map under the key, made when missing */
	static Map<String, Object> sub(Map<String, Object> m, String key) {
		return cast(m.computeIfAbsent(key, k -> new HashMap<String, Object>()));
	}

	static <T> List<T> byId(Map<String, Object> m, String kind, Object id) {
		return cast(sub(m, kind).computeIfAbsent((String) id, k -> new ArrayList<Object>()));
	}

	/** the rows [label, field] of the detail of a related kind's records */
	private static List<List<String>> form(StubServer s, String kind) {
		return cast(StubServer.<Map<String, Object>>cast(s.data.get("relatedforms")).get(kind));
	}

	private static Map<String, Object> record(StubServer s, String kind, String id) {
		for (Object l : sub(sub(s.data, "relatedrecords"), kind).values())
			for (Map<String, Object> r : StubServer.<List<Map<String, Object>>>cast(l))
				if (r.get("id").equals(id))
					return r;
		throw new StubServer.Refused("该记录不存在或已被删除");
	}

	/**
	 * The related records of a kind: objects of the object's customer (a customer's own) and those related to the object
	 * ("relatedobjects"), or the records kept by kind ("relatedrecords").
	 */
	static List<Map<String, Object>> related(StubServer s, String type, Map<String, Object> o, String kind) {
		int t = KINDS.indexOf(kind);
		if (t <= 0)
			return byId(sub(s.data, "relatedrecords"), kind, o.get("id"));
		Object customer = type.equals("1") ? o.get("id") : fields(o).get("customerid");
		List<Object> more = byId(sub(s.data, "relatedobjects"), kind, o.get("id"));
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> x : objects(s, "" + t)) {
			boolean ofCustomer = customer != null && !customer.equals("") && customer.equals(fields(x).get("customerid"));
			if (x != o && x.get("org").equals(o.get("org")) && (ofCustomer || more.contains(x.get("id"))))
				l.add(x);
		}
		return l;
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
		return map("majorlist", map("majorobjectlist", slice(rows, p)));
	}

	static <T> List<T> slice(List<T> rows, Map<String, Object> p) {
		int from = Math.min(rows.size(), Integer.parseInt((String) p.get("startline")) - 1);
		int to = Math.min(rows.size(), from + Integer.parseInt((String) p.get("count")));
		return new ArrayList<T>(rows.subList(from, to));
	}
}
