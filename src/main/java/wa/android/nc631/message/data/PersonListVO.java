/*
 * Builds PersonVO objects from the list under a key the caller chooses, so replies that name the
 * list differently share one parser.
 */
package wa.android.nc631.message.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One page of persons, listed under the given item key ("person" or "user").
 */
public class PersonListVO {
	private List<PersonVO> personlist = new ArrayList<PersonVO>();

	public void setAttributes(Map map, String itemKey) {
		// The key must name a list that is present in the map.
		for (Map m : (List<Map>) map.get(itemKey)) {
			PersonVO p = new PersonVO();
			p.setAttributes(m);
			personlist.add(p);
		}
	}

	public List<PersonVO> getPersonlist() {
		return personlist;
	}
}
