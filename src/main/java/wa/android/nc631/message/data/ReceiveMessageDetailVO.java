/*
 * Holds one received message parsed from the server's reply map. setAttributes copies the header
 * strings, builds a PersonVO for each receiver map and hands the "data" map to the DetailDataVO.
 * After that the getters only read the stored values.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A received message: sender (id and name), receivers, title, send time, and its body, whose
 * style is "0" (text), "1" (a list of rows) or "2" (rows of name/value child rows).
 */
public class ReceiveMessageDetailVO {
	private String msgid;
	private String senderid;
	private String sendername;
	private List<PersonVO> receivers = new ArrayList<PersonVO>();
	private String title;
	private String sendtime;
	private String style;
	private String rowcnt;
	private DetailDataVO data = new DetailDataVO();

	/**
	 * Appends to receivers rather than replacing them, so each call with a receiver list adds its
	 * persons again. msgid is not read here and comes only through setMsgid.
	 */
	public void setAttributes(Map map) {
		senderid = (String) map.get("senderid");
		sendername = (String) map.get("sendername");
		title = (String) map.get("title");
		sendtime = (String) map.get("sendtime");
		style = (String) map.get("style");
		rowcnt = (String) map.get("rowcnt");
		List<Map> persons = (List<Map>) map.get("receivers");
		if (persons != null) {
			for (Map m : persons) {
				PersonVO p = new PersonVO();
				p.setAttributes(m);
				receivers.add(p);
			}
		}
		// Without a "data" key the body stays the empty DetailDataVO created with the field, so
		// getData never returns null.
		if (map.get("data") != null) {
			data.setAttributes((Map) map.get("data"));
		}
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getSenderid() {
		return senderid;
	}

	public String getSendername() {
		return sendername;
	}

	public List<PersonVO> getReceivers() {
		return receivers;
	}

	public String getTitle() {
		return title;
	}

	public String getSendtime() {
		return sendtime;
	}

	public String getStyle() {
		return style;
	}

	public String getRowcnt() {
		return rowcnt;
	}

	public DetailDataVO getData() {
		return data;
	}
}
