/*
 * Stand-in business server (see StubServer): the actions of the sales orders (component WA00043):
 * order list with query schemes, order types, the order form and its refers, formulas, stock and
 * credit, save, detail and delete. Seed data: seed-orders.json ("lastorder": the number of the last order made).
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Registers the sales-order actions in the server's action table. Every action reads and changes
 * the in-memory maps in s.data, so a save or delete shows up in later list, detail and credit
 * calls. An order's total is each line's material price times its quantity, through amount and
 * total. The list, the form, the detail and creditLeft all use that same total, and creditLeft
 * subtracts the customer's other orders from its credit. getOrderTemplate keeps a copied order's
 * type in the user map, and saveOrder uses it when the request names no type, so that form must be
 * fetched before such a save. New orders are numbered from "lastorder", which each creation raises
 * by one.
 */
class OrderActions {
	static void register(StubServer s) {
		s.actions.put("getOrderSchemeList", (u, p) -> map("schemelist", map("schemeList", s.data.get("orderschemes"))));
		s.actions.put("getOrderType", (u, p) -> map("ordertypelist", obj(s.data.get("ordertypes")).get(s.orgId(u, str(p, "orgid")))));
		s.actions.put("getOrderList", (u, p) -> {
			String org = s.orgId(u, str(p, "orgid")), query = str(p, "queryid"), cond = str(p, "condition");
			Map<String, Object> scheme = null;
			for (Map<String, Object> x : list(s, "orderschemes"))
				if (x.get("id").equals(query) || "default".equals(query) && "Y".equals(x.get("isdefault")))
					scheme = x;
			List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : list(s, "orders"))
				if (o.get("org").equals(org) && (scheme == null || scheme.get("status") == null || scheme.get("status").equals(o.get("status")))
						&& (cond.isEmpty() || (o.get("code") + " " + find(s, "ordercustomers", o.get("cust")).get("name")).contains(cond)))
					found.add(o);
			found.sort((a, b) -> ((String) b.get("date") + b.get("code")).compareTo((String) a.get("date") + a.get("code")));
			List<Object> groups = new ArrayList<Object>();
			Map<String, Object> group = null;
			for (Map<String, Object> o : page(found, p, Integer.parseInt(str(p, "count")))) {
				if (group == null || !group.get("date").equals(o.get("date"))) {
					group = map("date", o.get("date"), "groupitem", Arrays.asList(map("key", "dbilldate", "value", o.get("date"))), "orderitemlist", new ArrayList<Object>());
					groups.add(group);
				}
				StubServer.<List<Object>>cast(group.get("orderitemlist")).add(map("id", o.get("id"), "vbillcode", o.get("code"),
						"customer", find(s, "ordercustomers", o.get("cust")).get("name"), "money", "¥" + money(total(s, o)), "status", o.get("status")));
			}
			return map("orderListVO", map("orderlist", groups));
		});
		s.actions.put("getOrderTemplate", (u, p) -> {
			Map<String, Object> o = find(s, "orders", p.get("objid"));
			if (o == null) {
				String cust = null;
				for (Map<String, Object> pre : StubServer.<List<Map<String, Object>>>cast(p.get("prerequisite")))
					if ("boid".equals(pre.get("stritemkey")))
						cust = (String) obj(s.data.get("orderopportunities")).get(pre.get("stritemvalue"));
				o = map("cust", cust, "lines", new ArrayList<Object>());
			}
			// the type a copy keeps when its save names none
			u.put("ordercopytype", "2".equals(p.get("createtype")) ? o.get("type") : null);
			Map<String, Object> cust = find(s, "ordercustomers", o.get("cust")), emp = find(s, "orderemployees", o.get("emp"));
			Map<String, Object> fomula = map("relatefomulalist", Arrays.asList(map("itemkey", "cmaterialvid_name", "position", "2"), map("itemkey", "nastnum", "position", "2")),
					"effectlist", Arrays.asList("cmaterialvid_name"));
			List<Object> body = new ArrayList<Object>();
			body.add(map("groupname", "订单明细", "childdocid", "so_saleorder_b", "elements", line(null, fomula, s)));
			for (Map<String, Object> l : StubServer.<List<Map<String, Object>>>cast(o.get("lines")))
				body.add(map("elements", line(l, fomula, s)));
			return map("templatevo", map("headerbound", map("elements", Arrays.asList(
					el("pk_customer_name", "客户", "refertype", cust, "name", "referto", "customer", "required", "Y",
							"relateditemlist", Arrays.asList(map("relatedpath", "id", "relateditemkey", "ccustomerid"))),
					el("ccustomerid", "客户编码", "stringtype", cust, "id", "edit", "N"),
					el("pre_creditsum", "信用余额", "stringtype", null, null, "edit", "N"))),
					"headerlist", Arrays.asList(map("groupname", "订单信息", "elements", Arrays.asList(
							el("cemployeeid", "业务员", "refer_to", emp, "name", "referto", "employee"),
							el("ntotalorigmny", "价税合计", "numbertype", null, null, "edit", "N", "defaultvalue", money(total(s, o))),
							el("vnote", "备注", "stringtype", null, null, "defaultvalue", o.get("note"))))),
					"bodylist", body));
		});
		s.actions.put("getRefreValues", (u, p) -> {
			String referto = str(p, "referto");
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : list(s, "order" + referto + "s")) {
				Object desc = "customer".equals(referto) ? x.get("id") : x.get("id") + " " + x.get("spec") + " ¥" + x.get("price");
				if ((x.get("name") + " " + x.get("id")).contains(str(p, "condition")))
					l.add(map("id", x.get("id"), "name", x.get("name"), "desc", desc));
			}
			return map("inventory", map("type", referto, "archivelist", page(l, p, 25)));
		});
		s.actions.put("getActionRelatedList", (u, p) -> {
			s.orgId(u, str(p, "contextid"));
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> x : list(s, "order" + str(p, "type") + "s"))
				if ((x.get("name") + " " + x.get("desc")).contains(str(p, "condition")))
					l.add(x);
			return map("actionrelatedList", map("list", page(l, p, 25)));
		});
		s.actions.put("getOrderBatchReferRelatedValues", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> item : StubServer.<List<Map<String, Object>>>cast(p.get("referitems"))) {
				Map<String, Object> x = find(s, "order" + item.get("referto") + "s", item.get("pkvalue"));
				List<Object> values = new ArrayList<Object>();
				for (Object path : (List<?>) item.get("relatedpathlist"))
					values.add(map("relatedpath", path, "relatedvalue", x.get(path)));
				l.add(map("itemkey", item.get("itemkey"), "relatedvaluelist", values));
			}
			return map("batchrelatedvalue", l);
		});
		s.actions.put("submitOrderFomula", (u, p) -> {
			List<Map<String, Object>> fomulas = cast(p.get("fomulalist"));
			String deleted = "Y".equals(p.get("isdelete")) ? (String) fomulas.get(0).get("position") : "";
			Map<String, Map<String, Object>> lines = new LinkedHashMap<String, Map<String, Object>>();
			for (Map<String, Object> r : StubServer.<List<Map<String, Object>>>cast(p.get("relatefomulalist")))
				if (!deleted.equals(r.get("position")))
					lines.computeIfAbsent((String) r.get("position"), k -> new LinkedHashMap<String, Object>()).put((String) r.get("rfkey"), r.get("rfvalue"));
			List<Object> computed = new ArrayList<Object>();
			double total = 0;
			for (Map.Entry<String, Map<String, Object>> line : lines.entrySet()) {
				Map<String, Object> mat = find(s, "ordermaterials", line.getValue().get("cmaterialvid_name"));
				double amount = amount(mat, line.getValue().get("nastnum"));
				total += amount;
				if (deleted.isEmpty())
					computed.addAll(Arrays.asList(map("key", "cmaterialvid", "value", mat.get("id"), "position", line.getKey()),
							map("key", "nqtorigtaxprice", "value", mat.get("price"), "position", line.getKey()),
							map("key", "norigtaxmny", "value", money(amount), "position", line.getKey())));
			}
			computed.add(map("key", "ntotalorigmny", "value", money(total), "position", "1"));
			return map("resComputeList", map("computeList", computed));
		});
		s.actions.put("getInvCnt", (u, p) -> {
			Map<String, Object> mat = find(s, "ordermaterials", p.get("cmaterialvid"));
			int sum = 0;
			for (Object n : StubServer.<Map<String, Object>>cast(mat.get("stock")).values())
				sum += Integer.parseInt((String) n);
			return map("invCntItemList", map("itemlist", Arrays.asList(map("key", "natpnum", "value", "" + sum), map("key", "salesunit", "value", mat.get("unit")))));
		});
		s.actions.put("getCreditSum", (u, p) -> map("creditsumItemList", map("itemlist", Arrays.asList(
				map("key", "creditlast", "value", money(creditLeft(s, str(p, "ccustomerid"), null))), map("key", "csymbol", "value", "¥")))));
		s.actions.put("saveOrder", (u, p) -> {
			Map<String, Object> head = StubServer.<List<Map<String, Object>>>cast(p.get("head")).get(0);
			String cust = (String) head.get("pk_customer_name");
			if (cust == null || cust.isEmpty())
				throw new StubServer.Refused("请选择客户");
			Map<String, Object> o = find(s, "orders", p.get("objid"));
			List<Object> lines = new ArrayList<Object>();
			for (Map<String, Object> l : StubServer.<List<Map<String, Object>>>cast(p.get("body")))
				lines.add(map("mat", l.get("cmaterialvid_name"), "num", l.get("nastnum")));
			Map<String, Object> order = map("cust", cust, "emp", head.get("cemployeeid"), "note", head.get("vnote"), "lines", lines);
			double left = creditLeft(s, cust, o), total = total(s, order);
			if (total > left && !"Y".equals(p.get("confirm")))
				return map("confirm", "客户信用余额不足（余额¥" + money(left) + "，本单¥" + money(total) + "），是否继续提交？");
			if (o == null) {
				List<Map<String, Object>> orders = list(s, "orders");
				String date = LocalDate.now().toString(), n = "" + (Integer.parseInt((String) s.data.get("lastorder")) + 1);
				s.data.put("lastorder", n);
				o = map("id", "SO" + n, "code", "SO" + date.replace("-", "") + n, "date", date,
						"type", str(p, "ordertypeid").isEmpty() ? u.get("ordercopytype") : p.get("ordertypeid"), "status", "自由", "org", s.orgId(u, str(p, "orgid")));
				orders.add(o);
			}
			o.putAll(order);
			return map("saveformdata", map("list", Arrays.asList(map("key", "id", "value", o.get("id")), map("key", "vbillcode", "value", o.get("code")))));
		});
		s.actions.put("getOrderDetail", (u, p) -> {
			Map<String, Object> o = find(s, "orders", p.get("id"));
			if (o == null)
				throw new StubServer.Refused("订单不存在");
			List<Object> lines = new ArrayList<Object>();
			for (Map<String, Object> l : StubServer.<List<Map<String, Object>>>cast(o.get("lines"))) {
				Map<String, Object> mat = find(s, "ordermaterials", l.get("mat"));
				lines.add(map("title", mat.get("name"), "value", "" + l.get("num") + mat.get("unit") + " ¥" + money(amount(mat, l.get("num"))),
						"childlist", Arrays.asList(pair("物料编码", mat.get("id")), pair("物料", mat.get("name")), pair("规格", mat.get("spec")),
								pair("数量", "" + l.get("num") + mat.get("unit")), pair("含税单价", "¥" + mat.get("price")), pair("价税合计", "¥" + money(amount(mat, l.get("num")))))));
			}
			Map<String, Object> emp = find(s, "orderemployees", o.get("emp"));
			String type = "";
			for (Map<String, Object> t : StubServer.<List<Map<String, Object>>>cast(obj(s.data.get("ordertypes")).get(o.get("org"))))
				if (t.get("id").equals(o.get("type")))
					type = (String) t.get("name");
			return showForm(map("groupname", "基本信息", "rows", Arrays.asList(row("订单号", o.get("code")), row("客户", find(s, "ordercustomers", o.get("cust")).get("name")),
					row("订单类型", type), row("单据日期", o.get("date")), row("业务员", emp == null ? "" : emp.get("name")), row("状态", o.get("status")),
					row("价税合计", "¥" + money(total(s, o))), row("备注", o.get("note")))), map("groupname", "订单明细", "lines", lines));
		});
		s.actions.put("deleteOrder", (u, p) -> {
			Map<String, Object> o = find(s, "orders", p.get("id"));
			if (!"自由".equals(o.get("status")))
				throw new StubServer.Refused("已审批的订单不能删除");
			list(s, "orders").remove(o);
			return map("delok", "true");
		});
		s.actions.put("getInvDetail", (u, p) -> {
			Map<String, Object> mat = find(s, "ordermaterials", p.get("id"));
			List<Object> rows = new ArrayList<Object>();
			for (Map.Entry<String, Object> e : StubServer.<Map<String, Object>>cast(mat.get("stock")).entrySet())
				rows.add(row(e.getKey(), e.getValue() + (String) mat.get("unit")));
			return showForm(map("groupname", "物料", "rows", Arrays.asList(row("物料编码", mat.get("id")), row("物料", mat.get("name")), row("规格", mat.get("spec")))),
					map("groupname", "各仓库现存量", "rows", rows));
		});
	}

	private static String str(Map<String, Object> p, String key) {
		return p.get(key) == null ? "" : (String) p.get(key);
	}

	private static Map<String, Object> obj(Object o) {
		return cast(o);
	}

	private static List<Map<String, Object>> list(StubServer s, String key) {
		return cast(s.data.get(key));
	}

	static Map<String, Object> find(StubServer s, String key, Object id) {
		for (Map<String, Object> x : list(s, key))
			if (x.get("id").equals(id))
				return x;
		return null;
	}

	/** count rows from the 1-based startline */
	private static <T> List<T> page(List<T> l, Map<String, Object> p, int count) {
		int from = Math.min(l.size(), Math.max(1, Integer.parseInt(str(p, "startline").isEmpty() ? "1" : str(p, "startline"))) - 1);
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + count)));
	}

	/** a field of the order form, with the record's key and the given field of the record as its value */
	private static Map<String, Object> el(String key, String name, String type, Map<String, Object> record, String show, Object... kv) {
		Map<String, Object> e = map(kv);
		e.putAll(map("itemkey", key, "itemname", name, "itemtype", type));
		if (record != null)
			e.putAll(map("defaultreferpk", record.get("id"), "defaultvalue", record.get(show)));
		return e;
	}

	private static List<Object> line(Map<String, Object> l, Map<String, Object> fomula, StubServer s) {
		Map<String, Object> mat = l == null ? null : find(s, "ordermaterials", l.get("mat"));
		return Arrays.asList(
				el("cmaterialvid_name", "物料", "refertype", mat, "name", "referto", "material", "required", "Y", "resfomula", map("itemkey", "cmaterialvid_name", "relatefomulalist", fomula.get("relatefomulalist"), "effectlist", fomula.get("effectlist")),
						"relateditemlist", Arrays.asList(map("relatedpath", "id", "relateditemkey", "cmaterialvid"), map("relatedpath", "price", "relateditemkey", "nqtorigtaxprice"))),
				el("cmaterialvid", "物料编码", "stringtype", mat, "id", "edit", "N"),
				el("nastnum", "数量", "numbertype", null, null, "required", "Y", "defaultvalue", l == null ? "1" : l.get("num"), "resfomula", map("itemkey", "nastnum", "relatefomulalist", fomula.get("relatefomulalist"), "effectlist", fomula.get("effectlist"))),
				el("nqtorigtaxprice", "含税单价", "numbertype", mat, "price", "edit", "N"),
				el("norigtaxmny", "价税合计", "numbertype", null, null, "edit", "N", "defaultvalue", l == null ? null : money(amount(mat, l.get("num")))),
				el("pre_invcount", "现存量", "stringtype", null, null, "edit", "N"));
	}

	private static double amount(Map<String, Object> mat, Object num) {
		return Double.parseDouble((String) mat.get("price")) * Double.parseDouble(num == null || "".equals(num) ? "0" : (String) num);
	}

	private static double total(StubServer s, Map<String, Object> o) {
		double total = 0;
		for (Map<String, Object> l : StubServer.<List<Map<String, Object>>>cast(o.get("lines")))
			total += amount(find(s, "ordermaterials", l.get("mat")), l.get("num"));
		return total;
	}

	/** the customer's credit less its orders (but the one being saved) */
	private static double creditLeft(StubServer s, String cust, Map<String, Object> except) {
		double left = Double.parseDouble((String) find(s, "ordercustomers", cust).get("credit"));
		for (Map<String, Object> o : list(s, "orders"))
			if (o != except && Objects.equals(o.get("cust"), cust))
				left -= total(s, o);
		return left;
	}

	private static String money(double d) {
		return String.format("%.2f", d);
	}

	private static Map<String, Object> row(String name, Object value) {
		return map("name", name, "value", value);
	}

	private static Map<String, Object> pair(String name, Object value) {
		return map("item", Arrays.asList(map("value", Arrays.asList(name)), map("value", Arrays.asList(value))));
	}

	private static Map<String, Object> showForm(Object... groups) {
		return map("showformdata", map("groups", Arrays.asList(groups)));
	}
}
