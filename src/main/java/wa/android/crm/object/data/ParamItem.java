package wa.android.crm.object.data;

import java.io.Serializable;
import java.util.Map;

/**
 * A parameter of a function link: id and value.
 */
public class ParamItem implements Serializable {
	private String id;
	private String value;

	public void setAttributes(Map<String, Object> map) {
		id = (String) map.get("id");
		value = (String) map.get("value");
	}

	public String getId() {
		return id;
	}

	public String getValue() {
		return value;
	}
}
