/*
 * Stand-in business server (see StubServer): the actions of the messages, mini mails and people.
 * Seed data in seed-messages.json: "people", "msgtypes", "messages" and "minimails" (sender and
 * receivers are person ids or a plain name; "unread" and "deleted" hold the ids of the users
 * concerned; a mini mail's list title is the start of its content), "minimailsendtypes", "tasks".
 */
package stubserver;

import static stubserver.StubServer.cast;
import static stubserver.StubServer.map;
import static stubserver.ObjectActions.slice;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

class MessageActions {
	/** the tabs of the message list, by status */
	private static final String[] TABS = { "未读", "已读", "已发送" };

	static void register(StubServer s) {
		s.actions.put("getReceiveMessageList", (u, p) -> list(s, "messages", u, p));
		s.actions.put("getCRMMiniMailList", (u, p) -> list(s, "minimails", u, p));
		s.actions.put("getReceiveMessageDetail", (u, p) -> {
			Map<String, Object> m = find(s, u, p);
			((List<?>) m.get("unread")).remove(u.get("usrid"));
			return map("rmsdetail", detail(s, m));
		});
		s.actions.put("getSendMessageDetail", (u, p) -> {
			Map<String, Object> m = find(s, u, p);
			if (!u.get("usrid").equals(m.get("sender")))
				throw new StubServer.Refused("不是您发送的消息");
			return map("smsdetail", detail(s, m));
		});
		s.actions.put("getMessageAttachList", (u, p) -> {
			List<Object> l = new ArrayList<Object>();
			for (Map<String, Object> a : attachments(find(s, u, p))) {
				String size = (String) a.get("filesize");
				if (size == null)
					size = (Base64.getDecoder().decode((String) a.get("content")).length + 1023) / 1024 + "KB";
				l.add(map("fileid", a.get("fileid"), "filename", a.get("filename"), "filetype", a.get("filetype"), "filesize", size));
			}
			return map("attachmentlist", map("attachment", l));
		});
		s.actions.put("getAttachment", (u, p) -> {
			for (Map<String, Object> m : all(s))
				if (visible(m, (String) u.get("usrid")))
					for (Map<String, Object> a : attachments(m))
						if (a.get("fileid").equals(p.get("fileid")) && a.get("content") != null)
							return map("attachmentdetail", map("attachmentcontent", a.get("content")));
			throw new StubServer.Refused("附件不存在或无法下载");
		});
		s.actions.put("delMsg", (u, p) -> {
			StubServer.<List<Object>>cast(find(s, u, p).get("deleted")).add(u.get("usrid"));
			return map("delMsg", "true");
		});
		s.actions.put("getSearchRecipientsCondition", (u, p) -> {
			Set<Object> deps = new LinkedHashSet<Object>();
			for (Map<String, Object> x : people(s))
				deps.add(x.get("department"));
			return map("searchcondition", map("condition", new ArrayList<Object>(deps)));
		});
		StubServer.Action persons = (u, p) -> {
			String c = p.get("condition") == null ? "" : (String) p.get("condition");
			List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> x : people(s))
				if (((String) x.get("name")).contains(c) || ((String) x.get("department")).contains(c) || ((String) x.get("phone")).contains(c))
					l.add(x);
			return map("personlist", map("person", slice(l, p)));
		};
		s.actions.put("getPersonList", persons);
		s.actions.put("getCRMMiniMailPersonList", persons);
		s.actions.put("getCRMMiniMailSendType", (u, p) -> map("sendtypes", map("sendtype", s.data.get("minimailsendtypes"))));
		s.actions.put("sendMiniMail", (u, p) -> {
			List<Object> to = new ArrayList<Object>();
			for (String id : String.valueOf(p.get("recipients")).split(","))
				for (Map<String, Object> x : people(s))
					if (x.get("id").equals(id) && !to.contains(id))
						to.add(id);
			if (to.isEmpty())
				throw new StubServer.Refused("请选择收件人");
			if (!((List<?>) s.data.get("minimailsendtypes")).contains(p.get("sendtype")))
				throw new StubServer.Refused("请选择发送方式");
			List<Map<String, Object>> mails = cast(s.data.get("minimails"));
			String id = "MM" + (2001 + mails.size());
			List<Object> atts = new ArrayList<Object>();
			for (Map<String, Object> a : StubServer.<List<Map<String, Object>>>cast(p.get("attachmentlist"))) {
				String name = (String) a.get("name");
				atts.add(map("fileid", id + "-" + atts.size(), "filename", name, "filetype", name.substring(name.lastIndexOf('.') + 1), "content", a.get("content")));
			}
			if (atts.isEmpty() && Objects.toString(p.get("content"), "").isEmpty())
				throw new StubServer.Refused("请输入邮件内容");
			List<?> gps = (List<?>) p.get("gpsinfo");
			Map<String, Object> m = map("id", id, "sender", u.get("usrid"), "to", to, "unread", new ArrayList<Object>(to), "deleted", new ArrayList<Object>(),
					"sendtime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), "style", "0", "content", p.get("content"),
					"sendtype", p.get("sendtype"), "replyto", p.get("messageid"), "gps", gps.isEmpty() ? null : gps.get(0), "attachments", atts);
			mails.add(m);
			for (Object r : to)
				s.notify((String) r, map("mnc", "{\"mnctype\":\"microemail\",\"id\":\"" + id + "\"}", "servicecode", "CRM", "title", "新微邮", "content", title(m)));
			return map("sendMiniMail", id);
		});
		s.actions.put("getTaskDetail", (u, p) -> {
			for (Map<String, Object> t : StubServer.<List<Map<String, Object>>>cast(s.data.get("tasks")))
				if (t.get("taskid").equals(p.get("taskid")) && t.get("usrid").equals(u.get("usrid"))) {
					List<Object> rows = new ArrayList<Object>();
					for (List<?> r : StubServer.<List<List<?>>>cast(t.get("rows")))
						rows.add(map("name", r.get(0), "value", r.get(1)));
					rows.add(map("name", "状态", "value", t.get("status")));
					return map("taskdetail", map("title", t.get("title"), "rowlist", rows));
				}
			throw new StubServer.Refused("任务不存在或已处理");
		});
	}

	static List<Map<String, Object>> people(StubServer s) {
		return cast(s.data.get("people"));
	}

	/** the name of a person id; anything else is a name already */
	static Object name(StubServer s, Object id) {
		for (Map<String, Object> x : people(s))
			if (x.get("id").equals(id))
				return x.get("name");
		return id;
	}

	/** the messages and the mini mails */
	private static List<Map<String, Object>> all(StubServer s) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>(cast(s.data.get("messages")));
		l.addAll(cast(s.data.get("minimails")));
		return l;
	}

	/** a page of a tab of the messages or mini mails (key), with the tabs */
	private static Object list(StubServer s, String key, Map<String, Object> u, Map<String, Object> p) {
		String me = (String) u.get("usrid");
		String status = p.get("status") == null || "".equals(p.get("status")) ? "0" : (String) p.get("status");
		List<Object> tabs = new ArrayList<Object>();
		for (int i = 0; i < TABS.length; i++) {
			int n = box(s, key, me, "" + i).size();
			tabs.add(map("name", i == 0 && n > 0 ? TABS[i] + "(" + n + ")" : TABS[i], "status", "" + i));
		}
		List<Object> page = new ArrayList<Object>();
		for (Map<String, Object> m : slice(box(s, key, me, status), p))
			page.add(map("id", m.get("id"), "typeid", m.get("typeid"), "typename", type(s, m), "title", title(m),
					"sendername", name(s, m.get("sender")), "sendtime", m.get("sendtime")));
		return map("messagelistinfo", map("buttonlist", tabs, "messagelist", map("message", page)));
	}

	/** the title, or the start of the content */
	private static Object title(Map<String, Object> m) {
		String c = Objects.toString(m.get("content"), "").split("\n")[0];
		return m.containsKey("title") ? m.get("title") : c.length() > 20 ? c.substring(0, 20) + "…" : c;
	}

	private static boolean visible(Map<String, Object> m, String me) {
		return (me.equals(m.get("sender")) || ((List<?>) m.get("to")).contains(me)) && !((List<?>) m.get("deleted")).contains(me);
	}

	/** a user's messages or mini mails (key) of a tab ("0" unread, "1" read, "2" sent), the newest first */
	private static List<Map<String, Object>> box(StubServer s, String key, String me, String status) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> m : StubServer.<List<Map<String, Object>>>cast(s.data.get(key)))
			if (visible(m, me) && ("2".equals(status) ? me.equals(m.get("sender"))
					: ((List<?>) m.get("to")).contains(me) && ((List<?>) m.get("unread")).contains(me) == "0".equals(status)))
				l.add(m);
		l.sort((a, b) -> ((String) b.get("sendtime")).compareTo((String) a.get("sendtime")));
		return l;
	}

	private static Map<String, Object> find(StubServer s, Map<String, Object> u, Map<String, Object> p) {
		for (Map<String, Object> m : all(s))
			if (m.get("id").equals(p.get("id")) && visible(m, (String) u.get("usrid")))
				return m;
		throw new StubServer.Refused("消息不存在或已删除");
	}

	private static Object type(StubServer s, Map<String, Object> m) {
		return StubServer.<Map<String, Object>>cast(s.data.get("msgtypes")).get(m.get("typeid"));
	}

	private static List<Map<String, Object>> attachments(Map<String, Object> m) {
		return m.get("attachments") == null ? new ArrayList<Map<String, Object>>() : cast(m.get("attachments"));
	}

	/** a message as the detail actions give it; rows are texts, or a text with name/value child rows */
	private static Map<String, Object> detail(StubServer s, Map<String, Object> m) {
		List<Object> receivers = new ArrayList<Object>();
		for (Object id : (List<?>) m.get("to"))
			receivers.add(map("id", id, "name", name(s, id)));
		List<Object> rows = new ArrayList<Object>();
		if (m.get("rows") != null)
			for (Object r : (List<?>) m.get("rows")) {
				if (r instanceof String) {
					rows.add(map("item", items(Arrays.asList(r))));
					continue;
				}
				Map<String, Object> x = cast(r);
				List<Object> child = new ArrayList<Object>();
				for (Object c : (List<?>) x.get("child"))
					child.add(map("item", items((List<?>) c)));
				rows.add(map("item", items(Arrays.asList(x.get("text"))), "child", child));
			}
		return map("senderid", m.get("sender"), "sendername", name(s, m.get("sender")), "receivers", receivers, "title", m.get("title"),
				"sendtime", m.get("sendtime"), "style", m.get("style"), "rowcnt", "" + rows.size(),
				"data", map("content", m.get("content"), "row", rows));
	}

	private static List<Object> items(List<?> texts) {
		List<Object> l = new ArrayList<Object>();
		for (Object t : texts)
			l.add(map("value", Arrays.asList(t)));
		return l;
	}
}
