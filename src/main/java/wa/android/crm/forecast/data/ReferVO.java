/*
 * One refer value read from a response map, with "id" and "name" taken as Strings and left null
 * when a key is missing.
 */
package wa.android.crm.forecast.data;

import java.util.Map;

/**
 * A value a forecast condition can take: its id and name.
 */
public class ReferVO {
	private String id;
	private String name;

	public void setAttributes(Map<String, Object> map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
