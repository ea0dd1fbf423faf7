/*
 * Turns the "person" list of a server reply into PersonVOs, appended in the order received.
 */
package wa.android.crm.schedule.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wa.android.nc631.message.data.PersonVO;

/**
 * The people an event can be shared with.
 */
public class ShareToCandidateVO {
	private final List<PersonVO> personList = new ArrayList<PersonVO>();

	/**
	 * If "person" is missing, the list stays empty. Each call appends, so calling it twice
	 * duplicates entries.
	 */
	public void setAttributes(Map map) {
		List<Map> persons = (List<Map>) map.get("person");
		if (persons != null) {
			for (Map m : persons) {
				PersonVO person = new PersonVO();
				person.setAttributes(m);
				personList.add(person);
			}
		}
	}

	public List<PersonVO> getPersonList() {
		return personList;
	}
}
