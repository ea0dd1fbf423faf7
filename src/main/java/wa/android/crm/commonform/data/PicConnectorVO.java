/*
 * Exposes one line of a relation picture from its reply map, reading its two ends, its label and
 * its strength by key through s().
 */
package wa.android.crm.commonform.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A line of a relation picture from one node to another: its label and strength ("1" strong, "2"
 * middle, "3" weak).
 */
public class PicConnectorVO extends MapVO {
	public String getFrom() {
		return s("from");
	}

	public String getTo() {
		return s("to");
	}

	public String getLabel() {
		return s("label");
	}

	public String getStrength() {
		return s("strength");
	}
}
