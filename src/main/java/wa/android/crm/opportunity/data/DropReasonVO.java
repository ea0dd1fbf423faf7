/*
 * Reads one lost reason entry; its display name sits under "reasonname" rather than "name".
 */
package wa.android.crm.opportunity.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A reason for closing an opportunity as lost: id and name.
 */
public class DropReasonVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getReasonname() {
		return s("reasonname");
	}
}
