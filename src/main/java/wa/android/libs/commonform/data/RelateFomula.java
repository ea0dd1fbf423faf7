/*
 * Built through setters that write into the map, so toParValue sends exactly the keys that were
 * set.
 */
package wa.android.libs.commonform.data;

/**
 * A field value sent with a formula or a refer filter: key, value and position.
 */
public class RelateFomula extends MapVO {
	public void setRfkey(String rfkey) {
		m.put("rfkey", rfkey);
	}

	public void setRfvalue(String rfvalue) {
		m.put("rfvalue", rfvalue);
	}

	public void setPosition(String position) {
		m.put("position", position);
	}
}
