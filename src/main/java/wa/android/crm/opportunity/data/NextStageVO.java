/*
 * Reads one stage entry, whose id and name sit under "promoteid" and "promotename".
 */
package wa.android.crm.opportunity.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A stage an object can move on to: id and name.
 */
public class NextStageVO extends MapVO {
	public String getPromoteid() {
		return s("promoteid");
	}

	public String getPromotename() {
		return s("promotename");
	}
}
