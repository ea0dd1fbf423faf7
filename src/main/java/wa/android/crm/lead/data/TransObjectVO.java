/*
 * A map-backed object whose "type" is read as a String and whose "name" is written into the same
 * map.
 */
package wa.android.crm.lead.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * An object a lead can become: its type ("1" customer, "2" contact, "3" opportunity) and the name
 * the user gives it.
 */
public class TransObjectVO extends MapVO {
	public String getType() {
		return s("type");
	}

	public void setName(String name) {
		m.put("name", name);
	}
}
