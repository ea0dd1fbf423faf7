/*
 * Holds one event's details, read from a server map. Every scalar field is cast to String and
 * shareto to a list of ids.
 */
package wa.android.crm.schedule.data;

import java.util.List;
import java.util.Map;

/**
 * An event in full: theme, times, place, content, its reminder (an index into the server's
 * reminder types), the ids of the people it is shared with, and its ts for a delete.
 */
public class EventDetailVO {
	private String ts;
	private String theme;
	private String begintime;
	private String endtime;
	private String address;
	private String content;
	private String remindtype;
	private List<String> shareto;

	/**
	 * A value that is present but not a String makes the cast throw ClassCastException. The
	 * shareto cast is unchecked, so its elements are checked only when read.
	 */
	public void setAttributes(Map map) {
		ts = (String) map.get("ts");
		theme = (String) map.get("theme");
		begintime = (String) map.get("begintime");
		endtime = (String) map.get("endtime");
		address = (String) map.get("address");
		content = (String) map.get("content");
		remindtype = (String) map.get("remindtype");
		shareto = (List<String>) map.get("shareto");
	}

	public String getTs() {
		return ts;
	}

	public String getTheme() {
		return theme;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getRemindtype() {
		return remindtype;
	}

	public List<String> getShareto() {
		return shareto;
	}
}
