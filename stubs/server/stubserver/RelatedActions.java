/*
 * Stand-in business server (see StubServer): the actions of the related records: comments, employees, units, history, relation picture and files.
 * seed-related.json: "relatedpersons" (who may be an object's employee, by org), "businessunits" (by org) and
 * "relatedrecords" (kind -> object id -> records, which DetailActions counts for the detail's related grid): comments,
 * employees {id, type "1" in charge / "2" shared}, units {id}, history/stage/progress groups {groupname, rows [name, value]}
 * and the lines of the relation pictures {from, to, label, strength}. Uploads join the detail's "objectattachments".
 * The grid passes the object id and the kind as the paramitemlist items "id" and "type".
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;
import static stubserver.ObjectActions.sub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Registers the actions for an object's related records. The records sit in lists reached through
 * records, by kind and object id under "relatedrecords", so that changes stay in s.data for later
 * calls. object searches every object type for an id and refuses when none has it, which is how
 * most actions turn away a deleted object. The INITS and SAVES actions pair up by index. At index
 * 1 the main object is itself the customer, while the others copy its customer fields, and a save
 * adds those fields to the new object only where they are absent.
 */
class RelatedActions {
	/** the init and save actions of the forms of new related objects, by the type of the object they are added to */
	private static final List<String> INITS = Arrays.asList("", "getCustomerRelateObjectInitData", "getLeadRelateObjectInitData", "getContactorROInit",
			"getBORelateObjectInitData", "getActionRelateObjectInitData", "getCFormRelateObjectInitData", "getServiceOrderRelateObjectInitData",
			"getReceiptRelateObjectInitData");
	private static final List<String> SAVES = Arrays.asList("", "saveCustomerRelatedData", "saveLeadRelatedData", "saveContactorRO", "saveBORelatedData",
			"saveActionRelatedData", "saveCFormRelatedData", "saveServiceOrderRelatedData", "saveReceiptRelatedData");

