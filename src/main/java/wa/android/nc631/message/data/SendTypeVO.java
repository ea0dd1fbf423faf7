/*
 * Keeps the reply's "sendtype" list as given; NewTransactionActivity turns it into its spinner's
 * items.
 */
package wa.android.nc631.message.data;

import java.util.List;
import java.util.Map;

/**
 * The ways a mini mail can be sent ("sendtype").
 */
public class SendTypeVO {
	private List<String> sendtype;

	public void setAttributes(Map map) {
		sendtype = (List<String>) map.get("sendtype");
	}

	public List<String> getSendtype() {
		return sendtype;
	}
}
