/*
 * A flat summary of one message, parsed from a reply map by fixed keys. Every field is a string,
 * and sendtime is kept as sent, unparsed. The list row shows the title, sender, time and type
 * name, and the detail screen is opened with id, typeid and typename.
 */
package wa.android.nc631.message.data;

import java.util.Map;

/**
 * A message of the list: id, type, title, sender and send time.
 */
public class MessageVO {
	private String id;
	private String typeid;
	private String typename;
	private String title;
	private String sendername;
	private String sendtime;

	public void setAttributes(Map map) {
		id = (String) map.get("id");
		typeid = (String) map.get("typeid");
		typename = (String) map.get("typename");
		title = (String) map.get("title");
		sendername = (String) map.get("sendername");
		sendtime = (String) map.get("sendtime");
	}

	public String getId() {
		return id;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypename() {
		return typename;
	}

	public String getTitle() {
		return title;
	}

	public String getSendername() {
		return sendername;
	}

	public String getSendtime() {
		return sendtime;
	}
}
