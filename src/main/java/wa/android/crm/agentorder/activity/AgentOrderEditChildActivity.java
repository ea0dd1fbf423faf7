/*
 * Fills in the order-specific action names and component id through the base form's setter hooks;
 * setAddressActiontype is left empty, so no address action is set here.
 */
package wa.android.crm.agentorder.activity;

import wa.android.libs.commonform.activity.CommonFormChildActivity;

/**
 * The lines of an order being edited, one a page; the actions are the order editor's.
 */
public class AgentOrderEditChildActivity extends CommonFormChildActivity {
	@Override
	public void setmBRVActiontype() {
		mBRVActiontype = "getOrderBatchReferRelatedValues";
	}

	@Override
	public void setmCompomentId() {
		mCompomentId = "WA00043";
	}

	@Override
	public void setmSubmitActiontype() {
		mSubmitActiontype = "submitOrderFomula";
	}

	@Override
	public void setAddressActiontype() {
	}
}
