/*
 * Keeps the cell map's value list itself, not a copy. It is Serializable, so cells travel inside
 * ChildRowVO extras.
 */
package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * One cell of a message row; its text is the first entry of value.
 */
public class ItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<String> value;

	public void setAttributes(Map map) {
		value = (List<String>) map.get("value");
	}

	public List<String> getValue() {
		return value;
	}
}
