/*
 * Getters pass the keys id, name and isdefault to the inherited s; isdefault comes back as text,
 * not as a boolean.
 */
package wa.android.crm.agentorder.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A query scheme of the order list; isdefault "Y" marks the one used at first.
 */
public class SchemeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}

	public String getIsdefault() {
		return s("isdefault");
	}
}
