/*
 * Turns the "event" list of a server reply into DayEventVOs, in the order received.
 */
package wa.android.crm.schedule.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The events of a day, in the server's order (by start time).
 */
public class DayEventListVO {
	/**
	 * setAttributes only appends to this list, so a second call adds its events after the first
	 * call's events.
	 */
	private final List<DayEventVO> dayEventList = new ArrayList<DayEventVO>();

	public void setAttributes(Map map) {
		// If the "event" key is missing, the list stays empty. The cast is unchecked, so a wrong
		// element type fails only when that element is used.
		List<Map<String, String>> events = (List<Map<String, String>>) map.get("event");
		if (events != null) {
			for (Map<String, String> m : events) {
				DayEventVO event = new DayEventVO();
				event.setAttributes(m);
				dayEventList.add(event);
			}
		}
	}

	public List<DayEventVO> getDayEventList() {
		return dayEventList;
	}
}
