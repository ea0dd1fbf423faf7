/*
 * An employee row backed by the reply map, each getter returning the string under the key it is
 * named after.
 */
package wa.android.crm.object.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * An employee linked to an object: id, name, department and role (type "1" in charge, "2" shared).
 */
public class EmployeeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}

	public String getDeptname() {
		return s("deptname");
	}

	public String getType() {
		return s("type");
	}
}
