/*
 * Stand-in for the CRM business server (the real one is not available).
 * Keeps its data in memory, loaded from stubs/server/seed.json on each start,
 * and answers the JSON actions of the wire (GUIDE.md), dispatched by actiontype.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
	public interface Action {
		Object run(Map<String, Object> user, Map<String, Object> params) throws Exception;
	}

	public static class Refused extends RuntimeException {
		public Refused(String reason) {
			super(reason);
		}
	}

	static final String EXPIRED = "会话已失效，请重新登录";
	public final Map<String, Object> data;
	public final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Map<String, Object>> sessions = new HashMap<String, Map<String, Object>>();
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	/** areas may add contexts for calls outside the wire */
	final HttpServer http;
	private Map<String, Object> current;

	public static StubServer start(int port) throws Exception {
		return new StubServer(port);
	}

	public static void main(String[] args) throws Exception {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("stub server on http://127.0.0.1:" + s.port());
		Thread.currentThread().join();
	}

	private StubServer(int port) throws Exception {
		data = new HashMap<String, Object>();
		// seed.json and the seed file of each area (seed-*.json)
		File[] seeds = new File("stubs/server").listFiles((d, n) -> n.endsWith(".json"));
		Arrays.sort(seeds);
		for (File f : seeds)
			data.putAll(StubServer.<Map<String, Object>>cast(plain(new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)))));
		// a push port only where the data names one ("xmppport"); no push server runs here
		actions.put("prelogin", (u, p) -> map("prelogin", map("xmppip", "", "xmppport", data.getOrDefault("xmppport", ""))));
		actions.put("login", (u, p) -> {
			for (Map<String, Object> x : StubServer.<List<Map<String, Object>>>cast(data.get("users")))
				if (x.get("usrcode").equals(p.get("usrcode")) && Objects.equals(x.get("password"), p.get("password"))) {
					String sid = UUID.randomUUID().toString();
					sessions.put(sid, x);
					current = x;
					return map("login", map("usrid", x.get("usrid"), "username", x.get("username"), "usrcode", x.get("usrcode"),
							"attsize", x.get("attsize"), "sessionid", sid,
							"servicelist", Arrays.asList(map("servicecode", "CRM", "usrid", x.get("usrid")))));
				}
			throw new Refused("用户名或密码错误");
		});
		actions.put("getDefaultOrg", (u, p) -> map("defaultorg", idName(orgId(u, ""))));
		actions.put("getOrgList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Object id : (List<?>) u.get("orgs"))
				l.add(idName((String) id));
			return map("orglist", map("org", l));
		});
		// the org asked for becomes the user's current org when the user holds it, else the default org
		actions.put("getFunList", (u, p) -> {
			u.put("org", ((List<?>) u.get("orgs")).contains(p.get("orgid")) ? p.get("orgid") : u.get("defaultorg"));
			Map<String, Object> o = org(orgId(u, ""));
			Object v = o.get("versionnum");
			return map("funlist", v.equals(p.get("versionnum")) ? map("versionnum", v) : map("versionnum", v, "func", o.get("func")));
		});
		actions.put("modifyPwd", (u, p) -> {
			if (!Objects.equals(u.get("password"), p.get("oldpwd")))
				throw new Refused("原密码错误");
			u.put("password", p.get("newpwd"));
			return map("modifyPwd", "success");
		});
		actions.put("getNotifications", (u, p) -> {
			List<Map<String, Object>> q = queue((String) u.get("usrid"));
			List<Object> l = new ArrayList<Object>(q);
			q.clear();
			return map("notifications", l);
		});
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::serve);
		ObjectActions.register(this);
		DetailActions.register(this);
		FormActions.register(this);
		RelatedActions.register(this);
		OrderActions.register(this);
		MessageActions.register(this);
		ScheduleActions.register(this);
		http.setExecutor(pool);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public synchronized void notify(String usrid, Map<String, Object> notification) {
		queue(usrid).add(notification);
	}

	private List<Map<String, Object>> queue(String usrid) {
		Map<String, Object> all = cast(data.computeIfAbsent("notifications", k -> new HashMap<String, Object>()));
		return cast(all.computeIfAbsent(usrid, k -> new ArrayList<Object>()));
	}

	private Map<String, Object> org(String id) {
		return cast(StubServer.<Map<String, Object>>cast(data.get("orgs")).get(id));
	}

	/** checks that the user belongs to the org; "" or null means the user's current org */
	String orgId(Map<String, Object> user, String id) {
		if (id == null || id.isEmpty())
			id = (String) user.getOrDefault("org", user.get("defaultorg"));
		if (!((List<?>) user.get("orgs")).contains(id))
			throw new Refused("无权访问该组织: " + id);
		return id;
	}

	private Map<String, Object> idName(String id) {
		return map("id", id, "name", org(id).get("name"));
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				b.write(buf, 0, n);
			byte[] out = json(reply(ex.getRequestURI().getPath(), b.toString("UTF-8"))).toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
		} finally {
			ex.close();
		}
	}

	private synchronized Map<String, Object> reply(String path, String body) {
		List<Object> comps = new ArrayList<Object>();
		Map<String, Object> top = map("flag", "0", "desc", "", "components", comps);
		try {
			JSONObject req = new JSONObject(body);
			boolean open = path.endsWith("loginservlet");
			current = sessions.get(req.optString("sessionid"));
			if (!open && current == null) {
				top.put("flag", "1");
				top.put("desc", EXPIRED);
			}
			JSONArray cs = req.optJSONArray("components");
			for (int i = 0; cs != null && i < cs.length(); i++) {
				JSONObject c = cs.getJSONObject(i);
				List<Object> acts = new ArrayList<Object>();
				comps.add(map("componentid", c.optString("componentid"), "actions", acts));
				JSONArray as = c.optJSONArray("actions");
				for (int k = 0; as != null && k < as.length(); k++)
					acts.add(run(open, as.getJSONObject(k)));
			}
		} catch (JSONException e) {
			top.put("flag", "1");
			top.put("desc", e.getMessage());
		}
		return top;
	}

	private Map<String, Object> run(boolean open, JSONObject a) {
		String type = a.optString("actiontype");
		Map<String, Object> r = map("actiontype", type, "flag", "1", "desc", "", "responseList", new ArrayList<Object>());
		try {
			if (current == null && !(open && type.matches("(pre)?login")))
				throw new Refused(EXPIRED);
			Action h = actions.get(type);
			if (h == null)
				throw new Refused("未知的操作: " + type);
			Map<String, Object> p = new HashMap<String, Object>();
			JSONArray pl = a.optJSONArray("paramlist");
			for (int i = 0; pl != null && i < pl.length(); i++) {
				JSONObject e = pl.getJSONObject(i);
				Object v = plain(e.opt("value"));
				p.put(e.optString("id"), v instanceof Map ? new ArrayList<Object>(Arrays.asList(v)) : v);
			}
			Object v = h.run(current, p);
			r.put("flag", "0");
			r.put("responseList", Arrays.asList(map("returnValue", Arrays.asList(v))));
		} catch (Exception e) {
			r.put("desc", e instanceof Refused ? e.getMessage() : e.toString());
		}
		return r;
	}

	public static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@SuppressWarnings("unchecked")
	static <T> T cast(Object o) {
		return (T) o;
	}

	/** JSON to HashMap / ArrayList / String (null stays null) */
	static Object plain(Object o) throws JSONException {
		if (o instanceof JSONObject) {
			JSONObject j = (JSONObject) o;
			Map<String, Object> m = new HashMap<String, Object>();
			for (Iterator<String> i = j.keys(); i.hasNext();) {
				String k = i.next();
				m.put(k, plain(j.get(k)));
			}
			return m;
		}
		if (o instanceof JSONArray) {
			JSONArray j = (JSONArray) o;
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < j.length(); i++)
				l.add(plain(j.get(i)));
			return l;
		}
		return o == null || o == JSONObject.NULL ? null : String.valueOf(o);
	}

	/** maps and lists to org.json, every scalar as a string */
	static Object json(Object o) {
		if (o instanceof Map) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				m.put(String.valueOf(e.getKey()), json(e.getValue()));
			return new JSONObject(m);
		}
		if (o instanceof Collection) {
			List<Object> l = new ArrayList<Object>();
			for (Object x : (Collection<?>) o)
				l.add(json(x));
			return new JSONArray(l);
		}
		return o == null ? "" : String.valueOf(o);
	}
}
