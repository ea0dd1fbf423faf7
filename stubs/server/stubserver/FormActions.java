/*
 * Stand-in business server (see StubServer): the actions of the forms: sub business types, templates, the values an
 * object's form starts with, saves, refer values and their related values, formulas and address levels.
 * seed-forms.json: "formsubtypes" (object name -> sub types), "formtemplates" (object name, or name.subtype, -> template;
 * an element with "fomula" is computed from the fields it names), "formaddresses" (place id, "" the top -> places below).
 * A field is kept in the object's fields by its key (a refer's or choice's key also under key + "id"; a yes/no field as Y/N).
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;
import static stubserver.ObjectActions.data;
import static stubserver.ObjectActions.fields;
import static stubserver.ObjectActions.find;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class FormActions {
	private static final List<String> INITS = Arrays.asList("", "getCustomerObjectInitData", "getLeadObjectInitData", "getContactorOInit",
			"getBOObjectInitData", "getActionObjectInitData", "getCFormInitData", "getSeviceOrderInitData", "getReceiptObjectInitData");
	private static final List<String> SAVES = Arrays.asList("", "saveCustomerData", "saveLeadData", "saveContactor", "saveBOData",
			"saveActionData", "saveCFormData", "saveSeviceOrderData", "saveReceiptData");
	/** the object types a refer offers */
	private static final List<String> REFERS = Arrays.asList("", "customer", "lead", "contact", "bo");

	static void register(StubServer s) {
		s.actions.put("getSubBnsType", (u, p) -> {
			Object l = data(s, "formsubtypes").get(p.get("objecttype"));
			return map("subbnstypelist", map("list", l == null ? new ArrayList<Object>() : l));
		});
		s.actions.put("getTemplate", (u, p) -> map("templatevo", template(s, (String) p.get("objecttype"), p.get("funinfo"))));
		for (int i = 1; i < INITS.size(); i++) {
			String type = "" + i;
			s.actions.put(INITS.get(i), (u, p) -> {
				List<Object> l = new ArrayList<Object>();
				if (!"".equals(p.get("id"))) {
					Map<String, Object> o = find(s, type, (String) p.get("id"));
					Map<String, Object> f = new HashMap<String, Object>(fields(o));
					Map<String, Object> more = cast(data(s, "objectdetailfields").get(o.get("id")));
					if (more != null)
						more.forEach(f::putIfAbsent);
					for (Map.Entry<String, Object> e : f.entrySet())
						l.add(map("itemkey", e.getKey(), "realvalue", f.getOrDefault(e.getKey() + "id", e.getValue()), "showvalue", e.getValue()));
				}
				return map("iteminitvaluelist", l);
			});
			s.actions.put(SAVES.get(i), (u, p) -> save(s, u, type, p));
		}
		StubServer.Action refer = (u, p) -> {
			String org = s.orgId(u, (String) p.get("orgid")), referto = (String) p.get("referto");
			List<Map<String, Object>> filters = p.get("relatefilter") == null ? new ArrayList<Map<String, Object>>() : cast(p.get("relatefilter"));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String type = "" + REFERS.indexOf(referto);
			for (Map<String, Object> o : ObjectActions.objects(s, type)) {
				Map<String, Object> row = ObjectActions.row(s, type, o);
				boolean in = org.equals(o.get("org")) && ((String) row.get("name")).contains((String) p.get("condition"));
				for (Map<String, Object> f : filters)
					in &= Objects.equals(f.get("rfvalue"), fields(o).getOrDefault(f.get("rfkey") + "id", fields(o).get(f.get("rfkey"))));
				if (in)
					rows.add(map("id", o.get("id"), "name", row.get("name"), "desc", row.get("desc")));
			}
			return map("inventory", map("type", referto, "archivelist", ObjectActions.slice(rows, p)));
		};
		s.actions.put("getReferValues", refer);
		s.actions.put("getReferValuesWithFilters", refer);
		s.actions.put("getBatchReferRelatedValues", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> item : StubServer.<List<Map<String, Object>>>cast(p.get("referitems"))) {
				Map<String, Object> f = fields(find(s, "" + REFERS.indexOf(item.get("referto")), (String) item.get("pkvalue")));
				List<Object> values = new ArrayList<Object>();
				for (Object path : (List<?>) item.get("relatedpathlist"))
					values.add(map("relatedpath", path, "relatedvalue", f.getOrDefault(path, "")));
				l.add(map("itemkey", item.get("itemkey"), "relatedvaluelist", values));
			}
			return map("batchrelatedvalue", l);
		});
		// the fields whose formula reads the edited one, from the values sent (all "" when it was emptied)
		s.actions.put("submitFomula", (u, p) -> {
			Map<String, Object> values = new HashMap<String, Object>();
			for (Map<String, Object> r : StubServer.<List<Map<String, Object>>>cast(p.get("relatefomulalist")))
				values.put((String) r.get("rfkey"), r.get("rfvalue"));
			Object edited = StubServer.<List<Map<String, Object>>>cast(p.get("fomulalist")).get(0).get("itemkey");
			List<Object> computed = new ArrayList<Object>();
			for (Map<String, Object> e : elements(template(s, ObjectActions.NAMES.get(Integer.parseInt((String) p.get("objecttype"))), p.get("funinfo")))) {
				String fomula = (String) e.get("fomula");
				if (fomula != null && Arrays.asList(fomula.split("[*/]")).contains(edited))
					computed.add(map("key", e.get("itemkey"), "value", "Y".equals(p.get("isdelete")) ? "" : compute(fomula, values), "position", "1"));
			}
			return map("resComputeList", map("computeList", computed));
		});
		s.actions.put("getLowerLevelAddressReferTo", (u, p) -> {
			Object l = data(s, "formaddresses").get(p.get("contextid"));
			return map("addresslist", l == null ? new ArrayList<Object>() : l);
		});
	}

	/** the template of the object name for the function's sub type, else the name's own */
	private static Map<String, Object> template(StubServer s, String name, Object funinfo) {
		Object sub = funinfo == null ? null : StubServer.<List<Map<String, Object>>>cast(funinfo).get(0).get("subbnstype");
		Object t = data(s, "formtemplates").get(name + "." + sub);
		return cast(t != null ? t : data(s, "formtemplates").get(name));
	}

	private static List<Map<String, Object>> elements(Map<String, Object> template) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> g : StubServer.<List<Map<String, Object>>>cast(template.get("headerlist")))
			l.addAll(StubServer.<List<Map<String, Object>>>cast(g.get("elements")));
		return l;
	}

	/** a product and quotient of fields and numbers, left to right, as money */
	private static String compute(String fomula, Map<String, Object> values) {
		String[] t = fomula.split("(?=[*/])|(?<=[*/])");
		double r = number(values, t[0]);
		for (int i = 1; i + 1 < t.length; i += 2)
			r = t[i].equals("*") ? r * number(values, t[i + 1]) : r / number(values, t[i + 1]);
		return String.format("%,.2f", r);
	}

	private static double number(Map<String, Object> values, String token) {
		String v = values.containsKey(token) ? (String) values.get(token) : token;
		try {
			return Double.parseDouble(v.replaceAll("[,%]", ""));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** creates ("1") or updates the object from the header items, refusing an empty required field */
	static Object save(StubServer s, Map<String, Object> u, String type, Map<String, Object> p) {
		Map<String, Object> fi = StubServer.<List<Map<String, Object>>>cast(p.get("mainfuninfo")).get(0);
		Map<String, Object> items = new HashMap<String, Object>();
		for (Map<String, Object> item : StubServer.<List<Map<String, Object>>>cast(p.get("headitemlist")))
			items.put((String) item.get("itemkey"), item);
		for (Map<String, Object> e : elements(template(s, ObjectActions.NAMES.get(Integer.parseInt(type)), Arrays.asList(fi)))) {
			Map<String, Object> item = cast(items.get(e.get("itemkey")));
			if ("Y".equals(e.get("required")) && (item == null || "".equals(item.get("realvalue"))))
				throw new StubServer.Refused(e.get("itemname") + "不能为空");
		}
		Map<String, Object> o;
		if ("1".equals(p.get("submittype"))) {
			List<Map<String, Object>> all = ObjectActions.objects(s, type);
			String last = (String) all.get(all.size() - 1).get("id");
			String id = String.format("%s%03d", last.substring(0, 2), Integer.parseInt(last.substring(2)) + 1);
			o = map("id", id, "org", s.orgId(u, (String) fi.get("orgid")), "owner", u.get("usrid"), "subbnstype", fi.get("subbnstype"), "fields", new HashMap<String, Object>());
			if (type.equals("6"))
				o.put("funcode", fi.get("funcode"));
			all.add(o);
		} else
			o = find(s, type, (String) p.get("mainid"));
		for (Object v : items.values()) {
			Map<String, Object> item = cast(v);
			String key = (String) item.get("itemkey"), real = (String) item.get("realvalue"), show = (String) item.getOrDefault("showvalue", "");
			fields(o).put(key, show.isEmpty() ? real : show);
			if (!show.isEmpty() && !show.equals(real))
				fields(o).put(key + "id", real);
		}
		Map<String, Object> gps = p.get("gpslocation") == null ? null : StubServer.<List<Map<String, Object>>>cast(p.get("gpslocation")).get(0);
		if (gps != null && !"".equals(gps.get("jlongitude")))
			data(s, "objectgps").put((String) o.get("id"), gps);
		return map("saveformdata", map("id", o.get("id"), "list", Arrays.asList(map("key", "id", "value", o.get("id")))));
	}
}
