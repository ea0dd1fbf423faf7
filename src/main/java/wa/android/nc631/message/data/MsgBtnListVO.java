/*
 * Parses the tab list into two parallel lists, so the name at an index and getStatus of that index
 * describe the same tab.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The tabs of the message list ("buttonlist"): each a name and the status it lists.
 */
public class MsgBtnListVO {
	private List<String> names = new ArrayList<String>();
	private List<String> statuses = new ArrayList<String>();

	public void setAttributes(Map map) {
		// The list must be present; calling twice appends a second set of tabs.
		for (Map m : (List<Map>) map.get("buttonlist")) {
			names.add((String) m.get("name"));
			statuses.add((String) m.get("status"));
		}
	}

	public List<String> getNames() {
		return names;
	}

	public String getStatus(int index) {
		return statuses.get(index);
	}
}
