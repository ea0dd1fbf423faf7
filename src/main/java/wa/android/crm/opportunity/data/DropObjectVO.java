/*
 * Reads one lost-to object entry; its display name sits under "objectname", not "name".
 */
package wa.android.crm.opportunity.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * An object an opportunity was lost to (a competitor): id and name.
 */
public class DropObjectVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getObjectname() {
		return s("objectname");
	}
}
