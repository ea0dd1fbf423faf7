/*
 * Each getter passes one key to the inherited s. The bill code's key is vbillcode; the others
 * match their getter names in lower case.
 */
package wa.android.crm.agentorder.data;

import wa.android.libs.commonform.data.MapVO;

/**
 * An order of the list: id, bill code, customer, amount and state.
 */
public class OrderItem extends MapVO {
	public String getId() {
		return s("id");
	}

	public String getBillcode() {
		return s("vbillcode");
	}

	public String getCustomer() {
		return s("customer");
	}

	public String getMoney() {
		return s("money");
	}

	public String getStatus() {
		return s("status");
	}
}
