/*
 * Builds BOAction items from the maps under "actionlist" of a reply, keeping their order.
 */
package wa.android.crm.opportunity.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The actions offered on an object or a list (reply key "boactionlist").
 */
public class BOActionList {
	private final List<BOAction> actionlist = new ArrayList<BOAction>();

	@SuppressWarnings("unchecked")
	public void setAttributes(Map map) {
		// Each call appends to the same final list, so a second call adds the items again.
		for (Map<String, String> item : (List<Map<String, String>>) map.get("actionlist")) {
			BOAction action = new BOAction();
			action.setName(item.get("name"));
			action.setType(item.get("type"));
			actionlist.add(action);
		}
	}

	public List<BOAction> getActionlist() {
		return actionlist;
	}
}
