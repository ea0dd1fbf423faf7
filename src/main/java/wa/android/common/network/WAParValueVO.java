/*
 * Builds one item as a map of fields that keeps the order they were added; adding a name again
 * replaces its value.
 */
package wa.android.common.network;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One item of a parameter group: named fields.
 */
public class WAParValueVO {
	Map<String, Object> fields = new LinkedHashMap<String, Object>();

	public void addField(String name, String value) {
		fields.put(name, value);
	}

	public void addField(String name, List<String> values) {
		fields.put(name, values);
	}
}
