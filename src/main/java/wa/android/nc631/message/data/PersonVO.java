package wa.android.nc631.message.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A person (user or employee): id, name and department.
 */
public class PersonVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String department;

	public void setAttributes(Map map) {
		id = (String) map.get("id");
		name = (String) map.get("name");
		department = (String) map.get("department");
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDepartment() {
		return department;
	}

	/**
	 * The ids of the persons, as a list parameter.
	 */
	public static List<String> getStringListParams(List<PersonVO> persons) {
		List<String> ids = new ArrayList<String>();
		for (PersonVO p : persons) {
			ids.add(p.getId());
		}
		return ids;
	}
}
