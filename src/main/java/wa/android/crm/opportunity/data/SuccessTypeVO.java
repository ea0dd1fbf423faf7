/*
 * Reads one win type entry, with its id and name under the plain "id" and "name" keys.
 */
package wa.android.crm.opportunity.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A way an opportunity was won: id and name.
 */
public class SuccessTypeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}
}
