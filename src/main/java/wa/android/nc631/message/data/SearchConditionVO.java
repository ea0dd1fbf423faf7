/*
 * Stores the reply's "condition" list as given; getConditionlist is null before setAttributes or
 * when the key is absent.
 */
package wa.android.nc631.message.data;

import java.util.List;
import java.util.Map;

/**
 * The ready-made search conditions of the person picker ("condition"), such as departments.
 */
public class SearchConditionVO {
	private List<String> conditionlist;

	public void setAttributes(Map map) {
		conditionlist = (List<String>) map.get("condition");
	}

	public List<String> getConditionlist() {
		return conditionlist;
	}
}