	static void register(StubServer s) {
		// a new related object starts with the customer of the one it is added to, and is saved as the kind clicked, under that customer
		for (int i = 1; i < INITS.size(); i++) {
			boolean customer = i == 1;
			s.actions.put(INITS.get(i), (u, p) -> {
				Map<String, Object> f = customer(s, p.get("mainid"), customer);
				return map("iteminitvaluelist", f.get("customerid") == null ? new ArrayList<Object>()
						: Arrays.asList(map("itemkey", "customer", "realvalue", f.get("customerid"), "showvalue", f.get("customer"))));
			});
			s.actions.put(SAVES.get(i), (u, p) -> {
				Map<String, Object> r = cast(FormActions.save(s, u, "" + ObjectActions.KINDS.indexOf(p.get("clicksubtype")), p));
				Map<String, Object> f = StubServer.<Map<String, Object>>cast(object(s, StubServer.<Map<String, Object>>cast(r.get("saveformdata")).get("id")).get("fields"));
				customer(s, p.get("mainid"), customer).forEach(f::putIfAbsent);
				return r;
			});
		}
		s.actions.put("getCommentList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> c : records(s, "Comment", p.get("id")))
				l.add(map("id", c.get("id"), "name", c.get("name"), "time", c.get("time"), "comment", c.get("comment"), "candel", u.get("usrid").equals(c.get("userid")) ? "1" : "0"));
			return map("commenlist", map("comment", l));
		});
		s.actions.put("saveComment", (u, p) -> {
			String text = ((String) p.get("comment")).trim();
			if (text.isEmpty())
				throw new StubServer.Refused("评论内容不能为空");
			records(s, "Comment", p.get("id")).add(map("id", newId("CM"), "userid", u.get("usrid"), "name", u.get("username"),
					"time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "comment", text));
			return map("savecomment", "success");
		});
		// only one's own comments
		s.actions.put("delComment", (u, p) -> {
			for (Object l : sub(sub(s.data, "relatedrecords"), "Comment").values())
				for (Map<String, Object> c : StubServer.<List<Map<String, Object>>>cast(l))
					if (c.get("id").equals(p.get("id"))) {
						if (!u.get("usrid").equals(c.get("userid")))
							throw new StubServer.Refused("只能删除自己的评论");
						((List<?>) l).remove(c);
						return map("delcomment", "success");
					}
			throw new StubServer.Refused("评论不存在或已被删除");
		});
		s.actions.put("getRelateEmployeeList", (u, p) -> {
			object(s, p.get("id")); // refused when the object is gone
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> e : records(s, "Employee", p.get("id")))
				l.add(employee(OrderActions.find(s, "relatedpersons", e.get("id")), (String) e.get("type")));
			return map("employeelist", map("employee", l));
		});
		// the people of the object's org, not yet its employees, whose name or department holds the condition
		s.actions.put("getChoosePersonList", (u, p) -> {
			Object org = object(s, p.get("id")).get("org");
			String cond = (String) p.get("condition");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(s.data.get("relatedpersons")))
				if (((List<?>) x.get("orgs")).contains(org) && find(records(s, "Employee", p.get("id")), x.get("id")) == null
						&& (((String) x.get("name")).contains(cond) || ((String) x.get("deptname")).contains(cond)))
					l.add(employee(x, ""));
			return map("employeelist", map("employee", l));
		});
		// added in the role asked for; one already there takes that role
		s.actions.put("savePerson", (u, p) -> {
			List<Map<String, Object>> l = records(s, "Employee", p.get("id"));
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(p.get("person"))) {
				Map<String, Object> e = find(l, x.get("id"));
				if (e == null)
					l.add(map("id", x.get("id"), "type", p.get("type")));
				else
					e.put("type", p.get("type"));
			}
			return map("saveperson", "success");
		});
		s.actions.put("delRelateEmployeeOrUnit", (u, p) -> {
			List<Map<String, Object>> l = records(s, "1".equals(p.get("type")) ? "Employee" : "RelatedUnit", p.get("id"));
			if (!l.remove(find(l, p.get("targetid"))))
				throw new StubServer.Refused("记录不存在或已被移除");
			return map("delresult", "success");
		});
		s.actions.put("getRelateUnitList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : records(s, "RelatedUnit", p.get("id")))
				l.add(unit(OrderActions.find(s, "businessunits", x.get("id"))));
			return map("businessunitlist", map("unit", l));
		});
		// the units of the object's org it is not yet linked to
		s.actions.put("getBusinessUnitList", (u, p) -> {
			Object org = object(s, p.get("id")).get("org");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(s.data.get("businessunits")))
				if (org.equals(x.get("org")) && find(records(s, "RelatedUnit", p.get("id")), x.get("id")) == null)
					l.add(unit(x));
			return map("businessunitlist", map("unit", l));
		});
		s.actions.put("saveBusinessUnit", (u, p) -> {
			List<Map<String, Object>> l = records(s, "RelatedUnit", p.get("id"));
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(p.get("units")))
				if (find(l, x.get("id")) == null)
					l.add(map("id", x.get("id")));
			return map("savebusinessunit", "success");
		});
		s.actions.put("getHSPRelateObject", (u, p) -> {
			List<Object> groups = new ArrayList<Object>();
			for (Map<String, Object> g : records(s, param(p, "type"), param(p, "id"))) {
				List<Object> rows = new ArrayList<Object>();
				for (List<String> r : StubServer.<List<List<String>>>cast(g.get("rows")))
					rows.add(map("item", Arrays.asList(map("value", r.subList(0, 1)), map("value", r.subList(1, 2)))));
				groups.add(map("groupname", g.get("groupname"), "row", rows));
			}
			return map("hsprelateobjectlist", map("group", groups));
		});
		// the nodes are the object and the ones its kind's lines reach; more than count are not drawn
		s.actions.put("getRelatedObjectPic", (u, p) -> {
			List<String> ids = new ArrayList<String>(Arrays.asList((String) p.get("objectid")));
			List<Map<String, Object>> lines = records(s, param(p, "type"), p.get("objectid"));
			for (Map<String, Object> x : lines)
				for (Object id : Arrays.asList(x.get("from"), x.get("to")))
					if (!ids.contains(id))
						ids.add((String) id);
			if (ids.size() > Integer.parseInt((String) p.get("count")))
				return map("relatedobjectpic", map("ismore", "Y"));
			List<Object> nodes = new ArrayList<Object>();
			for (String id : ids)
				nodes.add(map("id", id, "name", StubServer.<Map<String, Object>>cast(object(s, id).get("fields")).get("name")));
			return map("relatedobjectpic", map("node", nodes, "connector", lines));
		});
		// stored with the record's attachments, its size in KB
		s.actions.put("uploadFile", (u, p) -> {
			Map<String, List<Object>> all = cast(s.data.computeIfAbsent("objectattachments", k -> new HashMap<String, Object>()));
			for (Map<String, Object> f : StubServer.<List<Map<String, Object>>>cast(p.get("filelist"))) {
				int size = Base64.getMimeDecoder().decode((String) f.get("attachmentcontent")).length;
				all.computeIfAbsent((String) p.get("objectid"), k -> new ArrayList<Object>()).add(map("fileid", newId("F"), "filename", f.get("filename"),
						"filesize", (size + 1023) / 1024 + "KB", "filetype", f.get("filetype"), "attachmentcontent", f.get("attachmentcontent")));
			}
			return map("uploadfile", "success");
		});
	}

	private static String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().substring(0, 8);
	}

	/** the records of the kind of an object, kept so that additions stay */
	static List<Map<String, Object>> records(StubServer s, String kind, Object id) {
		return ObjectActions.byId(sub(s.data, "relatedrecords"), kind, id);
	}

	private static Map<String, Object> find(List<Map<String, Object>> l, Object id) {
		for (Map<String, Object> x : l)
			if (x.get("id").equals(id))
				return x;
		return null;
	}

	/** the object of any type with the id */
	static Map<String, Object> object(StubServer s, Object id) {
		for (int t = 1; t < ObjectActions.NAMES.size(); t++) {
			Map<String, Object> o = find(ObjectActions.objects(s, "" + t), id);
			if (o != null)
				return o;
		}
		throw new StubServer.Refused("该记录不存在或已被删除");
	}

	/** the customer (customerid, customer) of an object, or the object itself when it is one */
	private static Map<String, Object> customer(StubServer s, Object id, boolean isCustomer) {
		Map<String, Object> o = object(s, id), f = cast(o.get("fields"));
		return isCustomer ? map("customerid", o.get("id"), "customer", f.get("name")) : map("customerid", f.get("customerid"), "customer", f.get("customer"));
	}

	/** an item of the request's paramitemlist */
	private static String param(Map<String, Object> p, String id) {
		for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(p.get("paramitemlist")))
			if (id.equals(x.get("id")))
				return (String) x.get("value");
		return null;
	}

	private static Map<String, Object> employee(Map<String, Object> x, String type) {
		return map("id", x.get("id"), "name", x.get("name"), "deptname", x.get("deptname"), "type", type);
	}

	private static Map<String, Object> unit(Map<String, Object> x) {
		return map("id", x.get("id"), "name", x.get("name"));
	}
}
