/*
 * decodeList turns the reply's list of maps into groups, keeping their order. Each group's
 * actiontrack list becomes ActionTrackVOs in the same order.
 */
package wa.android.crm.actiontrack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One person's track of a day as the server groups it: the owner and the action tracks in time
 * order.
 */
public class GroupVO {
	private String ownerName;
	private ArrayList<ActionTrackVO> actiontrack = new ArrayList<ActionTrackVO>();

	public static ArrayList<GroupVO> decodeList(List<Map<String, Object>> list) {
		ArrayList<GroupVO> groups = new ArrayList<GroupVO>();
		for (Map<String, Object> map : list) {
			GroupVO g = new GroupVO();
			g.ownerName = (String) map.get("ownername");
			// Each group map needs an actiontrack list; an empty one yields a group with no
			// tracks.
			for (Map<String, Object> at : (List<Map<String, Object>>) map.get("actiontrack")) {
				g.actiontrack.add(new ActionTrackVO(at));
			}
			groups.add(g);
		}
		return groups;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public ArrayList<ActionTrackVO> getActiontrack() {
		return actiontrack;
	}
}
