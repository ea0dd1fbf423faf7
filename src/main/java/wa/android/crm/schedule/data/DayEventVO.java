/*
 * Holds one event of a day, copied field by field from a string map of the server reply.
 */
package wa.android.crm.schedule.data;

import java.io.Serializable;
import java.util.Map;

/**
 * An event of a day's schedule.
 */
public class DayEventVO implements Serializable {
	private String eventid;
	private String routid;
	private String isnotempty;
	private String begintime;
	private String endtime;
	private String theme;
	private String visitid;

	/**
	 * Each field takes the map's value for its key, and is null where the key is absent.
	 */
	public void setAttributes(Map<String, String> map) {
		eventid = map.get("eventid");
		routid = map.get("routid");
		isnotempty = map.get("isnotempty");
		begintime = map.get("begintime");
		endtime = map.get("endtime");
		theme = map.get("theme");
		visitid = map.get("visitid");
	}

	public String getEventid() {
		return eventid;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getTheme() {
		return theme;
	}
}
