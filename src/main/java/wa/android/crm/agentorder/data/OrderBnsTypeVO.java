/*
 * Both getters pass a reply key, id or name, to the inherited s.
 */
package wa.android.crm.agentorder.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * A type of sales order.
 */
public class OrderBnsTypeVO extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getName() {
		return s("name");
	}
}
